// Stand-in for the easyandroidanimations library (not served by any registry here): cuts the view
// into a grid of pieces (matrix 33: three columns, three rows) that fly apart and fade out over
// the duration with the interpolator, then tells the listener that it ended.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.animation.Interpolator;

public class ExplodeAnimation extends Animation {
    private final View view;
    private int columns = 3;
    private int rows = 3;
    private Interpolator interpolator;
    private long duration = 500;
    private AnimationListener listener;

    public ExplodeAnimation(View view) {
        this.view = view;
    }

    public ExplodeAnimation setExplodeMatrix(int matrix) {
        columns = matrix / 10;
        rows = matrix % 10;
        return this;
    }

    public ExplodeAnimation setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ExplodeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ExplodeAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        final ViewGroupOverlay overlay = ((ViewGroup) view.getParent()).getOverlay();
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        final BitmapDrawable[] pieces = new BitmapDrawable[columns * rows];
        final Rect[] starts = new Rect[pieces.length];
        int pieceWidth = width / columns;
        int pieceHeight = height / rows;
        for (int i = 0; i < pieces.length; i++) {
            int x = (i % columns) * pieceWidth;
            int y = (i / columns) * pieceHeight;
            pieces[i] = new BitmapDrawable(view.getResources(),
                    Bitmap.createBitmap(picture, x, y, pieceWidth, pieceHeight));
            starts[i] = new Rect(view.getLeft() + x, view.getTop() + y,
                    view.getLeft() + x + pieceWidth, view.getTop() + y + pieceHeight);
            pieces[i].setBounds(starts[i]);
            overlay.add(pieces[i]);
        }
        view.setVisibility(View.INVISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < pieces.length; i++) {
                    // Each piece moves away from the view's centre, twice its own distance.
                    int dx = (int) ((starts[i].centerX() - view.getLeft() - view.getWidth() / 2) * 2 * fraction);
                    int dy = (int) ((starts[i].centerY() - view.getTop() - view.getHeight() / 2) * 2 * fraction);
                    Rect bounds = new Rect(starts[i]);
                    bounds.offset(dx, dy);
                    pieces[i].setBounds(bounds);
                    pieces[i].setAlpha((int) (255 * (1 - fraction)));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (BitmapDrawable piece : pieces) {
                    overlay.remove(piece);
                }
                if (listener != null) {
                    listener.onAnimationEnd(ExplodeAnimation.this);
                }
            }
        });
        animator.start();
    }
}
