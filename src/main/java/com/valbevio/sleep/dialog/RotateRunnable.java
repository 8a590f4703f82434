/*
 * Runnable that, when run, starts AnimateUtils.rotateInfinite on the ImageView given at
 * construction.
 */
package com.valbevio.sleep.dialog;

import android.widget.ImageView;

import com.valbevio.sleep.utils.AnimateUtils;

class RotateRunnable implements Runnable
{
    private final ImageView iv;

    RotateRunnable(ImageView iv) {
        this.iv = iv;
    }

    @Override
    public void run() {
        AnimateUtils.rotateInfinite(iv);
    }
}
