/*
 * A progress dialog that shows a message in the tipTextView of its layout, centered on screen,
 * using the CustomProgressDialog style unless another theme is given. It closes itself as soon as
 * its window loses focus.
 */
package cn.rentevel.pinjin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rentevel.pinjin.R;

public class CustomProgressDialog extends Dialog {
    private final TextView tvMsg;

    public CustomProgressDialog(final Context context, final int theme, final CharSequence msg) {
        super(context, theme);

        final WindowManager.LayoutParams lp = this.getWindow()
            .getAttributes();
        lp.gravity = Gravity.CENTER;

        setContentView(R.layout.custom_dialog_shape);

        this.tvMsg = (TextView) this.findViewById(R.id.tipTextView);
        // The message is applied only if the layout contains the text view.
        if (this.tvMsg != null) setMessage(msg);

    }

    public CustomProgressDialog(final Context context, final CharSequence msg) {
        this(context, R.style.CustomProgressDialog, msg);

    }

    public CustomProgressDialog(final Context context) {
        // With no message given, the text view is set to an empty string.
        this(context, R.style.CustomProgressDialog, "");
    }

    @Override
    public void show() {
        super.show();
    }

    public void setMessage(final CharSequence message) {
        this.tvMsg.setText(message);
        
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {

        // Losing focus, such as when another window comes on top, dismisses the dialog.
        if (!hasFocus) {
            dismiss();
        }
    }

}
