/*
 * Feedback dialog with three exclusive reasons, a submit button and an email link. Clicking a
 * reason's row or its icon sets the type field and redraws the check boxes. Submit logs the chosen
 * type as a "t_saver_fb" event and closes the dialog, while the email link opens a mail chooser.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.feedback;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.screensaver.R;

public class FeedBackDialog extends Dialog implements View.OnClickListener {

    private ImageView close;
    private LinearLayout l1, l2, l3;
    private ImageView iv1, iv2, iv3;
    private TextView submit, email;
    private Context mContext;
    /**
     * Selected reason, from 1 to 3; it is 0 until the user picks one, which keeps submit inactive.
     */
    private int type;

    public FeedBackDialog(Context context) {
        super(context, R.style.feedBackDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        setCanceledOnTouchOutside(false);
        close = (ImageView) findViewById(R.id.ss_close);
        l1 = (LinearLayout) findViewById(R.id.ss_linear1);
        l2 = (LinearLayout) findViewById(R.id.ss_linear2);
        l3 = (LinearLayout) findViewById(R.id.ss_linear3);
        iv1 = (ImageView) findViewById(R.id.image1);
        iv2 = (ImageView) findViewById(R.id.image2);
        iv3 = (ImageView) findViewById(R.id.image3);
        submit = (TextView) findViewById(R.id.ss_submit);
        email = (TextView) findViewById(R.id.ss_send_email);
        // Must run after the lookups above, because it uses the fields they set.
        initListener();
    }

    private void initListener() {
        close.setOnClickListener(this);
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        submit.setOnClickListener(this);
        email.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ss_close) {
            dismiss();
        } else if (id == R.id.ss_linear1 || id == R.id.image1) {
            // Submit switches to its clicked background as soon as any reason is picked.
            submit.setBackgroundResource(R.drawable.bg_submit_click);
            // For example, tapping the first row and then the third leaves type 3, with only the
            // third box checked.
            type = 1;
            iv1.setImageResource(R.mipmap.ss_check_box_click);
            iv2.setImageResource(R.mipmap.ss_check_box_not);
            iv3.setImageResource(R.mipmap.ss_check_box_not);
        } else if (id == R.id.ss_linear2 || id == R.id.image2) {
            submit.setBackgroundResource(R.drawable.bg_submit_click);
            type = 2;
            iv2.setImageResource(R.mipmap.ss_check_box_click);
            iv1.setImageResource(R.mipmap.ss_check_box_not);
            iv3.setImageResource(R.mipmap.ss_check_box_not);
        } else if (id == R.id.ss_linear3 || id == R.id.image3) {
            submit.setBackgroundResource(R.drawable.bg_submit_click);
            type = 3;
            iv3.setImageResource(R.mipmap.ss_check_box_click);
            iv2.setImageResource(R.mipmap.ss_check_box_not);
            iv1.setImageResource(R.mipmap.ss_check_box_not);
        } else if (id == R.id.ss_submit) {
            // Submit does nothing until a reason is chosen, and the dialog stays open.
            if (type != 0) {
                // The type is sent as text, for example "2".
                StatisticalManager.getInstance().sendAllEvent(mContext,
                        "t_saver_fb", "" + type);
                dismiss();
            }
        } else if (id == R.id.ss_send_email) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The rfc822 type limits the chooser to apps that handle email.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    ""});
            try {
                mContext.startActivity(Intent.createChooser(intent,
                        "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mContext,
                        "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
