/*
 * Plays the rotate animation on the splash image, then an explode animation on the same image, and
 * when that second animation ends it closes the splash screen and opens VpMainFolderActivity with
 * a fade transition.
 */
package com.quavorix.mxplayer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.ExplodeAnimation;
import com.quavorix.mxplayer.R;

public class VpSplashScreenActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vp_splash_screen);
        // Declared final because both animation listeners below capture it.
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);

        TextView txt=(TextView)findViewById(R.id.txt);

        final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The explode animation is built only once the rotation has ended, so the two play
                // one after the other on the same view.
                final ExplodeAnimation explodeAnimation=new ExplodeAnimation(imageView);
                explodeAnimation.setExplodeMatrix(33).setInterpolator(new DecelerateInterpolator()).setDuration(500).setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(com.easyandroidanimations.library.Animation animation) {
                        // finish() comes before startActivity, so the splash screen is not on the
                        // back stack and Back from the folder screen does not return to it.
                        finish();
                        Intent i=new Intent(getBaseContext(), VpMainFolderActivity.class);
                        startActivity(i);
                        // The fade only takes effect because this call comes right after
                        // startActivity.
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);  }
                });
                explodeAnimation.animate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starting the rotation sets off the whole chain: rotation, then explosion, then the
        // switch to the next screen.
        imageView.startAnimation(myAnim);

    }



}
