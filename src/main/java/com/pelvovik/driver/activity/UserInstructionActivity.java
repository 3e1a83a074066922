/*
 * Walks the user through a fixed sequence of guide images, one per tap of the next button, then
 * records that the instructions were read and closes. currentStep holds the state to advance from.
 * advanceStep shows the image for the following state and moves currentStep forward.
 */
package com.pelvovik.driver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.eNumber.UserInstructionType;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.ui.ButtonCustom;

public class UserInstructionActivity extends AppCompatActivity {

    private UserInstructionType currentStep = UserInstructionType.PRE;
    ImageView guideImage;
    ButtonCustom nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_instruction);
        bindViews();
        setupNextButton();
        // Starting from PRE, this first call already shows waiting_guide; taps then show the
        // picking, delivering and sidebar guides, and the fourth tap finishes.
        advanceStep(currentStep);
    }

    private void bindViews() {
        guideImage = findViewById(R.id.imageView);
        nextButton = findViewById(R.id.buttonCustom);
    }

    private void setupNextButton() {
        nextButton.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                advanceStep(currentStep);
            }
        });
        nextButton.setStyle(4);
    }

    /**
     * Any exception from Picasso is printed and swallowed, which leaves the previous image in
     * place.
     */
    private void loadGuideImage(int drawable) {
        try {
            Picasso.with(this).load(drawable).fit().into(guideImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void advanceStep(UserInstructionType step) {
        switch (step) {
            case PRE:
                currentStep = UserInstructionType.WAITING;
                loadGuideImage(R.mipmap.waiting_guide);
                break;

            case WAITING:
                currentStep = UserInstructionType.PICKING;
                loadGuideImage(R.mipmap.picking_guide);
                break;

            case PICKING:
                currentStep = UserInstructionType.DELIVERING;
                loadGuideImage(R.mipmap.delivering_guide);
                break;

            case DELIVERING:
                currentStep = UserInstructionType.DRAWER_LAYOUT;
                loadGuideImage(R.mipmap.sidebar_guide);
                break;

            // Marks the instructions read through the user biz before finish(); leaving the screen
            // before this step never sets the flag.
            case DRAWER_LAYOUT:
                currentStep = UserInstructionType.PRE;
                UserPresenter.getUserBiz().setUserInstructionRead(true);
                finish();
                break;
        }
    }
}
