package next.wt.bubble.lwp;

import android.graphics.Bitmap;

/**
 * Bubble entering from the right edge and drifting left.
 */
public class NextRightBubbles extends NextBubbleParent {

    public NextRightBubbles(Bitmap bitmap, int frameRate, int frameCount, String type) {
        super(bitmap, frameRate, frameCount, type);
        // Reset fires on leaving through bottom, top or left.
        setVisibility(BOTTOM_INVISIBLE | TOP_INVISIBLE | LEFT_INVISIBLE);
    }

    @Override
    public void resetSwimmingObject(float translateX, int screenWidth, int screenHeight) {
        super.resetSwimmingObject(translateX, screenWidth, screenHeight);
        // Places the bubble just beyond the visible right edge, offset by the scene translation.
        int x = (int) (screenWidth - translateX);
        int y = (int) (Math.random() * (screenHeight - this.getHeight()));
        setXPos(x);
        setYPos(y);
    }

    @Override
    protected void swim() {
        mPosition.x -= mSpeed * Math.cos(Math.PI / (180 / mAngle));
        mPosition.y += mSpeed * Math.sin(Math.PI / (180 / mAngle));
    }

}
