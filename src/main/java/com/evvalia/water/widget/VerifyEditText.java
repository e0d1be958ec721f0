/*
 * A centred, widely spaced edit text that takes a number, capped at CODE_LENGTH characters by a
 * length filter. A text watcher calls the listener whenever the text reaches exactly that length.
 */
package com.evvalia.water.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 短信验证码输入框：只能输入 6 位数字，输满后回调 inputComplete。
 */
public class VerifyEditText extends AppCompatEditText {

    /**
     * The length filter and the completion check both use this, so changing it changes both.
     */
    private static final int CODE_LENGTH = 6;

    /**
     * May be null; with no listener set, filling the field does nothing.
     */
    private inputCompleteListener mInputCompleteListener;

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText editText, String currentContent);
    }

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set from XML, such as maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setGravity(Gravity.CENTER);
        // Spread the digits so they read as separate cells.
        setLetterSpacing(0.8f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each change that leaves exactly six characters. Typing the sixth digit
                // or pasting six digits triggers it. Deleting one digit and typing another
                // triggers it again, so the listener can run more than once for one code.
                if (s.length() == CODE_LENGTH && mInputCompleteListener != null) {
                    mInputCompleteListener.inputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    /**
     * Passing null turns the completion callback off.
     */
    public void setInputCompleteListener(inputCompleteListener listener) {
        this.mInputCompleteListener = listener;
    }
}
