/*
 * Lets the user read and edit a network device's settings by exchanging text commands that begin
 * with hlkATat+. On start and on tvQuery, sendQueryThread walks DataList and hands each query,
 * tagged with its list index, to MyThread along with the shared handler and the device IP.
 * Messages that reach the handler with what 666888 carry that index, and setUdpData uses it to
 * fill the matching form field. The picker icons open one reused popup list, and NowSelectPort
 * decides how the chosen value is written back. On btnCommit, iCommitData validates the form into
 * setDataList, then sendSetDataThread sends it while the handler shows and dismisses a progress
 * dialog.
 */
package com.example.tcpdemo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.example.smartlink_android.helper.ControlDeviceByATMethod;
import com.example.tcpdemo.adapter.SelectValueAdapter;
import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.udp_tcp_demo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.LoadingDialog;

public class EditM50Activity extends BaseActivity
{

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so none of them may be used
     * before that call.
     */
    @BindView(R.id.tvBack)
    TextView tvBack;
    @BindView(R.id.tvQuery)
    TextView tvQuery;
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
    @BindView(R.id.rlYuanIp)
    RelativeLayout rlYuanIp;
    @BindView(R.id.edYuanIp)
    EditText edYuanIp;
    @BindView(R.id.rlYuanDuan)
    RelativeLayout rlYuanDuan;
    @BindView(R.id.edYuanDuan)
    EditText edYuanDuan;
    @BindView(R.id.rlBenDuan)
    RelativeLayout rlBenDuan;
    @BindView(R.id.rlParent)
    LinearLayout rlParent;
    @BindView(R.id.btnCommit)
    Button btnCommit;
    @BindView(R.id.edBenDuan)
    EditText edBenDuan;
    @BindView(R.id.rbMode)
    RadioButton rbMode;
    @BindView(R.id.rbMode1)
    RadioButton rbMode1;
    @BindView(R.id.edStaMingCheng)
    EditText edStaMingCheng;
    @BindView(R.id.imgStaMing)
    ImageView imgStaMing;
    @BindView(R.id.edStaMiMa)
    EditText edStaMiMa;
    @BindView(R.id.tvJingIP)
    CheckBox tvJingIP;
    @BindView(R.id.rlWanIp)
    RelativeLayout rlWanIp;
    @BindView(R.id.edWanIp)
    EditText edWanIp;
    @BindView(R.id.rlWanZi)
    RelativeLayout rlWanZi;
    @BindView(R.id.edWanZi)
    EditText edWanZi;
    @BindView(R.id.rlWanWang)
    RelativeLayout rlWanWang;
    @BindView(R.id.edWanWang)
    EditText edWanWang;
    @BindView(R.id.edApMingCheng)
    EditText edApMingCheng;
    @BindView(R.id.edApXindao)
    EditText edApXindao;
    @BindView(R.id.imgApXindao)
    ImageView imgApXindao;
    @BindView(R.id.edApMiMa)
    EditText edApMiMa;
    @BindView(R.id.edApIp)
    EditText edApIp;
    @BindView(R.id.rlApIp)
    RelativeLayout rlApIp;
    @BindView(R.id.tvTitleName)
    TextView tvTitleName;
    @BindView(R.id.llSTA)
    LinearLayout llSTA;
    @BindView(R.id.llAP)
    LinearLayout llAP;
    @BindView(R.id.llYuanBenDuan)
    LinearLayout llYuanBenDuan;

    /**
     * loadingDialog covers queries and is closed by the five-second timer in loadDialog;
     * setloadingDialog covers sending settings and is created lazily by the handler on message
     * 666.
     */
    private LoadingDialog loadingDialog, setloadingDialog;

    /**
     * Option lists for the pickers, filled once by LoadData; listJyw and listLei are matched by
     * position, so their order is the index that is sent to and read back from the device.
     */
    private List<String> listBtl = new ArrayList<>();
    private List<String> listSjw = new ArrayList<>();
    private List<String> listJyw = new ArrayList<>();
    private List<String> listTzw = new ArrayList<>();
    private List<String> listLei = new ArrayList<>();
    /**
     * Refilled from the latest Wi-Fi scan results each time imgStaMing is tapped.
     */
    private List<String> listWifi = new ArrayList<>();
    private List<String> listXindao = new ArrayList<>();


    /**
     * The popup view, its ListView and the PopupWindow are created on first use by
     * SelectItemPopupWindow and reused for every picker after that.
     */
    private View popupWindowWifi;
    private PopupWindow m_pwWifiSelect;
    private ListView m_lvSelect;
    /**
     * Holds the query commands; a command's position is the number passed to MyThread and later
     * switched on in setUdpData, so inserting or reordering entries shifts which field each reply
     * fills.
     */
    private List<String> DataList = new ArrayList<>();
    /**
     * Rebuilt from scratch by iCommitData on every commit and read by sendSetDataThread.
     */
    private List<String> setDataList;


    /**
     * Picks how a popup choice is written back: 1 for the serial and protocol fields, 3 for the
     * channel, 5 for the scanned network name.
     */
    private int NowSelectPort=1;
    private ControlDeviceByATMethod controlDevice = new ControlDeviceByATMethod();
    /**
     * Set from the "Device" intent extra; its IP is the target of every query and setting command.
     */
    private DeviceInfoCache nowDeviceInfo;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views; both worker threads post to it.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // This branch expects a Bundle holding the command index under DEVICE_NUMBER and the
            // raw reply under DEVICE_DATA.
            if (msg.what == 666888)
            {
                Bundle bundle = (Bundle) msg.obj;
                int number = bundle.getInt("DEVICE_NUMBER");
                String data = bundle.getString("DEVICE_DATA");
                setUdpData(number, data);
            }
            else if(msg.what==666)
            {
                // sendSetDataThread posts 666 before any command and 999 after the last, so on
                // this queue the dialog is created before the 999 branch dismisses it.
                if(setloadingDialog==null)
                {
                    setloadingDialog = new LoadingDialog(EditM50Activity.this,R.style.LoadingDialogStyle);
                    setloadingDialog.updateStatusText("正在配置");
                }
                setloadingDialog.show();
            }else if(msg.what==999)
            {
                Toast.makeText(EditM50Activity.this,"数据发送完成",Toast.LENGTH_SHORT).show();
                setloadingDialog.dismiss();
            }
        }};

    private void setUdpData(int number, String data)
    {
        // Keeps only what follows the first CRLF and then strips every CRLF: for "xyz\r\n1\r\n"
        // the substring is "\r\n1\r\n" and s becomes "1". data must contain a CRLF, because
        // indexOf returning -1 makes substring throw.
        String s = data.substring(data.indexOf("\r\n")).replace("\r\n", "");
        // number is the DataList index of the query, so each case fills the field for that
        // command; indices 19 to 21 fall to default and are ignored.
        switch (number)
        {
            // "1" checks rbMode1 and anything else checks rbMode, the same mapping iCommitData
            // uses when it sends WA.
            case 0:
                if (s.equals("1"))
                {
                    rbMode1.setChecked(true);
                }
                else
                {
                    rbMode.setChecked(true);
                }
                break;
            case 1:
                // The name and password are filled only if rbMode is checked when this reply is
                // handled, which depends on the index 0 reply having been handled first.
                if(rbMode.isChecked())
                {
                    edStaMingCheng.setText(s);
                }
                break;
            case 2:
                if(rbMode.isChecked())
                {
                    edStaMiMa.setText(s);
                }
                break;
            case 3:
                    // Checked means the device reported "0"; iCommitData sends dhcp=0 when it is
                    // checked, and the listener shows the three address rows.
                    tvJingIP.setChecked(s.equals("0"));
                break;
            case 4:
                edWanIp.setText(s);
                break;
            case 5:
                edWanZi.setText(s);
                break;
            case 6:
                edWanWang.setText(s);
                break;
            case 7:
                    edApMingCheng.setText(s);
                break;
            case 8:
                    edApXindao.setText(s);
                break;
            case 9:
                    edApMiMa.setText(s);
                break;
            case 10:
                    edApIp.setText(s);

                break;
            case 11:
                edBtl.setText(s);
                break;
            case 12:
                edSjw.setText(s);
                break;
            case 13:
                // The reply is an index into listJyw, so "2" shows the third entry; a number
                // outside 0..2 leaves the field unchanged, and a non-numeric reply makes parseInt
                // throw.
                int size = listJyw.size();
                for (int i = 0; i < size; i++)
                {
                    if (i == Integer.parseInt(s))
                    {
                        edJyw.setText(listJyw.get(i));
                        break;
                    }
                }
                break;
            case 14:
                edTzw.setText(s);
                break;
            case 15:
                // Same index lookup into listLei, after which SelectNetWorkForChange shows the
                // rows that protocol needs; for example, "3" shows only rlBenDuan.
                size = listLei.size();
                for (int i = 0; i < size; i++)
                {
                    if (i == Integer.parseInt(s))
                    {
                        edLei.setText(listLei.get(i));
                        SelectNetWorkForChange(1,i);
                        break;
                    }
                }
                break;
            case 16:
                edYuanIp.setText(s);
                break;
            case 17:
                edYuanDuan.setText(s);
                break;
            case 18:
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
        setContentView(R.layout.activity_m50atcontrol);
        ButterKnife.bind(this);
        // Read before any query starts, because both sender threads call getIp on it.
        nowDeviceInfo = (DeviceInfoCache) getIntent().getSerializableExtra("Device");
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialogStyle);
        }
        // LoadData must run before the first query so that DataList and the option lists read by
        // setUdpData are filled.
        LoadData();
        initListener();
        loadDialog("正在查询");
        // The query runs off the main thread because it sleeps between commands.
        new sendQueryThread().start();
    }


    private void initListener()
    {

        // Only rbMode has a listener, so checking rbMode1 switches the panels only if that
        // unchecks rbMode.
        rbMode.setOnCheckedChangeListener((compoundButton, b) ->
                {
                    if (b)
                    {
                        llSTA.setVisibility(View.VISIBLE);
                        llAP.setVisibility(View.GONE);
                    }
                    else
                    {
                        llAP.setVisibility(View.VISIBLE);
                        llSTA.setVisibility(View.GONE);
                    }
                }
        );
        // Shows the three static address rows while checked and hides them otherwise.
        tvJingIP.setOnCheckedChangeListener((compoundButton, b) ->
        {
            if (b)
            {
                rlWanIp.setVisibility(View.VISIBLE);
                rlWanZi.setVisibility(View.VISIBLE);
                rlWanWang.setVisibility(View.VISIBLE);
            }
            else
            {
                rlWanIp.setVisibility(View.GONE);
                rlWanZi.setVisibility(View.GONE);
                rlWanWang.setVisibility(View.GONE);
            }
        });
    }

    private void LoadData()
    {
        listBtl.add("1200");
        listBtl.add("2400");
        listBtl.add("4800");
        listBtl.add("9600");
        listBtl.add("19200");
        listBtl.add("38400");
        listBtl.add("57600");
        listBtl.add("115200");
        listBtl.add("230400");

        listSjw.add("5");
        listSjw.add("6");
        listSjw.add("7");
        listSjw.add("8");

        listJyw.add("NONE");
        listJyw.add("EVEN");
        listJyw.add("ODD");

        listTzw.add("1");
        listTzw.add("2");

        listLei.add("无");
        listLei.add("TCP服务器");
        listLei.add("TCP客户端");
        listLei.add("UDP服务器");
        listLei.add("UDP客户端");

        listXindao.add("1");
        listXindao.add("2");
        listXindao.add("3");
        listXindao.add("4");
        listXindao.add("5");
        listXindao.add("6");
        listXindao.add("7");
        listXindao.add("8");
        listXindao.add("9");
        listXindao.add("10");
        listXindao.add("11");
        listXindao.add("12");
        listXindao.add("13");
        // Query commands in reply-index order; setUdpData shows which field each index fills.
        DataList.add("hlkATat+WA=?\r\n");
        DataList.add("hlkATat+Sssid=?\r\n");
        DataList.add("hlkATat+Spw=?\r\n");
        DataList.add("hlkATat+dhcp=?\r\n");
        DataList.add("hlkATat+ip=?\r\n");
        DataList.add("hlkATat+mask=?\r\n");
        DataList.add("hlkATat+gw=?\r\n");
        DataList.add("hlkATat+Assid=?\r\n");
        DataList.add("hlkATat+Achan=?\r\n");
        DataList.add("hlkATat+Apw=?\r\n");
        DataList.add("hlkATat+Aip=?\r\n");
        DataList.add("hlkATat+Ub=?\r\n");
        DataList.add("hlkATat+Ud=?\r\n");
        DataList.add("hlkATat+Up=?\r\n");
        DataList.add("hlkATat+Us=?\r\n");
        DataList.add("hlkATat+UType=?\r\n");
        DataList.add("hlkATat+UIp=?\r\n");
        DataList.add("hlkATat+URPort=?\r\n");
        DataList.add("hlkATat+ULPort=?\r\n");
        DataList.add("hlkATat+UPL=?\r\n");
        DataList.add("hlkATat+UPT=?\r\n");
        DataList.add("hlkATat+UPT2=?\r\n");



    }

    /**
     * The dialog closes five seconds after it is shown, whether or not replies have arrived; the
     * 22 queries spaced 200 ms apart take about 4.4 s, which fits inside that window.
     */
    private void loadDialog(String text)
    {
        loadingDialog.updateStatusText(text);
        loadingDialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                loadingDialog.dismiss();
            }
        }, 5000);
    }

    /**
     * Hides the soft keyboard using the clicked view's window token before a popup opens.
     */
    private void hideInputMethod(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sets the title and adapter on every call and replaces the item listener, so the captured
     * viewID and getData always belong to the latest picker.
     */
    private void SelectItemPopupWindow(int viewID,String titleName,List<String> getData)
    {
        if (popupWindowWifi == null)
        {
            popupWindowWifi = LayoutInflater.from(this).inflate(R.layout.select_popupwindow, null);
            m_lvSelect = popupWindowWifi.findViewById(R.id.lvSelect);
            // Tapping rl_outside dismisses the popup.
            popupWindowWifi.findViewById(R.id.rl_outside).setOnClickListener(v -> m_pwWifiSelect.dismiss());
        }
        if (m_pwWifiSelect == null)
        {
                m_pwWifiSelect = new PopupWindow(popupWindowWifi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        ((TextView)popupWindowWifi.findViewById(R.id.tvTitle)).setText(titleName);
        SelectValueAdapter adapter = new SelectValueAdapter(this, getData);
        m_lvSelect.setAdapter(adapter);
        m_lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String value=getData.get(position);
                // For port 1 the text is set; edJyw and edLei also store the position as their
                // tag, and edLei then updates which address rows are visible.
                if(NowSelectPort==1)
                {
                    ((EditText)findViewById(viewID)).setText(value);
                    if(viewID==R.id.edJyw)
                    {
                        ((EditText)findViewById(viewID)).setTag(position);
                    }
                    if(viewID==R.id.edLei)
                    {
                        ((EditText)findViewById(viewID)).setTag(position);
                        SelectNetWorkForChange(NowSelectPort,position);
                    }
                }else if(NowSelectPort==3||NowSelectPort==4)
                {
                    ((EditText)findViewById(viewID)).setText(value);
                    ((EditText)findViewById(viewID)).setTag(position);
                }else if(NowSelectPort==5)
                {
                    ((EditText)findViewById(viewID)).setText(value);
                }

                // The popup closes after any choice, even when NowSelectPort matches no branch and
                // nothing is written.
                m_pwWifiSelect.dismiss();
            }
        });
        // Making the view focusable in touch mode lets it receive the back key, which the listener
        // below uses to close the popup.
        popupWindowWifi.setFocusableInTouchMode(true);
        popupWindowWifi.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_BACK))
                {
                    if (m_pwWifiSelect != null && m_pwWifiSelect.isShowing())
                    {
                        m_pwWifiSelect.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
            // The popup must be focusable before it is shown, centered over rlParent, so its view
            // can take the back key.
            m_pwWifiSelect.setFocusable(true);
          m_pwWifiSelect.showAtLocation(rlParent, Gravity.CENTER, 0, 0);

    }

    /**
     * Acts only for port 1: it hides all three rows, then index 1 or 3 shows rlBenDuan, 2 or 4
     * shows all three, and 0 or any other index leaves them hidden, matching the fields
     * iCommitData requires for each protocol.
     */
    private void SelectNetWorkForChange(int nowSelectPort,int number)
    {
        if (nowSelectPort ==1)
        {

            rlYuanIp.setVisibility(View.GONE);
            rlYuanDuan.setVisibility(View.GONE);
            rlBenDuan.setVisibility(View.GONE);
            if (number==1|| number ==3)
            {
                rlBenDuan.setVisibility(View.VISIBLE);
            }
            else if (number == 2 || number ==4)
            {
                rlYuanIp.setVisibility(View.VISIBLE);
                rlYuanDuan.setVisibility(View.VISIBLE);
                rlBenDuan.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * One handler serves all the bound click views; each picker sets NowSelectPort before opening
     * the popup so the item click knows how to write the value back.
     */
    @OnClick({R.id.tvBack, R.id.tvQuery, R.id.imgBtl, R.id.imgSjw, R.id.imgJyw, R.id.imgTzw, R.id.imgLei,R.id.imgStaMing,R.id.imgApXindao,R.id.btnCommit})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvQuery:
                 loadDialog("正在查询");
                new sendQueryThread().start();
                break;
            case R.id.imgBtl:
                hideInputMethod(view);
                NowSelectPort=1;
                SelectItemPopupWindow(R.id.edBtl, "波特率选择", listBtl);
                break;
            case R.id.imgSjw:
                hideInputMethod(view);
                NowSelectPort=1;
                SelectItemPopupWindow(R.id.edSjw, "数据位选择", listSjw);
                break;
            case R.id.imgJyw:
                hideInputMethod(view);
                NowSelectPort=1;
                SelectItemPopupWindow(R.id.edJyw, "校验位选择", listJyw);
                break;
            case R.id.imgTzw:
                hideInputMethod(view);
                NowSelectPort=1;
                SelectItemPopupWindow(R.id.edTzw, "停止位选择", listTzw);
                break;
            case R.id.imgLei:
                hideInputMethod(view);
                NowSelectPort=1;
                SelectItemPopupWindow(R.id.edLei, "网络协议选择", listLei);
                break;
            case R.id.imgApXindao:
                hideInputMethod(view);
                NowSelectPort=3;
                SelectItemPopupWindow(R.id.edApXindao, "AP信道选择", listXindao);
                break;
            case R.id.imgStaMing:
                hideInputMethod(view);
                // Uses the last cached scan results; a null or empty list shows a toast and opens
                // no popup.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                List<ScanResult> list = wifiManager.getScanResults();
                if(list==null || list.isEmpty())
                {
                    Toast.makeText(this, "请开启wifi功能！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each result's SSID is added with no de-duplication, so a network seen through
                // several access points appears more than once.
                listWifi.clear();
                for (ScanResult scan : list)
                {
                    listWifi.add(scan.SSID);
                }
                NowSelectPort=5;
                SelectItemPopupWindow(R.id.edStaMingCheng, "WIFI名称选择", listWifi);
                break;
            case R.id.btnCommit:
                iCommitData();
                break;
        }
    }

    /**
     * Sends each DataList command tagged with its index, then pauses 200 ms; an interrupt is
     * printed and the loop carries on.
     */
    private class sendQueryThread extends Thread
    {
        @Override
        public void run()
        {
            int size = DataList.size();
            for (int i = 0; i < size; i++)
            {
                // each query command is sent five times
                for (int j = 0; j < 5; j++)
                {
                    // The index is passed so that the handler can route the reply through
                    // setUdpData.
                    new MyThread(i, DataList.get(i),handler,nowDeviceInfo.getIp());
                }
                try
                {
                    sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds setDataList in this order: WA, Ub, Ud, Us, Up, the protocol commands, the AP or STA
     * commands, then SAVE and Rb. Any empty required field shows a toast and returns before
     * sendSetDataThread starts, so nothing is sent. For example, STA mode with DHCP and protocol
     * index 1 yields 12 commands, which take about 2.4 s to send.
     */
    private void iCommitData()
    {
        setDataList=new ArrayList<>();

        setDataList.add("hlkATat+WA="+(rbMode.isChecked()?0:1)+"\r\n");
        if(setEdValue(edBtl,"Ub","波特率"))
        {
            if(setEdValue(edSjw,"Ud","数据位"))
            {
                if(setEdValue(edTzw,"Us","停止位"))
                {

                    // Up is sent as the position of the text in listJyw, so "EVEN" sends Up=1;
                    // text that matches no entry adds no command.
                    if(!edJyw.getText().toString().equals(""))
                    {
                        int size=listJyw.size();
                        for (int i = 0; i < size; i++)
                        {
                            if(edJyw.getText().toString().equals(listJyw.get(i)))
                            {
                                setDataList.add("hlkATat+Up="+i+"\r\n");
                                break;
                            }
                        }

                    }else
                    {
                        Toast.makeText(this, "校验位不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                        // The protocol is sent as its listLei position. Index 0 sends only
                        // NProType0=0; the other indices send UType plus the address and port
                        // fields that protocol needs, returning if any of them is empty. Text that
                        // matches no entry adds no protocol command.
                        int size=listLei.size();
                        for (int i = 0; i < size; i++)
                        {
                            if(edLei.getText().toString().equals(listLei.get(i)))
                            {
                                switch (i)
                                {
                                    case 0:
                                        setDataList.add("hlkATat+NProType0="+i+"\r\n");
                                        break;
                                    case 1:
                                        setDataList.add("hlkATat+UType="+i+"\r\n");
                                        // The break leaves the switch and the break after the
                                        // switch leaves the loop, while return abandons the whole
                                        // commit.
                                        if(setEdValue(edBenDuan,"ULPort","本地端口")) break;else return;
                                    case 2:
                                        setDataList.add("hlkATat+UType="+i+"\r\n");
                                        if(setEdValue(edYuanIp,"UIp","远端IP")&&setEdValue(edYuanDuan,"URPort","远端端口")&&setEdValue(edBenDuan,"ULPort","本地端口")) break;else return;
                                    case 3:
                                        setDataList.add("hlkATat+UType="+i+"\r\n");
                                        if(setEdValue(edBenDuan,"ULPort","本地端口")) break;else return;
                                    case 4:
                                        setDataList.add("hlkATat+UType="+i+"\r\n");
                                        if(setEdValue(edYuanIp,"UIp","远端IP")&&setEdValue(edYuanDuan,"URPort","远端端口")&&setEdValue(edBenDuan,"ULPort","本地端口")) break;else return;
                                }
                                break;
                            }
                        }

                    // rbMode1 selects the AP settings; otherwise the STA settings are sent.
                    if(rbMode1.isChecked())
                    {
                        if(setEdValue(edApMingCheng,"Assid","网络名称"))
                        {
                            if(setEdValue(edApMiMa,"Apw","wifi密码"))
                            {
                                if(setEdValue(edApXindao,"Achan","DNS"))
                                {
                                    if(setEdValue(edApIp,"Aip","DNS"))
                                    {

                                    }else return;
                                }else return;
                            }else return;
                        }else return;
                    }else
                    {
                        if(setEdValue(edStaMingCheng,"Sssid","网络名称"))
                        {
                            if(setEdValue(edStaMiMa,"Spw","wifi密码"))
                            {
                                // dhcp is 1 when tvJingIP is unchecked and 0 when it is checked,
                                // and only in the checked case are ip, mask and gw required.
                                setDataList.add("hlkATat+dhcp="+(!tvJingIP.isChecked()?1:0)+"\r\n");

                                if(tvJingIP.isChecked())
                                {
                                    if(setEdValue(edWanIp,"ip","ip地址"))
                                    {
                                        if(setEdValue(edWanZi,"mask","子网掩码"))
                                        {
                                            if(setEdValue(edWanWang,"gw","网关"))
                                            {

                                            }else return;
                                        }else return;
                                    }else return;
                                }


                            }else return;
                        }else return;
                    }
                    // SAVE and Rb are reached only after every other command has been added, so
                    // they are always sent last.
                    setDataList.add("hlkATat+SAVE=1\r\n");
                    setDataList.add("hlkATat+Rb=1\r\n");
                    new sendSetDataThread().start();
                }else
                    return;
            }else
                return;
        }else
            return;

    }

        /**
         * Appends hlkATat+<chart>=<text> for non-empty text and returns true; empty text shows the
         * toast text with a suffix and returns false, leaving setDataList unchanged. Text is sent
         * exactly as typed, with no trimming.
         */
        private boolean setEdValue(EditText editText,String chart,String toast)
        {
            boolean added = false;
            String edvalue = editText.getText().toString();
            if (!edvalue.equals(""))
            {
                setDataList.add("hlkATat+" + chart + "=" + edvalue + "\r\n");
                added = true;
            }
            else
            {
                Toast.makeText(this, toast + "不能为空", Toast.LENGTH_SHORT).show();
            }
            return added;
        }


    /**
     * Posts 666 to show the configuring dialog, sends each command five times with 200 ms between
     * commands, then posts 999 to show a toast and dismiss the dialog.
     */
    class sendSetDataThread extends Thread
    {
        @Override
        public void run()
        {
            handler.sendEmptyMessage(666);
            int size = setDataList.size();
            for (int i = 0; i < size; i++)
            {
                for (int j = 0; j < 5; j++)
                {
                    // Every setting is passed 999 as its index, a number for which setUdpData has
                    // no case.
                    new MyThread(999, setDataList.get(i),handler,nowDeviceInfo.getIp());
                }
                try
                {
                    sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(999);
        }
    }



}
