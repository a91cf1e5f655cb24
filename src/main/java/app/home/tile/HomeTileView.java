/*
 * Builds one home-screen tile view, sized to the tile and placed at its x and y through the left
 * and top margins of RelativeLayout parameters. It may load a remote image that fills the area
 * inside the border, and for tiles whose type is not 2 it adds optional top and bottom text
 * labels. Rounded clipping, background fill and border stroke come from RoundedTileLayout, whose
 * dispatchDraw composites these child views.
 */
package app.home.tile;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albelix.home.HomeTile;
import com.albelix.home.HomeTileLabel;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import util.ColorUtils;

public class HomeTileView extends RoundedTileLayout {
    /**
     * Read by createLabelView to scale label padding, so it is assigned before any label is
     * created below.
     */
    public int screenWidth;
    public HomeTileView(Context context, HomeTile tile,int screenWidth) {
        super(context,tile);
        tile.getBorder();
        int border = tile.border;
        this.screenWidth = screenWidth;

        // The tile's own width and height become the layout size; the margins that follow place it
        // absolutely inside its parent.
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(tile.getWidth(), tile.getHeight());

        cardLayoutParams.leftMargin = tile.x;
        cardLayoutParams.topMargin = tile.y;

        this.setLayoutParams(cardLayoutParams);

        TypedValue outValue = new TypedValue();
        // Resolving the theme attribute to a resource id gives the tile the theme's standard
        // pressed or selected feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);


        // A null URL or one of length 0 or 1 means no image. The image is inset by the border
        // width on every side, so the border stroke drawn by the parent is not covered.
        if (tile.imgURL != null && tile.imgURL.length() > 1) {
            ImageView mTileImage = new ImageView(context);
            mTileImage.setBackgroundColor(Color.TRANSPARENT);
            mTileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageParams.leftMargin = border;
            imageParams.rightMargin = border;
            imageParams.topMargin = border;
            imageParams.bottomMargin = border;
            addView(mTileImage, imageParams);
            // The tile URL is relative and is appended to the configured server URL; Glide loads
            // it asynchronously into the view.
            Uri imageUri = Uri.parse(Preferences.getServerUrl(App.instance) + tile.imgURL);
            Glide.with(context).load(imageUri).into(mTileImage);
        }
        // Type 2 tiles get no labels at all, whatever their label settings say.
        if (tile.type != 2){
            HomeTileLabel topLabel = tile.getLabelTop();
            if(topLabel.isShow()){
                TextView topLabelView = createLabelView(context,topLabel);
                // Each label spans the width inside the border, takes its height from the label
                // and is pinned to the top edge, offset by the border.
                RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topLabel.getHeight());
                topParams.leftMargin = border;
                topParams.rightMargin = border;
                topParams.topMargin = border;
                topParams.alignWithParent = true;
                topParams.addRule(ALIGN_PARENT_TOP);
                addView(topLabelView,topParams);
            }
            HomeTileLabel bottomLabel = tile.getLabelBottom();
            if(bottomLabel.isShow()){
                TextView bottomLabelView = createLabelView(context,bottomLabel);
                // The bottom label mirrors the top one, pinned to the bottom edge above the
                // border.
                RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomLabel.getHeight());
                bottomParams.leftMargin = border;
                bottomParams.rightMargin = border;
                bottomParams.alignWithParent = true;
                bottomParams.bottomMargin = border;
                bottomParams.addRule(ALIGN_PARENT_BOTTOM);
                addView(bottomLabelView,bottomParams);
            }
        }
    }
    /**
     * Creates a single-line label whose overflowing text ends in an ellipsis, styled from the
     * label's colours, font, size and alignment.
     */
    public final TextView createLabelView(Context context,HomeTileLabel label){

        TextView view = new TextView(context);
        view.setBackgroundColor(ColorUtils.applyAlpha(label.getBgColor(),label.getBgColorAlpha()));
        view.setTextColor(label.getTextColor());
        view.setText(label.text);
        view.setTypeface (App.instance.loadFont(label.font));
        // The size is applied in raw pixels, so the system font-scale setting does not change it.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)label.fontSize);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int gravity;
        // CENTER includes the horizontal centre bit, which LEFT and RIGHT already contain. So
        // LEFT|CENTER stays left-aligned and RIGHT|CENTER stays right-aligned, and both are
        // vertically centred. Any other value falls back to CENTER.
        switch (label.getTextAlign()){
            case Gravity.LEFT:
                gravity = Gravity.LEFT|Gravity.CENTER;
                break;
            case Gravity.CENTER:
                gravity = Gravity.CENTER;
                break;
            case Gravity.RIGHT:
                gravity = Gravity.RIGHT|Gravity.CENTER;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        view.setGravity(gravity);
        // Padding is 2 px per 320 px of screen width, rounded. For example, 1080 gives 1080 * 2 /
        // 320 = 6.75, plus 0.5 is 7.25, truncated to 7.
        int pad = (int) (screenWidth * 2.0f / 320.0f + 0.5f);
        view.setPadding(pad,0,pad,0);

        return view;
    }
}
