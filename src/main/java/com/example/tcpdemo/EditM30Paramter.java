/*
 * Reads and writes an M30 module's settings using hlkATat+ text commands sent to the IP in the
 * "Device" extra. Opening the screen or tapping query sends every DataList query on a worker
 * thread. Replies come back through handler as numbered messages, and setUdpData writes each one
 * into the form field for its position. Commit has iCommitData check the form and build
 * setDataList in a fixed order ending with Rb=1, then sendSetDataThread sends it while handler
 * opens and closes a progress dialog. Popup pickers fill fields from fixed lists, and the protocol
 * and mode choices show or hide the rows that only some settings need.
 */
package com.example.tcpdemo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tcpdemo.adapter.SelectValueAdapter;
import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.udp_tcp_demo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.LoadingDialog;

/**
 * M30 参数设置
 */
public class EditM30Paramter extends BaseActivity
{

    @BindView(R.id.tvBack)
    TextView tvBack;
    @BindView(R.id.tvTitleName)
    TextView tvTitleName;
    @BindView(R.id.tvQuery)
    TextView tvQuery;
    @BindView(R.id.rbMode)
    RadioButton rbMode;
    @BindView(R.id.rbMode1)
    RadioButton rbMode1;
    @BindView(R.id.rbMode2)
    RadioButton rbMode2;
    @BindView(R.id.imgBtl)
    ImageView imgBtl;
    @BindView(R.id.edBtl)
    EditText edBtl;
    @BindView(R.id.imgSjw)
    ImageView imgSjw;
    @BindView(R.id.edSjw)
    EditText edSjw;
    @BindView(R.id.imgJyw)
    ImageView imgJyw;
    @BindView(R.id.edJyw)
    EditText edJyw;
    @BindView(R.id.imgTzw)
    ImageView imgTzw;
    @BindView(R.id.edTzw)
    EditText edTzw;
    @BindView(R.id.imgLei)
    ImageView imgLei;
    @BindView(R.id.edLei)
    EditText edLei;
    @BindView(R.id.edYuanIp)
    EditText edYuanIp;
    @BindView(R.id.rlYuanIp)
    RelativeLayout rlYuanIp;
    @BindView(R.id.edYuanDuan)
    EditText edYuanDuan;
    @BindView(R.id.rlYuanDuan)
    RelativeLayout rlYuanDuan;
    @BindView(R.id.edBenDuan)
    EditText edBenDuan;
    @BindView(R.id.rlBenDuan)
    RelativeLayout rlBenDuan;
    @BindView(R.id.llYuanBenDuan)
    LinearLayout llYuanBenDuan;
    @BindView(R.id.imgStaMing)
    ImageView imgStaMing;
    @BindView(R.id.edStaMingCheng)
    EditText edStaMingCheng;
    @BindView(R.id.imgStaJiaMi)
    ImageView imgStaJiaMi;
    @BindView(R.id.edStaJiaMi)
    EditText edStaJiaMi;
    @BindView(R.id.edStaMiMa)
    EditText edStaMiMa;
    @BindView(R.id.tvJingIP)
    CheckBox tvJingIP;
    @BindView(R.id.edWanIp)
    EditText edWanIp;
    @BindView(R.id.rlWanIp)
    RelativeLayout rlWanIp;
    @BindView(R.id.edWanZi)
    EditText edWanZi;
    @BindView(R.id.rlWanZi)
    RelativeLayout rlWanZi;
    @BindView(R.id.edWanWang)
    EditText edWanWang;
    @BindView(R.id.rlWanWang)
    RelativeLayout rlWanWang;
    @BindView(R.id.edWanDNS)
    EditText edWanDNS;
    @BindView(R.id.rlWanDNS)
    RelativeLayout rlWanDNS;
    @BindView(R.id.llSTA)
    LinearLayout llSTA;
    @BindView(R.id.btnCommit)
    Button btnCommit;
    @BindView(R.id.rlParent)
    LinearLayout rlParent;

    /**
     * loadingDialog is built once and closed by a 5-second timer; setloadingDialog is made on the
     * first commit and closed only by the 999 message that follows the last command sent.
     */
    private LoadingDialog loadingDialog, setloadingDialog;

    private List<String> listBtl = Arrays.asList("1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400");
    private List<String> listSjw = Arrays.asList("5", "6", "7", "8");
    private List<String> listJyw = Arrays.asList("NONE", "EVEN", "ODD");
    private List<String> listTzw = Arrays.asList("1", "2");
    /**
     * A protocol's index in this list is the value sent and received as UType, so "TCP客户端" is 2.
     */
    private List<String> listLei = Arrays.asList("无", "TCP服务器", "TCP客户端", "UDP服务器", "UDP客户端");
    private List<String> listWifi = new ArrayList<>();
    // STA加密方式，Sam的取值见 APConfigActivity 的 AuthMode
    private List<String> listJiaMi = Arrays.asList("OPEN/WEP", "WPA", "WPA-PSK", "WPA2", "WPA2-PSK", "WPA/WPA2", "WPA-PSK/WPA2-PSK");
    /**
     * Parallel to listJiaMi: the name at index i is sent and shown for code jiaMiCode[i], e.g.
     * "WPA2-PSK" at index 4 goes out as Sam=7.
     */
    private int[] jiaMiCode = {0, 3, 4, 6, 7, 8, 9};

    private View popupWindowWifi;
    private PopupWindow m_pwWifiSelect;
    private ListView m_lvSelect;
    /**
     * Query order matters: setUdpData's cases use these same positions, e.g. position 9 is Ub and
     * fills the baud field.
     */
    private List<String> DataList = Arrays.asList("hlkATat+WA=?\r\n", "hlkATat+Sssid=?\r\n", "hlkATat+Sam=?\r\n",
            "hlkATat+Spw=?\r\n", "hlkATat+dhcp=?\r\n", "hlkATat+ip=?\r\n", "hlkATat+mask=?\r\n", "hlkATat+gw=?\r\n",
            "hlkATat+dns=?\r\n", "hlkATat+Ub=?\r\n", "hlkATat+Ud=?\r\n", "hlkATat+Up=?\r\n", "hlkATat+Us=?\r\n",
            "hlkATat+UType=?\r\n", "hlkATat+UIp=?\r\n", "hlkATat+URPort=?\r\n", "hlkATat+ULPort=?\r\n");
    /**
     * Rebuilt from scratch on every commit and read by sendSetDataThread; a commit that fails a
     * check leaves a partial list that is never sent.
     */
    private List<String> setDataList;

    private DeviceInfoCache nowDeviceInfo;
    /**
     * Created on the main thread, so messages posted from the worker threads are handled there and
     * may touch views. 666888 carries a Bundle with a reply number and text, 666 opens the commit
     * dialog and 999 closes it with a toast.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 666888)
            {
                Bundle bundle = (Bundle) msg.obj;
                setUdpData(bundle.getInt("DEVICE_NUMBER"), bundle.getString("DEVICE_DATA"));
            }
            else if (msg.what == 666)
            {
                if (setloadingDialog == null)
                {
                    setloadingDialog = new LoadingDialog(EditM30Paramter.this, R.style.LoadingDialogStyle);
                    setloadingDialog.updateStatusText("正在配置");
                }
                // The dialog is kept between commits and only shown again.
                setloadingDialog.show();
            }
            else if (msg.what == 999)
            {
                Toast.makeText(EditM30Paramter.this, "数据发送完成", Toast.LENGTH_SHORT).show();
                // Within a sendSetDataThread, 666 is always posted before 999, so setloadingDialog
                // exists by the time the commit's closing message arrives.
                setloadingDialog.dismiss();
            }
        }
    };

    private void setUdpData(int number, String data)
    {
        // Keeps the text after the first CRLF with every CRLF dropped, e.g. "x\r\n9600\r\n" gives
        // "9600"; the part before the first line break is discarded.
        String s = data.substring(data.indexOf("\r\n")).replace("\r\n", "");
        switch (number)
        {
            case 0:
                // Mode 1 selects rbMode1, 2 selects rbMode2, and any other value falls back to
                // rbMode.
                if (s.equals("1"))
                {
                    rbMode1.setChecked(true);
                }
                else if (s.equals("2"))
                {
                    rbMode2.setChecked(true);
                }
                else
                {
                    rbMode.setChecked(true);
                }
                break;
            case 1:
                edStaMingCheng.setText(s);
                break;
            case 2:
                // A code not in jiaMiCode leaves the field as it was.
                for (int i = 0; i < jiaMiCode.length; i++)
                {
                    if (String.valueOf(jiaMiCode[i]).equals(s))
                    {
                        edStaJiaMi.setText(listJiaMi.get(i));
                    }
                }
                break;
            case 3:
                edStaMiMa.setText(s);
                break;
            case 4:
                // dhcp=0 means static addressing, the same meaning iCommitData uses when it writes
                // dhcp.
                tvJingIP.setChecked(s.equals("0"));
                break;
            case 5:
                edWanIp.setText(s);
                break;
            case 6:
                edWanZi.setText(s);
                break;
            case 7:
                edWanWang.setText(s);
                break;
            case 8:
                edWanDNS.setText(s);
                break;
            case 9:
                edBtl.setText(s);
                break;
            case 10:
                edSjw.setText(s);
                break;
            case 11:
                // Parity comes back as an index into listJyw; a value of 3 or more leaves the
                // field unchanged.
                int index = Integer.parseInt(s);
                if (index < listJyw.size())
                {
                    edJyw.setText(listJyw.get(index));
                }
                break;
            case 12:
                edTzw.setText(s);
                break;
            case 13:
                index = Integer.parseInt(s);
                if (index < listLei.size())
                {
                    edLei.setText(listLei.get(index));
                    // Also shows or hides the remote and local port rows for the queried protocol.
                    SelectNetWorkForChange(index);
                }
                break;
            case 14:
                edYuanIp.setText(s);
                break;
            case 15:
                edYuanDuan.setText(s);
                break;
            case 16:
                edBenDuan.setText(s);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m30atcontrol);
        ButterKnife.bind(this);
        nowDeviceInfo = (DeviceInfoCache) getIntent().getSerializableExtra("Device");
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialogStyle);
        tvBack.setOnClickListener(v -> finish());
        // STA 和 AP+STA 模式显示STA设置
        rbMode1.setOnCheckedChangeListener((compoundButton, b) -> llSTA.setVisibility(b ? View.GONE : View.VISIBLE));
        // Ticking static IP shows the four address rows that iCommitData then requires.
        tvJingIP.setOnCheckedChangeListener((compoundButton, b) ->
        {
            int visibility = b ? View.VISIBLE : View.GONE;
            rlWanIp.setVisibility(visibility);
            rlWanZi.setVisibility(visibility);
            rlWanWang.setVisibility(visibility);
            rlWanDNS.setVisibility(visibility);
        });
        // The 5-second timer closes this dialog whether or not any replies came.
        loadDialog("正在查询");
        new sendQueryThread().start();
    }

    /**
     * Each call starts a new Timer; 17 queries spaced 200 ms apart take about 3.4 s, inside the 5
     * s before the dialog is dismissed.
     */
    private void loadDialog(String text)
    {
        loadingDialog.updateStatusText(text);
        loadingDialog.show();
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                loadingDialog.dismiss();
            }
        }, 5000);
    }

    private void hideInputMethod(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The popup is inflated once and reused, so the title, adapter and click listener are replaced
     * on each call and always refer to the latest viewID and list.
     */
    private void SelectItemPopupWindow(int viewID, String titleName, List<String> getData)
    {
        if (popupWindowWifi == null)
        {
            popupWindowWifi = LayoutInflater.from(this).inflate(R.layout.select_popupwindow, null);
            m_lvSelect = popupWindowWifi.findViewById(R.id.lvSelect);
            popupWindowWifi.findViewById(R.id.rl_outside).setOnClickListener(v -> m_pwWifiSelect.dismiss());
            m_pwWifiSelect = new PopupWindow(popupWindowWifi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((TextView) popupWindowWifi.findViewById(R.id.tvTitle)).setText(titleName);
        m_lvSelect.setAdapter(new SelectValueAdapter(this, getData));
        m_lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ((EditText) findViewById(viewID)).setText(getData.get(position));
                // Picking a protocol also updates the port rows, using the list position as the
                // protocol index.
                if (viewID == R.id.edLei)
                {
                    SelectNetWorkForChange(position);
                }
                m_pwWifiSelect.dismiss();
            }
        });
        m_pwWifiSelect.setFocusable(true);
        m_pwWifiSelect.showAtLocation(rlParent, Gravity.CENTER, 0, 0);
    }

    //0无，1 TCP服务器 ，2 TCP客户端，3 UDP服务器，4 UDP客户端
    private void SelectNetWorkForChange(int number)
    {
        // Example: 2 or 4 (the clients) show remote IP, remote port and local port; 1 or 3 show
        // only the local port; 0 hides all three.
        rlYuanIp.setVisibility(number == 2 || number == 4 ? View.VISIBLE : View.GONE);
        rlYuanDuan.setVisibility(number == 2 || number == 4 ? View.VISIBLE : View.GONE);
        rlBenDuan.setVisibility(number != 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tvQuery, R.id.imgBtl, R.id.imgSjw, R.id.imgJyw, R.id.imgTzw, R.id.imgLei, R.id.imgStaMing, R.id.imgStaJiaMi, R.id.btnCommit})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tvQuery:
                // Re-querying runs the whole DataList again, the same as on opening.
                loadDialog("正在查询");
                new sendQueryThread().start();
                break;
            case R.id.imgBtl:
                hideInputMethod(view);
                SelectItemPopupWindow(R.id.edBtl, "波特率选择", listBtl);
                break;
            case R.id.imgSjw:
                hideInputMethod(view);
                SelectItemPopupWindow(R.id.edSjw, "数据位选择", listSjw);
                break;
            case R.id.imgJyw:
                hideInputMethod(view);
                SelectItemPopupWindow(R.id.edJyw, "校验位选择", listJyw);
                break;
            case R.id.imgTzw:
                hideInputMethod(view);
                SelectItemPopupWindow(R.id.edTzw, "停止位选择", listTzw);
                break;
            case R.id.imgLei:
                hideInputMethod(view);
                SelectItemPopupWindow(R.id.edLei, "网络协议选择", listLei);
                break;
            case R.id.imgStaJiaMi:
                hideInputMethod(view);
                SelectItemPopupWindow(R.id.edStaJiaMi, "STA加密方式选择", listJiaMi);
                break;
            case R.id.imgStaMing:
                hideInputMethod(view);
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // Uses the scan results the system already holds and starts no new scan; duplicate
                // SSIDs are listed as they come.
                List<ScanResult> list = wifiManager.getScanResults();
                if (list == null || list.isEmpty())
                {
                    Toast.makeText(this, "请开启wifi功能！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared so the list holds only the latest results; the popup's adapter is given
                // this same list object.
                listWifi.clear();
                for (ScanResult scan : list)
                {
                    listWifi.add(scan.SSID);
                }
                SelectItemPopupWindow(R.id.edStaMingCheng, "WIFI名称选择", listWifi);
                break;
            case R.id.btnCommit:
                iCommitData();
                break;
        }
    }

    /**
     * Runs off the main thread because sendEach sleeps between commands.
     */
    private class sendQueryThread extends Thread
    {
        @Override
        public void run()
        {
            sendEach(DataList, true);
        }
    }

    class sendSetDataThread extends Thread
    {
        @Override
        public void run()
        {
            // 666 goes out before the first command and 999 after the last, so the dialog covers
            // the whole send.
            handler.sendEmptyMessage(666);
            sendEach(setDataList, false);
            handler.sendEmptyMessage(999);
        }
    }

    // 每条指令发送五次，查询的回复按序号填入界面
    private void sendEach(List<String> commands, boolean query)
    {
        // Each command is started five times before a 200 ms pause. Query mode passes the index i,
        // the position setUdpData's cases use, while set mode passes 999 for every command. An
        // interrupt is only printed and the loop continues.
        for (int i = 0; i < commands.size(); i++)
        {
            for (int j = 0; j < 5; j++)
            {
                new MyThread(query ? i : 999, commands.get(i), handler, nowDeviceInfo.getIp());
            }
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void iCommitData()
    {
        setDataList = new ArrayList<>();
        // WA is always the first command: 1 for rbMode1, 2 for rbMode2, otherwise 0.
        setDataList.add("hlkATat+WA=" + (rbMode1.isChecked() ? 1 : rbMode2.isChecked() ? 2 : 0) + "\r\n");
        // setEdValue appends as it validates, so || stops at the first empty field and only one
        // toast is shown.
        if (!setEdValue(edBtl, "Ub", "波特率") || !setEdValue(edSjw, "Ud", "数据位") || !setEdValue(edTzw, "Us", "停止位"))
        {
            return;
        }
        // Parity is sent as its list index, e.g. "EVEN" gives Up=1; anything not in listJyw,
        // including empty, stops the commit.
        int jyw = listJyw.indexOf(edJyw.getText().toString());
        if (jyw < 0)
        {
            Toast.makeText(this, "校验位不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        setDataList.add("hlkATat+Up=" + jyw + "\r\n");
        // An unmatched protocol sends no UType and no port settings, and the commit goes on.
        int lei = listLei.indexOf(edLei.getText().toString());
        if (lei >= 0)
        {
            setDataList.add("hlkATat+UType=" + lei + "\r\n");
            // The clients (2 and 4) need both remote IP and remote port; && stops at the first
            // empty one.
            if ((lei == 2 || lei == 4) && !(setEdValue(edYuanIp, "UIp", "远端IP") && setEdValue(edYuanDuan, "URPort", "远端端口")))
            {
                return;
            }
            if (lei != 0 && !setEdValue(edBenDuan, "ULPort", "本地端口"))
            {
                return;
            }
        }

        // The STA block is left out only for rbMode1, matching the hidden llSTA.
        if (!rbMode1.isChecked())
        {
            if (!setEdValue(edStaMingCheng, "Sssid", "网络名称"))
            {
                return;
            }
            // Sssidl is the SSID's length in chars, e.g. "MyRouter" gives 8.
            setDataList.add("hlkATat+Sssidl=" + edStaMingCheng.getText().length() + "\r\n");
            int jiaMi = listJiaMi.indexOf(edStaJiaMi.getText().toString());
            if (jiaMi < 0)
            {
                Toast.makeText(this, "加密方式不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The chosen name's index picks the code from jiaMiCode.
            setDataList.add("hlkATat+Sam=" + jiaMiCode[jiaMi] + "\r\n");
            if (!setEdValue(edStaMiMa, "Spw", "wifi密码"))
            {
                return;
            }
            setDataList.add("hlkATat+Spwl=" + edStaMiMa.getText().length() + "\r\n");
            // Ticked static IP sends dhcp=0 and then needs all four addresses; unticked sends
            // dhcp=1 and no addresses.
            setDataList.add("hlkATat+dhcp=" + (tvJingIP.isChecked() ? 0 : 1) + "\r\n");
            if (tvJingIP.isChecked() && !(setEdValue(edWanIp, "ip", "ip地址") && setEdValue(edWanZi, "mask", "子网掩码")
                    && setEdValue(edWanWang, "gw", "网关") && setEdValue(edWanDNS, "dns", "DNS")))
            {
                return;
            }
        }
        // Rb=1 is always appended last, after every setting.
        setDataList.add("hlkATat+Rb=1\r\n");
        new sendSetDataThread().start();
    }

    private boolean setEdValue(EditText editText, String chart, String toast)
    {
        // Only an exactly empty string is refused; spaces pass and are sent as typed. Example:
        // edBtl "9600" with chart "Ub" appends "hlkATat+Ub=9600\r\n".
        String edvalue = editText.getText().toString();
        if (edvalue.equals(""))
        {
            Toast.makeText(this, toast + "不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        setDataList.add("hlkATat+" + chart + "=" + edvalue + "\r\n");
        return true;
    }
}
