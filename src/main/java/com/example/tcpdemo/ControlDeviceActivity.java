/*
 * Shows one device's command list and a running log of sent and received data, and sends hex
 * commands to that device through the TCP client that SocketThreadManager keeps in socketMap under
 * the device MAC. onCreate registers a broadcast receiver, reads the DEVICE and DEVICE_MAC extras,
 * then builds the views and loads the command list. Item taps, SEND_DATA broadcasts and auto reply
 * all send the same way: hexStringToBytes, then sendHexText on the socketMap entry for
 * newDeviceMac, then a log line posted through the handler. onDestroy removes that TCP client and
 * unregisters the receiver.
 */
package com.example.tcpdemo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.mytt.dao.CommandInfoDao;
import com.example.tcpdemo.adapter.CmdListAdapter;
import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.tcpdemo.socket.SocketThreadManager;
import com.example.tcpdemo.socket.XlinkUtils;
import com.example.udp_tcp_demo.R;

import java.util.ArrayList;

/**
 * 我的电器控制器
 */
public class ControlDeviceActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout m_llParent;//父容器
	/** 设备的名称  */
	private TextView m_tvName;
	/** 设备的连接状态  */
	private TextView m_tvState;
	/** 透传的数据回显界面  */
	private TextView m_tvInfo;
	/**
	 * Its tag holds the auto reply on/off state as a Boolean, read by onClick and by the
	 * RETURN_MESSAGE branch of the receiver.
	 */
	private Button m_btnAutoReturn;// 自动回复
	/** 学习模式  */
	private Button m_btnStudyModel;
	/** 显示回显数据的窗口  */
	private ScrollView mScrollView;
	private ListView cmd_Listview;
	private CmdListAdapter adapter;
	/**
	 * Shared by the adapter, the click and long-click handlers and the UPDATE_CMD reload; textInit
	 * and UPDATE_CMD replace it with a freshly loaded list.
	 */
	private ArrayList<CommandInfoCache> cmdBeans = new ArrayList<CommandInfoCache>();
	protected static final int UPDATEUI = 98;//更新下面数据显示回执
	/**
	 * Key for the socketMap lookup on every send; it is also shown as the title and passed to the
	 * screens this one opens.
	 */
	private String newDeviceMac;//设备的MAC
	/**
	 * 当前设备
	 */
	private DeviceInfoCache nowDevice = null;

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 * msg.obj carries the whole log text rather than just the new line.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEUI://更新UI
				String textStr = (String) msg.obj;
				// The text replaces the view's contents, because each sender built it as the
				// current text plus one new line.
				m_tvInfo.setText(textStr);
				// 滚动屏幕
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_log);
		reciverBand();
		// Must be read before initView, which checks this device's name to decide whether the
		// study mode button is shown.
		nowDevice = (DeviceInfoCache) getIntent().getSerializableExtra(
				"DEVICE");
		newDeviceMac = getIntent().getStringExtra("DEVICE_MAC");
		initView();
		textInit();
	}
	
	private void initView(){
		m_llParent = (LinearLayout) findViewById(R.id.llParent);
		m_tvName = (TextView) findViewById(R.id.tvName);
		m_tvState = (TextView) findViewById(R.id.tvState);
		m_tvInfo = (TextView) findViewById(R.id.tvInfo);
		m_btnAutoReturn = (Button) findViewById(R.id.btnAutoReturn);
		m_btnStudyModel = (Button) findViewById(R.id.btn_study_model);

		// 名称含M50的设备才显示学习模式按钮
		if (nowDevice.getName().indexOf("M50")<0) {
			m_btnStudyModel.setVisibility(View.GONE);
		} else {
			m_btnStudyModel.setVisibility(View.VISIBLE);
		}
		// Starts false so the Boolean casts in onClick and in the receiver always find a value to
		// unbox.
		m_btnAutoReturn.setTag(false);
		m_btnAutoReturn.setOnClickListener(this);
		m_btnStudyModel.setOnClickListener(this);

		mScrollView = (ScrollView) findViewById(R.id.main_scroll);
		
		//关闭界面
		findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Handled in the onClick switch below, which empties the log.
		findViewById(R.id.tvClear).setOnClickListener(this);
	
	}
	
	private void textInit(){
		m_tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		m_tvState.setOnClickListener(this);
		m_tvName.setText(newDeviceMac);

		// 加载指令列表
		CommandInfoDao commandInfoDao = new CommandInfoDao(
				ControlDeviceActivity.this);
		// Saved commands from the DAO come first, then eight built-in entries with id -1 are
		// appended, so the list always ends with those eight in this order.
		cmdBeans = commandInfoDao.featchDeviceByMac();
		commandInfoDao.closeDb();
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令1开", newDeviceMac,
				"aa01000100ff0000ff0000ff0000ff000064f5bb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令1关", newDeviceMac,
				"aa01000101ff0000ff0000ff0000ff000064f4bb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令2开", newDeviceMac,
				"aa01010100ff0000ff0000ff0000ff000064f4bb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令2关", newDeviceMac,
				"aa01010101ff0000ff0000ff0000ff000064f3bb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令3开", newDeviceMac,
				"aa01020100ff0000ff0000ff0000ff000064f3bb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令3关", newDeviceMac,
				"aa01020101ff0000ff0000ff0000ff000064f2bb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令全开", newDeviceMac,
				"aa01000100010100020100000000000000646bbb"));
		cmdBeans.add(new CommandInfoCache(-1, "模拟指令全关", newDeviceMac,
				"aa01000101010101020101000000000000646ebb"));

		adapter = new CmdListAdapter(ControlDeviceActivity.this, cmdBeans);
		cmd_Listview = (ListView) findViewById(R.id.cmd_list);
		cmd_Listview.setAdapter(adapter);
		cmd_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes cmdBeans, the same list the adapter was built from.
				String data = cmdBeans.get(position).getData();
				Log.e("DeviceInfoCache", "发送数据：" + data);
				SocketThreadManager.sharedInstance(ControlDeviceActivity.this).socketMap
						.get(newDeviceMac).sendHexText(
								XlinkUtils.hexStringToBytes(data));
				String bjTime = BaseVolume.getTime();
				// Example: if the log holds "A\r\n", the new text is "A\r\n" + time + the send
				// label + data + "\r\n", so lines accumulate until the clear button is pressed.
				String textStr = m_tvInfo.getText().toString() + bjTime
						+ "发送数据：" + data + "\r\n";
				Message msgUpdateUI = new Message();
				msgUpdateUI.what = UPDATEUI;
				msgUpdateUI.obj = textStr;
				handler.sendMessage(msgUpdateUI);
			}
		});
		cmd_Listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ControlDeviceActivity.this);
				builder.setMessage("确定要删除该指令吗？");
				builder.setTitle("系统提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommandInfoDao deviceInfoDao = new CommandInfoDao(
										ControlDeviceActivity.this);
								// The record is deleted through the DAO before it is removed from
								// the list, because both steps read the same position; the adapter
								// is then given the shortened list.
								deviceInfoDao.deleteData(cmdBeans.get(position));
								deviceInfoDao.closeDb();
								cmdBeans.remove(position);
								adapter.setCmds(cmdBeans);
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning true consumes the long press so the item click handler does not also
				// send the command.
				return true;
			}
		});

		// 创建指令
		findViewById(R.id.btn_cmd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								ControlDeviceActivity.this,
								CreateCommandActivity.class).putExtra(
								"DEVICE_MAC", newDeviceMac));
					}
				});
	}

	/**
	 * 注册广播
	 */
	private void reciverBand() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CONNECT_DEVICE_ERROR");// 连接设备失败
		myIntentFilter.addAction("RETURN_MESSAGE");// 接收设备数据
		myIntentFilter.addAction("UPDATE_CMD");// 更新指令
		myIntentFilter.addAction("SEND_DATA");// 发送数据
		// Registered for the whole activity lifetime; the matching unregisterReceiver call is in
		// onDestroy.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("CONNECT_DEVICE_ERROR")) {
				// 连接设备失败
				m_tvState.setText("离线");
			} else if (action.equals("RETURN_MESSAGE")) {
				// 回复数据
				String result_data = intent.getStringExtra("DEVICE_DATA");
				String result_mac = intent.getStringExtra("DEVICE_MAC");
				// onReceive for this receiver runs on the main thread, so the received line is
				// appended to the view directly instead of through the handler.
				String bjTime = BaseVolume.getTime();
				String msg = m_tvInfo.getText().toString() + bjTime
						+ "接收数据：" + result_data + "\r\nMAC:" + result_mac + "\r\n";
				m_tvInfo.setText(msg);
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

				// Auto reply sends the received hex back to newDeviceMac, whichever MAC the
				// broadcast reported.
				if ((Boolean) m_btnAutoReturn.getTag()) {
					Log.e("DeviceInfoCache", "发送数据：" + result_data);
					SocketThreadManager.sharedInstance(ControlDeviceActivity.this).socketMap
							.get(newDeviceMac).sendHexText(
									XlinkUtils.hexStringToBytes(result_data));
					String bjTime2 = BaseVolume.getTime();
					// Read after setText(msg), so the log shows the received line first and then
					// the echoed send line.
					String textStr = m_tvInfo.getText().toString() + bjTime2
							+ "发送数据：" + result_data + "\r\n";
					Message msgUpdateUI = new Message();
					msgUpdateUI.what = UPDATEUI;
					msgUpdateUI.obj = textStr;
					handler.sendMessage(msgUpdateUI);
				}
			} else if (action.equals("UPDATE_CMD")) {
				// 更新指令
				CommandInfoDao commandInfoDao = new CommandInfoDao(
						ControlDeviceActivity.this);
				// Rebuilds the list the same way textInit does, with the same eight hex entries
				// under different labels, then attaches a new adapter instead of calling setCmds.
				cmdBeans = commandInfoDao.featchDeviceByMac();
				commandInfoDao.closeDb();
				cmdBeans.add(new CommandInfoCache(-1, "灯1开", newDeviceMac,
						"aa01000100ff0000ff0000ff0000ff000064f5bb"));
				cmdBeans.add(new CommandInfoCache(-1, "灯1关", newDeviceMac,
						"aa01000101ff0000ff0000ff0000ff000064f4bb"));
				cmdBeans.add(new CommandInfoCache(-1, "灯2开", newDeviceMac,
						"aa01010100ff0000ff0000ff0000ff000064f4bb"));
				cmdBeans.add(new CommandInfoCache(-1, "灯2关", newDeviceMac,
						"aa01010101ff0000ff0000ff0000ff000064f3bb"));
				cmdBeans.add(new CommandInfoCache(-1, "灯3开", newDeviceMac,
						"aa01020100ff0000ff0000ff0000ff000064f3bb"));
				cmdBeans.add(new CommandInfoCache(-1, "灯3关", newDeviceMac,
						"aa01020101ff0000ff0000ff0000ff000064f2bb"));
				cmdBeans.add(new CommandInfoCache(-1, "全开", newDeviceMac,
						"aa01000100010100020100000000000000646bbb"));
				cmdBeans.add(new CommandInfoCache(-1, "全关", newDeviceMac,
						"aa01000101010101020101000000000000646ebb"));
				adapter = new CmdListAdapter(ControlDeviceActivity.this, cmdBeans);
				cmd_Listview = (ListView) findViewById(R.id.cmd_list);
				cmd_Listview.setAdapter(adapter);
			} else if (action.equals("SEND_DATA")) {
				// 发送数据
				String data = intent.getStringExtra("SEND_DATA_MSG");
				Log.e("DeviceInfoCache", "发送数据：" + data);
				SocketThreadManager.sharedInstance(ControlDeviceActivity.this).socketMap
						.get(newDeviceMac).sendHexText(
								XlinkUtils.hexStringToBytes(data));
				String bjTime = BaseVolume.getTime();
				String textStr = m_tvInfo.getText().toString() + bjTime
						+ "发送数据：" + data + "\r\n";
				Message msgUpdateUI = new Message();
				msgUpdateUI.what = UPDATEUI;
				msgUpdateUI.obj = textStr;
				handler.sendMessage(msgUpdateUI);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAutoReturn:
			// Flips the Boolean tag and updates the label so that the button text matches the
			// state the receiver reads.
			if ((Boolean) m_btnAutoReturn.getTag()) {
				m_btnAutoReturn.setTag(false);
				m_btnAutoReturn.setText("自动回复：已关闭");
			} else {
				m_btnAutoReturn.setTag(true);
				m_btnAutoReturn.setText("自动回复：已开启");
			}
			break;
		case R.id.btn_study_model:
			startActivity(new Intent(ControlDeviceActivity.this,
					ShowDemoActivity.class).putExtra("DEVICE_MAC",
					newDeviceMac));
			break;
		case R.id.tvClear:
			// Clears only the log; the auto reply state and the command list are left unchanged.
			m_tvInfo.setText("");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the TCP client stored under this MAC so sends from this screen stop once it
		// closes.
		SocketThreadManager.sharedInstance(ControlDeviceActivity.this).deleteTCPClient(newDeviceMac);
		unregisterReceiver(mBroadcastReceiver);
	}
}
