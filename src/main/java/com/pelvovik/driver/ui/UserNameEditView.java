/*
 * Wraps a text field and a clear button, both inflated from one layout, and shows the button only
 * while the field holds text. After a focus change, the button also needs the field to be focused.
 * A text watcher and a focus listener, both attached in the constructor, set the button's
 * visibility. They also pass each change on to one text listener and one focus listener set by the
 * caller. The other public methods pass straight through to the inner field.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvovik.driver.R;

/**
 * 用户名编辑框，带清除按钮
 */
public class UserNameEditView extends FrameLayout {

    protected EditText editText;

    protected ImageView clearButton;

    private OnTxtChangeListener txtChangeListener = null;

    private OnFocusListener focusListener = null;

    /**
     * Mirrors the inner field's focus. The focus listener updates it before the caller's listener
     * runs, so that listener can already read the new value here.
     */
    public boolean hasFocus;

    public UserNameEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_name_edit, this);
        // Both views come from the layout inflated into this view, so the layout must hold these
        // ids for the listeners below to attach.
        editText = findViewById(R.id.editText);
        clearButton = findViewById(R.id.iv_clear);
        // Stays hidden until the watcher or the focus listener finds text in the field.
        clearButton.setVisibility(GONE);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the field itself, so the watcher fires, hides the button
                // and reports "" to the text listener.
                editText.setText("");
            }
        });

        setupTextWatcher();
        setupFocusListener();
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops the callbacks.
     */
    public void setOnTxtChangeListener(OnTxtChangeListener txtChangeListener) {
        this.txtChangeListener = txtChangeListener;
    }

    public void setOnFocusListener(OnFocusListener listener) {
        focusListener = listener;
    }

    //事件
    public void setupTextWatcher() {
        // Each call adds one more watcher, so calling this public method again makes every edit
        // notify the text listener once more.
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, focused or not, so setting text from code while unfocused
                // also shows the button.
                setDeleteByWords(s);
                if (txtChangeListener != null) {
                    txtChangeListener.onTextChange(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Any non-empty text shows the button: "a" shows it and "" hides it.
     */
    private void setDeleteByWords(CharSequence input) {
        if (input.length() != 0) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    private void setupFocusListener() {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UserNameEditView.this.hasFocus = hasFocus;
                if (null != focusListener) {
                    focusListener.onFocusChanged(hasFocus);
                }
                if (hasFocus) {
                    // Regaining focus restores the button if text is still present.
                    setDeleteByWords(editText.getText().toString());
                } else {
                    // Losing focus always hides the button, even when text remains.
                    clearButton.setVisibility(GONE);
                }
            }
        });

    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }



    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * The index must lie within the current text length, or EditText throws.
     */
    public void setSelection(int start) {
        editText.setSelection(start);
    }

    public EditText getEditText() {
        return editText;
    }

    public interface OnTxtChangeListener {
        void onTextChange(String s);
    }

    public interface OnFocusListener {
        void onFocusChanged(boolean hasFocus);

    }
}
