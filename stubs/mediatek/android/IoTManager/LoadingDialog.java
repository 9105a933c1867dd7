/*
 * Stand-in for MediaTek's IoT Manager LoadingDialog, outside code that can't be had:
 * a plain Dialog showing the status text it is given.
 */
package mediatek.android.IoTManager;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final TextView statusText;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        statusText = new TextView(context);
        setContentView(statusText);
    }

    public void updateStatusText(String text) {
        statusText.setText(text);
    }
}
