/*
 * Animates a view's layout height from one pixel value to another by rewriting its LayoutParams
 * height on each frame and requesting a new layout.
 */
package ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {

    View view;
    int fromHeight;
    int toHeight;


    public HeightAnimation(View v, int fromHeight, int toHeight) {
        this.view = v;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Interpolate the layout height until the target height is reached
        if(view.getHeight() != toHeight) {
            // Linear interpolation: going from 100 to 300 at interpolatedTime 0.5 gives 100 + 200
            // * 0.5 = 200.
            view.getLayoutParams().height = (int)(fromHeight + (toHeight - fromHeight) * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
