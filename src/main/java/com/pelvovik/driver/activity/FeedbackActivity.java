/*
 * Lets the user edit an issue text and an action text for a visit, seeded from a FeedbackContext
 * stored in shared preferences under "feedback_bean". Text typed into either EditText is copied
 * first into the VisitFeedbackDto working copy and then into feedbackContext, after which the
 * character counters, the unsaved flag and the submit button are refreshed. Submitting writes
 * feedbackContext back under the same key and posts a ResultEvent on the default EventBus before
 * finishing. Leaving by back with pending edits asks for confirmation and then finishes with
 * RESULT_CANCELED without writing anything.
 */
package com.pelvovik.driver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvovik.driver.R;
import com.pelvovik.driver.base.BaseActivity;
import com.pelvovik.driver.bean.FeedbackContext;
import com.pelvovik.driver.bean.ResultEvent;
import com.pelvovik.driver.bean.VisitFeedbackDto;
import com.pelvovik.driver.util.SharedPreferencesUtils;
import com.pelvovik.driver.view.LayoutDialog;

import org.greenrobot.eventbus.EventBus;

public class FeedbackActivity extends BaseActivity {

    static {
        // Enables AppCompat loading of vector drawables from resources; the static block applies
        // it once, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.activity_title)
    TextView activityTitle;

    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @BindView(R.id.et_issue)
    EditText etIssue;

    @BindView(R.id.tv_qty_issue)
    TextView tvQtyIssue;

    @BindView(R.id.et_action)
    EditText etAction;

    @BindView(R.id.tv_qty_feedback)
    TextView tvQtyFeedback;

    @BindView(R.id.btn_update)
    Button btn_update;

    /**
     * Working copy edited by the text watchers; its issue and action are copied into
     * feedbackContext on every text change.
     */
    private VisitFeedbackDto feedback;
    /**
     * Object persisted by submit; it is never null after initViews because a missing stored value
     * is replaced by an empty instance.
     */
    private FeedbackContext feedbackContext;
    /**
     * Set by any text change after the watchers are attached and cleared only by submit;
     * onBackPressed reads it to decide whether to ask before leaving.
     */
    private boolean unsaved = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        feedbackContext = SharedPreferencesUtils.getObject(this, "feedback_bean",FeedbackContext.class);
        // A missing stored object yields a fresh FeedbackContext, so the copies below may be null,
        // which the counter and button code treat as empty.
        if(feedbackContext == null){
            feedbackContext = new FeedbackContext();
        }

        this.feedback = new VisitFeedbackDto();
        this.feedback.setVisitId(feedbackContext.getVisitId());
        this.feedback.setIssue(feedbackContext.getIssue());
        this.feedback.setAction(feedbackContext.getAction());

        // Must run after feedback is filled, since bindListeners calls refreshInputs to put the
        // stored texts into the fields.
        bindListeners();

    }

    @Override
    public void onBackPressed() {
        // Pending edits go to the confirmation dialog; otherwise the activity closes as canceled.
        if (hasUnsaved()) {
            confirmDiscard();
        } else {
            super.onBackPressed();

            // Set result canceled into return intent
            final Intent intent = getIntent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Sets the hints, fills the fields and the initial button state, then attaches the watchers.
     */
    private void bindListeners(){

        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String issueTip = " " + getString(R.string.feedback_issue_hint);
        SpannableString ssIssueTip = new SpannableString(issueTip);
        // AbsoluteSizeSpan with dip set to true sizes the whole hint at 14 dp regardless of the
        // EditText's own text size.
        ssIssueTip.setSpan(new AbsoluteSizeSpan(14, true), 0, ssIssueTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etIssue.setHint(ssIssueTip);

        String actionTip = " " + getString(R.string.feedback_action_hint);
        SpannableString ssActionTip = new SpannableString(actionTip);
        ssActionTip.setSpan(new AbsoluteSizeSpan(14, true), 0, ssActionTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etAction.setHint(ssActionTip);

        // Filling the fields before the watchers are added keeps the stored texts from triggering
        // updateFeedback, so opening the screen does not mark it unsaved.
        refreshInputs();
        // Set the initial state of the submit button
        updateSubmitButton();

        activityTitle.setText(R.string.title_feedback);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        etIssue.setTag(feedback);
        etIssue.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start, final int before, final int count) {


                // onTextChanged receives the full new text, so the whole field replaces the stored
                // value rather than only the changed range.
                final String yourValue = s.toString();

                // Reflect value to current feedback object
                feedback.setIssue(yourValue);
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per edit after the text is final, syncing feedbackContext, the
                // counters, the flag and the button.
                updateFeedback(feedback);

            }
        });

        etAction.setTag(feedback);
        etAction.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start, final int before, final int count) {
                final String yourValue = s.toString();

                // Reflect value to current feedback object
                feedback.setAction(yourValue);
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeedback(feedback);
            }
        });
    }

    /**
     * Copies action and issue from the given DTO into feedbackContext; only submit persists it, so
     * these changes stay in memory until then. Every call marks the screen unsaved, even if the
     * text ends up equal to what was stored.
     */
    public void updateFeedback(VisitFeedbackDto feedback) {
        feedbackContext.setAction(feedback.getAction());
        feedbackContext.setIssue(feedback.getIssue());
        updateCounters();
        markUnsaved();
        updateSubmitButton();
    }

    /**
     * Puts the DTO texts into the fields and updates the counters. setText runs only when the
     * field differs, and the cursor moves to the end, so a 12-character issue leaves it after
     * position 12. A null text leaves the field untouched and shows 0.
     */
    private void refreshInputs(){
        int qty = 0;
        if(feedback.getIssue() != null){
            qty = feedback.getIssue().length();
            String tmp = etIssue.getText().toString();
            if(!feedback.getIssue().equals(tmp)) {
                etIssue.setText(feedback.getIssue());
                etIssue.setSelection(qty);
            }
        }
        tvQtyIssue.setText(Integer.toString(qty));
        tvQtyIssue.setTextColor(getResources().getColor(R.color.colorGray));
        // The counter turns from gray to the warning color at 300 characters or more: 299 stays
        // gray, 300 is highlighted.
        if(qty >= 300){
            tvQtyIssue.setTextColor(getResources().getColor(R.color.build_delete_background));
        }

        qty = 0;
        if(feedback.getAction() != null){
            qty = feedback.getAction().length();
            String tmp = etAction.getText().toString();
            if(!feedback.getAction().equals(tmp)) {
                etAction.setText(feedback.getAction());
                etAction.setSelection(qty);
            }
        }
        tvQtyFeedback.setText(Integer.toString(qty));
        tvQtyFeedback.setTextColor(getResources().getColor(R.color.colorGray));
        if(qty >= 300){
            tvQtyFeedback.setTextColor(getResources().getColor(R.color.build_delete_background));
        }
    }

    /**
     * Same counter rules as refreshInputs but without touching the EditTexts, since calling
     * setText from inside a watcher would fire the watchers again.
     */
    private void updateCounters(){

        int qty = 0;
        if(feedback.getIssue() != null){
            qty = feedback.getIssue().length();
        }
        tvQtyIssue.setText(Integer.toString(qty));
        tvQtyIssue.setTextColor(getResources().getColor(R.color.colorGray));
        if(qty >= 300){
            tvQtyIssue.setTextColor(getResources().getColor(R.color.build_delete_background));
        }

        qty = 0;
        if(feedback.getAction() != null){
            qty = feedback.getAction().length();
        }
        tvQtyFeedback.setText(Integer.toString(qty));
        tvQtyFeedback.setTextColor(getResources().getColor(R.color.colorGray));
        if(qty >= 300){
            tvQtyFeedback.setTextColor(getResources().getColor(R.color.build_delete_background));
        }
    }

    private void markUnsaved() {
        unsaved = true;
    }

    /**
     * Enabled only when both texts are non-null and non-empty; issue "a" with action "" disables
     * it, while a single space counts as content and enables it.
     */
    private void updateSubmitButton() {
        // Disable submit button if one of the mandatory fields is empty
        String issue = feedback.getIssue();
        String action = feedback.getAction();
        if(issue == null || action == null){
            btn_update.setEnabled(false);
        }else if (issue.length() == 0 || action.length() == 0) {
            btn_update.setEnabled(false);
        } else {
            btn_update.setEnabled(true);
        }
    }

    private void clearUnsaved() {
        unsaved = false;
    }

    private void submit() {
        // Written under the same key initViews reads, so reopening the screen shows the submitted
        // texts.
        SharedPreferencesUtils.putObject(this,"feedback_bean", feedbackContext);
        // Cleared before finishing so no later back press sees pending edits.
        clearUnsaved();

        ResultEvent resultEvent = new ResultEvent();
        // The result reaches subscribers of the default EventBus with code 6 rather than through
        // setResult.
        resultEvent.setResultCode(6);
        resultEvent.setIssue(feedbackContext.getIssue());
        resultEvent.setAction(feedbackContext.getAction());
        EventBus.getDefault().post(resultEvent);
        finish();
    }

    private boolean hasUnsaved() {
        return unsaved;
    }

    /**
     * OK closes as canceled without saving; Cancel only dismisses the dialog, leaving the user on
     * the screen with the edits kept.
     */
    private void confirmDiscard() {
        String message = getString(R.string.warning_data_lost);

        // Ask before closing the activity with unsaved changes.
        LayoutDialog.Builder builder = new LayoutDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Set result canceled into return intent
                final Intent intent = getIntent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
