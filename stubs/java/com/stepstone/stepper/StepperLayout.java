// Stand-in for the material-stepper library (com.stepstone.stepper), which Maven Central does not serve.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Shows one step at a time (a ViewPager that cannot be swiped) above a Back and a Next button.
 * Next asks the current step to verify itself: an error goes to the step's onError and the
 * listener's onError and the step stays; otherwise the next step shows, or on the last step the
 * listener's onCompleted is called. The first step shows no Back.
 */
public class StepperLayout extends LinearLayout {

    /**
     * Fixed (not generated) so that the FragmentManager finds the pager again after the activity
     * is recreated; outside the ranges of aapt and View.generateViewId ids.
     */
    private static final int PAGER_ID = 0x0f5e0001;

    public interface StepperListener {

        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        pager = new StepPager(context);
        pager.setId(PAGER_ID);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onStepShown(position);
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(HORIZONTAL);
        backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        nextButton = new Button(context);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        buttonBar.addView(backButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonBar.addView(nextButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(buttonBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        updateButtons(pager.getCurrentItem());
        // The first page is not reported by the pager; its step exists once the pager has laid out.
        post(new Runnable() {
            @Override
            public void run() {
                onStepShown(pager.getCurrentItem());
            }
        });
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public void setCurrentStepPosition(int currentStepPosition) {
        pager.setCurrentItem(currentStepPosition);
    }

    public int getCurrentStepPosition() {
        return pager.getCurrentItem();
    }

    private void onStepShown(int position) {
        updateButtons(position);
        Step step = adapter.findStep(position);
        if (step != null) {
            step.onSelected();
        }
        if (listener != null) {
            listener.onStepSelected(position);
        }
    }

    private void updateButtons(int position) {
        backButton.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
        nextButton.setText(position == adapter.getCount() - 1 ? "Complete" : "Next");
    }

    private void onBackClicked() {
        int position = pager.getCurrentItem();
        if (position > 0) {
            pager.setCurrentItem(position - 1);
        }
    }

    private void onNextClicked() {
        int position = pager.getCurrentItem();
        Step step = adapter.findStep(position);
        VerificationError error = step != null ? step.verifyStep() : null;
        if (error != null) {
            step.onError(error);
            if (listener != null) {
                listener.onError(error);
            }
        } else if (position < adapter.getCount() - 1) {
            pager.setCurrentItem(position + 1);
        } else if (listener != null) {
            listener.onCompleted(nextButton);
        }
    }

    /**
     * Steps change only through the buttons and setCurrentStepPosition, never by swiping.
     */
    private static class StepPager extends ViewPager {

        StepPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
