/*
 * Shows and edits the network and serial-port settings of one device by sending text command
 * batches to the device's IP address. On creation it sends a first query batch. The handler parses
 * each reply, fills the form and sends the next batch, so three replies are applied in a fixed
 * order before the form is complete. The user picks a work mode, DHCP and static-IP options and
 * per-port values through checkbox-like text views and one shared popup list, and many of these
 * choices are kept as view tags rather than as fields. Pressing commit builds one batch from the
 * current tags and texts and ends it with save and apply commands.
 */
package com.example.tcpdemo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlink_android.helper.ControlDeviceByATMethod;
import com.example.tcpdemo.adapter.SelectValueAdapter;
import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.udp_tcp_demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles clicks on its own buttons and toggles and also runs the exchange with the
 * device. It expects a serialized DeviceInfoCache under the extra key "Device", which onCreate
 * reads before it sends anything.
 */
public class ATControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Device whose IP receives every command batch from this screen. It is read once from the
     * intent in onCreate and is not replaced afterwards.
     */
    private DeviceInfoCache nowDeviceInfo;

    /**
     * Root view found by the id rlParent. The popup is anchored to it, and tapping it hides the
     * soft keyboard.
     */
    private LinearLayout llParent;
    /**
     * Block shown or hidden by SelectWorkMode. It is visible for modes 2 and 4, which are the
     * modes whose commit sends STA settings.
     */
    private LinearLayout llSTA;
    /**
     * Block visible for modes 0, 3 and 4, which are the modes whose commit sends AP settings.
     */
    private LinearLayout llAP;
    /**
     * Five mutually exclusive mode toggles, each keeping its checked state as a Boolean tag. The
     * index of the checked one is the Netmode value CommitData sends.
     */
    private TextView m_tvMode0, m_tvMode1, m_tvMode2, m_tvMode3, m_tvMode4;
    /**
     * Containers for port 1, port 2 and the network section. Both port containers hold children
     * with the same ids, so a lookup of a port field must go through the right container or it
     * reaches the other port's view.
     */
    private LinearLayout m_llPort1, m_llPort2, m_llNetWorkValue;
    /**
     * Port 1 inputs. For m_edJyw1 and m_edLei1 the tag holds the list index that CommitData sends;
     * the text only shows the label. For the other three the text itself is sent.
     */
    private EditText m_edBtl1, m_edSjw1, m_edJyw1, m_edTzw1, m_edLei1;
    /**
     * Port 1 remote address, remote port and local port inputs. Their rows are shown or hidden by
     * SelectNetWorkForChange.
     */
    private EditText m_edYuanIP1, m_edYuanDuan1, m_edBenDuan1;
    /**
     * Port 2 counterparts of the port 1 inputs, with the same tag rules for m_edJyw2 and m_edLei2.
     */
    private EditText m_edBtl2, m_edSjw2, m_edJyw2, m_edTzw2, m_edLei2;
    private EditText m_edYuanIP2, m_edYuanDuan2, m_edBenDuan2;
    /**
     * Rows wrapping the port 1 address and port inputs. Their visibility follows the NProType
     * value chosen for port 1.
     */
    private RelativeLayout rlYuanIP1, rlYuanDuan1, rlBenDuan1;
    private RelativeLayout rlYuanIP2, rlYuanDuan2, rlBenDuan2;
    /**
     * Inputs sent as WANIp, WANIpMask, SGw and SDnsF, and only when the static-IP toggle's tag is
     * true.
     */
    private EditText m_edWanIp, m_edWanZi, m_edWanWang, m_edWanDNS;
    /**
     * LAN, AP and STA inputs. For m_edApJia and m_edStaJia the tag is an index into listJiaMi and
     * is the value sent; the text only shows the matching label.
     */
    private EditText m_edLanIp, m_edLanZi, m_edApMing, m_edApJia, m_edApMi, m_edStaMing, m_edStaJia, m_edStaMi;
    /**
     * Toggles whose Boolean tags decide whether a commit sends static WAN settings and whether it
     * turns the DHCP server on.
     */
    private TextView m_tvJingIP, m_tvDHCP;
    /**
     * WAN rows. Mode 0 makes them visible; the static-IP toggle shows them when turned on and
     * hides them when turned off.
     */
    private RelativeLayout rlWanIP, rlWanZi, rlWanWang, rlWanDNS;

    /**
     * Finds every view, seeds tags and clears texts. It must run after setContentView and before
     * any click, because onClick and CommitData cast the tags to boolean and would throw on a null
     * tag.
     */
    private void initUI() {
        findViewById(R.id.tvBack).setOnClickListener(this);
        // The query button restarts the three-step read-back from the device.
        findViewById(R.id.tvQuery).setOnClickListener(this);
        findViewById(R.id.btnCommit).setOnClickListener(this);
        llParent = findViewById(R.id.rlParent);
        llParent.setOnClickListener(this);

        m_tvMode0 = findViewById(R.id.tvMode0);
        m_tvMode1 = findViewById(R.id.tvMode1);
        m_tvMode2 = findViewById(R.id.tvMode2);
        m_tvMode3 = findViewById(R.id.tvMode3);
        m_tvMode4 = findViewById(R.id.tvMode4);
        // Every mode tag starts as false so the (boolean) casts in onClick and CommitData never
        // unbox null.
        m_tvMode0.setTag(false);
        m_tvMode1.setTag(false);
        m_tvMode2.setTag(false);
        m_tvMode3.setTag(false);
        m_tvMode4.setTag(false);

        m_llPort1 = findViewById(R.id.layoutPortOne);
        m_llPort2 = findViewById(R.id.layoutPortTwo);
        m_llNetWorkValue = findViewById(R.id.layoutNetWorkValue);
        // The two toggles live inside the network container, so they are looked up there rather
        // than from the activity root.
        m_tvJingIP = m_llNetWorkValue.findViewById(R.id.tvJingIP);
        m_tvDHCP = m_llNetWorkValue.findViewById(R.id.tvDHCP);

        // The same ids are looked up in both port containers, which gives one separate row
        // reference per port.
        rlYuanIP1 = m_llPort1.findViewById(R.id.rlYuanIp);
        rlYuanIP2 = m_llPort2.findViewById(R.id.rlYuanIp);
        rlYuanDuan1 = m_llPort1.findViewById(R.id.rlYuanDuan);
        rlYuanDuan2 = m_llPort2.findViewById(R.id.rlYuanDuan);
        rlBenDuan1 = m_llPort1.findViewById(R.id.rlBenDuan);
        rlBenDuan2 = m_llPort2.findViewById(R.id.rlBenDuan);

        rlWanIP = m_llNetWorkValue.findViewById(R.id.rlWanIp);
        rlWanZi = m_llNetWorkValue.findViewById(R.id.rlWanZi);
        rlWanWang = m_llNetWorkValue.findViewById(R.id.rlWanWang);
        rlWanDNS = m_llNetWorkValue.findViewById(R.id.rlWanDNS);

        llAP = m_llNetWorkValue.findViewById(R.id.llAP);
        llSTA = m_llNetWorkValue.findViewById(R.id.llSTA);

        // Both toggles start unchecked, which makes a commit before any reply send the DHCP-client
        // and DHCP-server-off branches.
        m_tvJingIP.setTag(false);
        m_tvDHCP.setTag(false);


        m_tvJingIP.setOnClickListener(this);
        m_tvDHCP.setOnClickListener(this);

        //端口1
        m_llPort1.findViewById(R.id.imgBtl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                // NowSelectPort is a shared field that the popup's item listener reads later, so
                // it must be set before SelectItemPopupWindow is called. The value 1 routes the
                // chosen item into m_llPort1.
                NowSelectPort = 1;
                SelectItemPopupWindow(R.id.edBtl, "波特率选择", listBtl);
            }
        });
        m_llPort1.findViewById(R.id.imgSjw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 1;
                SelectItemPopupWindow(R.id.edSjw, "数据位选择", listSjw);
            }
        });
        m_llPort1.findViewById(R.id.imgJyw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 1;
                SelectItemPopupWindow(R.id.edJyw, "校验位选择", listJyw);
            }
        });
        m_llPort1.findViewById(R.id.imgTzw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 1;
                SelectItemPopupWindow(R.id.edTzw, "停止位选择", listTzw);
            }
        });
        m_llPort1.findViewById(R.id.imgLei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 1;
                SelectItemPopupWindow(R.id.edLei, "网络协议选择", listLei);
            }
        });

        //端口2
        m_llPort2.findViewById(R.id.imgBtl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                // The value 2 makes the same edBtl id resolve inside m_llPort2 when an item is
                // picked.
                NowSelectPort = 2;
                SelectItemPopupWindow(R.id.edBtl, "波特率选择", listBtl);
            }
        });
        m_llPort2.findViewById(R.id.imgSjw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 2;
                SelectItemPopupWindow(R.id.edSjw, "数据位选择", listSjw);
            }
        });
        m_llPort2.findViewById(R.id.imgJyw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 2;
                SelectItemPopupWindow(R.id.edJyw, "校验位选择", listJyw);
            }
        });
        m_llPort2.findViewById(R.id.imgTzw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 2;
                SelectItemPopupWindow(R.id.edTzw, "停止位选择", listTzw);
            }
        });
        m_llPort2.findViewById(R.id.imgLei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 2;
                SelectItemPopupWindow(R.id.edLei, "网络协议选择", listLei);
            }
        });


        //AP加密方式选择
        m_llNetWorkValue.findViewById(R.id.imgApJiaMi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                // Values 3 and 4 both write into m_llNetWorkValue and store the picked position as
                // the tag. CommitData later sends that tag as the encryption index.
                NowSelectPort = 3;//密码加密
                SelectItemPopupWindow(R.id.edApJiaMi, "AP加密方式选择", listJiaMi);
            }
        });
        //STA加密方式选择
        m_llNetWorkValue.findViewById(R.id.imgStaJiaMi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                NowSelectPort = 4;//密码加密
                SelectItemPopupWindow(R.id.edStaJiaMi, "STA加密方式选择", listJiaMi);
            }
        });
        //STA选择wifi名称
        m_llNetWorkValue.findViewById(R.id.imgStaMing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                // getScanResults returns the results of the most recent scan the system holds.
                // This click does not start a new scan, so the list reflects whatever scan ran
                // last.
                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> wifiList = mWifiManager.getScanResults();
                // Null or empty results only show a toast. No popup opens and listWifi keeps its
                // previous contents.
                if (wifiList == null || wifiList.isEmpty()) {
                    Toast.makeText(ATControlActivity.this, "请开启wifi功能！", Toast.LENGTH_LONG).show();
                } else {
                    // The list is refilled on each click and SSIDs are added as they come, so a
                    // network name reported by several access points appears more than once.
                    listWifi.clear();
                    for (ScanResult sr : wifiList) {
                        listWifi.add(sr.SSID);
                    }
                    // The value 5 makes the item listener write only the text, with no tag, into
                    // the STA name field.
                    NowSelectPort = 5;//STA选择wifi名称
                    SelectItemPopupWindow(R.id.edStaMingCheng, "WIFI名称选择", listWifi);
                }
            }
        });


        //端口控制初始化
        m_edBtl1 = m_llPort1.findViewById(R.id.edBtl);
        m_edSjw1 = m_llPort1.findViewById(R.id.edSjw);
        m_edJyw1 = m_llPort1.findViewById(R.id.edJyw);
        // Tag 0 is the first listJyw entry. CommitData sends this tag even while the text is still
        // blank.
        m_edJyw1.setTag(0);//校验位，默认无校验
        m_edTzw1 = m_llPort1.findViewById(R.id.edTzw);
        m_edLei1 = m_llPort1.findViewById(R.id.edLei);
        // Tag 0 is the first listLei entry. With it, CommitData sends only the protocol key for
        // this port and no address or port keys.
        m_edLei1.setTag(0);//网络协议，默认无
        m_edYuanIP1 = m_llPort1.findViewById(R.id.edYuanIp);
        m_edYuanDuan1 = m_llPort1.findViewById(R.id.edYuanDuan);
        m_edBenDuan1 = m_llPort1.findViewById(R.id.edBenDuan);

        m_edBtl2 = m_llPort2.findViewById(R.id.edBtl);
        m_edSjw2 = m_llPort2.findViewById(R.id.edSjw);
        m_edJyw2 = m_llPort2.findViewById(R.id.edJyw);
        m_edJyw2.setTag(0);//校验位，默认无校验
        m_edTzw2 = m_llPort2.findViewById(R.id.edTzw);
        m_edLei2 = m_llPort2.findViewById(R.id.edLei);
        m_edLei2.setTag(0);//网络协议，默认无
        m_edYuanIP2 = m_llPort2.findViewById(R.id.edYuanIp);
        m_edYuanDuan2 = m_llPort2.findViewById(R.id.edYuanDuan);
        m_edBenDuan2 = m_llPort2.findViewById(R.id.edBenDuan);

        m_edWanIp = m_llNetWorkValue.findViewById(R.id.edWanIp);
        m_edWanZi = m_llNetWorkValue.findViewById(R.id.edWanZi);
        m_edWanWang = m_llNetWorkValue.findViewById(R.id.edWanWang);
        m_edWanDNS = m_llNetWorkValue.findViewById(R.id.edWanDNS);

        m_edLanIp = m_llNetWorkValue.findViewById(R.id.edLanIp);
        m_edLanZi = m_llNetWorkValue.findViewById(R.id.edLanZi);
        m_edApMing = m_llNetWorkValue.findViewById(R.id.edApMingCheng);
        m_edApJia = m_llNetWorkValue.findViewById(R.id.edApJiaMi);
        // Tag 6 is the position of WPA2_AES in listJiaMi, which onCreate fills in that order.
        // Reordering the list would change what this default sends.
        m_edApJia.setTag(6);//加密方式，默认WPA2_AES
        m_edApMi = m_llNetWorkValue.findViewById(R.id.edApMiMa);
        m_edStaMing = m_llNetWorkValue.findViewById(R.id.edStaMingCheng);
        m_edStaJia = m_llNetWorkValue.findViewById(R.id.edStaJiaMi);
        m_edStaJia.setTag(6);//加密方式，默认WPA2_AES
        m_edStaMi = m_llNetWorkValue.findViewById(R.id.edStaMiMa);
        m_tvMode0.setOnClickListener(this);
        m_tvMode1.setOnClickListener(this);
        m_tvMode2.setOnClickListener(this);
        m_tvMode3.setOnClickListener(this);
        m_tvMode4.setOnClickListener(this);

        // Every input starts blank, so a commit made before the query replies arrive sends empty
        // values for all text-based settings.
        m_edBtl1.setText("");
        m_edBtl2.setText("");
        m_edSjw1.setText("");
        m_edSjw2.setText("");
        m_edJyw1.setText("");
        m_edJyw2.setText("");
        m_edTzw1.setText("");
        m_edTzw2.setText("");
        m_edLei1.setText("");
        m_edLei2.setText("");
        m_edYuanIP1.setText("");
        m_edYuanIP2.setText("");
        m_edYuanDuan1.setText("");
        m_edYuanDuan2.setText("");
        m_edBenDuan1.setText("");
        m_edBenDuan2.setText("");
        m_edWanIp.setText("");
        m_edWanZi.setText("");
        m_edWanWang.setText("");
        m_edWanDNS.setText("");
        m_edLanIp.setText("");
        m_edLanZi.setText("");
        m_edApMing.setText("");
        m_edApJia.setText("");
        m_edApMi.setText("");
        m_edStaMing.setText("");
        m_edStaJia.setText("");
        m_edStaMi.setText("");
    }

    /**
     * Handles clicks for the buttons and toggles registered in initUI. The arrow buttons next to
     * the port and network fields use their own anonymous listeners instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCommit:
                CommitData();
                break;
            case R.id.rlParent:
                // Tapping the root background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvDHCP:
                Drawable check_drawable1;
                // Only flips the DHCP server tag and its icon. What the tag means is applied
                // later, in CommitData.
                if ((boolean) m_tvDHCP.getTag()) {
                    m_tvDHCP.setTag(false);
                    check_drawable1 = getResources().getDrawable(R.drawable.checkbox_false);
                } else {
                    m_tvDHCP.setTag(true);
                    check_drawable1 = getResources().getDrawable(R.drawable.checkbox_true);
                }
                // setCompoundDrawables draws nothing useful without bounds, so each drawable is
                // given its minimum size first.
                check_drawable1.setBounds(0, 0, check_drawable1.getMinimumWidth(), check_drawable1.getMinimumHeight());
                m_tvDHCP.setCompoundDrawables(check_drawable1, null, null, null);
                break;
            case R.id.tvJingIP:
                Drawable check_drawable;
                // Turning static IP on also reveals the four WAN rows, and turning it off hides
                // them again.
                if ((boolean) m_tvJingIP.getTag()) {
                    m_tvJingIP.setTag(false);
                    check_drawable = getResources().getDrawable(R.drawable.checkbox_false);
                    rlWanIP.setVisibility(View.GONE);
                    rlWanZi.setVisibility(View.GONE);
                    rlWanWang.setVisibility(View.GONE);
                    rlWanDNS.setVisibility(View.GONE);
                } else {
                    m_tvJingIP.setTag(true);
                    check_drawable = getResources().getDrawable(R.drawable.checkbox_true);
                    rlWanIP.setVisibility(View.VISIBLE);
                    rlWanZi.setVisibility(View.VISIBLE);
                    rlWanWang.setVisibility(View.VISIBLE);
                    rlWanDNS.setVisibility(View.VISIBLE);
                }
                check_drawable.setBounds(0, 0, check_drawable.getMinimumWidth(), check_drawable.getMinimumHeight());
                m_tvJingIP.setCompoundDrawables(check_drawable, null, null, null);
                break;
            case R.id.tvMode0:
                // A tap on an already checked mode passes false, which leaves all five modes
                // unchecked. Otherwise the tapped mode becomes the only checked one.
                if ((boolean) m_tvMode0.getTag()) {
                    SelectWorkMode(0, false);
                } else {
                    SelectWorkMode(0, true);
                }
                break;
            case R.id.tvMode1:
                if ((boolean) m_tvMode1.getTag()) {
                    SelectWorkMode(1, false);
                } else {
                    SelectWorkMode(1, true);
                }
                break;
            case R.id.tvMode2:
                if ((boolean) m_tvMode2.getTag()) {
                    SelectWorkMode(2, false);
                } else {
                    SelectWorkMode(2, true);
                }
                break;
            case R.id.tvMode3:
                if ((boolean) m_tvMode3.getTag()) {
                    SelectWorkMode(3, false);
                } else {
                    SelectWorkMode(3, true);
                }
                break;
            case R.id.tvMode4:
                if ((boolean) m_tvMode4.getTag()) {
                    SelectWorkMode(4, false);
                } else {
                    SelectWorkMode(4, true);
                }
                break;
            case R.id.tvQuery:
                // Sends the first query batch again, tagged 1 so that the reply matches the
                // handler's first branch. That branch then sends the second batch.
                controlDevice.commandByAT(this, handler, nowDeviceInfo.getIp(), "hlkATat+Netmode=?\r\n " +
                        "hlkATat+Dhcpd=?\r\n " +
                        "hlkATat+LANIp=?\r\n " +
                        "hlkATat+LANIpMask=?\r\n" +
                        "hlkATat+DhcpdIpStart=?\r\n" +
                        "hlkATat+DhcpdIpStop=?\r\n" +
                        "hlkATat+APSsid=?\r\n " +
                        "hlkATat+APEncType=?\r\n " +
                        "hlkATat+APPasswd=?\r\n " +
                        "hlkATat+STASsid=?\r\n", 1);
                break;
        }
    }

    /**
     * Resets all five mode toggles to unchecked. When isChecked is true it then checks the one at
     * index number and sets which blocks, rows and toggles are visible for it. A number outside 0
     * to 4 leaves every mode unchecked and all visibility unchanged. Modes 0, 3 and 4 also force
     * the DHCP server toggle on. Modes 1 and 2 force both the DHCP and static-IP toggles off, and
     * mode 4 forces static IP off.
     */
    private void SelectWorkMode(int number, boolean isChecked) {
        Drawable check_false = getResources().getDrawable(R.drawable.checkbox_false);
        // One Drawable per state is shared by all five views, and its bounds are set once here
        // before any view uses it.
        check_false.setBounds(0, 0, check_false.getMinimumWidth(), check_false.getMinimumHeight());

        Drawable check_true = getResources().getDrawable(R.drawable.checkbox_true);
        check_true.setBounds(0, 0, check_true.getMinimumWidth(), check_true.getMinimumHeight());

        m_tvMode0.setCompoundDrawables(check_false, null, null, null);
        m_tvMode1.setCompoundDrawables(check_false, null, null, null);
        m_tvMode2.setCompoundDrawables(check_false, null, null, null);
        m_tvMode3.setCompoundDrawables(check_false, null, null, null);
        m_tvMode4.setCompoundDrawables(check_false, null, null, null);

        // Clearing every tag first keeps the toggles exclusive: after this method at most one mode
        // tag is true.
        m_tvMode0.setTag(false);
        m_tvMode1.setTag(false);
        m_tvMode2.setTag(false);
        m_tvMode3.setTag(false);
        m_tvMode4.setTag(false);

        if (isChecked) {
            switch (number) {
                case 0:
                    m_tvMode0.setTag(true);
                    m_tvMode0.setCompoundDrawables(check_true, null, null, null);
                    // Mode 0 is the only mode that makes the WAN rows visible here, whatever the
                    // static-IP tag holds.
                    rlWanIP.setVisibility(View.VISIBLE);
                    rlWanZi.setVisibility(View.VISIBLE);
                    rlWanWang.setVisibility(View.VISIBLE);
                    rlWanDNS.setVisibility(View.VISIBLE);
                    m_tvDHCP.setVisibility(View.VISIBLE);
                    llAP.setVisibility(View.VISIBLE);
                    llSTA.setVisibility(View.GONE);
                    m_tvJingIP.setVisibility(View.VISIBLE);

                    m_tvDHCP.setTag(true);
                    Drawable check_drawable2 = getResources().getDrawable(R.drawable.checkbox_true);
                    check_drawable2.setBounds(0, 0, check_drawable2.getMinimumWidth(), check_drawable2.getMinimumHeight());
                    m_tvDHCP.setCompoundDrawables(check_drawable2, null, null, null);
                    break;
                case 1:
                    // Mode 1 hides both the AP and STA blocks. This matches its commit branch,
                    // which sends neither AP nor STA settings.
                    m_tvMode1.setTag(true);
                    m_tvMode1.setCompoundDrawables(check_true, null, null, null);
                    rlWanIP.setVisibility(View.GONE);
                    rlWanZi.setVisibility(View.GONE);
                    rlWanWang.setVisibility(View.GONE);
                    rlWanDNS.setVisibility(View.GONE);
                    m_tvDHCP.setVisibility(View.GONE);
                    llAP.setVisibility(View.GONE);
                    llSTA.setVisibility(View.GONE);
                    m_tvJingIP.setVisibility(View.VISIBLE);

                    m_tvDHCP.setTag(false);
                    Drawable check_drawable = getResources().getDrawable(R.drawable.checkbox_false);
                    check_drawable.setBounds(0, 0, check_drawable.getMinimumWidth(), check_drawable.getMinimumHeight());
                    m_tvDHCP.setCompoundDrawables(check_drawable, null, null, null);
                    // The unchecked icon is reused for the static-IP toggle and its tag is
                    // cleared, so a later commit sends Dhcpc=1 instead of the WAN fields.
                    m_tvJingIP.setCompoundDrawables(check_drawable, null, null, null);
                    m_tvJingIP.setTag(false);
                    break;
                case 2:
                    m_tvMode2.setTag(true);
                    m_tvMode2.setCompoundDrawables(check_true, null, null, null);
                    rlWanIP.setVisibility(View.GONE);
                    rlWanZi.setVisibility(View.GONE);
                    rlWanWang.setVisibility(View.GONE);
                    rlWanDNS.setVisibility(View.GONE);
                    m_tvDHCP.setVisibility(View.GONE);
                    llAP.setVisibility(View.GONE);
                    // Mode 2 shows only the STA block. This matches CommitData's mode 2 branch,
                    // which sends STA settings and no AP settings.
                    llSTA.setVisibility(View.VISIBLE);
                    m_tvJingIP.setVisibility(View.VISIBLE);

                    m_tvDHCP.setTag(false);
                    Drawable check_drawable1 = getResources().getDrawable(R.drawable.checkbox_false);
                    check_drawable1.setBounds(0, 0, check_drawable1.getMinimumWidth(), check_drawable1.getMinimumHeight());
                    m_tvDHCP.setCompoundDrawables(check_drawable1, null, null, null);
                    m_tvJingIP.setCompoundDrawables(check_drawable1, null, null, null);
                    m_tvJingIP.setTag(false);
                    break;
                case 3:
                    m_tvMode3.setTag(true);
                    m_tvMode3.setCompoundDrawables(check_true, null, null, null);
                    rlWanIP.setVisibility(View.GONE);
                    rlWanZi.setVisibility(View.GONE);
                    rlWanWang.setVisibility(View.GONE);
                    rlWanDNS.setVisibility(View.GONE);
                    m_tvDHCP.setVisibility(View.VISIBLE);
                    llAP.setVisibility(View.VISIBLE);
                    llSTA.setVisibility(View.GONE);
                    // Mode 3 hides the static-IP toggle. CommitData's mode 3 branch sends no WAN
                    // or DHCP-client settings, so whatever that tag holds is ignored.
                    m_tvJingIP.setVisibility(View.GONE);

                    m_tvDHCP.setTag(true);
                    Drawable check_drawable0 = getResources().getDrawable(R.drawable.checkbox_true);
                    check_drawable0.setBounds(0, 0, check_drawable0.getMinimumWidth(), check_drawable0.getMinimumHeight());
                    m_tvDHCP.setCompoundDrawables(check_drawable0, null, null, null);
                    break;
                case 4:
                    m_tvMode4.setTag(true);
                    m_tvMode4.setCompoundDrawables(check_true, null, null, null);
                    rlWanIP.setVisibility(View.GONE);
                    rlWanZi.setVisibility(View.GONE);
                    rlWanWang.setVisibility(View.GONE);
                    rlWanDNS.setVisibility(View.GONE);
                    m_tvDHCP.setVisibility(View.VISIBLE);
                    llAP.setVisibility(View.VISIBLE);
                    // Mode 4 shows both the AP and STA blocks, and CommitData's mode 4 branch
                    // sends both sets.
                    llSTA.setVisibility(View.VISIBLE);
                    m_tvJingIP.setVisibility(View.VISIBLE);

                    m_tvDHCP.setTag(true);
                    Drawable check_drawable3 = getResources().getDrawable(R.drawable.checkbox_true);
                    check_drawable3.setBounds(0, 0, check_drawable3.getMinimumWidth(), check_drawable3.getMinimumHeight());
                    m_tvDHCP.setCompoundDrawables(check_drawable3, null, null, null);

                    Drawable check_drawable4 = getResources().getDrawable(R.drawable.checkbox_false);
                    check_drawable4.setBounds(0, 0, check_drawable4.getMinimumWidth(), check_drawable4.getMinimumHeight());
                    m_tvJingIP.setCompoundDrawables(check_drawable4, null, null, null);
                    m_tvJingIP.setTag(false);
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the tapped view, so the keyboard does not
     * stay open under the popup.
     */
    private void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Popup state that is built once and reused for every list selection. The content view is
     * inflated, and the PopupWindow created, on the first call.
     */
    private ListView m_lvSelect;
    private PopupWindow m_pwWifiSelect;
    private View popupWindowWifi;

    /**
     * Shows getData in a full-screen popup titled titleName. When an item is tapped, its text goes
     * into the view with id viewID inside the container that NowSelectPort chooses, and for some
     * fields its position is stored as the tag. Each call installs a new adapter and item
     * listener, so the listener always uses the latest viewID and list.
     */
    private void SelectItemPopupWindow(int viewID, String titleName, List<String> getData) {
        if (popupWindowWifi == null) {
            popupWindowWifi = LayoutInflater.from(this).inflate(
                    R.layout.select_popupwindow, null);

            m_lvSelect = popupWindowWifi.findViewById(R.id.lvSelect);

            // Tapping the area outside the list dismisses the popup. The lambda reads
            // m_pwWifiSelect at tap time, by which point it has been created below.
            popupWindowWifi.findViewById(R.id.rl_outside).setOnClickListener(v -> m_pwWifiSelect.dismiss());
        }
        if (m_pwWifiSelect == null) {
            m_pwWifiSelect = new PopupWindow(popupWindowWifi,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        ((TextView) popupWindowWifi.findViewById(R.id.tvTitle)).setText(titleName);

        // A fresh adapter per call means the popup shows exactly the list passed in, including
        // listWifi right after it was refilled.
        SelectValueAdapter adapter = new SelectValueAdapter(this, getData);
        m_lvSelect.setAdapter(adapter);
        m_lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // NowSelectPort is read here, when the item is tapped, not when the popup was
                // opened.
                String value = getData.get(position);
                if (NowSelectPort == 1) {
                    ((EditText) m_llPort1.findViewById(viewID)).setText(value);
                    // For the field with id edJyw the position is stored as the tag because
                    // CommitData sends the tag. For example, picking EVEN at position 1 makes port
                    // 1 send SPari0=1.
                    if (viewID == R.id.edJyw) {
                        ((EditText) m_llPort1.findViewById(viewID)).setTag(position);
                    }
                    // Picking a protocol stores its position and at once updates which address and
                    // port rows are visible for that port.
                    if (viewID == R.id.edLei) {
                        ((EditText) m_llPort1.findViewById(viewID)).setTag(position);
                        SelectNetWorkForChange(NowSelectPort, position);
                    }
                } else if (NowSelectPort == 2) {
                    ((EditText) m_llPort2.findViewById(viewID)).setText(value);
                    if (viewID == R.id.edJyw) {
                        ((EditText) m_llPort2.findViewById(viewID)).setTag(position);
                    }
                    if (viewID == R.id.edLei) {
                        ((EditText) m_llPort2.findViewById(viewID)).setTag(position);
                        SelectNetWorkForChange(NowSelectPort, position);
                    }
                } else if (NowSelectPort == 3 || NowSelectPort == 4) {
                    ((EditText) m_llNetWorkValue.findViewById(viewID)).setText(value);
                    ((EditText) m_llNetWorkValue.findViewById(viewID)).setTag(position);
                } else if (NowSelectPort == 5) {
                    ((EditText) m_llNetWorkValue.findViewById(viewID)).setText(value);
                }
                m_pwWifiSelect.dismiss();
            }
        });
        // The content view must be focusable in touch mode to receive key events, so that the back
        // key can close the popup instead of the activity.
        popupWindowWifi.setFocusableInTouchMode(true);
        popupWindowWifi.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Back is consumed only while the popup is showing. In every other case false
                    // is returned so normal handling continues.
                    if (m_pwWifiSelect != null && m_pwWifiSelect.isShowing()) {
                        m_pwWifiSelect.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        // A focusable popup takes input focus, which lets its list and back-key handling work
        // while it is shown.
        m_pwWifiSelect.setFocusable(true);
        m_pwWifiSelect.showAtLocation(llParent, Gravity.CENTER, 0, 0);
    }

    //0无，1 TCP服务器 ，2 TCP客户端，3 UDP服务器，4 UDP客户端
    private void SelectNetWorkForChange(int nowSelectPort, int number) {
        // Hides the address and port rows of the given port, then shows only the local-port row
        // for values 1 and 3, or all three rows for 2 and 4. The value 0, or any other value,
        // leaves all three hidden. Port numbers other than 1 and 2 change nothing. This matches
        // which keys CommitData sends for each protocol value.
        if (nowSelectPort == 1) {
            rlYuanIP1.setVisibility(View.GONE);
            rlYuanDuan1.setVisibility(View.GONE);
            rlBenDuan1.setVisibility(View.GONE);

            if (number == 1 || number == 3) {
                rlBenDuan1.setVisibility(View.VISIBLE);
            } else if (number == 2 || number == 4) {
                rlYuanIP1.setVisibility(View.VISIBLE);
                rlYuanDuan1.setVisibility(View.VISIBLE);
                rlBenDuan1.setVisibility(View.VISIBLE);
            }
        } else if (nowSelectPort == 2) {
            rlYuanIP2.setVisibility(View.GONE);
            rlYuanDuan2.setVisibility(View.GONE);
            rlBenDuan2.setVisibility(View.GONE);

            if (number == 1 || number == 3) {
                rlBenDuan2.setVisibility(View.VISIBLE);
            } else if (number == 2 || number == 4) {
                rlYuanIP2.setVisibility(View.VISIBLE);
                rlYuanDuan2.setVisibility(View.VISIBLE);
                rlBenDuan2.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * One command helper is reused for every batch sent from this screen.
     */
    private ControlDeviceByATMethod controlDevice = new ControlDeviceByATMethod();
    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper. All reply handling, which updates views, therefore runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages whose what is 666888 carry a Bundle holding the batch number and the raw
            // reply text. The reply is split into lines on CRLF, and each line is parsed by its
            // position.
            if (msg.what == 666888) {
                Bundle bundle = (Bundle) msg.obj;
                int number = bundle.getInt("DEVICE_NUMBER");
                String[] data1 = bundle.getString("DEVICE_DATA").split("\r\n");

                // The three batches form a chain: each reply is parsed before the next query is
                // sent. Because of this, the static-IP value from the second reply is applied
                // after SelectWorkMode has reset that toggle while handling the first reply.
                if (number == 1) {
                    AnalyseData1(data1);
                    // Second batch of ten queries. AnalyseData2 expects their answers as exactly
                    // ten lines, in this order.
                    controlDevice.commandByAT(ATControlActivity.this, handler, nowDeviceInfo.getIp(), "hlkATat+STAEncType=?\r\n" +
                            "hlkATat+STAPasswd=?\r\n" +
                            "hlkATat+Dhcpc=?\r\n " +
                            "hlkATat+WANIp=?\r\n " +
                            "hlkATat+WANIpMask=?\r\n " +
                            "hlkATat+SGw=?\r\n" +
                            "hlkATat+SDnsF=?\r\n" +
                            "hlkATat+NProType0=?\r\n " +
                            "hlkATat+NDomain0=?\r\n " +
                            "hlkATat+NRPort0=?\r\n ", 2);
                } else if (number == 2) {
                    AnalyseData2(data1);
                    // Third batch of thirteen queries, matching the thirteen lines AnalyseData3
                    // requires.
                    controlDevice.commandByAT(ATControlActivity.this, handler, nowDeviceInfo.getIp(), "hlkATat+NLPort0=?\r\n" +
                            "hlkATat+SBaud0=?\r\n" +
                            "hlkATat+SWidth0=?\r\n" +
                            "hlkATat+SPari0=?\r\n" +
                            "hlkATat+SStop0=?\r\n" +
                            "hlkATat+NProType1=?\r\n " +
                            "hlkATat+NDomain1=?\r\n " +
                            "hlkATat+NRPort1=?\r\n " +
                            "hlkATat+NLPort1=?\r\n" +
                            "hlkATat+SBaud1=?\r\n" +
                            "hlkATat+SWidth1=?\r\n" +
                            "hlkATat+SPari1=?\r\n" +
                            "hlkATat+SStop1=?\r\n", 3);
                } else {
                    // Any number other than 1 or 2 is treated as the last batch. The toast is
                    // shown even when AnalyseData3 skipped a reply of the wrong length.
                    AnalyseData3(data1);
                    Toast.makeText(ATControlActivity.this, "查询成功！", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 888999) {
                Toast.makeText(ATControlActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 111444) {
                Toast.makeText(ATControlActivity.this, "操作失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //分析数据
    private String DhcpdIpStart0 = "";
    /**
     * These hold the DHCP range start and stop read from the first reply. CommitData builds its
     * own range from the LAN IP instead of reading them.
     */
    private String DhcpdIpStop0 = "";

    /**
     * Fills the mode, DHCP server, LAN, AP and STA name fields from the first reply. It proceeds
     * only when the reply has exactly ten lines; otherwise the form stays as it was. Each value is
     * the text after the first '=', so a line such as Netmode=3 gives 3. A line without '=' yields
     * the whole line, and a non-numeric value in a field parsed as int throws
     * NumberFormatException.
     */
    private void AnalyseData1(String[] data) {
        if (data.length == 10) {
            int netmode = Integer.parseInt(data[0].substring(data[0].indexOf("=") + 1));
            // SelectWorkMode runs first because it resets the DHCP server toggle. The DHCP value
            // parsed next then overrides that reset.
            SelectWorkMode(netmode, true);
            int dhcpd = Integer.parseInt(data[1].substring(data[1].indexOf("=") + 1));

            // The DHCP server toggle ends up checked only when the reply value is exactly 1. Any
            // other number leaves it unchecked.
            m_tvDHCP.setTag(false);
            Drawable check_drawable1 = getResources().getDrawable(R.drawable.checkbox_false);
            if (dhcpd == 1) {
                m_tvDHCP.setTag(true);
                check_drawable1 = getResources().getDrawable(R.drawable.checkbox_true);
            }
            check_drawable1.setBounds(0, 0, check_drawable1.getMinimumWidth(), check_drawable1.getMinimumHeight());
            m_tvDHCP.setCompoundDrawables(check_drawable1, null, null, null);

            String LANIp = data[2].substring(data[2].indexOf("=") + 1);
            m_edLanIp.setText(LANIp);
            String LANIpMask = data[3].substring(data[3].indexOf("=") + 1);
            m_edLanZi.setText(LANIpMask);
            DhcpdIpStart0 = data[4].substring(data[4].indexOf("=") + 1);
            DhcpdIpStop0 = data[5].substring(data[5].indexOf("=") + 1);

            String APSsid = data[6].substring(data[6].indexOf("=") + 1);
            m_edApMing.setText(APSsid);
            // The encryption value is used as an index into listJiaMi, so it must be 0 to 8 or get
            // throws. For example, 6 shows WPA2_AES and stores 6 as the tag that a later commit
            // sends back.
            int EncType = Integer.parseInt(data[7].substring(data[7].indexOf("=") + 1));
            m_edApJia.setText(listJiaMi.get(EncType));
            m_edApJia.setTag(EncType);
            String APPasswd = data[8].substring(data[8].indexOf("=") + 1);
            m_edApMi.setText(APPasswd);
            // Only the STA name comes from this reply. The STA encryption and password come from
            // the second reply.
            String STASsid = data[9].substring(data[9].indexOf("=") + 1);
            m_edStaMing.setText(STASsid);
        }
    }

    /**
     * Fills the STA encryption and password, the static-IP toggle, the WAN fields, and port 1's
     * protocol, remote address and remote port from the second reply. As with the first reply,
     * this happens only when it has exactly ten lines.
     */
    private void AnalyseData2(String[] data1) {
        if (data1.length == 10) {
            int EncType = Integer.parseInt(data1[0].substring(data1[0].indexOf("=") + 1));
            m_edStaJia.setText(listJiaMi.get(EncType));
            m_edStaJia.setTag(EncType);
            String STAPasswd = data1[1].substring(data1[1].indexOf("=") + 1);
            m_edStaMi.setText(STAPasswd);
            int dhcpc = Integer.parseInt(data1[2].substring(data1[2].indexOf("=") + 1));

            m_tvJingIP.setTag(false);
            Drawable check_drawable1 = getResources().getDrawable(R.drawable.checkbox_false);
            // A Dhcpc value of 0 means static IP, mirroring CommitData, which sends Dhcpc=0 when
            // this toggle is checked. Unlike a tap on the toggle, this does not change the
            // visibility of the WAN rows.
            if (dhcpc == 0) {
                m_tvJingIP.setTag(true);
                check_drawable1 = getResources().getDrawable(R.drawable.checkbox_true);
            }
            check_drawable1.setBounds(0, 0, check_drawable1.getMinimumWidth(), check_drawable1.getMinimumHeight());
            m_tvJingIP.setCompoundDrawables(check_drawable1, null, null, null);

            String WANIp = data1[3].substring(data1[3].indexOf("=") + 1);
            m_edWanIp.setText(WANIp);
            String WANIpMask = data1[4].substring(data1[4].indexOf("=") + 1);
            m_edWanZi.setText(WANIpMask);
            String SGw = data1[5].substring(data1[5].indexOf("=") + 1);
            m_edWanWang.setText(SGw);
            String SDnsF = data1[6].substring(data1[6].indexOf("=") + 1);
            m_edWanDNS.setText(SDnsF);

            // The protocol value is an index into listLei and must be 0 to 4. The same number is
            // stored as the tag and drives the row visibility for port 1.
            int NProType0 = Integer.parseInt(data1[7].substring(data1[7].indexOf("=") + 1));
            m_edLei1.setText(listLei.get(NProType0));
            m_edLei1.setTag(NProType0);

            SelectNetWorkForChange(1, NProType0);

            String NDomain0 = data1[8].substring(data1[8].indexOf("=") + 1);
            m_edYuanIP1.setText(NDomain0);
            String NRPort0 = data1[9].substring(data1[9].indexOf("=") + 1);
            m_edYuanDuan1.setText(NRPort0);
        }
    }

    /**
     * Fills port 1's local port and serial values and all port 2 values from the third reply, in
     * the order the third batch asks for them. This happens only when the reply has exactly
     * thirteen lines.
     */
    private void AnalyseData3(String[] data2) {
        if (data2.length == 13) {
            String NLPort0 = data2[0].substring(data2[0].indexOf("=") + 1);
            m_edBenDuan1.setText(NLPort0);
            String SBaud0 = data2[1].substring(data2[1].indexOf("=") + 1);
            m_edBtl1.setText(SBaud0);
            String SWidth0 = data2[2].substring(data2[2].indexOf("=") + 1);
            m_edSjw1.setText(SWidth0);
            // Parity is an index into listJyw, so only 0, 1 or 2 are accepted; for example, 2
            // shows ODD and stores tag 2. The baud, width and stop values are copied as text and
            // are not checked against their lists.
            int SPari0 = Integer.parseInt(data2[3].substring(data2[3].indexOf("=") + 1));
            m_edJyw1.setText(listJyw.get(SPari0));
            m_edJyw1.setTag(SPari0);
            String SStop0 = data2[4].substring(data2[4].indexOf("=") + 1);
            m_edTzw1.setText(SStop0);

            int NProType1 = Integer.parseInt(data2[5].substring(data2[5].indexOf("=") + 1));
            m_edLei2.setText(listLei.get(NProType1));
            m_edLei2.setTag(NProType1);

            // Port 2's rows are updated from its protocol before its address and port texts are
            // filled.
            SelectNetWorkForChange(2, NProType1);

            String NDomain1 = data2[6].substring(data2[6].indexOf("=") + 1);
            m_edYuanIP2.setText(NDomain1);
            String NRPort1 = data2[7].substring(data2[7].indexOf("=") + 1);
            m_edYuanDuan2.setText(NRPort1);
            String NLPort1 = data2[8].substring(data2[8].indexOf("=") + 1);
            m_edBenDuan2.setText(NLPort1);
            String SBaud1 = data2[9].substring(data2[9].indexOf("=") + 1);
            m_edBtl2.setText(SBaud1);
            String SWidth1 = data2[10].substring(data2[10].indexOf("=") + 1);
            m_edSjw2.setText(SWidth1);
            int SPari1 = Integer.parseInt(data2[11].substring(data2[11].indexOf("=") + 1));
            m_edJyw2.setText(listJyw.get(SPari1));
            m_edJyw2.setTag(SPari1);
            String SStop1 = data2[12].substring(data2[12].indexOf("=") + 1);
            m_edTzw2.setText(SStop1);
        }
    }

    //提交数据
    private void CommitData() {
        // Builds one command batch from the branch of the checked mode plus both port sections,
        // then appends save and apply. Only the first checked mode, in order 0 to 4, is used. If
        // none is checked, the batch holds the port settings alone.
        String sendData = "";
        if ((boolean) m_tvMode0.getTag()) {
            sendData = "hlkATat+Netmode=0\r\n";
            sendData += "hlkATat+LANIp=" + m_edLanIp.getText().toString() + "\r\n";
            sendData += "hlkATat+LANIpMask=" + m_edLanZi.getText().toString() + "\r\n";

            // A checked static-IP toggle sends Dhcpc=0 followed by the four WAN values. An
            // unchecked one sends only Dhcpc=1.
            if ((boolean) m_tvJingIP.getTag()) {//静态ip
                sendData += "hlkATat+Dhcpc=0 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
                sendData += "hlkATat+WANIp=" + m_edWanIp.getText().toString() + "\r\n";
                sendData += "hlkATat+WANIpMask=" + m_edWanZi.getText().toString() + "\r\n";
                sendData += "hlkATat+SGw=" + m_edWanWang.getText().toString() + "\r\n";
                sendData += "hlkATat+SDnsF=" + m_edWanDNS.getText().toString() + "\r\n";
            } else {//动态ip
                sendData += "hlkATat+Dhcpc=1 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
            }


            if ((boolean) m_tvDHCP.getTag()) {
                sendData += "hlkATat+Dhcpd=1 \r\n";
                //DHCP服务器提供给DHCP客户端的起始IP地址
                String[] DhcpdIpStart1 = m_edLanIp.getText().toString().split("\\.");
                // A LAN IP with fewer than four dot-separated parts, such as 192.168.4, ends the
                // whole commit after a toast, so nothing at all is sent. Parts beyond the fourth
                // are ignored.
                if (DhcpdIpStart1.length < 4) {
                    Toast.makeText(this, "请输入正确的LAN IP！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String DhcpdIpStart = DhcpdIpStart1[0] + "." + DhcpdIpStart1[1] + "." + DhcpdIpStart1[2] + ".100";
                String DhcpdIpStop = DhcpdIpStart1[0] + "." + DhcpdIpStart1[1] + "." + DhcpdIpStart1[2] + ".250";
                sendData += "hlkATat+DhcpdIpStart=" + DhcpdIpStart + " \r\n";
                sendData += "hlkATat+DhcpdIpStop=" + DhcpdIpStop + " \r\n";
                sendData += "hlkATat+DhcpdTime=86400 \r\n";
            } else {
                sendData += "hlkATat+Dhcpd=0 \r\n";
            }

            sendData += "hlkATat+APSsid=" + m_edApMing.getText().toString() + "\r\n";
            // The tag, an index into listJiaMi, is sent rather than the visible label. It defaults
            // to 6 from initUI until a reply or a pick changes it.
            sendData += "hlkATat+APEncType=" + m_edApJia.getTag() + "\r\n";
            sendData += "hlkATat+APPasswd=" + m_edApMi.getText().toString() + "\r\n";
        } else if ((boolean) m_tvMode1.getTag()) {
            sendData = "hlkATat+Netmode=1\r\n";
            sendData += "hlkATat+LANIp=" + m_edLanIp.getText().toString() + "\r\n";
            sendData += "hlkATat+LANIpMask=" + m_edLanZi.getText().toString() + "\r\n";

            // Mode 1 always sends Dhcpd=0, whatever the DHCP toggle's tag holds, and sends no AP
            // or STA settings.
            sendData += "hlkATat+Dhcpd=0 \r\n";
            if ((boolean) m_tvJingIP.getTag()) {
                sendData += "hlkATat+Dhcpc=0 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
                sendData += "hlkATat+WANIp=" + m_edWanIp.getText().toString() + "\r\n";
                sendData += "hlkATat+WANIpMask=" + m_edWanZi.getText().toString() + "\r\n";
                sendData += "hlkATat+SGw=" + m_edWanWang.getText().toString() + "\r\n";
                sendData += "hlkATat+SDnsF=" + m_edWanDNS.getText().toString() + "\r\n";
            } else {
                sendData += "hlkATat+Dhcpc=1 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
            }
        } else if ((boolean) m_tvMode2.getTag()) {
            sendData = "hlkATat+Netmode=2\r\n";
            sendData += "hlkATat+LANIp=" + m_edLanIp.getText().toString() + "\r\n";
            sendData += "hlkATat+LANIpMask=" + m_edLanZi.getText().toString() + "\r\n";

            // Modes 2 and 4 send the client choice under RDhcpc rather than Dhcpc, still using 0
            // for static and 1 for DHCP.
            sendData += "hlkATat+Dhcpd=0 \r\n";
            if ((boolean) m_tvJingIP.getTag()) {
                sendData += "hlkATat+RDhcpc=0 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
                sendData += "hlkATat+WANIp=" + m_edWanIp.getText().toString() + "\r\n";
                sendData += "hlkATat+WANIpMask=" + m_edWanZi.getText().toString() + "\r\n";
                sendData += "hlkATat+SGw=" + m_edWanWang.getText().toString() + "\r\n";
                sendData += "hlkATat+SDnsF=" + m_edWanDNS.getText().toString() + "\r\n";
            } else {
                sendData += "hlkATat+RDhcpc=1 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
            }
            sendData += "hlkATat+STASsid=" + m_edStaMing.getText().toString() + "\r\n";
            sendData += "hlkATat+STAEncType=" + m_edStaJia.getTag() + "\r\n";
            sendData += "hlkATat+STAPasswd=" + m_edStaMi.getText().toString() + "\r\n";
        } else if ((boolean) m_tvMode3.getTag()) {
            // Mode 3 sends only LAN, DHCP server and AP settings; the static-IP toggle is not
            // read.
            sendData = "hlkATat+Netmode=3\r\n";
            sendData += "hlkATat+LANIp=" + m_edLanIp.getText().toString() + "\r\n";
            sendData += "hlkATat+LANIpMask=" + m_edLanZi.getText().toString() + "\r\n";
            if ((boolean) m_tvDHCP.getTag()) {
                sendData += "hlkATat+Dhcpd=1 \r\n";
                //DHCP服务器提供给DHCP客户端的起始IP地址
                String[] DhcpdIpStart1 = m_edLanIp.getText().toString().split("\\.");
                if (DhcpdIpStart1.length < 4) {
                    Toast.makeText(this, "请输入正确的LAN IP！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String DhcpdIpStart = DhcpdIpStart1[0] + "." + DhcpdIpStart1[1] + "." + DhcpdIpStart1[2] + ".100";
                String DhcpdIpStop = DhcpdIpStart1[0] + "." + DhcpdIpStart1[1] + "." + DhcpdIpStart1[2] + ".250";
                sendData += "hlkATat+DhcpdIpStart=" + DhcpdIpStart + " \r\n";
                sendData += "hlkATat+DhcpdIpStop=" + DhcpdIpStop + " \r\n";
                sendData += "hlkATat+DhcpdTime=86400 \r\n";
            } else {
                sendData += "hlkATat+Dhcpd=0 \r\n";
            }

            sendData += "hlkATat+APSsid=" + m_edApMing.getText().toString() + "\r\n";
            sendData += "hlkATat+APEncType=" + m_edApJia.getTag() + "\r\n";
            sendData += "hlkATat+APPasswd=" + m_edApMi.getText().toString() + "\r\n";
        } else if ((boolean) m_tvMode4.getTag()) {
            // Mode 4 combines the static-IP handling of mode 2, the DHCP server handling of mode
            // 0, and both the STA and AP settings.
            sendData = "hlkATat+Netmode=4\r\n";
            sendData += "hlkATat+LANIp=" + m_edLanIp.getText().toString() + "\r\n";
            sendData += "hlkATat+LANIpMask=" + m_edLanZi.getText().toString() + "\r\n";
            if ((boolean) m_tvJingIP.getTag()) {//静态ip
                sendData += "hlkATat+RDhcpc=0 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
                sendData += "hlkATat+WANIp=" + m_edWanIp.getText().toString() + "\r\n";
                sendData += "hlkATat+WANIpMask=" + m_edWanZi.getText().toString() + "\r\n";
                sendData += "hlkATat+SGw=" + m_edWanWang.getText().toString() + "\r\n";
                sendData += "hlkATat+SDnsF=" + m_edWanDNS.getText().toString() + "\r\n";
            } else {//动态ip
                sendData += "hlkATat+RDhcpc=1 \r\n";//dhcp=0：禁止DHCP，使用静态IP。=1：使用DHCP获取IP地址
            }
            if ((boolean) m_tvDHCP.getTag()) {
                sendData += "hlkATat+Dhcpd=1 \r\n";
                //DHCP服务器提供给DHCP客户端的起始IP地址
                String[] DhcpdIpStart1 = m_edLanIp.getText().toString().split("\\.");
                if (DhcpdIpStart1.length < 4) {
                    Toast.makeText(this, "请输入正确的LAN IP！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String DhcpdIpStart = DhcpdIpStart1[0] + "." + DhcpdIpStart1[1] + "." + DhcpdIpStart1[2] + ".100";
                String DhcpdIpStop = DhcpdIpStart1[0] + "." + DhcpdIpStart1[1] + "." + DhcpdIpStart1[2] + ".250";
                sendData += "hlkATat+DhcpdIpStart=" + DhcpdIpStart + " \r\n";
                sendData += "hlkATat+DhcpdIpStop=" + DhcpdIpStop + " \r\n";
                sendData += "hlkATat+DhcpdTime=86400 \r\n";
            } else {
                sendData += "hlkATat+Dhcpd=0 \r\n";
            }
            sendData += "hlkATat+STASsid=" + m_edStaMing.getText().toString() + "\r\n";
            sendData += "hlkATat+STAEncType=" + m_edStaJia.getTag() + "\r\n";
            sendData += "hlkATat+STAPasswd=" + m_edStaMi.getText().toString() + "\r\n";
            sendData += "hlkATat+APSsid=" + m_edApMing.getText().toString() + "\r\n";
            sendData += "hlkATat+APEncType=" + m_edApJia.getTag() + "\r\n";
            sendData += "hlkATat+APPasswd=" + m_edApMi.getText().toString() + "\r\n";
        }


        // Port settings for both ports are appended whatever the mode. Baud, width and stop are
        // sent as text; parity and protocol are sent as tag indexes.
        sendData += "hlkATat+SBaud0=" + m_edBtl1.getText().toString() + "\r\n";
        sendData += "hlkATat+SWidth0=" + m_edSjw1.getText().toString() + "\r\n";
        sendData += "hlkATat+SPari0=" + m_edJyw1.getTag() + "\r\n";//0无校验，1偶校验，2奇校验
        sendData += "hlkATat+SStop0=" + m_edTzw1.getText().toString() + "\r\n";
        sendData += "hlkATat+NProType0=" + m_edLei1.getTag() + " \r\n";
        //0无，1 TCP服务器 ，2 TCP客户端，3 UDP服务器，4 UDP客户端
        if (Integer.parseInt(m_edLei1.getTag() + "") != 0) {
            if (Integer.parseInt(m_edLei1.getTag() + "") == 1 || Integer.parseInt(m_edLei1.getTag() + "") == 3) {//监听端口
                sendData += "hlkATat+NLPort0=" + m_edBenDuan1.getText().toString() + " \r\n";
                sendData += "hlkATat+NTcpTo0=0 \r\n";
            } else if (Integer.parseInt(m_edLei1.getTag() + "") == 2 || Integer.parseInt(m_edLei1.getTag() + "") == 4) {//远程域名或IP
                sendData += "hlkATat+NDomain0=" + m_edYuanIP1.getText().toString() + " \r\n";
                sendData += "hlkATat+NRPort0=" + m_edYuanDuan1.getText().toString() + " \r\n";
                sendData += "hlkATat+NLPort0=" + m_edBenDuan1.getText().toString() + " \r\n";
                sendData += "hlkATat+NTcpTo0=0 \r\n";
            }
        }

        // Port 2 follows the same rules, using the keys ending in 1 and the inputs inside
        // m_llPort2.
        sendData += "hlkATat+SBaud1=" + m_edBtl2.getText().toString() + "\r\n";
        sendData += "hlkATat+SWidth1=" + m_edSjw2.getText().toString() + "\r\n";
        sendData += "hlkATat+SPari1=" + m_edJyw2.getTag() + "\r\n";//0无校验，1偶校验，2奇校验
        sendData += "hlkATat+SStop1=" + m_edTzw2.getText().toString() + "\r\n";
        sendData += "hlkATat+NProType1=" + m_edLei2.getTag() + " \r\n";
        //0无，1 TCP服务器 ，2 TCP客户端，3 UDP服务器，4 UDP客户端
        if (Integer.parseInt(m_edLei2.getTag() + "") != 0) {
            if (Integer.parseInt(m_edLei2.getTag() + "") == 1 || Integer.parseInt(m_edLei2.getTag() + "") == 3) {//监听端口
                sendData += "hlkATat+NLPort1=" + m_edBenDuan2.getText().toString() + " \r\n";
                sendData += "hlkATat+NTcpTo1=0 \r\n";
            } else if (Integer.parseInt(m_edLei2.getTag() + "") == 2 || Integer.parseInt(m_edLei2.getTag() + "") == 4) {//远程域名或IP
                sendData += "hlkATat+NDomain1=" + m_edYuanIP2.getText().toString() + " \r\n";
                sendData += "hlkATat+NRPort1=" + m_edYuanDuan2.getText().toString() + " \r\n";
                sendData += "hlkATat+NLPort1=" + m_edBenDuan2.getText().toString() + " \r\n";
                sendData += "hlkATat+NTcpTo1=0 \r\n";
            }
        }
        // Save and apply are appended after every setting, so the device receives them last in the
        // batch.
        sendData += "hlkATat+Save=1 \r\n";
        sendData += "hlkATat+Apply=1 \r\n";

        Log.e(TAG + "，CommitData", "发送命令");
        // Unlike the query calls, this call passes no batch number.
        controlDevice.commandByAT(this, handler, nowDeviceInfo.getIp(), sendData);
    }

    private String TAG = "ATControlActivity";
    /**
     * Chooses the container and tag rule the popup's item listener uses. Values 1 and 2 are the
     * ports, 3 and 4 the AP and STA encryption fields, and 5 the STA name.
     */
    private int NowSelectPort = 1;
    private List<String> listBtl = new ArrayList<>();
    private List<String> listSjw = new ArrayList<>();
    /**
     * The position of each entry is what gets stored as a tag and sent, so the order set in
     * onCreate defines the command values. Reply values are used as positions in listJyw and
     * listLei.
     */
    private List<String> listJyw = new ArrayList<>();//0无校验，1偶校验，2奇校验
    private List<String> listTzw = new ArrayList<>();
    private List<String> listLei = new ArrayList<>();//0无，1 TCP服务器 ，2 TCP客户端，3 UDP服务器，4 UDP客户端
    private List<String> listJiaMi = new ArrayList<>();
    /**
     * Refilled from the latest scan each time the STA name picker opens.
     */
    private List<String> listWifi = new ArrayList<>();

    /**
     * Sets the layout, reads the device, wires the views and fills the choice lists, then sends
     * the first query batch. The lists are filled after initUI, which works because they are read
     * only when a popup opens or a reply is parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atcontrol);
        nowDeviceInfo = (DeviceInfoCache) getIntent().getSerializableExtra("Device");
        initUI();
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

        // The order here fixes the encryption indexes: NONE is 0 and WPA2_AES is 6, which matches
        // the default tags set in initUI.
        listJiaMi.add("NONE");
        listJiaMi.add("WEP_OPEN");
        listJiaMi.add("WEP_SHARE");
        listJiaMi.add("WPA_TKIP");
        listJiaMi.add("WPA_AES");
        listJiaMi.add("WPA2_TKIP");
        listJiaMi.add("WPA2_AES");
        listJiaMi.add("WPA/WPA2_TKIP");
        listJiaMi.add("WPA/WPA2_AES");

        // Starts the query chain. The reply to this first batch, tagged 1, leads the handler to
        // send batches 2 and 3 in turn.
        controlDevice.commandByAT(this, handler, nowDeviceInfo.getIp(), "hlkATat+Netmode=?\r\n " +
                "hlkATat+Dhcpd=?\r\n " +
                "hlkATat+LANIp=?\r\n " +
                "hlkATat+LANIpMask=?\r\n" +
                "hlkATat+DhcpdIpStart=?\r\n" +
                "hlkATat+DhcpdIpStop=?\r\n" +
                "hlkATat+APSsid=?\r\n " +
                "hlkATat+APEncType=?\r\n " +
                "hlkATat+APPasswd=?\r\n " +
                "hlkATat+STASsid=?\r\n", 1);
    }
}
