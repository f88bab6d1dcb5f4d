/*
 * Stand-in for JieCaoVideoPlayer's JCVideoPlayer (a video player is not rebuilt), with the members
 * the app calls: a plain view that keeps and shows the URL and title it is set up with and
 * whether it plays. One player plays at a time; a full-screen player covers the activity's content
 * until it stops or back is pressed.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class JCVideoPlayer extends FrameLayout {

    private static JCVideoPlayer current;
    private static JCVideoPlayer fullscreen;

    /** The start button: a click plays what the player was set up with. */
    public final Button startButton;
    private final TextView label;
    private String url = "";
    private String title = "";

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        startButton = new Button(context);
        startButton.setText("播放");
        startButton.setOnClickListener(v -> play());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(label);
        box.addView(startButton);
        addView(box);
        show();
    }

    /** The URL to play, the screen mode, and the title as the first object. */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.title = objects.length > 0 && objects[0] != null ? objects[0].toString() : "";
        show();
    }

    /** A new player of that class over the activity's content, playing the URL. */
    public static void startFullscreen(Context context, Class cls, String url, Object... objects) {
        if (fullscreen != null) {
            fullscreen.release();
        }
        JCVideoPlayer player;
        try {
            player = (JCVideoPlayer) cls.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        player.setUp(url, 2, objects);
        player.setBackgroundColor(Color.WHITE);
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreen = player;
        player.play();
    }

    /** Stops this player; a full-screen one closes. */
    public void release() {
        if (current == this) {
            current = null;
        }
        if (fullscreen == this) {
            fullscreen = null;
            ((ViewGroup) getParent()).removeView(this);
        }
        show();
    }

    /** Closes the full-screen player if one is open, and tells whether it did. */
    public static boolean backPress() {
        if (fullscreen == null) {
            return false;
        }
        fullscreen.release();
        return true;
    }

    /** Stops the player that plays. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    private void play() {
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        show();
    }

    private void show() {
        label.setText((title.isEmpty() ? "" : title + "\n") + url + "\n" + (current == this ? "正在播放" : "未播放"));
    }
}
