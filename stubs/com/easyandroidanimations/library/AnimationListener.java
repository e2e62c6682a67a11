// Stand-in for the easyandroidanimations library (not served by any registry here): told when an
// animation has ended.
package com.easyandroidanimations.library;

public interface AnimationListener {
    void onAnimationEnd(Animation animation);
}
