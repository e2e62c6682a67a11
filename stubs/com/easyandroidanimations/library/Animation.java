// Stand-in for the easyandroidanimations library (not served by any registry here): the base of
// its animations, each of which runs on one view when animate() is called.
package com.easyandroidanimations.library;

public abstract class Animation {
    public abstract void animate();
}
