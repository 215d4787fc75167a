/*
 * Opens a media URL from the intent in an ExoPlayer only to check that it loads, and hands it off
 * to another app once it does. onCreate reads the extras and builds the player, and
 * buildMediaSource prepares the stream. When the player reaches READY, onPlayerStateChanged sends
 * the URL, with "?name=" and the title appended, as plain text to the package named in the intent,
 * then closes. On errors, onPlayerError rewrites quality markers in url and retries through
 * retryLoad, using cont to limit the fallback before errorDialog asks the user. initializePlayer
 * must run before buildMediaSource, since every player call there is null-guarded and would
 * silently do nothing.
 */
package ga.startends.telinhadedesenhos.Activitys

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.startends.vkay94.dtpv.PlayerDoubleTapListener

import ga.startends.telinhadedesenhos.Config
import ga.startends.telinhadedesenhos.R
import kotlinx.android.synthetic.main.activity_player_cast.*

class ActivityPlayerCast : AppCompatActivity(), Player.EventListener, VideoListener,
    PlayerDoubleTapListener {

    // Created once by initializePlayer and nulled by releasePlayer or onDestroy; other methods
    // reach it through safe calls.
    private var player: SimpleExoPlayer? = null
    private val TAG = ".VideoPlayerActivity"
    var url: String? = null
    var packages:String?=null
    var title:String?=null
    // Fallback stage for onPlayerError: 1 still allows quality downgrades, and 2 means the lowest
    // variant was tried, so any error goes straight to the dialog.
    var cont = 1
    var salvarPosicao = 1
    var posicaoSalva = 0
    var posicaoAplicada = 0
    var falhou = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_cast)
        EpisodiosActivity.play=true
        // Runs before the extras are read because it only builds the player; the URL is needed
        // later by buildMediaSource.
        initializePlayer()
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        packages = intent.getStringExtra("package")
        // The double-tap overlay is wired with a 10000 ms skip and a 700 ms tap window, but the
        // last lines of onCreate turn double tap and the controller off again.
        doubleTapOverlay.setPlayer(playerView).setForwardRewindIncrementMs(10000)
        playerView.activateDoubleTap(true).setDoubleTapListener(doubleTapOverlay).setDoubleTapDelay(700)

        val attrib = window.attributes
        // The flags are ORed into the existing ones so earlier window flags stay set; they let the
        // layout extend past the screen decorations.
        attrib.flags = attrib.flags or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        window.attributes = attrib
        val uri = Uri.parse(url)
        buildMediaSource(uri)
        playerView.hideController()
        playerView.setControllerAutoShow(false)
        playerView.setControllerHideOnTouch(false)
        playerView.setUseController(false)
        playerView.activateDoubleTap(false)
    }



    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
            }
            Player.STATE_BUFFERING -> {
            }
            Player.STATE_READY -> {
                // Reaching READY means the chosen URL variant is playable, so the URL shared is
                // whatever fallback onPlayerError last wrote into url.
                falhou=0
                linearLayout.visibility=View.GONE
                // Hand the URL over to the chosen package, then close this screen
                shareOrViewUrlViaThisApp(packages.toString(),url+"?name="+title)
                finish()
            }
            Player.STATE_ENDED -> {
            }
        }
    }

    override fun onPlayerError(e: ExoPlaybackException) {
        falhou = 1
        pausePlayer()
        // Fall back to lower quality variants before showing the error dialog
        when (cont) {
            // Example: "...=m37" fails, url becomes "...=m22" and cont stays 1; that fails too, so
            // url becomes "...=m18" and cont becomes 2; a third failure takes the else branch to
            // errorDialog.
            1 -> if (url!!.contains("=m37")) {
                url = url!!.replace("=m37", "=m22")
                retryLoad()
            } else if (url!!.contains("=m22")) {
                url = url!!.replace("=m22", "=m18")
                retryLoad()
                cont = 2
            } else {
                errorDialog()
            }
            else ->{
                // Reached for every error once cont is 2, including repeated failures after the
                // dialog's Retry.
                errorDialog()
            }
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) { }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) { }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) { }

    private fun initializePlayer() {
        if (player == null) {
            // The meter, track selector and buffer limits from Config are bound into the player
            // here; the player is built only once, even if called again.
            val bandwidthMeter = DefaultBandwidthMeter()
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            val render = DefaultRenderersFactory(this)
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(Config.MIN_BUFFER_DURATION,
                    Config.MAX_BUFFER_DURATION, Config.MIN_PLAYBACK_START_BUFFER, Config.MIN_PLAYBACK_RESUME_BUFFER).createDefaultLoadControl()
            player = SimpleExoPlayer.Builder(this, render).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build()
            playerView.player = player
        }
    }

    private fun buildMediaSource(mUri: Uri) {
        // Called again on each retry, so every retry prepares a fresh progressive source from the
        // current URI and starts playback immediately.
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(this,
            Util.getUserAgent(this, resources.getString(R.string.app_name)), bandwidthMeter)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mUri))
        player?.prepare(mediaSource)
        player?.playWhenReady = true
        // Registration happens here rather than in initializePlayer, so state and error callbacks
        // only begin after the first prepare.
        player?.addListener(this)
        player?.addVideoListener(this)
    }

    private fun releasePlayer() {
        if (player != null) {
            // Releases decoders and network resources, then clears the reference so
            // initializePlayer could build a new player.
            player!!.release()
            player = null
        }
    }

    // Only playWhenReady is cleared, so the player keeps its loaded source. When salvarPosicao
    // is 2 it goes back to 1 and posicaoSalva becomes 1.
    private fun pausePlayer() {
        if (player != null) {
            player?.playWhenReady = false
            player?.playbackState
            if (salvarPosicao == 2) {
                salvarPosicao = 1
                if (posicaoSalva == 0) {
                    posicaoSalva = 1
                }
            }
            posicaoAplicada = 0
        }
    }

    private fun resumePlayer() {
        // Only playWhenReady is set back; the prepared source and position are untouched.
        player?.playWhenReady = true
        player?.playbackState
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onRestart() {
        super.onRestart()
        // Resumes when the player is READY and onPause set playWhenReady to false.
        if (player != null && player!!.playbackState == Player.STATE_READY) {
            if (!player?.playWhenReady!!) {
                resumePlayer()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EpisodiosActivity.main.editar(title)
        // Releases directly instead of using releasePlayer; both paths leave player null.
        player?.release()
        player=null

    }

    fun errorDialog(){
        // Not cancelable, so back or outside taps do nothing: Retry reloads the current url
        // (possibly the downgraded variant), and No closes the activity.
        AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Oops!")
            .setCancelable(false)
            .setMessage("Player está offline aguarde alguns minutos que já estamos arrumando para você.")
            .setPositiveButton("Retry",
                DialogInterface.OnClickListener{
                        di,i -> retryLoad() })
            .setNegativeButton("No",
                DialogInterface.OnClickListener{
                        di,i -> finish() }).show()
    }

    fun retryLoad(){
        // Reuses the url field as rewritten by onPlayerError, not the original intent extra.
        val uri = Uri.parse(url)
        buildMediaSource(uri)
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
    fun setSave(config:String,variavel:String,save:String){
        // Writes asynchronously through apply(), so a read right after may happen before the write
        // reaches disk but still sees the new value in memory.
        val sharedPref = getSharedPreferences(config, Context.MODE_PRIVATE) ?: return
        with (sharedPref.edit()) {
            putString(variavel, save)
            apply()
        }
    }

    fun setSave2(config:String,variavel:String,save: Long?){
        val sharedPref = getSharedPreferences(config, Context.MODE_PRIVATE) ?: return
        with (sharedPref.edit()) {
            // A null value still commits an edit, but it contains no changes, so any stored long
            // keeps its old value.
            if (save != null) {
                putLong(variavel, save)
            }
            apply()
        }
    }

    fun getSave(config:String,variavel:String):String?{
        val sharedPref = getSharedPreferences(config, MODE_PRIVATE)
        // Returns the string "0", not null, when the key has never been saved.
        return sharedPref.getString(variavel, "0")
    }

    fun getSave2(config:String,variavel:String):Long?{
        val sharedPref = getSharedPreferences(config, MODE_PRIVATE)
        // Returns 0 for an absent key; the nullable return type is never null here.
        return sharedPref.getLong(variavel, 0)
    }

    private fun shareOrViewUrlViaThisApp(appPackageName: String, url: String) {
        val viewIntent = Intent()
        viewIntent.action = Intent.ACTION_SEND
        // setPackage limits the send to that one app; startActivity throws
        // ActivityNotFoundException if it has no activity accepting text/plain ACTION_SEND.
        viewIntent.setPackage(appPackageName)
        viewIntent.putExtra(Intent.EXTRA_TEXT, url)
        viewIntent.type = "text/plain"
        startActivity(viewIntent)
    }

}
