package app.schedule.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.albelix.mfClass.MFActivityScheduleDetail;

public class ScheduleImageTarget extends i4.c_2 {
   public final MFActivityScheduleDetail detail;

    public ScheduleImageTarget(MFActivityScheduleDetail detail) {

        this.detail = detail;
    }

    @Override
    public void k(Drawable errorDrawable) {

    }

    /**
     * The resource is cast to Bitmap, so the load must deliver a bitmap. Without a header view the
     * image is dropped.
     */
    @Override
    public void g(Object resource, j4.b_2 transition) {
            Bitmap rBitmap = (Bitmap) resource;

        if(detail.headerImageView!=null){
            detail.headerImageView.setImageBitmap(rBitmap);
        }

    }

}
