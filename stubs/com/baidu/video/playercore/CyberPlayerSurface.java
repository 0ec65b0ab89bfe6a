// Stand-in for the player engine's surface view (CyberPlayerSurface of the native player SDK):
// a SurfaceView that reports its size changes to refreshScalingMode.
package com.baidu.video.playercore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CyberPlayerSurface extends SurfaceView implements SurfaceHolder.Callback {
    public CyberPlayerSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CyberPlayerSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public CyberPlayerSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void refreshScalingMode(int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshScalingMode(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
