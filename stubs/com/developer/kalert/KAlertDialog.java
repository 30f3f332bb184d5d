// Stand-in for the KAlertDialog library, which the registry does not serve: a plain dialog with
// an image, a title, a text and a confirm button. Only the members the app calls.
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KAlertDialog extends Dialog {

    public static final int CUSTOM_IMAGE_TYPE = 4;

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private final ImageView image;
    private final TextView title;
    private final TextView content;
    private final Button confirm;

    /**
     * alertType is ignored here, so every dialog looks alike; the library picks its icon and style
     * by type.
     */
    public KAlertDialog(Context context, int alertType) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(32, 32, 32, 32);
        image = new ImageView(context);
        title = new TextView(context);
        content = new TextView(context);
        confirm = new Button(context);
        title.setTextSize(20f);
        content.setGravity(Gravity.CENTER);
        confirm.setTextColor(0xFFFFFFFF);
        layout.addView(image);
        layout.addView(title);
        layout.addView(content);
        layout.addView(confirm);
        setContentView(layout);
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public KAlertDialog setCustomImage(int resourceId) {
        image.setImageResource(resourceId);
        return this;
    }

    public KAlertDialog confirmButtonColor(int resourceId) {
        confirm.setBackgroundResource(resourceId);
        return this;
    }

    /**
     * If this is not called, confirm does nothing here; the library dismisses the dialog instead.
     */
    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirm.setOnClickListener(view -> listener.onClick(this));
        return this;
    }

    /**
     * Closes at once, without the library's exit animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
