package next.wt.bubble.lwp;

import android.graphics.Bitmap;

/**
 * Bubble entering from the bottom edge and drifting up.
 */
public class NextVerticalBubbles extends NextBubbleParent {

    public NextVerticalBubbles(Bitmap bitmap, int frameRate, int frameCount, String type) {
        super(bitmap, frameRate, frameCount, type);
        // Reset fires on leaving through top, left or right.
        setVisibility(TOP_INVISIBLE | LEFT_INVISIBLE | RIGHT_INVISIBLE);
    }

    @Override
    public void resetSwimmingObject(float translateX, int screenWidth, int screenHeight) {
        super.resetSwimmingObject(translateX, screenWidth, screenHeight);
        // One pixel below the bottom edge: isVisible reports y == screenHeight as T_INVISIBLE,
        // which shares the RIGHT_INVISIBLE bit and would reset the bubble again at once.
        int x = (int) (Math.random() * (screenWidth - this.getWidth()) - translateX);
        int y = screenHeight + 1;
        setXPos(x);
        setYPos(y);
    }

    @Override
    protected void swim() {
        mPosition.x += mSpeed * Math.sin(Math.PI / (180 / mAngle));
        mPosition.y -= mSpeed * Math.cos(Math.PI / (180 / mAngle));
    }

}
