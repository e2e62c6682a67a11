/*
 * Base activity whose subclasses supply only a layout id. onCreate inflates that layout and then
 * binds views with ButterKnife, and onDestroy releases the binding. It also offers a short toast
 * helper and a method that swaps fragments in a container.
 */
package com.quavorix.mxplayer.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class VP_BaseAppCompatActivity extends AppCompatActivity {
    private Unbinder unbinder;

    protected abstract int getLayoutResource();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());
        // Binding must follow setContentView, because the annotated views exist only after the
        // layout is inflated.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
                unbinder.unbind();
        }
    }

    @SuppressLint("WrongConstant")
    protected void showToast(final String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * When shouldAnimate is true, the replacement is pushed onto the back stack and may commit
     * after state is saved. Otherwise the whole back stack is popped first and a plain commit is
     * used, which throws if state is already saved.
     */
    public void pushFragments(int containerId , FragmentActivity fragmentActivity , Fragment fragment, boolean shouldAnimate ,String tag) {
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate) {
            ft.replace(containerId, fragment, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.replace(containerId, fragment, tag);
            ft.commit();
        }
    }
}
