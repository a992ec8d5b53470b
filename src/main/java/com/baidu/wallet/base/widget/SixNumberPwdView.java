/*
 * Works as a container whose added child must be an EditText. onViewAdded sets that child up for
 * at most six numeric password digits and registers this view as its text watcher and its editor
 * action listener. Each text change calls onPwdChanged on every listener. Completion calls
 * onInputComplate with the current text, either through afterTextChanged at six digits or through
 * onEditorAction when there are fewer.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the field of a six-digit pay password. The input is complete at the sixth digit, or
 * earlier when the keyboard's done key is pressed.
 */
public class SixNumberPwdView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {
    public interface SixNumberPwdChangedListenter {
        void onPwdChanged(String pwd);

        void onInputComplate(String pwd);
    }

    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    private final List<SixNumberPwdChangedListenter> listeners = new ArrayList<SixNumberPwdChangedListenter>();
    private EditText input;

    public SixNumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Each added child replaces input, and a child that is not an EditText throws
        // ClassCastException. getPwd and resetPwd need a child added first.
        input = (EditText) child;
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter refuses any character past the sixth. Six is therefore the maximum length,
        // and reaching it signals completion.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        input.addTextChangedListener(this);
        input.setOnEditorActionListener(this);
    }

    public void addSixNumberPwdChangedListenter(SixNumberPwdChangedListenter listener) {
        listeners.add(listener);
    }

    public String getPwd() {
        return input.getText().toString();
    }

    public void resetPwd() {
        // Clearing the text runs afterTextChanged with "", so listeners get onPwdChanged("") but
        // no completion.
        input.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        String pwd = s.toString();
        for (SixNumberPwdChangedListenter listener : listeners) {
            listener.onPwdChanged(pwd);
        }
        // onPwdChanged is sent before completion, so listeners see the sixth digit as a change
        // first.
        if (pwd.length() == 6) {
            complete();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // six digits have already completed the input
        if (getPwd().length() < 6) {
            complete();
        }
        // Returns true, which consumes every editor action, even one ignored because six digits
        // are already in.
        return true;
    }

    private void complete() {
        for (SixNumberPwdChangedListenter listener : listeners) {
            listener.onInputComplate(getPwd());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
