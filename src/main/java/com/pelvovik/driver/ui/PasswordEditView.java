/*
 * A password field with an eye icon that toggles whether the typed characters are shown. The
 * constructor inflates an edit text and an icon, starts the text masked, and wires a text watcher
 * and a focus listener. These forward each change to optional callbacks set through the setters.
 * The callbacks are read when each event fires, so they can be set at any time after construction.
 * The remaining methods pass straight through to the inner edit text.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvovik.driver.R;

/***********************************************************************************************
 * <pre>
 *      简述：带可见功能的密码框
 * </pre>
 ***********************************************************************************************/
public class PasswordEditView extends FrameLayout{
    /**
     * Starts false to match the masking applied in the constructor; the icon's click handler flips
     * it.
     */
    boolean passwordVisible = false;//密码是否可见
    protected EditText editText;
    protected ImageView watchIcon;
    private OnTxtChangeListener txtChangeListener = null;
    private OnFocusListener focusListener = null;
    public boolean focused;

    public PasswordEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater
                .from(context)
                .inflate(R.layout.view_password_edit, this);
        editText = findViewById(R.id.editText);
        // The eye icon's image is not set here, so it shows whatever the layout supplies until the
        // first toggle.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 初始化“密码”输入框为不可见
        watchIcon = findViewById(R.id.iv_watch);

        // 密码可否见点击事件
        watchIcon.setOnClickListener(new OnClickListener() {

            // 密码按钮点击处理
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                updatePasswordVisibility();
            }
        });
        initTextWatcher();
        initFocusListener();
    }

    /**
     * 更新“密码”输入框是否可见的方法
     * */
    private void updatePasswordVisibility() {
        if (passwordVisible) {
            // 设置为可见模式
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            watchIcon.setImageResource(R.mipmap.eyes_open);
        } else {
            // 设置为不可见模式
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            watchIcon.setImageResource(R.mipmap.eyes_close);
        }
    }
    public void setOnTxtChangeListener(OnTxtChangeListener listener){
        txtChangeListener = listener;
    }
    public void setOnFocusListener(OnFocusListener listener){
        focusListener = listener;
    }
    //输入监听
    public void initTextWatcher(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(txtChangeListener != null){
                    // Passes the whole current text, not just the changed range; setText also
                    // triggers this.
                    txtChangeListener.onTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //焦点监听
    private void initFocusListener(){
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before the callback runs, so a listener that reads focused sees the new
                // state.
                focused  = hasFocus;
                if(focusListener != null){
                    focusListener.onFocusChanged(hasFocus);
                }
            }
        });
    }
    public interface OnTxtChangeListener{
        void onTextChange(String content);
    }
    public interface OnFocusListener{
        void onFocusChanged(boolean hasFocus);
    }
    public void setHint(String hint){
        editText.setHint(hint);
    }
    /**
     * Returns the text as typed, whether it is currently shown or masked.
     */
    public String getText(){
        return editText.getText().toString();
    }
    public void setInputType(int type){
        editText.setInputType(type);
    }
    public void setText(String text){
        editText.setText(text);
    }
    public void setSelection(int st){
        editText.setSelection(st);
    }
    public EditText getEditText(){
        return editText;
    }
}
