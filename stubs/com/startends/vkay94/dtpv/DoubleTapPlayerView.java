/*
 * A down within the delay of the previous one fires start, up and finish at once and is consumed:
 * with the default 700, downs at 0 and 650 fire. ultimoToque then resets, so a third down starts a
 * new pair.
 */
package com.startends.vkay94.dtpv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Stand-in for the double-tap player library, written from the app's callers: an ExoPlayer
 * PlayerView that, while double tap is on, tells its listener of a second tap that comes within
 * the delay of the first. Other touches go to the PlayerView as usual.
 */
public class DoubleTapPlayerView extends PlayerView {

    private boolean ativo = true;
    private long delay = 700;
    private long ultimoToque = -1;
    private PlayerDoubleTapListener listener;

    public DoubleTapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleTapPlayerView activateDoubleTap(boolean ativar) {
        ativo = ativar;
        return this;
    }

    public DoubleTapPlayerView setDoubleTapListener(PlayerDoubleTapListener doubleTapListener) {
        listener = doubleTapListener;
        return this;
    }

    public DoubleTapPlayerView setDoubleTapDelay(long milissegundos) {
        delay = milissegundos;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ativo && listener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long agora = ev.getEventTime();
            if (ultimoToque >= 0 && agora - ultimoToque <= delay) {
                ultimoToque = -1;
                listener.onDoubleTapStarted(ev.getX(), ev.getY());
                listener.onDoubleTapProgressUp(ev.getX(), ev.getY());
                listener.onDoubleTapFinished();
                return true;
            }
            ultimoToque = agora;
        }
        return super.onTouchEvent(ev);
    }
}
