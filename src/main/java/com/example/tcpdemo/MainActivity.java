/*
 * Starts the app and routes to the setup and device screens. The Smart Link and AP setup buttons
 * open their screens straight away. Every other button needs a device IP, wraps the name and IP in
 * a DeviceInfoCache and passes it on. Control also needs a port and opens a TCP connection before
 * starting its screen.
 */
package com.example.tcpdemo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.tcpdemo.socket.SocketThreadManager;
import com.example.udp_tcp_demo.R;

/**
 * 启动界面：配网和设备控制的入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    private EditText m_edName;
    private EditText m_edIp;
    private EditText m_edPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 扫描附近wifi需要定位权限
        if (new PermissionsChecker(this).lacksPermissions(PERMISSIONS)) {
            // Uses request code 0; the screen goes on loading whether or not the permission is
            // granted.
            requestPermissions(PERMISSIONS, 0);
        }
        m_edName = (EditText) findViewById(R.id.edName);
        m_edIp = (EditText) findViewById(R.id.edIp);
        m_edPort = (EditText) findViewById(R.id.edPort);
        findViewById(R.id.btnSmartLink).setOnClickListener(this);
        findViewById(R.id.btnAPConfig).setOnClickListener(this);
        findViewById(R.id.btnControl).setOnClickListener(this);
        findViewById(R.id.btnAT08k).setOnClickListener(this);
        findViewById(R.id.btnM30).setOnClickListener(this);
        findViewById(R.id.btnM50).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSmartLink:
                startActivity(new Intent(this, SmartLinkActivity.class));
                return;
            case R.id.btnAPConfig:
                startActivity(new Intent(this, APConfigActivity.class));
                return;
        }
        // The first switch returns for both setup buttons, so only the four device buttons reach
        // the IP check.
        String ip = m_edIp.getText().toString().trim();
        if (ip.equals("")) {
            Toast.makeText(this, "请输入设备IP", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name may be empty; only the IP is checked.
        DeviceInfoCache device = new DeviceInfoCache(m_edName.getText().toString(), ip);
        switch (v.getId()) {
            case R.id.btnControl:
                // Accepts one to five digits, so the parseInt below cannot overflow.
                if (!m_edPort.getText().toString().matches("\\d{1,5}")) {
                    Toast.makeText(this, "请输入设备端口", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 没有发现设备就不知道MAC，用IP作为连接的标识
                SocketThreadManager.sharedInstance(this).startTCPClient(ip, ip,
                        Integer.parseInt(m_edPort.getText().toString()));
                // The control screen is given the device under "DEVICE" and the IP again as
                // DEVICE_MAC, the same value passed to startTCPClient; the other screens are given
                // it as "Device".
                startActivity(new Intent(this, ControlDeviceActivity.class)
                        .putExtra("DEVICE", device).putExtra("DEVICE_MAC", ip));
                break;
            case R.id.btnAT08k:
                startActivity(new Intent(this, ATControlActivity.class).putExtra("Device", device));
                break;
            case R.id.btnM30:
                startActivity(new Intent(this, EditM30Paramter.class).putExtra("Device", device));
                break;
            case R.id.btnM50:
                startActivity(new Intent(this, EditM50Activity.class).putExtra("Device", device));
                break;
        }
    }
}
