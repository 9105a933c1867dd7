/*
 * A screen for entering a command name and data for the device whose MAC arrives in the DEVICE_MAC
 * extra. Save writes the command to the database and broadcasts UPDATE_CMD so that listeners can
 * reload. Send broadcasts the data in SEND_DATA without saving it, leaving delivery to whichever
 * receiver handles that action.
 */
package com.example.tcpdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mytt.dao.CommandInfoDao;
import com.example.udp_tcp_demo.R;

/**
 * 创建指令：保存到指令列表，或直接发送
 */
public class CreateCommandActivity extends BaseActivity {
    private EditText m_edName;
    private EditText m_edData;
    private String newDeviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_command);
        // Null if the extra is absent, in which case the command is saved with a null mac.
        newDeviceMac = getIntent().getStringExtra("DEVICE_MAC");
        m_edName = (EditText) findViewById(R.id.edName);
        m_edData = (EditText) findViewById(R.id.edData);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 保存指令
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = m_edName.getText().toString();
                String data = m_edData.getText().toString();
                // Only empty strings are rejected; whitespace-only input passes.
                if (name.equals("") || data.equals("")) {
                    Toast.makeText(CreateCommandActivity.this, "指令名称和数据不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opened and closed inside the click, so no database handle outlives the save.
                CommandInfoDao commandInfoDao = new CommandInfoDao(CreateCommandActivity.this);
                // insertData ignores the -1 id; the table assigns the real id.
                commandInfoDao.insertData(new CommandInfoCache(-1, name, newDeviceMac, data));
                commandInfoDao.closeDb();
                // Sent after the insert, so a receiver that reloads the list finds the new row.
                sendBroadcast(new Intent("UPDATE_CMD"));
                finish();
            }
        });
        // 发送数据
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = m_edData.getText().toString();
                if (data.equals("")) {
                    Toast.makeText(CreateCommandActivity.this, "指令数据不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The screen stays open after sending, unlike after saving.
                sendBroadcast(new Intent("SEND_DATA").putExtra("SEND_DATA_MSG", data));
            }
        });
    }
}
