/*
 * Lets the user choose between Hindi and English and hands the choice to ChangeLanguagePresenter.
 * onCreate binds the views and hides the Hindi row when the device has no hi_IN locale. It then
 * ticks the row that matches the current languageType. Tapping a row moves the tick and updates
 * languageType, and Confirm passes the value to the presenter, which answers through
 * onLanguageChanged or onLanguageChangeFailed.
 */
package com.pelvovik.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.LanguageType;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.presenter.ChangeLanguagePresenter;
import com.pelvovik.driver.ui.TittleLayout;
import com.pelvovik.driver.view.IChangeLanguageView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

public class ChangeLanguageActivity extends BaseActivity implements IChangeLanguageView{
    private static final String TAG = "ChangeLanguageActivity";

    @BindView(R.id.tittleLayout)
    TittleLayout tittleLayout;
    @BindView(R.id.iv_hindi)
    ImageView ivHindi;
    @BindView(R.id.iv_english)
    ImageView ivEnglish;
    @BindView(R.id.ll_hindi)
    LinearLayout lineHindi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        // Binding must run before initView, because initView dereferences the bound tittleLayout,
        // ivHindi, ivEnglish and lineHindi fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initListeners();
        initPresenter();
    }

    private void initView() {
        tittleLayout.titleText.setText(getResources().getString(R.string.language));
        tittleLayout.backIcon.setVisibility(View.VISIBLE);
        tittleLayout.backIcon.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        hideHindiOption();
        // languageType is not declared in this class, so it is the inherited field; its value at
        // this point decides which tick shows when the screen opens.
        selectLanguage(languageType);
    }

    public void hideHindiOption(){
        Locale hindi = new Locale("hi","IN");
        // Locale equality compares language and country, so only an exact hi_IN entry keeps the
        // row visible; a bare hi locale would not.
        boolean hindiSupported = Arrays.asList(Locale.getAvailableLocales()).contains(hindi);
        if(!hindiSupported){
            lineHindi.setVisibility(View.GONE);
        }
    }
    /**
     * Any value other than TYPE_IN falls through to English. The click handlers never read their
     * View argument, so passing null here is harmless.
     */
    public void selectLanguage(int languageType) {
        if(languageType == LanguageType.TYPE_IN){
            clickHindi(null);
        }else{
            clickEnglish(null);
        }
    }

    public void initData() {

    }

    public void initListeners() {

    }

    public void initPresenter() {

    }

    /**
     * Hides both ticks so that exactly one is visible after either click handler shows its own.
     */
    public void resetLanguageIcons() {
        ivEnglish.setVisibility(View.GONE);
        ivHindi.setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_hindi)
    public void clickHindi(View view){
        resetLanguageIcons();
        ivHindi.setVisibility(View.VISIBLE);
        languageType = LanguageType.TYPE_IN;
    }

    @OnClick(R.id.ll_english)
    public void clickEnglish(View view){
        resetLanguageIcons();
        ivEnglish.setVisibility(View.VISIBLE);
        languageType = LanguageType.TYPE_EN;
    }

    @OnClick(R.id.confirm)
    public void clickConfirm(View view){
        // The WeakReference means the shared presenter instance holds no strong reference to this
        // activity through the callback.
        ChangeLanguagePresenter.getInstance().switchLanguage(new WeakReference<IChangeLanguageView>(this),languageType);
    }
    @Override
    public void onLanguageChanged() {
        Intent intent = new Intent(this,MainActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, this one
        // included, and starts MainActivity fresh, so every screen is rebuilt from scratch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onLanguageChangeFailed() {
        // On failure the screen simply closes and leaves the previous selection in effect.
        finish();
    }
}
