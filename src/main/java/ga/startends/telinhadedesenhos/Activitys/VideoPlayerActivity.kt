/*
 * Plays one episode full-screen with ExoPlayer, taking the title, stream url and next-episode
 * number from the launching intent. onCreate builds the player, wires the overlay buttons, picks a
 * stream url from per-series SharedPreferences and hands it to buildMediaSource, which prepares
 * the media and registers this activity as the player listener. onPlayerStateChanged switches
 * between the end-of-video and ready layouts and seeks to a position saved under the video title,
 * which pausePlayer writes back. onPlayerError records a per-series fallback, steps the url down
 * through its query variants and finally shows a retry dialog. EpisodiosActivity.main is read in
 * onCreate, onPlayerError and onDestroy, so it has to be available while this activity runs.
 */
package ga.startends.telinhadedesenhos.Activitys

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.startends.vkay94.dtpv.PlayerDoubleTapListener
import ga.startends.telinhadedesenhos.Config
import ga.startends.telinhadedesenhos.R
import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : AppCompatActivity(), Player.EventListener, VideoListener, PlayerDoubleTapListener {

    // Shown as the on-screen title and also used as the SharedPreferences file name for this
    // video's saved position, so two videos with the same title share one saved position.
    var videoTitle : String? = null
    var url : String? = null
    // 0 or 1; set to 1 when the saved position is applied and back to 0 by pausePlayer.
    var posicaoAplicada=0
    // Next-episode number from the intent; 0 means there is none, which keeps both next buttons
    // hidden.
    var proximo =0
    // Set to 1 in onPlayerError and back to 0 when playback reaches READY.
    var falhou = 0
    // Makes the per-series "padrao" update in onPlayerError happen once per activity instance,
    // however many errors follow.
    var padraoAtualizado = 0
    // 0 while a position may still be stored; pausePlayer sets it to 1 after storing, and READY
    // resets it.
    var posicaoSalva = 0

    private var player : SimpleExoPlayer? = null
    private val TAG = ".VideoPlayerActivity"

    // Stays 1 while a lower-quality url can still be tried; set to 2 after switching to "=m18", so
    // the next error goes straight to the dialog.
    var cont = 1

    // Either 1 or 2; see the comments in onPlayerStateChanged and pausePlayer.
    var salvarPosicao = 1

    var teste = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        setContentView(R.layout.activity_video_player)
        supportActionBar?.hide()
        // The interstitial shown here is answered by onInterstitialClosed below, which resumes
        // playback once the ad is dismissed.
        EpisodiosActivity.play = true
        EpisodiosActivity.main.showInterstitialAd()
        // Runs before buildMediaSource further down; buildMediaSource calls the player through ?.,
        // so without a player the media would silently never be prepared.
        initializePlayer()

    videoTitle = intent.getStringExtra("title")
    url = intent.getStringExtra("url")
    proximo = intent.getIntExtra("proximo",0)

            // Of these callbacks, only onInterstitialClosed acts, by resuming the player.
            Appodeal.setInterstitialCallbacks(object : InterstitialCallbacks{
            override fun onInterstitialExpired() {

            }

            override fun onInterstitialLoaded(p0: Boolean) {

            }

            override fun onInterstitialShowFailed() {
                TODO("not implemented")
            }

            override fun onInterstitialShown() {

            }

            override fun onInterstitialClosed() {
                resumePlayer()
            }

            override fun onInterstitialClicked() {

            }

            override fun onInterstitialFailedToLoad() {

            }

        })
        // Double-tap seeking jumps 10000 ms (10 s) per step, and taps up to 700 ms apart count as
        // one double-tap sequence.
        doubleTapOverlay.setPlayer(playerView)
            .setForwardRewindIncrementMs(10000)



        playerView.activateDoubleTap(true)
            .setDoubleTapListener(doubleTapOverlay)
            .setDoubleTapDelay(700)





        // Runs for at most 50 s, checking teste once a second; the first tick where it is true
        // hides the system bars and stops the timer.
        val timer = object : CountDownTimer(50000,1000) {
            override fun onTick(millisUntilFinished: Long) {
                    if(teste) {
                        hideSystemUI()
                        cancel()
                    }
            }
            override fun onFinish() {

            }
        }
        timer.start()

        // Lets the window lay out past the screen edges so the video can cover the area normally
        // taken by the system bars.
        val attrs = window.attributes
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        getWindow().setAttributes(attrs)
        hideSystemUI()

          // Hide the system bars again a moment after they become visible
          window.decorView.setOnSystemUiVisibilityChangeListener {
              // A zero FULLSCREEN bit means the bars are showing; they are hidden again after the
              // 1.5 s timer finishes.
              if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                  val timer = object : CountDownTimer(1500,1000) {
                      override fun onTick(millisUntilFinished: Long) {

                      }
                      override fun onFinish() {
                          Log.d("Bar: ", "Fechado")
                          hideSystemUI()
                      }
                  }
                  timer.start()
              } else {
                  Log.d("Bar: ", "Aberto")
              }
          }

        val vtitle : TextView = playerView.findViewById(R.id.exo_title)
vtitle.setText(videoTitle)



        val voltar : ImageView = playerView.findViewById(R.id.btn_voltar)

        // Closes the player screen and returns to the previous screen.
        voltar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
                onBackPressed()
            }
        })

        // The next-episode button shown during playback; btnpx2 is its counterpart on the end
        // screen. Both pass proximo to EpisodiosActivity.main.proximoEpisodio and then close this
        // activity.
        val btnpx : LinearLayout = playerView.findViewById(R.id.btn_prosimoeps)
        if(proximo==0) {
            btnpx.visibility = View.GONE
            }
    btnpx.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            EpisodiosActivity.main.proximoEpisodio(proximo)
            finish()
        }
    })

        val btnpx2 : LinearLayout =  playerView.findViewById(R.id.btn_proximo)
        btnpx2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                EpisodiosActivity.main.proximoEpisodio(proximo)
                finish()
            } })


        // The restart button appears only on the end screen. It seeks to 0 and undoes the layout
        // that STATE_ENDED set up in onPlayerStateChanged.
        val refresh : ImageView = playerView.findViewById(R.id.img_refresh)
        refresh.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                playerView.player?.seekTo(0)
                val layout2 : LinearLayout = playerView.findViewById(R.id.linearLayout2)
                val layout3 : LinearLayout = playerView.findViewById(R.id.linearLayout3)
                refresh.visibility = View.GONE
                if(proximo!=0) {
                    btnpx.visibility = View.VISIBLE
                    btnpx2.visibility = View.GONE
                }
                layout2.visibility = View.VISIBLE
                layout3.visibility = View.VISIBLE
                playerView.controllerHideOnTouch = true
                playerView.activateDoubleTap(true)

            }
        })


        playerView.setControllerVisibilityListener(object : PlayerControlView.VisibilityListener{

        override fun onVisibilityChange(visibility: Int) {
            // The system bars are re-hidden when the controller is shown or hidden.
            if(visibility == View.VISIBLE) {
            hideSystemUI()
             }else if (visibility == View.GONE){
              hideSystemUI()
              }
            }
        })


        // Pick the stream quality that worked last time for this series
        val padrao = getSave(EpisodiosActivity.main.titler, "padrao")
        // The stored fallback applies only when "padrao" is "2". onPlayerError turns "0" into "1"
        // on a series' first failing session and "1" into "2" on a later one. Example: padrao "2",
        // padraoresolution "360p" and a url containing "=m22" make the url use "=m18"; padrao "0"
        // or "1" keeps the original url.
        if(padrao == "2") {
            val padrao2 = getSave(EpisodiosActivity.main.titler, "padraoresolution")
            if(padrao2=="720p") {
                if(url!!.contains("=m37")) {
                    val urlPadrao = url!!.replace("=m37","=m22")
                    buildMediaSource(Uri.parse(urlPadrao))
                }else {
                    buildMediaSource(Uri.parse(url))
                }
            }else if(padrao2=="360p") {
                if(url!!.contains("=m37")) {
                    val urlPadrao = url!!.replace("=m37", "=m18")
                    buildMediaSource(Uri.parse(urlPadrao))
                }else if(url!!.contains("=m22")) {
                    val urlPadrao = url!!.replace("=m22","=m18")
                    buildMediaSource(Uri.parse(urlPadrao))
                }else {
                    buildMediaSource(Uri.parse(url))
                }
            }else {
                buildMediaSource(Uri.parse(url))
            }
        }else {
            buildMediaSource(Uri.parse(url))
        }



        // The controller and double-tap stay off while loading; the STATE_READY branch of
        // onPlayerStateChanged turns them back on.
        playerView.hideController()
        playerView.controllerAutoShow = false
        playerView.controllerHideOnTouch = false
        playerView.useController = false
        playerView.activateDoubleTap(false)


    }

    // STATE_ENDED shows the end screen (refresh visible, control rows and in-play next button
    // hidden); btnpx2 appears only when a next episode exists. STATE_READY restores the playing
    // layout and may restore a saved position.
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if(playbackState == Player.STATE_ENDED) {
            if(proximo!=0) {
                val btnpx : LinearLayout =  playerView.findViewById(R.id.btn_prosimoeps)
                val btnpx2 : LinearLayout =  playerView.findViewById(R.id.btn_proximo)
                val refresh : ImageView = playerView.findViewById(R.id.img_refresh)
                btnpx.visibility = View.GONE
                btnpx2.visibility = View.VISIBLE
                refresh.visibility = View.VISIBLE
                playerView.controllerHideOnTouch = false
                playerView.activateDoubleTap(false)
                val layout2 : LinearLayout = playerView.findViewById(R.id.linearLayout2)
                val layout3 : LinearLayout = playerView.findViewById(R.id.linearLayout3)
                layout2.visibility = View.GONE
                layout3.visibility = View.GONE
            }else {
                val btnpx : LinearLayout =  playerView.findViewById(R.id.btn_prosimoeps)
                val refresh : ImageView = playerView.findViewById(R.id.img_refresh)
                btnpx.visibility = View.GONE
                refresh.visibility = View.VISIBLE
                playerView.controllerHideOnTouch = false
                playerView.activateDoubleTap(false)
                val layout2 : LinearLayout = playerView.findViewById(R.id.linearLayout2)
                val layout3 : LinearLayout = playerView.findViewById(R.id.linearLayout3)
                layout2.visibility = View.GONE
                layout3.visibility = View.GONE
            }
        }
            // Runs on every transition into READY, including after seeks and retries, so the
            // loading overlay is hidden and posicaoSalva reset each time.
            if (playbackState == Player.STATE_READY) {
                falhou = 0
                val carregando : LinearLayout = findViewById(R.id.linearLayout)
                carregando.visibility = View.GONE
                playerView.controllerAutoShow = true
                playerView.controllerHideOnTouch = true
                playerView.useController = true
                hideSystemUI()
                playerView.activateDoubleTap(true)
                posicaoSalva = 0

                    // getSave2 never returns null, because a missing key reads as 0. posicaoAplicada
                    // makes the saved position apply once per READY cycle, and pausePlayer clears it.
                    val seek = getSave2(videoTitle.toString(),"saveplayer2")
                if(seek != null && !seek.equals(0) && posicaoAplicada ==0) {
                    posicaoAplicada =1
                    playerView.player?.seekTo(seek)
                    // salvarPosicao = 2 marks that a saved position was applied; pausePlayer only
                    // stores a new position in that state.
                    salvarPosicao = 2
                }
            }
        }

     // On failure, remember the fallback for this series and retry with a lower quality stream
     override fun onPlayerError(error: ExoPlaybackException) {
         // Example: a url with "=m37" becomes "=m22" and "720p" is stored; a second error turns
         // "=m22" into "=m18", stores "360p" and sets cont to 2; a third error opens errorDialog.
         // A url with none of these tags goes to the dialog at once.
         falhou = 1
         // Pausing here also clears posicaoAplicada, so the retried media seeks to the saved
         // position again when it becomes READY.
         pausePlayer()
         if (cont == 1) {
        if (padraoAtualizado == 0) {
            val padrao = getSave(EpisodiosActivity.main.titler, "padrao")
            if(padrao=="0") {
                setSave(EpisodiosActivity.main.titler, "padrao", "1")
            }else {
                setSave(EpisodiosActivity.main.titler, "padrao", "2")
            }
            padraoAtualizado = 1
        }
            if (url!!.contains("=m37")) {
                url = url!!.replace("=m37", "=m22")
                setSave(EpisodiosActivity.main.titler, "padraoresolution", "720p")
                retryLoad()
            }else if(url!!.contains("=m22")) {
                    url = url!!.replace("=m22", "=m18")
                    setSave(EpisodiosActivity.main.titler, "padraoresolution", "360p")
                    retryLoad()
                cont = 2
                    }else{
                errorDialog()
                    }
            }else {
         errorDialog()
         }
     }

    // Uses the non-sticky immersive flag, so the bars stay visible after a user swipe until this
    // is called again; the visibility listener and timers in onCreate do that.
    internal fun hideSystemUI() {
        window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE  or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                     or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                             or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE)

    }

    // Creates the player only once; buffer thresholds come from Config, and adaptive track
    // selection is paired with a default bandwidth meter.
    private fun initializePlayer() {
        if(player == null) {
            val customLoadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    Config.MIN_BUFFER_DURATION, Config.MAX_BUFFER_DURATION,
                    Config.MIN_PLAYBACK_START_BUFFER, Config.MIN_PLAYBACK_RESUME_BUFFER
                )
                .createDefaultLoadControl()
            val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
            val trackSelectorFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(trackSelectorFactory)

            player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this)).setTrackSelector(trackSelector)
                .setLoadControl(customLoadControl).setBandwidthMeter(bandwidthMeter).build()
            playerView.player = player
            }
        }

    // Requires a non-null Uri. Builds a progressive (single-file) source with a user agent based
    // on the app name, prepares it and starts playback as soon as it is ready. Each call registers
    // this activity as a listener on the player.
    private fun buildMediaSource(mUri: Uri?) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(this,
            Util.getUserAgent(this, resources.getString(R.string.app_name)), bandwidthMeter)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mUri!!))
        player?.prepare(mediaSource)
        player?.setPlayWhenReady(true)
        player?.addListener(this)
        player?.addVideoListener(this)
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    // Stops playback without releasing the player, so resumePlayer can continue from the same
    // position.
    private fun pausePlayer() {
        if(player!=null) {
            player?.setPlayWhenReady(false)
            player?.getPlaybackState()
            val bufferedPosition = player?.bufferedPosition
            val bufferedPercentage = player?.bufferedPercentage



                // The position is stored at most once per READY (posicaoSalva) and only after a
                // restore (salvarPosicao). Both flags are reset here or in onPlayerStateChanged, so a
                // pause with no prior restore saves nothing.
                if(salvarPosicao == 2) {
                    salvarPosicao = 1
                    if (posicaoSalva == 0) {
                // Stores the buffered position and buffered percentage as a "position:percent"
                // string (for example "120000:35"), then stores the current playback position as a
                // Long, which getSave2 reads back on READY.
                setSave(videoTitle.toString(), "saveplayer", "$bufferedPosition:$bufferedPercentage")
                        setSave2(videoTitle.toString(), "saveplayer2", player?.currentPosition)
                        posicaoSalva = 1
                }

            }
            // Cleared on every pause, including the one onPlayerError makes before a retry.
            this.posicaoAplicada = 0
    }
    }

    // Called when the interstitial closes and from onRestart; the bars are hidden even when no
    // player exists.
    private fun resumePlayer() {
        if(player != null) {
            player?.setPlayWhenReady(true)
            player?.getPlaybackState()
        }
        hideSystemUI()
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onRestart() {
        super.onRestart()
        // Playback is resumed if it was ready and onPause paused it.
        if(player?.getPlaybackState() == Player.STATE_READY) {
            if (!player?.getPlayWhenReady()!!) {
                resumePlayer()
            }
        }
        hideSystemUI()
    }

    // Passes the video title to EpisodiosActivity.main.editar, then frees the player.
    override fun onDestroy() {
        super.onDestroy()
        EpisodiosActivity.main.editar(videoTitle)
        player?.release()
        player = null

    }

    // Non-cancelable, so the user has to choose: Retry reloads the current url, which may already
    // be a lower-quality variant, and No closes the player.
    fun errorDialog() {
    AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Oops!")
            .setCancelable(false)
            .setMessage("Player está offline aguarde alguns minutos que já estamos arrumando para você.")
            .setPositiveButton("Retry", object :DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
              retryLoad()
            }
        })
            .setNegativeButton("No", object :DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
               finish()
            }
        })
            .show()
    }

    // Rebuilds the media from the url field, so it uses whatever variant onPlayerError last
    // switched to.
    fun retryLoad() {
        buildMediaSource(Uri.parse(url))
        hideSystemUI()
    }


    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }

    override fun onDoubleTapStarted(posX: Float, posY: Float) {
        Log.d(TAG, "onDoubleTapStarted")
    }

    override fun onDoubleTapProgressDown(posX: Float, posY: Float) {
        Log.d(TAG, "onDoubleTapProgressDown")
    }

    override fun onDoubleTapProgressUp(posX: Float, posY: Float) {
        Log.d(TAG, "onDoubleTapProgressUp")
    }

    override fun onDoubleTapFinished() {
        Log.d(TAG, "onDoubleTapFinished")
    }

    // Each config name is a separate private preferences file; apply() saves in the background
    // without blocking playback.
    fun setSave(config: String, variavel: String, save: String) {
        val preferences = getSharedPreferences(config, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(variavel, save)
        editor.apply()
    }


    // A null value writes nothing, so the key keeps its earlier value.
    fun setSave2(config: String, variavel: String, save: Long?) {
        val preferences = getSharedPreferences(config, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        if (save != null) {
            editor.putLong(variavel,save)
        }
        editor.apply()
    }

    // A missing key reads as "0", the state onPlayerError treats as a series with no recorded
    // failure.
    fun getSave(config: String, variavel: String): String? {
        val preferences = getSharedPreferences(config, Context.MODE_PRIVATE)
        return preferences.getString(variavel, "0")
    }

    // A missing key reads as 0, which the READY branch treats as "no saved position".
    fun getSave2(config: String, variavel: String): Long? {
        val preferences = getSharedPreferences(config, Context.MODE_PRIVATE)
        return preferences.getLong(variavel, 0)
    }
}
