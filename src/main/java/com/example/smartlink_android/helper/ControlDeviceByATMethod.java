/*
 * Sends a command string to a module at an IP through MyThread and reports the outcome to the
 * caller's Handler. The query form passes the caller's handler straight through, while the set
 * form wraps it to translate replies.
 */
package com.example.smartlink_android.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.tcpdemo.MyThread;

/**
 * 通过UDP 988端口向模块发送AT指令
 */
public class ControlDeviceByATMethod {

    /**
     * 查询：模块的回复以 666888 返回（DEVICE_NUMBER、DEVICE_DATA），无回复 111444
     */
    public void commandByAT(Context context, Handler handler, String ip, String data, int number) {
        new MyThread(number, data, handler, ip);
    }

    /**
     * 设置：模块回复则 888999，无回复 111444
     */
    public void commandByAT(Context context, final Handler handler, String ip, String data) {
        // The wrapper runs on the main looper. A 666888 message from MyThread is forwarded as
        // 888999 and any other message as 111444, so the caller only sees success or no reply.
        new MyThread(0, data, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handler.sendEmptyMessage(msg.what == 666888 ? 888999 : 111444);
            }
        }, ip);
    }
}
