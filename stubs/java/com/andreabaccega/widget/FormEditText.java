/*
 * Stand-in for com.andreabaccega.widget.FormEditText (android-form-edittext, not served by the
 * registry): an EditText whose testValidity() checks its text against the test the layout asks
 * for (testType, customRegexp, emptyAllowed; res/values/attrs_widgets.xml) and shows the error on
 * the field. Only the members the app calls.
 */
package com.andreabaccega.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.dorrevex.dc.parent.R;

import java.util.regex.Pattern;

public class FormEditText extends EditText {

    private static final String[] TESTS = {null, null, "\\d+", "\\p{L}+", "[\\p{L}\\d]+",
            Patterns.EMAIL_ADDRESS.pattern(), Patterns.PHONE.pattern(), "[\\p{L}\\-' ]+", "\\p{L}+([\\-' ]\\p{L}+)+"};

    private final Pattern pattern;
    private final boolean emptyAllowed;
    private final String testError;
    private final String emptyError;

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditText);
        int testType = a.getInt(R.styleable.FormEditText_testType, 0);
        String regexp = testType == 1 ? a.getString(R.styleable.FormEditText_customRegexp) : TESTS[testType];
        pattern = regexp == null ? null : Pattern.compile(regexp);
        emptyAllowed = a.getBoolean(R.styleable.FormEditText_emptyAllowed, false);
        testError = orDefault(a.getString(R.styleable.FormEditText_testErrorString), "格式不正确");
        emptyError = orDefault(a.getString(R.styleable.FormEditText_emptyErrorString), "不能为空");
        a.recycle();
    }

    private static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /** True when the text passes the layout's test; otherwise the field shows why and false is returned. */
    public boolean testValidity() {
        String text = getText().toString();
        String error = null;
        if (text.isEmpty()) {
            if (!emptyAllowed) error = emptyError;
        } else if (pattern != null && !pattern.matcher(text).matches()) {
            error = testError;
        }
        setError(error);
        return error == null;
    }
}
