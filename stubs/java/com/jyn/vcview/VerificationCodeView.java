// Stand-in for VerificationCodeView (com.jyn.vcview): a digits-only EditText that reports its content once N digits are typed.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerificationCodeView extends EditText {
    private OnCodeFinishListener mListener;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    /** N is the layout's android:maxLength, 6 when not given. */
    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub is a single EditText that takes the digit count from android:maxLength, while
        // the library draws one box for each digit.
        final int number = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == number && mListener != null) mListener.onComplete(s.toString());
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }
}
