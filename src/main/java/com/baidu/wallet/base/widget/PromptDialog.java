/*
 * Builds a dialog without a title in code: a message above a row of two equal-width buttons, both
 * hidden until they are bound. setNegativeBtn and setPositiveBtn both go through bind. It sets the
 * text from a string resource, shows the button, and wires a click that passes the matching
 * DialogInterface button constant to the listener and then dismisses.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;

/**
 * A message with up to two buttons; a button that is given no text stays hidden. Either button
 * closes the dialog after its listener.
 */
public class PromptDialog extends Dialog {
    private final TextView messageView;
    private final Button negativeBtn;
    private final Button positiveBtn;

    public PromptDialog(Context context) {
        super(context);
        // requestWindowFeature has to be called before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        negativeBtn = new Button(context);
        positiveBtn = new Button(context);
        negativeBtn.setVisibility(View.GONE);
        positiveBtn.setVisibility(View.GONE);
        // Each button gets zero width and weight 1, so the row splits evenly. When only one button
        // is shown it takes the whole row, because GONE views get no share of the weight.
        buttons.addView(negativeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setNegativeBtn(int textId, DialogInterface.OnClickListener listener) {
        bind(negativeBtn, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveBtn(int textId, DialogInterface.OnClickListener listener) {
        bind(positiveBtn, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Calling bind again on the same button replaces its text and its click handler.
     */
    private void bind(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(PromptDialog.this, which);
                }
                // Dismiss runs after the listener, so the listener still finds the dialog showing.
                dismiss();
            }
        });
    }
}
