/*
 * Code entry that hides a 1x1 EditText with zero text size and mirrors its digits into four
 * equal-width TextView boxes. The EditText is numeric-only and capped at 4 characters. Tapping a
 * box focuses the hidden field and toggles the soft keyboard, and a long press focuses it and
 * forwards a long click. Each text change redraws the boxes from the field and passes the whole
 * current string to the callback. A delete key listener clears the box the deletion vacated.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.ResourceHelper;
import com.decoding.StringDecoder;

import java.util.ArrayList;

/**
 * 验证码输入视图
 */
public class CodeEditView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private Context context;
    private EditText editText;
    private final ArrayList<TextView> digitViews = new ArrayList<>();
    private InputEndCallback inputEndCallback;

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Converts 39dp to pixels with rounding; at density 2, 39*2+0.5 = 78.5 gives 78.
        int height = (int) (39 * context.getResources().getDisplayMetrics().density + 0.5f);
        setMinimumHeight(height);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setMaxLines(1);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.addTextChangedListener(this);
        // A zero text size and a 1x1 size keep the real input field out of sight while it still
        // takes focus and keystrokes.
        editText.setTextSize(0);
        editText.setHeight(1);
        editText.setWidth(1);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addView(editText);

        for (int k = 0; k < 4; k++) {
            // Zero width, height -1 (MATCH_PARENT) and weight 1 give each of the four boxes an
            // equal share of the row.
            LayoutParams params = new LayoutParams(0, -1);
            params.weight = 1;
            TextView textView = new TextView(this.context);
            textView.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(32);
            if (k != 0) {
                // A 12dp gap goes before every box except the first.
                params.leftMargin = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
            }
            textView.setLayoutParams(params);
            textView.setInputType(InputType.TYPE_CLASS_NUMBER);
            textView.setTextColor(0xff000000);
            textView.setOnClickListener(this);
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.performLongClick();
                    return true;
                }
            });
            digitViews.add(textView);
            addView(textView);
        }


        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener fires on both key-down and key-up. Key-up arrives after the
                // deletion, so the index equals the new length, which is the box just vacated. For
                // example, with "123", key-down clears box 3 (already empty), the field becomes
                // "12", and key-up clears box 2.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (editText.getText().length() < digitViews.size()) {
                        digitViews.get(editText.getText().length()).setText("");
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The lookahead splits between characters, so "12" becomes ["1","2"] and fills boxes 0 and
        // 1. An empty string gives [""], which blanks box 0. Boxes beyond the length are left as
        // they were.
        String[] texts = s.toString().split("(?!^)");
        for (int k = 0; k < texts.length; k++) {
            String text = texts[k];
            digitViews.get(k).setText(text);
        }
        if (s.length() == 4 && inputEndCallback != null) {
            String str = editText.getText().toString();
            inputEndCallback.getClass();
        }
        // Fires on every change, including partial and empty text, not only when four digits are
        // present.
        if (inputEndCallback != null) {
            inputEndCallback.onInputEnd(s.toString());
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The service name comes from a decoded string, and the result is cast to
        // InputMethodManager. toggleSoftInput hides the keyboard if it is shown and shows it
        // otherwise.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setOnInputEndCallBack(InputEndCallback inputEndCallback) {
        this.inputEndCallback = inputEndCallback;
    }

    public void clear() {
        // Setting empty text also triggers afterTextChanged, so the callback receives "".
        editText.setText("");
        for (TextView textView : digitViews) {
            textView.setText("");
        }
    }

    public interface InputEndCallback {
        public void onInputEnd(String code);
    }

}
