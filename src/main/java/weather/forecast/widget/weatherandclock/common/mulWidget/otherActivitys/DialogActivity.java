/*
 * Shows a guide screen where a hand image slides right by 24 dp every 2.5 seconds while a switch
 * flips off at the start of each slide and on at its end, and closes when the user taps the got-it
 * text. A single-thread scheduler triggers each slide by posting to the main-thread handler, since
 * views may only be animated on the UI thread. onDestroy stops the scheduler and drops pending
 * posts.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ScreenUtil;

public class DialogActivity extends AppCompatActivity {
    private TextView mOverlayGuideGotItTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        StatisticalManager.getInstance().sendDefaultEvent(DialogActivity.this, "guide_activity_show");

        switchCompat = (SwitchCompat) findViewById(R.id.switch_overlay);

        mOverlayGuideGotItTv = (TextView) findViewById(R.id.mOverlayGuideGotItTv);
        mOverlayGuideGotItTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticalManager.getInstance().sendDefaultEvent(DialogActivity.this, "guide_activity_got_it");
                finish();
            }
        });

        handImage = (ImageView) findViewById(R.id.id_hand_image);
        // Moves the hand from 0 to 24 dp along x in 800 ms; fill-after keeps it at the end
        // position until the next start puts it back.
        animation = new TranslateAnimation(0, ScreenUtil.dip2px(this, 24), 0, 0);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                switchCompat.setChecked(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchCompat.setChecked(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        service = Executors.newSingleThreadScheduledExecutor();
        // The fixed delay is counted from the end of each run, which only posts, so slides start
        // about 2.5 s apart with the first at once, leaving time for each 800 ms slide to finish.
        service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handImage.startAnimation(animation);
                    }
                });
            }
        }, 0, 2500, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        // Stopping the scheduler and clearing the handler keeps later slide posts from reaching a
        // destroyed screen.
        service.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private ScheduledExecutorService service;
    private ImageView handImage;
    private TranslateAnimation animation;
    private SwitchCompat switchCompat;
    /**
     * Created while the activity is being constructed on the main thread, so its posts run on that
     * thread.
     */
    Handler handler = new Handler();
}
