/*
 * Controls one networked device, picked by a MAC passed in the launching intent, by sending fixed
 * 12-byte command frames as hex text and showing the device's replies. Button presses and seek bar
 * releases build frames that start with "aa" and end with "bb" and send them through the socket
 * stored under that MAC. Replies arrive as broadcasts and are buffered and cut into 24-character
 * frames that start with "cc" and end with "dd". Each frame then goes to the parser, which updates
 * the views. The parser stores the last motor direction, which later speed frames reuse, and
 * starts or stops a blinking obstacle alarm driven by a handler.
 */
package com.example.tcpdemo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.smartlink_android.helper.NetworkUtils;
import com.example.tcpdemo.socket.SocketThreadManager;
import com.example.tcpdemo.socket.XlinkUtils;
import com.example.udp_tcp_demo.R;

public class ShowDemoActivity extends Activity implements View.OnClickListener {
    private TextView m_tvName, m_tvWen, m_tvShi, m_tvGuang, m_tvJieMa, m_tvZhangAi;
    private SeekBar m_sbPwm;
    private RelativeLayout m_rlParent;
    private LinearLayout m_llZhangAi;
    /**
     * Shown as the device name, and used as the key for the socket that every outgoing frame is
     * written to.
     */
    private String newDeviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_showdemo);
        newDeviceMac = getIntent().getStringExtra("DEVICE_MAC");
        initUI();
        reciverBand();
        // Sent after the receiver is registered, so any reply that comes back can be parsed; the
        // top-right edit button sends the same frame.
        SendData("aa02000000000000000002bb");
    }

    private void initUI() {
        findViewById(R.id.tvDelete).setOnClickListener(this);
        findViewById(R.id.img_top_right_edit).setOnClickListener(this);
        findViewById(R.id.btnOn).setOnClickListener(this);
        findViewById(R.id.btnOff).setOnClickListener(this);
        findViewById(R.id.btnZheng).setOnClickListener(this);
        findViewById(R.id.btnFan).setOnClickListener(this);
        findViewById(R.id.btnStop).setOnClickListener(this);
        findViewById(R.id.btnYanSe).setOnClickListener(this);
        findViewById(R.id.btnTouChuan).setOnClickListener(this);

        m_tvName = (TextView) findViewById(R.id.tvName);
        m_tvWen = (TextView) findViewById(R.id.tvWen);
        m_tvShi = (TextView) findViewById(R.id.tvShi);
        m_tvGuang = (TextView) findViewById(R.id.tvGuang);
        m_tvJieMa = (TextView) findViewById(R.id.tvJieMa);
        m_tvZhangAi = (TextView) findViewById(R.id.tvZhangAi);
        m_llZhangAi = (LinearLayout) findViewById(R.id.llZhangAi);
        m_sbPwm = (SeekBar) findViewById(R.id.seekBar);
        m_rlParent = (RelativeLayout) findViewById(R.id.rlParent);

        m_tvName.setText(newDeviceMac);

        m_sbPwm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Frame layout is "aa", type 01, the last reported motor direction, a speed byte,
                // seven zero bytes and "bb", which is 24 hex characters (12 bytes); it is sent
                // only when the user lets go of the bar.
                String data = "aa01" + NowDianState;
                // Speed is the progress plus 50, written in hex; for example progress 10 gives 60,
                // which is "3c", so with direction 00 the frame is "aa01003c00000000000000bb".
                String pwm = Integer.toHexString(seekBar.getProgress() + 50);
                if (pwm.length() < 2) {
                    pwm = "0" + pwm;
                }
                data += pwm + "00000000000000bb";
                SendData(data);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    private void reciverBand() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Both actions are received, but onReceive only acts on RETURN_MESSAGE.
        myIntentFilter.addAction("CONNECT_DEVICE_ERROR");
        myIntentFilter.addAction("RETURN_MESSAGE");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOn:
                // On and off differ in the third byte (00 versus 01); the second-to-last byte
                // matches it in both frames.
                SendData("aa00000000000000000000bb");
                break;
            case R.id.btnOff:
                SendData("aa00010000000000000001bb");
                break;
            case R.id.btnFan:
                // Direction 01 with the current bar speed, where btnZheng sends 00; neither button
                // changes NowDianState, which only follows what the device reports.
                String data1 = "aa0101";
                String pwm1 = Integer.toHexString(m_sbPwm.getProgress() + 50);
                if (pwm1.length() < 2) {
                    pwm1 = "0" + pwm1;
                }
                data1 += pwm1 + "00000000000000bb";
                SendData(data1);
                break;
            case R.id.btnZheng:
                String data = "aa0100";// 正转开始，转速
                String pwm = Integer.toHexString(m_sbPwm.getProgress() + 50);
                if (pwm.length() < 2) {
                    pwm = "0" + pwm;
                }
                data += pwm + "00000000000000bb";
                SendData(data);
                break;
            case R.id.btnStop:
                // Stop is direction 02 with a speed byte of 00, whatever the bar shows.
                String data2 = "aa0102";
                String pwm2 = "00";
                data2 += pwm2 + "00000000000000bb";
                SendData(data2);
                break;
            case R.id.tvDelete:
                finish();
                break;
            case R.id.img_top_right_edit:
                SendData("aa02000000000000000002bb");
                break;
        }
    }

    /**
     * Flips IsRed and posts itself again every 500 ms, so the alarm colours swap each half second
     * until removeCallbacks(startRun) is called.
     */
    Runnable startRun = new Runnable() {
        @Override
        public void run() {
            if (IsRed) {
                IsRed = false;
            } else {
                IsRed = true;
            }
            handler.sendEmptyMessage(111);
            handler.postDelayed(this, 500);
        }
    };
    private boolean IsRed = false;
    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread; the message code is not checked, and any message repaints from IsRed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (IsRed) {
                m_llZhangAi.setBackgroundResource(R.drawable.view_border_red);
                m_rlParent.setBackgroundResource(R.drawable.led_red);
            } else {
                m_llZhangAi.setBackgroundResource(R.drawable.view_border);
                m_rlParent.setBackgroundResource(R.drawable.led_off);
            }
        }


    };

    private void StartAlarm(boolean start) {
        if (start) {
            // Removing first means repeated obstacle reports never run two blink loops at once,
            // which would double the toggle rate.
            handler.removeCallbacks(startRun);
            m_tvZhangAi.setText("有障碍物！");
            handler.post(startRun);
        } else {
            // Backgrounds are reset here because the loop may have stopped while showing red.
            handler.removeCallbacks(startRun);
            m_tvZhangAi.setText("无障碍物");
            m_rlParent.setBackgroundResource(R.drawable.led_off);
            m_llZhangAi.setBackgroundResource(R.drawable.view_border);

        }

    }

    /**
     * Turns the hex text into raw bytes, two characters per byte, before sending.
     */
    private void SendData(String data) {
        Log.e("ShowDemoActivity", "发送数据：" + data);
        SocketThreadManager.sharedInstance(this).socketMap.get(newDeviceMac)
                .sendHexText(XlinkUtils.hexStringToBytes(data));
    }

    private String oldDataWan = "";
    private String oldDataLan = "";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //如果是收到硬件设备返回数据
            if (intent.getAction().equals("RETURN_MESSAGE")) {
                String result_data = intent.getStringExtra("DEVICE_DATA");
                Log.e("ShowDemoActivity", "收到数据：" + result_data);

                // With spaces removed, every byte is exactly two characters, which the fixed
                // offsets below depend on.
                result_data = result_data.replace(" ", "");

                // Data is kept across broadcasts because one broadcast may carry part of a frame
                // or several frames.
                oldDataLan += result_data;
                while (true) {
                    // A frame needs 24 characters with "cc" at 0 and "dd" at 22; when either is
                    // missing, one byte is dropped and the scan tries again. For example,
                    // "00cc…dd" loses "00" and then matches. Fewer than 24 characters wait for the
                    // next broadcast.
                    if (oldDataLan.length() >= 24) {

                        boolean IsHead = oldDataLan.substring(0, 2)
                                .equalsIgnoreCase("cc");

                        if (IsHead) {
                            boolean IsEnd = oldDataLan.substring(22, 24)
                                    .equalsIgnoreCase("dd");

                            if (IsEnd) {

                                String yesdata = oldDataLan.substring(0, 24);
                                dataAnalysis(yesdata);
                                oldDataLan = oldDataLan.substring(24);
                            } else {

                                oldDataLan = oldDataLan.substring(2);
                            }
                        } else {

                            oldDataLan = oldDataLan.substring(2);
                        }
                    } else {
                        break;
                    }
                }


            }


        }
    };
    /**
     * Direction code from the last non-stop motor report, "00" until one arrives; seek bar frames
     * send it back.
     */
    private String NowDianState = "00";// 上次电机状态

    private void dataAnalysis(String data) {
        Log.e("ShowDemoActivity", "有效数据：" + data);
        // Type is the byte right after the "cc" header.
        String type = data.substring(2, 4);
        if (type.equals("00")) {// 开关
            boolean isOn = false;
            if (data.substring(4, 6).equalsIgnoreCase("00")) {
                isOn = true;
            }

        } else if (type.equals("01")) {// 电机
            String state = data.substring(4, 6);
            // The 50 subtracted here matches the offset added when sending. Stop reports (02)
            // leave the bar and the stored direction alone, so the next seek bar release uses the
            // earlier direction.
            int value = Integer.parseInt(data.substring(6, 8), 16);
            if (!state.equals("02")) {// 不等于停止
                m_sbPwm.setProgress(value - 50);
                NowDianState = state;
            }

        } else if (type.equals("02")) {// 温湿度
            // Whole and fractional parts come as separate bytes and are printed as decimals; bytes
            // 1e and 05 show humidity "30.5", and a fraction byte of 0a shows "30.10".
            int shi_left = Integer.parseInt(data.substring(4, 6), 16);
            int shi_right = Integer.parseInt(data.substring(6, 8), 16);
            int wen_left = Integer.parseInt(data.substring(8, 10), 16);
            int wen_right = Integer.parseInt(data.substring(10, 12), 16);
            m_tvWen.setText("温度：" + wen_left + "." + wen_right + "℃");
            m_tvShi.setText("湿度：" + shi_left + "." + shi_right + "%RH");
            // Each temperature and humidity frame is followed by a type 06 request frame.
            SendData("aa06000000000000000006bb");

        } else if (type.equals("03")) {// 障碍物
            // Byte value 02 starts the alarm, and any other value stops it.
            StartAlarm(data.substring(4, 6).equalsIgnoreCase("02"));
        } else if (type.equals("04")) {// 红外解码 5个数据
            // The five code bytes start at character 6, which skips the byte at 4–6; zero bytes
            // are left out and the rest are turned into text.
            String hexValue = data.substring(6, 16);
            String msg = "";
            for (int i = 0; i < 5; i++) {
                String temp = hexValue.substring(i * 2, (i + 1) * 2);
                if (!temp.equals("00")) {
                    temp = NetworkUtils.convertHexToString(temp);
                    msg += temp;
                }
            }
            m_tvJieMa.setText("红外解码：" + msg);


        } else if (type.equals("05")) {// 颜色


        } else if (type.equals("06")) {// 光强度
            // A single byte, so the shown value is between 0 and 255.
            int value = Integer.parseInt(data.substring(4, 6), 16);
            m_tvGuang.setText("光强度：" + value + "cd");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the blink loop from posting to a destroyed activity and unregisters the receiver
        // that was registered in onCreate.
        handler.removeCallbacks(startRun);
        unregisterReceiver(mBroadcastReceiver);
    }


}
