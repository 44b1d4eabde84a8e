/*
 * Moves a bubble rightward from just past the left edge along its random angle, and resets it when
 * it leaves by the right, top or bottom.
 */
package next.wt.bubble.lwp;

import android.graphics.Bitmap;

public class NextLeftBubbles extends NextBubbleParent {

    public NextLeftBubbles(Bitmap bitmap, int frameRate, int frameCount, String type) {
        super(bitmap, frameRate, frameCount, type);
        // LEFT_INVISIBLE is left out of the mask because the reset position is itself off the left
        // edge.
        setVisibility(BOTTOM_INVISIBLE | TOP_INVISIBLE | RIGHT_INVISIBLE);
    }

    @Override
    public void resetSwimmingObject(float translateX, int screenWidth, int screenHeight) {
        super.resetSwimmingObject(translateX, screenWidth, screenHeight);
        int x = (int) (-this.getWidth() - translateX);
        int y = (int) (Math.random() * (screenHeight - this.getHeight()));
        setXPos(x);
        setYPos(y);
    }

    @Override
    protected void swim() {
        // 180 / mAngle is integer division, so an angle of 29 gives 180/29 = 6 and a heading of
        // PI/6. The fractional part of each step is dropped by the int compound assignment.
        mPosition.x += mSpeed * Math.cos(Math.PI / (180 / mAngle));
        mPosition.y += mSpeed * Math.sin(Math.PI / (180 / mAngle));
    }

}
