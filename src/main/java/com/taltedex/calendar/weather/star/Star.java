/*
 * A single star with three phases: 0 is a still dot, 1 twinkles with a sparkle that fades over
 * five ticks, and 2 shoots, drawing a tail and head whose offset from the fixed position grows
 * each tick. update moves between phases using random draws, draw renders the current phase, and
 * reset re-rolls position, size and color.
 */
package com.taltedex.calendar.weather.star;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class Star extends EffectItem {

    private Point position; // 位置
    private int size; // 尺寸

    private int twinkleChance; // 闪烁机会

    private int shootChance; // 流星机会

    private int speed; // 速度
    private int dy; // y位移
    private int dx; // x位移

    /**
     * fadeAlpha counts down the twinkle and also sets sparkle and tail opacity, while tailAlpha
     * only counts down the shooting phase.
     */
    private int fadeAlpha;
    private int tailAlpha;

    private final int shapePlus = 0;
    private final int shapeCross = 1;
    private final int shapeFade = 2;

    private int shape; // 形状
    private int tailShape;// 尾巴形状

    private Paint paint;

    private final int kindPlus = 0;

    private final int kindCross = 1;

    private final int kindX = 2;

    private final int spawnMin = 10;

    /**
     * 0 is idle, 1 is twinkling and 2 is shooting, and both draw and update switch on it.
     */
    private int phase = 0; // 状态

    public Star(int width, int height) {
        super(width, height);

        shape = shapePlus;
        fadeAlpha = 80;
        tailShape = shapePlus;
        tailAlpha = 255;
        position = new Point();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        color = Color.WHITE;
        twinkleChance = 100;
        shootChance = 10000;
        reset();
    }

    public Star(int width, int height, int color) {
        super(width, height, color);

        shape = shapePlus;
        fadeAlpha = 80;
        tailShape = shapePlus;
        tailAlpha = 255;
        position = new Point();
        paint = new Paint();
        paint.setColor(color);
        twinkleChance = 100;
        shootChance = 10000;
        reset();
    }

    public Star(int width, int height, int color, boolean randomColor) {
        super(width, height, color, randomColor);

        shape = shapePlus;
        fadeAlpha = 80;
        tailShape = shapePlus;
        tailAlpha = 255;
        position = new Point();
        paint = new Paint();
        // No paint color is set here because reset, called last, applies color to the paint.
        twinkleChance = 100;
        shootChance = 10000;
        reset();
    }

    private void drawSparkle(Canvas canvas) {
        int i = this.size;

        // shapeCross draws an X at the current paint alpha, shapePlus draws a plus with arms twice
        // as long at 255 - fadeAlpha, and shapeFade draws an X at fadeAlpha.
        switch (shape) {
            case shapeCross:

                canvas.drawLine(position.x - i, position.y - i, position.x + i,
                        position.y + i, paint);
                canvas.drawLine(position.x - i, position.y + i, position.x + i,
                        position.y - i, paint);

                break;
            case shapePlus:

                paint.setAlpha(255 - fadeAlpha);

                canvas.drawLine(position.x - i * 2, position.y, position.x + i
                        * 2, position.y, paint);
                canvas.drawLine(position.x, position.y - i * 2, position.x, position.y
                        + i * 2, paint);

                break;
            case shapeFade:

                paint.setAlpha(fadeAlpha);

                canvas.drawLine(position.x - i, position.y - i, position.x + i,
                        position.y + i, paint);
                canvas.drawLine(position.x - i, position.y + i, position.x + i,
                        position.y - i, paint);

                paint.setAlpha(255);

                break;
            default:
                break;
        }
    }

    private void drawShootingStar(Canvas canvas) {

        // The head sits 10 px plus speed times the step beyond position on each axis, so dx -3, dy
        // 4 and speed 5 give -5 and 30 px, and position itself never moves.
        int move_x = 10 + speed * dx;
        int move_y = 10 + speed * dy;
        int i = this.size;

        // draw tail
        paint.setAlpha(fadeAlpha);
        canvas.drawLine(position.x, position.y, position.x + move_x, position.y
                + move_y, paint);
        paint.setAlpha(255);

        // draw head
        canvas.drawCircle(position.x + move_x, position.y + move_y, size / 2,
                paint);

        // draw head sparkle
        switch (tailShape) {
            case shapeCross:

                canvas.drawLine(position.x + move_x - i, position.y + move_y - i,
                        position.x + move_x + i, position.y + move_y + i, paint);
                canvas.drawLine(position.x + move_x - i, position.y + move_y + i,
                        position.x + move_x + i, position.y + move_y - i, paint);

                break;
            case shapePlus:

                paint.setAlpha(255 - fadeAlpha);

                canvas.drawLine(position.x + move_x - i * 2, position.y + move_y,
                        position.x + move_x + i * 2, position.y + move_y, paint);
                canvas.drawLine(position.x + move_x, position.y + move_y - i * 2,
                        position.x + move_x, position.y + move_y + i * 2, paint);

                break;
            case shapeFade:

                paint.setAlpha(fadeAlpha);

                canvas.drawLine(position.x + move_x - i, position.y + move_y - i,
                        position.x + move_x + i, position.y + move_y + i, paint);
                canvas.drawLine(position.x + move_x - i, position.y + move_y + i,
                        position.x + move_x + i, position.y + move_y - i, paint);

                paint.setAlpha(255);

                break;
            default:
                break;
        }

    }

    private void reset() {
        // x falls anywhere across the width and y in the upper half, so width must be at least 1
        // and height at least 2 or nextInt throws, and size is 0 to 9, drawn as a dot of radius
        // size / 2.
        position.x = random.nextInt(width);
        position.y = random.nextInt(height / 2);
        size = random.nextInt(10);

        randomizeColor();
        // setColor also sets the paint alpha from the color's own alpha byte.
        paint.setColor(color);
    }

    @Override
    public void update() {
        switch (phase) {
            case 0: {
                do {
                    // A star outside the bounds is re-rolled by reset, which always places it
                    // inside, so the loop ends after at most one reset.
                    if (position.x < 0 || position.x > width
                            || position.y > height) {
                        reset();
                        continue;
                    }
                    break;
                } while (true);

                // nextInt(101) % 100 is 0 only for 0 and 100, so each idle tick twinkles with a
                // chance of 2 in 101, and returning skips the shooting roll.
                if ((random.nextInt(twinkleChance + 1)) % twinkleChance == 0) {
                    phase = 1;
                    // nextInt(10) % 3 gives 0 for four values and 1 or 2 for three values each, so
                    // the plus shape comes up slightly more often.
                    shape = (random.nextInt(10)) % 3;
                    return;
                }

                // Shooting has a chance of 2 in 10001 per idle tick, dy is 1 to height / 20 and dx
                // is below width / 20 with a random sign, so both sides must be at least 20 or
                // nextInt throws.
                if ((random.nextInt(shootChance + 1)) % shootChance == 0) {
                    phase = 2;
                    dy = 1 + random.nextInt(height / 20);
                    dx = random.nextInt(width / 20);
                    dx *= random.nextBoolean() ? 1 : -1;
                    speed = 1;
                }
                break;
            }
            case 1: {
                // Starting at 80 the countdown goes 60, 40, 20, 0, -20, so twinkling lasts five
                // ticks before the star returns to idle.
                fadeAlpha -= 20;
                if (fadeAlpha < 0) {
                    phase = 0;
                    fadeAlpha = 80;
                }
                break;
            }
            case 2: {
                // Starting at 255, tailAlpha drops below zero on the 13th tick, and each of the 12
                // ticks before that re-rolls tailShape and raises speed, so the streak gets
                // longer.
                tailAlpha -= 20;
                if (tailAlpha < 0) {
                    phase = 0;
                    tailAlpha = 255;
                    speed = 1;
                    return;
                }
                tailShape = (random.nextInt(10)) % 3;
                speed++;
                break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        switch (phase) {
            case 0: {
                canvas.drawCircle(position.x, position.y, size / 2, paint);
                break;
            }
            case 1: {
                canvas.drawCircle(position.x, position.y, size / 2, paint);
                drawSparkle(canvas);
                break;
            }
            case 2: {
                drawShootingStar(canvas);
                break;
            }
        }
    }

}
