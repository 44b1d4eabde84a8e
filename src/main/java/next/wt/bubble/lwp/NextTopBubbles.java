package next.wt.bubble.lwp;

import android.graphics.Bitmap;

/**
 * Bubble entering from the top edge and drifting down.
 */
public class NextTopBubbles extends NextBubbleParent {

    public NextTopBubbles(Bitmap bitmap, int frameRate, int frameCount, String type) {
        super(bitmap, frameRate, frameCount, type);
        // Reset fires on leaving through bottom, left or right.
        setVisibility(BOTTOM_INVISIBLE | LEFT_INVISIBLE | RIGHT_INVISIBLE);
    }

    @Override
    public void resetSwimmingObject(float translateX, int screenWidth, int screenHeight) {
        super.resetSwimmingObject(translateX, screenWidth, screenHeight);
        // Places the bubble just above the visible top edge.
        int x = (int) (Math.random() * (screenWidth - this.getWidth()) - translateX);
        int y = -this.getHeight();
        setXPos(x);
        setYPos(y);
    }

    @Override
    protected void swim() {
        mPosition.x += mSpeed * Math.sin(Math.PI / (180 / mAngle));
        mPosition.y += mSpeed * Math.cos(Math.PI / (180 / mAngle));
    }

}
