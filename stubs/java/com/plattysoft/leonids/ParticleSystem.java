// Stands in for the particle-effects library com.plattysoft.leonids (LeonidsLib, not on Maven Central).
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * The members the app calls. Each particle is an ImageView of the drawable laid over the
 * activity's content; it flies from the emitter's centre in a random direction, turns and fades out
 * before its time to live ends, and is then removed.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private int activeParticles;
    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private float minRotationSpeed, maxRotationSpeed;
    private int minAngle, maxAngle;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    /** Speeds in dp per millisecond. */
    public ParticleSystem setSpeedRange(float min, float max) {
        float density = activity.getResources().getDisplayMetrics().density;
        minSpeed = min * density;
        maxSpeed = max * density;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float min, float max) {
        minRotationSpeed = min;
        maxRotationSpeed = max;
        return this;
    }

    public ParticleSystem setFadeOut(long millisBeforeEnd, Interpolator interpolator) {
        fadeOutMillis = millisBeforeEnd;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int min, int max) {
        minAngle = min;
        maxAngle = max;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        for (int i = 0; i < numParticles; i++) {
            launch(emitter);
        }
    }

    public void emit(final View emitter, int particlesPerSecond, int emittingMillis) {
        long step = 1000L / particlesPerSecond;
        for (long t = 0; t < emittingMillis; t += step) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launch(emitter);
                }
            }, t);
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void launch(View emitter) {
        if (activeParticles >= maxParticles) {
            return;
        }
        final ViewGroup parent = activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        final float x0 = at[0] - origin[0] + emitter.getWidth() / 2f;
        final float y0 = at[1] - origin[1] + emitter.getHeight() / 2f;
        double direction = random.nextDouble() * 2 * Math.PI;
        float speed = between(minSpeed, maxSpeed);
        final float vx = (float) (Math.cos(direction) * speed);
        final float vy = (float) (Math.sin(direction) * speed);
        final float rotation0 = between(minAngle, maxAngle);
        final float rotationSpeed = between(minRotationSpeed, maxRotationSpeed);

        // Each particle is its own ImageView added to the content view, unlike Leonids, which
        // draws all its particles on one ParticleField view.
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableRes);
        float scale = between(minScale, maxScale);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activeParticles++;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(x0 + vx * t - particle.getWidth() / 2f);
                particle.setTranslationY(y0 + vy * t - particle.getHeight() / 2f);
                particle.setRotation(rotation0 + rotationSpeed * t / 1000f);
                float fadeStart = timeToLive - fadeOutMillis;
                particle.setAlpha(t <= fadeStart ? 1f
                        : 1f - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutMillis));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
                activeParticles--;
            }
        });
        animator.start();
    }
}
