/*
 * Screen that sends a Wi-Fi name and password to a device module over its own hotspot, then logs
 * what is sent and received. The SSID comes from a popup list built from the phone's latest Wi-Fi
 * scan results, or is typed in. After the user confirms, the checked radio button picks one of
 * three configuration classes, and that class is started. Progress comes back two ways: through
 * the setSendText/setAcceptText callbacks, and through messages posted to the handler. A
 * connectivity receiver, registered in onCreate and unregistered in onDestroy, shows the current
 * Wi-Fi name and stops the m30 sender when the connection state changes.
 */
package com.example.tcpdemo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.udp_tcp_demo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity passes itself as the IAkeyConfigView to the 08k and m50 configurations, so their
 * log lines arrive through setSendText and setAcceptText.
 */
public class APConfigActivity extends BaseActivity implements IAkeyConfigView {

    private WifiManager mWifiManager;
    private Spinner wps = null;
    /**
     * Starts at the same value as AuthModeWPA1PSKWPA2PSK. getAuthMode keeps it when no scan result
     * matches, so a call can return the result of an earlier call.
     */
    private byte mAuthMode = 9;
    private String sAuthMode = "";
    private String custom = "";
    private String m_sOldID = "";

    private RadioGroup rb_group;
    private TextView m_tvLog;
    private PopupWindow m_pwWifiSelect;
    private PopupWindow m_pwWifiExcep;
    private TextView tv_wifi;
    private TextView tv_updatewifi;
    private LinearLayout m_llSetPwd;
    private LinearLayout m_llParent;
    private EditText  m_etSSID;
    private EditText m_etPassWord;
    private ListView m_lvWifi;
    private View popupWindowWifi;

    /**
     * Byte codes that getAuthMode stores in mAuthMode for each kind of security found in a scan
     * result's capabilities string.
     */
    private byte AuthModeOpen = 0;
    private byte AuthModeWPA=3;
    private byte AuthModeWPAPSK=4;
    private byte AuthModeWPA2=6;
    private byte AuthModeWPA2PSK=7;
    private byte AuthModeWPA1WPA2=8;
    private byte AuthModeWPA1PSKWPA2PSK=9;
    private Button m_btnAdapter;
    private ImageView m_imgSelect;
    private View viewWifiExcep;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * Rebuilt from scratch by every getWifiList call. Each entry maps "ssid" and "capabilities" to
     * one ScanResult's values.
     */
    List<HashMap<String, Object>> list_arr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_device);
        initUi();
        IntentFilter filter = new IntentFilter();
//      监听网络连接状态的变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBroadcastReceiver,filter);
    }

    private void initUi() {
        findViewById(R.id.imgbtn_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing puts back only the heading text. The send and receive helpers below
                // append new lines after it.
                m_tvLog.setText("发送日志：");
            }
        });
        rb_group =(RadioGroup) findViewById(R.id.rb_type);
        m_tvLog = (TextView) findViewById(R.id.tvLog);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_updatewifi = (TextView) findViewById(R.id.tv_updatewifi);
        tv_updatewifi.setOnClickListener(v -> {
            /*打开系统wifi设置*/
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        /*给textview添加下滑线*/
        tv_updatewifi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        m_llSetPwd = (LinearLayout)findViewById(R.id.llSetPwd);

        wps = (Spinner) findViewById(R.id.wps);
        m_llParent = (LinearLayout) findViewById(R.id.llContext);
        m_llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background hides the soft keyboard left open by the SSID or password
                // field.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        m_etSSID = (EditText) findViewById(R.id.tvSSID);
        m_etPassWord = (EditText) findViewById(R.id.etPWD);
        m_imgSelect = (ImageView) findViewById(R.id.imgSelectSSID);
        m_imgSelect.setOnClickListener(netSelect);
        m_btnAdapter = (Button) findViewById(R.id.submit);
        m_btnAdapter.setOnClickListener(AKeyAdapter);
        final WifiManager wifiManager=(WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        Log.d("wifiInfo",wifiManager.getConnectionInfo().toString());
        /*获取附近wifi列表*/
        getWifiList();
    }

    /**
     * Only reads the results of the most recent system scan; it never starts a new scan. If Wi-Fi
     * was just switched on, the list can be empty. Hidden networks show up with an empty SSID.
     */
    private void getWifiList() {
        // 附近WIFI扫描
        WifiManager wifimanager= (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!wifimanager.isWifiEnabled()){
            wifimanager.setWifiEnabled(true);
        }
        List<ScanResult> list = wifimanager.getScanResults();
        list_arr = new ArrayList<>();
        for (ScanResult result : list) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ssid", result.SSID);
            item.put("capabilities", result.capabilities);
            list_arr.add(item);
        }
    }

    /**
     * Dismisses the Wi-Fi popup only if it has already been created, so an early call does
     * nothing.
     */
    public void hidePop(View v) {
        if (m_pwWifiSelect != null) {
            m_pwWifiSelect.dismiss();
        }
    }

    /**
     * 查看附近网络
     */
    private View.OnClickListener netSelect = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The layout and the PopupWindow are each built once and reused later. Only the
            // adapter and listeners are replaced on each open.
            if (popupWindowWifi == null) {//加载wifi选择弹窗布局
                LayoutInflater layoutInflater = LayoutInflater.from(APConfigActivity.this);
                popupWindowWifi = layoutInflater.inflate(R.layout.popup_window_wifi, null);
                m_lvWifi = (ListView) popupWindowWifi.findViewById(R.id.lvModer);
            }
            if (m_pwWifiSelect == null) {
                m_pwWifiSelect = new PopupWindow(popupWindowWifi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            TextView titles = (TextView) popupWindowWifi.findViewById(R.id.titles);
            titles.setText("选择路由");

            // 点击其他地方消失
            popupWindowWifi.findViewById(R.id.popup_parent_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_pwWifiSelect.dismiss();
                }
            });

            // 确保wifi已打开
            WifiManager wifimanager= (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
            if (!wifimanager.isWifiEnabled()){
                wifimanager.setWifiEnabled(true);
            }
            getWifiList();
            // A fresh adapter over the newly rebuilt list_arr makes every opening show current
            // scan results. Only the "ssid" key is displayed.
            SimpleAdapter sa = new SimpleAdapter(APConfigActivity.this, list_arr, R.layout.dialog_list, new String[]{"ssid"}, new int[]{R.id.ssid});
            m_lvWifi.setAdapter(sa);
            // 点击列表项选中该网络
            m_lvWifi.setOnItemClickListener(new ListView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Each row is one of the HashMaps from list_arr, so the "ssid" key is always
                    // present.
                    Map hmselect = (Map) parent.getItemAtPosition(position);
                    m_etSSID.setText(hmselect.get("ssid").toString());
                    m_pwWifiSelect.dismiss();
                    Toast.makeText(APConfigActivity.this, "你选择的网络是:" + hmselect.get("ssid").toString(), Toast.LENGTH_SHORT).show();
                }
            });

            m_pwWifiSelect.setFocusable(true);//获取焦点
            m_pwWifiSelect.showAtLocation(m_llParent, Gravity.CENTER, 0, 0);//屏幕居中
        }
    };

    Bundle b = new Bundle();

    private AKeyConfiguration aKeym30;
    /**
     * AKey 适配按钮点击事件
     */
    private View.OnClickListener AKeyAdapter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Configuration starts only after the user confirms in this dialog. Cancelling leaves
            // all fields unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(APConfigActivity.this);
            builder.setTitle("系统提示");
            builder.setMessage("请确保手机已经连接该模块的热点");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", (dialogInterface, i) -> {
                // Stored in fields because the connectivity receiver reads the ssid field later.
                ssid = m_etSSID.getText().toString();
                pwd = m_etPassWord.getText().toString();
                // The empty check runs on the untrimmed text, and trimming happens after. So an
                // SSID of only spaces passes this check and is then sent as an empty string.
                if (ssid.equals("")) {
                    Toast.makeText(APConfigActivity.this, "请选择网络", Toast.LENGTH_SHORT).show();
                } else {
                    String ssidv = ssid.trim();
                    String strpdw = pwd.trim();
                    WifiManager wifimsg = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    // getCheckedRadioButtonId returns -1 when nothing is checked, and that falls
                    // to the default prompt.
                    switch (rb_group.getCheckedRadioButtonId()) {
                        case R.id.rb_08k:
                            AKey08kConfiguration aKey = new AKey08kConfiguration(ssidv, strpdw, wifimsg, APConfigActivity.this, APConfigActivity.this);
                            aKey.startConfiguration();
                            break;
                        case R.id.rb_m30:
                            // Only the m30 instance is kept in a field and given the handler. That
                            // lets onDestroy, the receiver and the failure message stop it later.
                            // The 08k and m50 instances are not referenced after they start.
                            aKeym30 = new AKeyConfiguration(ssidv, strpdw, wifimsg, APConfigActivity.this);
                            aKeym30.setHandler(handler);
                            aKeym30.startConfiguration();
                            break;
                        case R.id.rb_m50:
                            AKeym50Configuration aKeym50 = new AKeym50Configuration(ssidv, strpdw, wifimsg, APConfigActivity.this, APConfigActivity.this);
                            aKeym50.startConfiguration();
                            break;
                        default:
                            Toast.makeText(APConfigActivity.this, "请选择型号", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private String ssid="";
    private String pwd="";


    /**
     * 网络监听的广播
     */
    private boolean isNetWork = false;
    /**
     * isNetWork is set while the phone is on Wi-Fi and the ssid field is still empty, which means
     * no configuration has been confirmed yet. If the state changes after that, the receiver stops
     * the m30 sender, shows the end-of-configuration toast and clears the flag.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
//              获取连接管理器，可以用来获取网络的状态信息
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
//              获取当前活动的网络
                info = connectivityManager.getActiveNetworkInfo();
                if(info == null || !info.isAvailable()){
//                    网络连接中断，提示用户
                    if(isNetWork){
                        if (aKeym30 != null) {
                            aKeym30.stopSend();
                        }
                        Toast.makeText(APConfigActivity.this, "配置结束！", Toast.LENGTH_SHORT).show();
                        isNetWork = false;
                    }
                }else{
                    //判断当前网络是否是wifi网络
                    if(info.getType() == ConnectivityManager.TYPE_WIFI){
                        //如果当前网络是wifi网络，获取wifi网络信息
                        final WifiManager wifiManager=(WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        String ssid = wifiManager.getConnectionInfo().getSSID();
                        if (getAndroidSDKVersion() > 13) {
                            // Removes the double quotes that getSSID wraps around the name. It
                            // runs only when the SDK level parses above 13, and
                            // getAndroidSDKVersion returns 0 if parsing fails.
                            ssid = ssid.replaceAll("\"","");
                        }
                        Log.e("网络监测","当前网络为wifi，ssid="+ssid);
                        tv_wifi.setText(ssid);
                    }else if(info.getType() == ConnectivityManager.TYPE_ETHERNET){
                        Log.e("网络监测","当前网络2G");
                    }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
//                        移动数据网络
                        Log.e("网络监测","当前网络3G");
                    }
                    // The ssid local from the Wi-Fi branch is out of scope here, so this line
                    // reads the ssid field taken from the SSID box. Example: before any confirm
                    // the field is "", so Wi-Fi sets the flag. After a confirm with "Home", the
                    // next Wi-Fi event goes to the else-if branch.
                    if(info.getType() == ConnectivityManager.TYPE_WIFI && ssid.equals("")){
                        isNetWork = true;
                    }else if(isNetWork){
                        if (aKeym30 != null) {
                            aKeym30.stopSend();
                        }
                        Toast.makeText(APConfigActivity.this, "配置结束！", Toast.LENGTH_SHORT).show();
                        isNetWork = false;
                    }
                }
            }
        }
    };

    /**
     * Searches the scan results for the given SSID and maps its capabilities string to a byte
     * code. WEP is checked first, then PSK combinations, then EAP combinations. Example:
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" has both PSK strings, so the method stores 9 and returns
     * "9". A match with none of these strings does not break, so later results with the same SSID
     * are still checked.
     */
    private String getAuthMode(String ssidv) {
        mWifiManager= (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            List<ScanResult> ScanResultlist = mWifiManager.getScanResults();

            int len = ScanResultlist.size();
            for (int i = 0; i < len; i++) {
                ScanResult AccessPoint = ScanResultlist.get(i);
                if (AccessPoint.SSID.equals(ssidv)) {
                    // "WPA2-PSK" does not contain "WPA-PSK" as a substring, so these two flags are
                    // independent.
                    boolean WpaPsk = AccessPoint.capabilities.contains("WPA-PSK");
                    boolean Wpa2Psk = AccessPoint.capabilities.contains("WPA2-PSK");
                    boolean Wpa = AccessPoint.capabilities.contains("WPA-EAP");
                    boolean Wpa2 = AccessPoint.capabilities.contains("WPA2-EAP");
                    if (AccessPoint.capabilities.contains("WEP"))
                    {
                        mAuthMode = AuthModeOpen;
                        sAuthMode = "WEP";
                        break;
                    }
                    else if (WpaPsk && Wpa2Psk)
                    {
                        mAuthMode = AuthModeWPA1PSKWPA2PSK;
                        sAuthMode = "WPA-PSK、WPA2-PSK";
                        break;
                    }
                    else if (Wpa2Psk)
                    {
                        mAuthMode = AuthModeWPA2PSK;
                        sAuthMode = "WPA2-PSK";
                        break;
                    }
                    else if (WpaPsk)
                    {
                        mAuthMode = AuthModeWPAPSK;
                        sAuthMode = "WPA-PSK";
                        break;
                    }
                    else if (Wpa && Wpa2)
                    {
                        mAuthMode = AuthModeWPA1WPA2;
                        sAuthMode = "WPA-EAP、WPA2-EAP";
                        break;
                    }
                    else if (Wpa2)
                    {
                        mAuthMode = AuthModeWPA2;
                        sAuthMode = "WPA2-EAP";
                        break;
                    }
                    else if (Wpa)
                    {
                        mAuthMode = AuthModeWPA;
                        sAuthMode = "WPA-EAP";
                        break;
                    }

                }
            }
        }
        // Returns the code as a decimal string, for example "7" for WPA2-PSK. sAuthMode keeps the
        // readable name as a side effect.
        return String.valueOf(mAuthMode);
    }

    //获取当前SDK版本号
    private int getAndroidSDKVersion() {
        // Build.VERSION.SDK is a string, so it is parsed here. A parse failure leaves the result
        // at 0.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return version;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the m30 sender before the receiver goes away, so it does not keep running after
        // the screen closes.
        if (aKeym30 != null) {
            aKeym30.stopSend();
        }
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void setSendText(String text) {
        // Appends a new line rather than replacing the text, so the log builds up until the clear
        // button resets it.
        String strOld = m_tvLog.getText().toString();
        m_tvLog.setText(strOld + "\n发送：" + text);
    }

    @Override
    public void setAcceptText(String text) {
        String strOld = m_tvLog.getText().toString();
        m_tvLog.setText(strOld + "\n接收：" + text);
    }

    /**
     * Created as a field on the activity, so it runs on the thread that built the activity. That
     * lets the m30 configuration send log lines from another thread. The what code 666 is checked
     * on its own. Codes 555, 111 and 222 form one chain, and 111 and 222 expect a String in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 666) {
                Toast.makeText(APConfigActivity.this, "AT指令已全部发送完成！", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 555) {
                // Failure stops the m30 sender, if one exists, before the retry prompt is shown.
                if (aKeym30 != null) {
                    aKeym30.stopSend();
                }
                Toast.makeText(APConfigActivity.this, "配置失败，请重试！", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 111) {
                String strNewLog = (String) msg.obj;
                String strOld = m_tvLog.getText().toString();
                m_tvLog.setText(strOld + "\n发送：" + strNewLog);
            } else if (msg.what == 222) {
                String strNewLog = (String) msg.obj;
                String strOld = m_tvLog.getText().toString();
                // Same as setAcceptText except for the longer run of colons in the prefix.
                m_tvLog.setText(strOld + "\n接收：：：：：" + strNewLog);
            }
        }
    };

}
