/*
 * Animates one sprite from a horizontal strip of equal-width frames and moves it across the
 * screen. Subclasses choose the direction of motion through swim. render advances the frame once
 * enough time has passed, then draws at the position held before swim moves it, so each call both
 * draws and steps the motion. Subclasses set a visibility mask. resetSwimmingObjectIfNeeded
 * compares that mask with the off-screen side that isVisible reports. When the two share a bit, it
 * calls resetSwimmingObject, which picks a new angle and speed. A touch on the sprite gives it a
 * new angle and a higher speed.
 */
package next.wt.bubble.lwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Random;

public abstract class NextBubbleParent {

    private int mVisibility;
    private final int mNoOfFrames;
    private final int mFrameMillis;
    private final Bitmap mCurrentSpriteBitmap;
    private final int mSpriteHeight;
    private final int mSpriteWidth;
    private final String mType;
    private Rect mDrawRect = new Rect(0, 0, 0, 0);
    private int mCurrentFrame = 0; // stores the animation frame
    private long mTimer = 0; // timing information
    protected Point mPosition = new Point(0, 0); // the location on the screen
    protected int mAngle = 0;
    /**
     * Shared by every bubble and read each time a speed is picked, so changing it affects only
     * speeds chosen afterwards; with 2, starting speeds are 2 or 3.
     */
    public static float speedOfBubble = 2f;
    protected int mSpeed = 0;
    private int translateX = 0;
    /**
     * T_INVISIBLE shares a bit with RIGHT_INVISIBLE, and BURST_INVISIBLE shares one with
     * LEFT_INVISIBLE, so a mask naming either side also matches them.
     */
    protected int VISIBLE = 0x0000, RIGHT_INVISIBLE = 0x0001, LEFT_INVISIBLE = 0x0002, TOP_INVISIBLE = 0x0004, BOTTOM_INVISIBLE = 0x0008, T_INVISIBLE = 0x0011, BURST_INVISIBLE = 0x0012;

    public static final String TYPE_VERTICAL_BACK = "bubble_";
    public static final String TYPE_LEFT_BACK = "left_";
    public static final String TYPE_RIGHT_BACK = "right_";
    public static final String TYPE_TOP_BACK = "top_";

    /**
     * Frame width is the bitmap width divided by frameCount, and frame time is 1000 / frameRate in
     * integer milliseconds. For example, a 400px strip of 4 frames at 20 fps gives 100px frames
     * shown for 50 ms each.
     */
    public NextBubbleParent(Bitmap bitmap, int frameRate, int frameCount, String type) {
        mCurrentSpriteBitmap = bitmap;
        mSpriteHeight = mCurrentSpriteBitmap.getHeight();
        mSpriteWidth = mCurrentSpriteBitmap.getWidth() / frameCount;
        mDrawRect = new Rect(0, 0, mSpriteWidth, mSpriteHeight);
        mFrameMillis = 1000 / frameRate;
        mNoOfFrames = frameCount;
        mAngle = randomizeAngleOfBubble();
        mSpeed = (int) (Math.random() * speedOfBubble + 2.0);
        mType = type;
    }

    private int randomizeAngleOfBubble() {
        // The result truncates to -30..29. Values strictly between -1 and 1 truncate to 0, which
        // is replaced by 1 because subclasses divide 180 by the angle.
        int ang = (int) (Math.random() * 60 - 30);
        if (ang == 0) {
            ang = 1;
        }
        return ang;
    }

    public String getType() {
        return mType;
    }

    private void update(long time) {
        // Advances at most one frame per call, and only once mFrameMillis ms have passed.
        if (time > mTimer + mFrameMillis) {
            mTimer = time;
            mCurrentFrame++;
            if (mCurrentFrame >= mNoOfFrames) {
                mCurrentFrame = 0;
            }
        }
        // update the left and right values of the source of
        // the next frame on the spritesheet
        mDrawRect.left = mCurrentFrame * mSpriteWidth;
        mDrawRect.right = mDrawRect.left + mSpriteWidth;
    }

    public void render(Canvas canvas, long gameTime) {
        // where to draw the sprite
        update(gameTime);
        // destRect uses the position from before swim, so the move made in this call shows on the
        // next render.
        Rect destRect = new Rect(getXPos(), getYPos(), getXPos()
                + mSpriteWidth, getYPos() + mSpriteHeight);
        swim();
        canvas.drawBitmap(mCurrentSpriteBitmap, mDrawRect, destRect, null);
    }

    public int getYPos() {
        return mPosition.y;
    }

    public int getXPos() {
        return mPosition.x;
    }

    public void setYPos(int y) {
        mPosition.y = y;
    }

    public void setXPos(int x) {
        mPosition.x = x;
    }

    protected abstract void swim();

    public int getWidth() {
        return mSpriteWidth;
    }

    public int getHeight() {
        return mSpriteHeight;
    }

    public void resetSwimmingObjectIfNeeded(float translateX, int screenWidth, int screenHeight) {
        this.translateX = (int) translateX;
        // Only the sides named in the subclass mask trigger a reset; VISIBLE is 0, so it never
        // matches.
        if ((isVisible(translateX, screenWidth, screenHeight) & mVisibility) != 0) {
            resetSwimmingObject(translateX, screenWidth, screenHeight);
        }
    }

    public void resetSwimmingObject(float translateX, int screenWidth, int screenHeight) {
        this.translateX = (int) translateX;
        mAngle = randomizeAngleOfBubble();
        mSpeed = (int) (Math.random() * speedOfBubble + 2.0);
    }

    protected void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }

    public int isVisible(float translateX, int screenWidth, int screenHeight) {
        if (getXPos() >= screenWidth - translateX)
            return RIGHT_INVISIBLE;

        if (getXPos() + getWidth() <= -translateX)
            return LEFT_INVISIBLE;

        if (getYPos() + getHeight() <= 0)
            return TOP_INVISIBLE;

        if (getYPos() > screenHeight)
            return BOTTOM_INVISIBLE;

        // This is reached only when the y position equals screenHeight exactly, since greater
        // values already returned above.
        if (getYPos() >= screenHeight)
            return T_INVISIBLE;

        return VISIBLE;
    }

    public boolean onTouchEvent(final MotionEvent event, NextBubbleParent obj) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions exclude the horizontal offset, so the translateX stored at the last
                // reset is added before comparing with the touch x.
                if (x >= obj.getXPos() + translateX
                        && x < obj.getXPos() + translateX + obj.getWidth()) {
                    if (y >= obj.getYPos() && y < obj.getYPos() + obj.getHeight()) {
                        mAngle = randomizeAngleOfBubble();
                        // The new speed is the usual random part plus 5..10 from getRandInt, so
                        // with speedOfBubble at 2 it lands in 5..11.
                        mSpeed = (int) (Math.random() * speedOfBubble + getRandInt(5, 10));
                    }
                }
                break;
        }
        return true;
    }

    public static int getRandInt(final int min, final int max) {
        final Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

}
