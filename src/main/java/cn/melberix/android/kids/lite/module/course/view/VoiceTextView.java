/*
 * Custom row that shows a voice clip's duration and a play button, with a width that follows the
 * clip's length. bindVoice stores the clip, sets the width and picks the play or pause icon from
 * what VoicePlayer is playing. Tapping play shows the pause icon and asks VoicePlayer to play the
 * clip's URL, restoring the play icon when playback completes.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.DensityUtils;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.media.audio.player.VoicePlayer;
import cn.melberix.android.kids.lite.module.course.model.VideoVoice;

public class VoiceTextView extends RelativeLayout {

    private final String TAG = VoiceTextView.class.getSimpleName();
    private Context context;
    private VideoVoice voice;

    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.playBtn)
    ImageView playBtn;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    /**
     * Only this constructor inflates the layout, binds the views through ButterKnife and keeps the
     * context used for playback and size conversion.
     */
    public VoiceTextView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public VoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.video_sign_voice_item, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.playBtn)
    public void onPlayClick() {
        playVoice();
    }

    /**
     * bindVoice must have run first, since the URL comes from voice.
     */
    private void playVoice() {
        playBtn.setImageResource(R.drawable.btn_voice_pause);
        VoicePlayer.getInstance(context).play(voice.voiceUrl, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playBtn.setImageResource(R.drawable.voice_word_play);
            }
        }, true);
    }

    public void bindVoice(VideoVoice voice) {
        this.voice = voice;
        duration.setText(voice.voiceTime + "\"");

        try {
            float time = Float.parseFloat(voice.voiceTime);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();

            // Width in dp grows with the seconds parsed from voiceTime: 30 s gives 30 * 183 / 60 +
            // 140 = 231 dp, and anything above about 40.3 s is capped at 263. A value that fails
            // to parse leaves the layout width unchanged.
            int width = (int) (time*183/60)+140;
            Logger.warn(TAG, "widthDp:" + width);
            width = width > 263 ? 263 : width; //140 -> 263
            width = DensityUtils.dip2px(context, width);
            Logger.warn(TAG, "width:" + width);

            params.width = width;
            rootLayout.setLayoutParams(params);
        } catch (Exception e) {
            Logger.info(TAG, "parse exception:" + e.toString());
        }

        // Rows can be bound again, so the icon is worked out here each time: pause when
        // VoicePlayer reports this URL as playing, play otherwise.
        if (TextUtils.equals(VoicePlayer.getInstance(context).getCurrentPlaying(), voice.voiceUrl)) {
            playBtn.setImageResource(R.drawable.btn_voice_pause);
        } else {
            playBtn.setImageResource(R.drawable.voice_word_play);
        }
    }
}
