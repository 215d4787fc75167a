/*
 * Only onDoubleTapProgressUp acts; the other callbacks are empty. With the default 10000 at 15000
 * ms, the left half seeks to 5000 and the right half to 25000, or to the duration if that is
 * shorter.
 */
package com.startends.vkay94.dtpv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

/**
 * Stand-in for the double-tap player library, written from the app's callers: the overlay that
 * listens to a DoubleTapPlayerView and seeks its player back by the increment for a double tap
 * on the left half, forward on the right half.
 */
public class DoubleTapOverlay extends FrameLayout implements PlayerDoubleTapListener {

    private DoubleTapPlayerView playerView;
    private long incremento = 10000;

    public DoubleTapOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleTapOverlay setPlayer(DoubleTapPlayerView view) {
        playerView = view;
        return this;
    }

    public DoubleTapOverlay setForwardRewindIncrementMs(int milissegundos) {
        incremento = milissegundos;
        return this;
    }

    @Override
    public void onDoubleTapStarted(float posX, float posY) {
    }

    @Override
    public void onDoubleTapProgressDown(float posX, float posY) {
    }

    @Override
    public void onDoubleTapProgressUp(float posX, float posY) {
        Player player = playerView == null ? null : playerView.getPlayer();
        if (player == null) {
            return;
        }
        long posicao = player.getCurrentPosition();
        if (posX < playerView.getWidth() / 2f) {
            player.seekTo(Math.max(0, posicao - incremento));
        } else {
            long duracao = player.getDuration();
            long alvo = posicao + incremento;
            player.seekTo(duracao == C.TIME_UNSET ? alvo : Math.min(alvo, duracao));
        }
    }

    @Override
    public void onDoubleTapFinished() {
    }
}
