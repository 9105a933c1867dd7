/*
 * Runs a Wi-Fi provisioning screen that sends the current network's SSID and a typed password by
 * one of two paths, chosen by the listener type held in UdpServer. Type 0 goes through the native
 * JniLoader calls (init, interval, start, stop). Any other type goes through
 * SmartLinkExportObject.connectWithSSID and closeConnection. A UdpServer runs on its own thread
 * and posts results to the shared Handler, which resets the buttons or shows one success dialog
 * per run, guarded by isDialogShow. onCreate must run before any listener fires, since it binds
 * views, loads the native library and creates the exporter and the server; onDestroy closes both
 * paths and stops the server off the UI thread.
 */
package com.example.tcpdemo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlink_android.helper.SmartLinkExportObject;
import com.example.smartlink_android.helper.UdpServer;
import com.example.udp_tcp_demo.R;
import com.mediatek.demo.smartconnection.JniLoader;

public class SmartLinkActivity extends BaseActivity{

    /**
     * Cleared at the start of each non-zero-type configuration run; nothing else here writes it.
     */
    private TextView m_tvInfo;

    //创建SmartLinkExportObject实例
    private SmartLinkExportObject smartLinkExportObject = null;
    private TextView m_tvElian;
    private TextView m_tvAirKiss;
    private TextView m_tvRandom;
    private TextView m_tvSSID;
    private EditText m_edPwd;
    private TextView m_tvConfig;
    private TextView m_tvStop;
    private String SSID;
    private String PWD;

	/**
	 * Replaced by the start-server button; every later call reads whichever instance is current,
	 * and this code does not copy a listener type set on the old instance to the new one.
	 */
	private UdpServer udpServer = null;

    private RadioGroup version_linear;
    private ScrollView mScrollView;

    /**
     * Bound to the same view ids as m_tvConfig and m_tvStop, so enabling or disabling either name
     * changes the same widget.
     */
    private TextView mStartButton;
    private TextView mStopButton;
    private JniLoader loader;
    private Context mContext;
    /**
     * Set by the first success message and cleared on each start or stop click; for example,
     * 666999 followed by 6668881 in one run opens only one dialog.
     */
    private boolean isDialogShow = false;

    private ProgressBar mProgressBar;

    private EditText mCustomInfoEdit;
    private EditText mEncryptionKeyEdit;
    private EditText mV1V4IntervalEdit;
    private EditText mV5IntervalEdit;
    private RadioButton mV1CheckBox;
    private RadioButton mV4CheckBox;
    private RadioButton mV5CheckBox;

    //创建Handler消息队列
    Handler handler = new Handler() {
        // The Handler is built as a field while the activity is constructed, so it runs on the UI
        // thread and may touch views directly. Both negative codes restore the idle button state,
        // both positive codes report success, and 6668881 also closes the SmartLinkExportObject
        // connection; any other code is ignored.
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);

            switch (inputMessage.what) {
                case -666999:
                    Log.e("SmartLinkActivity", "Elian停止配置！");
                    m_tvConfig.setEnabled(true);
                    m_tvStop.setEnabled(false);
                    m_tvConfig.setBackgroundResource(R.color.click_true);
                    m_tvStop.setBackgroundResource(R.color.hui);
                    break;
                case -654123:
                    Log.e("SmartLinkActivity", "AirKiss停止配置！");
                    m_tvConfig.setEnabled(true);
                    m_tvStop.setEnabled(false);
                    m_tvConfig.setBackgroundResource(R.color.click_true);
                    m_tvStop.setBackgroundResource(R.color.hui);
                    break;
                case 666999:
					Toast.makeText(SmartLinkActivity.this, "配置成功！！", Toast.LENGTH_SHORT).show();
                    if (!isDialogShow) {
                        isDialogShow = true;
                        returnDialog();
                    }
                    break;
                case 6668881:
                    Toast.makeText(SmartLinkActivity.this, "配置成功！！", Toast.LENGTH_SHORT).show();
                    smartLinkExportObject.closeConnection();
                    if (!isDialogShow) {
                        isDialogShow = true;
                        returnDialog();
                    }


                    break;
				default:

            }	
        }		
    };

    /**
     * Order matters here: views are bound before any listener reads them, and the native library
     * is loaded before the JniLoader is created and used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);			
        setContentView(R.layout.activity_smartlink);

        m_tvInfo = (TextView)findViewById(R.id.tvInfo);
        mScrollView = (ScrollView) findViewById(R.id.main_scroll);
        version_linear = (RadioGroup) findViewById(R.id.version_linear);

        m_tvElian = (TextView) findViewById(R.id.tvOne);
        m_tvAirKiss = (TextView) findViewById(R.id.tvTwo);
        m_tvRandom = (TextView) findViewById(R.id.tvRandom);
        m_tvSSID = (TextView) findViewById(R.id.tvSSID);
        m_edPwd = (EditText) findViewById(R.id.edPwd);
        m_tvConfig = (TextView) findViewById(R.id.tvConfig);
        m_tvStop = (TextView) findViewById(R.id.tvStop);
        m_tvConfig.setEnabled(true);
        m_tvStop.setEnabled(false);

        mStartButton = (TextView) findViewById(R.id.tvConfig);
        mStopButton = (TextView) findViewById(R.id.tvStop);
        mProgressBar = (ProgressBar) findViewById(R.id.sending_indicator);

        mCustomInfoEdit = (EditText) findViewById(R.id.et_custom_info);
        mEncryptionKeyEdit = (EditText) findViewById(R.id.et_encryption_key);
        mV1V4IntervalEdit = (EditText) findViewById(R.id.et_v1v4_interval);
        mV5IntervalEdit = (EditText) findViewById(R.id.et_v5_interval);
        mV1CheckBox = (RadioButton) findViewById(R.id.checkbox_v1);
        mV4CheckBox = (RadioButton) findViewById(R.id.checkbox_v4);
        mV5CheckBox = (RadioButton) findViewById(R.id.checkbox_v5);

        mContext = this;

        //Initial
        mStartButton.setEnabled(true);
        mStopButton.setEnabled(false);

        //加载共享库
        boolean res = JniLoader.LoadLib();
        Log.d("SmartConnection", "Load Smart Connection Library Result " + res);

        //创建JniLoader实例
        loader = new JniLoader();

        //初始化版本
        mV1CheckBox.setChecked(false);
        mV4CheckBox.setChecked(false);
        mV5CheckBox.setChecked(false);

        //创建SmartLinkExportObjects实例
        smartLinkExportObject = new SmartLinkExportObject(SmartLinkActivity.this);

        //创建UDPServerSocket实例
        udpServer = new UdpServer(handler);
        //开启子线程
        Thread thread = new Thread(udpServer);
        thread.start();
 
        // Shows the version selector and sets listener type 0, which sends the config and stop
        // buttons down the JniLoader path.
        m_tvElian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_tvElian.setBackgroundColor(getResources().getColor(R.color.click_true));
                m_tvAirKiss.setBackgroundColor(getResources().getColor(R.color.white));
                m_tvElian.setTextColor(getResources().getColor(R.color.white));
                m_tvAirKiss.setTextColor(getResources().getColor(R.color.black));

                version_linear.setVisibility(View.VISIBLE);
                udpServer.setListenerType(0);
            }		
        });
        // Hides the version selector and sets listener type 1, which sends config and stop to
        // SmartLinkExportObject.
        m_tvAirKiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_tvAirKiss.setBackgroundColor(getResources().getColor(R.color.click_true));
                m_tvElian.setBackgroundColor(getResources().getColor(R.color.white));
                version_linear.setVisibility(View.INVISIBLE);
                m_tvAirKiss.setTextColor(getResources().getColor(R.color.white));
                m_tvElian.setTextColor(getResources().getColor(R.color.black));

                udpServer.setListenerType(1);

            }
        });

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The SSID is read once here and never refreshed. On API levels above 13 all double quotes
        // are removed, e.g. "HomeNet" with quotes becomes HomeNet; if the version string cannot be
        // parsed, the helper returns 0 and the text is shown unchanged.
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        String ssid = wifiInfo.getSSID();
        if (getAndroidSDKVersion() > 13)
            ssid = ssid.replaceAll("\"", "");
        m_tvSSID.setText(ssid);

        //开启UDP服务
        findViewById(R.id.tvStartServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SmartLinkActivity.this, "开启UDP服务...", Toast.LENGTH_SHORT).show();
                udpServer.setUdpLife(false);
                udpServer = new UdpServer("255.255.255.255", 10000, handler);
                Thread thread = new Thread(udpServer);
                thread.start();
            }
        });

        //关闭UDP服务
        findViewById(R.id.tvStopServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (udpServer != null) {
                            udpServer.setUdpLife(false);
                            while (udpServer.getLifeMsg());
                        }
                    }
                });
                thread.start();
            }
        });

        //点击开始配置入网的按钮
        m_tvConfig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SSID = m_tvSSID.getText().toString();
                PWD = m_edPwd.getText().toString();

                if (udpServer.getListenerType() == 0) {
                    int sendV1 = 0;
                    int sendV4 = 0;
                    int sendV5 = 0;

                    // Empty interval fields keep these defaults. For example, leaving V1/V4 empty
                    // and typing 2.5 for V5 gives SetSendInterval(0, 2.5).
                    float v1v4Interval = 0;
                    float v5Interval = 10;

                    if (mV1CheckBox.isChecked()) sendV1 = 1;
                    if (mV4CheckBox.isChecked()) sendV4 = 1;
                    if (mV5CheckBox.isChecked()) sendV5 = 1;

                    if (!mV1V4IntervalEdit.getText().toString().isEmpty())
                        v1v4Interval = Float.parseFloat(mV1V4IntervalEdit.getText().toString());
                    if (!mV5IntervalEdit.getText().toString().isEmpty())
                        v5Interval = Float.parseFloat(mV5IntervalEdit.getText().toString());

                    // With no version checked, a warning is shown and the click returns before the
                    // native code is initialised or any button changes.
                    if (sendV1 == 0 && sendV4 == 0 && sendV5 == 0) {
                        showWarningDialog(R.string.error_select_leat_1_version);
                        return;
                    }

                    String key = mEncryptionKeyEdit.getText().toString();
                    Log.d("elian_app", "Encryption Key length - " +
                            key.length());
                    // A non-zero return from init or start ends the click, leaving the start
                    // button enabled; only zero from both reaches updateUIWhileSending.
                    int retValue = loader.InitSmartConnection(key, null,
                            sendV1, sendV4, sendV5);
                    if (retValue != 0) {
                        showWarningDialog(R.string.init_failed);
                        Log.e("SmartConnection", "Init failed : " + retValue);
                        return;
                    }

                    loader.SetSendInterval(v1v4Interval, v5Interval);

                    String SSID = m_tvSSID.getText().toString();
                    String Password = m_edPwd.getText().toString();
                    String Custom = mCustomInfoEdit.getText().toString();
                    Log.d("elian_app", "SSID - " + SSID + ", Custom - " + Custom);
                    retValue = loader.StartSmartConnection(SSID, Password, Custom);
                    if (retValue != 0) {
                        showWarningDialog(R.string.start_failed);
                        Log.e("SmartConnection", "Start failed : " + retValue);
                        return;
                    }
                    updateUIWhileSending();
                }
                else {
                    //开始配置...
                    m_tvInfo.setText("");
                    smartLinkExportObject.connectWithSSID(SSID, PWD, handler);
                }
                // Shared by both paths: it resets the one-dialog guard for this run and makes stop
                // the active button.
                isDialogShow = false;
                m_tvConfig.setEnabled(false);
                m_tvStop.setEnabled(true);
                m_tvConfig.setBackgroundResource(R.color.hui);
                m_tvStop.setBackgroundResource(R.color.click_true);


                Toast.makeText(SmartLinkActivity.this, "开始配置...", Toast.LENGTH_SHORT).show();


            }
        });


        //点击停止配置入网的按钮
        m_tvStop.setOnClickListener(new View.OnClickListener() {
            // Type 0 stops the native sender and restores the UI itself, even when the stop call
            // reports failure. The other branch only closes the connection; in that branch the
            // buttons are re-enabled only by the negative handler cases when such a message
            // arrives.
            public void onClick(View v) {
                //停止配置...
                isDialogShow = false;
                if (udpServer.getListenerType() == 0) {
                    int retValue = loader.StopSmartConnection();
                    if (retValue != 0) {
                        showWarningDialog(R.string.stop_failed);
                        Log.e("SmartConnection", "Stop failed : " + retValue);
                    }
                    updateUIWhileStopped();
                }
                else {
                    smartLinkExportObject.closeConnection();
                }

            }
        });

    }
	
	/**
	 * Shuts down both paths whichever one was used, then stops the server on a worker thread,
	 * because stopping spins on getLifeMsg().
	 */
	@Override
    protected void onDestroy() {
	    super.onDestroy();
		//广播断开连接
        smartLinkExportObject.closeConnection();
        //停止Elian配置
        loader.StopSmartConnection();
        //停止UDP服务
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (udpServer != null) {
                    udpServer.setUdpLife(false);
                    while (udpServer.getLifeMsg()) ;
                }
            }
        });
        thread.start();
        }
	
	
    /**
     * Shows a hint dialog with a title and a success message; its refresh callback is empty, so it
     * triggers nothing further here.
     */
    private void returnDialog() {
        AreaAddWindowHint hintDialog = new AreaAddWindowHint(this,
                R.style.Dialogstyle, "系统提示", new AreaAddWindowHint.PeriodListener() {

            @Override
            public void refreshListener(String string) {

            }
        }, "模块配置成功！");
        hintDialog.show();
    }

    /**
     * Locks every input and both mode tabs while the native sender runs and shows the progress
     * bar; updateUIWhileStopped undoes each of these and also restores the button colours.
     */
    private void updateUIWhileSending() {
        m_tvElian.setEnabled(false);
        m_tvAirKiss.setEnabled(false);
        mStartButton.setEnabled(false);
        mStopButton.setEnabled(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mV1CheckBox.setEnabled(false);
        mV4CheckBox.setEnabled(false);
        mV5CheckBox.setEnabled(false);

        m_tvSSID.setEnabled(false);
        m_edPwd.setEnabled(false);
        mV1V4IntervalEdit.setEnabled(false);
        mV5IntervalEdit.setEnabled(false);
        mCustomInfoEdit.setEnabled(false);
    }

    private void updateUIWhileStopped() {
        m_tvElian.setEnabled(true);
        m_tvAirKiss.setEnabled(true);
        m_tvConfig.setEnabled(true);
        m_tvStop.setEnabled(false);
        m_tvStop.setBackgroundResource(R.color.hui);
        m_tvConfig.setBackgroundResource(R.color.click_true);
        mStartButton.setEnabled(true);
        mStopButton.setEnabled(false);
        mProgressBar.setVisibility(View.INVISIBLE);

        mV1CheckBox.setEnabled(true);
        mV4CheckBox.setEnabled(true);
        mV5CheckBox.setEnabled(true);

        m_tvSSID.setEnabled(true);
        m_edPwd.setEnabled(true);
        mV1V4IntervalEdit.setEnabled(true);
        mV5IntervalEdit.setEnabled(true);
        mCustomInfoEdit.setEnabled(true);
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the dialog's only button
     * dismisses it.
     */
    private void showWarningDialog(final int stringID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.warning);
                builder.setMessage(stringID);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Parses the string form Build.VERSION.SDK and returns 0 when it is not an integer, so the
     * caller then treats the device as version 13 or lower and keeps the quotes.
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

}
