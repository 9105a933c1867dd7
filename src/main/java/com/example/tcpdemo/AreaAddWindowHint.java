/*
 * A dialog that shows a title and a message with a confirm button. On confirm it hands the message
 * back through the listener and then closes itself.
 */
package com.example.tcpdemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.udp_tcp_demo.R;

/**
 * 提示对话框：标题、内容和确定按钮
 */
public class AreaAddWindowHint extends Dialog {
    private final String title;
    private final String message;
    private final PeriodListener listener;

    /**
     * Callback for the confirm button; it receives the dialog's message text.
     */
    public interface PeriodListener {
        void refreshListener(String string);
    }

    public AreaAddWindowHint(Context context, int theme, String title, PeriodListener listener, String message) {
        super(context, theme);
        this.title = title;
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers must supply one. It runs
                // before dismiss().
                listener.refreshListener(message);
                dismiss();
            }
        });
    }
}
