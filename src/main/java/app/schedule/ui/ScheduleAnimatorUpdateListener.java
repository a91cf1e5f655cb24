package app.schedule.ui;

import android.animation.ValueAnimator;

import com.albelix.mfClass.MFActivityScheduleDetail;

public final class ScheduleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The listener holds no state, so one shared INSTANCE serves every animator.
     */
    public static final ScheduleAnimatorUpdateListener INSTANCE = new ScheduleAnimatorUpdateListener();

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        // only touches the detail screen's static state; the frame value is not used
        int requestCode = MFActivityScheduleDetail.requestCode;
    }
}
