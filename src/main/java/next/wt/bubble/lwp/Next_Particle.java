package next.wt.bubble.lwp;

import java.util.Random;

/**
 * A touch particle: starts at the touch point and flies off in a random direction at a random
 * speed until the engine finds it off the surface and recycles it.
 */
public class Next_Particle {

    private static final Random RANDOM = new Random();

    public float x;
    public float y;
    /**
     * Index into the engine's three particle images: 0, 1 or 2.
     */
    public int color;
    private float mSpeedX;
    private float mSpeedY;

    public Next_Particle(int x, int y) {
        init(x, y);
    }

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
        color = RANDOM.nextInt(3);
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        int speed = 4 + RANDOM.nextInt(6);
        mSpeedX = (float) (speed * Math.cos(angle));
        mSpeedY = (float) (speed * Math.sin(angle));
    }

    public void move() {
        x += mSpeedX;
        y += mSpeedY;
    }
}
