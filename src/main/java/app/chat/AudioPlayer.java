/*
 * Plays the audio file of one session message at a time with a MediaPlayer and reports start and
 * end to the owning session. play stops any current message before playFile builds and starts a
 * fresh player. stop, whether called directly or on completion, releases the player, fires
 * onPlayEnd and clears the message. A non-null message field marks a playback as active.
 */
package app.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionMessage;

import java.io.File;
import java.io.FileInputStream;

public class AudioPlayer
{
  private MediaPlayer player = null;

  private AudioManager audioManager;
  private SessionMessage message;
  private Session      session;

  public AudioPlayer(Context ctx, Session session)
  {
    this.audioManager = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));
    this.session = session;
  }

  public void play(SessionMessage msg)
  {
    // Calling play again with the same message object does nothing, so playback is not restarted.
    if (this.message != msg)
    {
      // The old message is stopped first so its session receives onPlayEnd before the new one
      // starts.
      if (this.message != null)
        stop();
      this.message = msg;
      checkMessageFile();
      playFile(new File(this.message.getFilePath()));
    }
  }

  public void stop()
  {
    if (this.message != null)
    {
      releasePlayer();
      if (((this.session != null ? 1 : 0) & (this.message != null ? 1 : 0)) != 0)
        this.session.onPlayEnd(this.message);
      this.message = null;
    }
  }

  boolean playFile(File file)
  {
    boolean result = false;
    try
    {
      this.player = new MediaPlayer();
      this.player.reset();
      try (FileInputStream fis = new FileInputStream(file))
      {
        this.player.setDataSource(fis.getFD());
      }
      this.player.prepare();
      this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
      {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
          AudioPlayer.this.onPlaybackCompleted();
        }
      });
      this.player.setLooping(false);
      this.session.onPlayStart(this.message);
      this.player.start();
      result = true;
    }
    catch (Exception e)
    {
      // On any failure the message is cleared without an onPlayEnd callback and false is returned.
      this.message = null;
      if (this.player != null)
      {
        this.player.release();
        this.player = null;
      }
    }
    return result;
  }

  void releasePlayer()
  {
    if (this.player != null)
      try
      {
        this.player.stop();
        this.player.release();
        this.player = null;
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Invoked from the completion listener, so a track that ends on its own takes the same path as
   * stop and notifies the session.
   */
  void onPlaybackCompleted()
  {
    stop();
  }

  void checkMessageFile()
  {
    if (this.message != null)
      if (this.message.getFilePath() == null);
  }
}
