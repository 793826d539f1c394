/*
 * Dialog that shows download progress as percentage text and a sector progress view. Its close
 * icon logs a "t_saver_fre" event with the value "close" before dismissing it.
 */
package weather.forecast.widget.weatherandclock.screensaver.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.screensaver.R;

public class DownLoadDialog extends Dialog {

    private TextView downLoadText;
    private SectorProgressView downLoadProgress;

    public DownLoadDialog(Context context) {
        super(context, R.style.downLoadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downloading);
        // Taps outside the dialog do not dismiss it, so the close icon is the on-screen way out.
        setCanceledOnTouchOutside(false);
        downLoadText = (TextView) findViewById(R.id.text_downloading);
        downLoadProgress = (SectorProgressView) findViewById(R.id.progress_downloading);
        ImageView close = (ImageView) findViewById(R.id.close_downloading);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticalManager.getInstance().sendAllEvent(getContext(),
                        "t_saver_fre", "close");
                dismiss();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void updatePercent(int percent) {
        // The views exist only after onCreate, so updates sent before the dialog is shown are
        // dropped instead of throwing.
        if(downLoadText == null || downLoadProgress == null) return;
        // For example, 42 shows "42%" and passes 42 to the sector view.
        downLoadText.setText(percent + "%");
        downLoadProgress.setPercent(percent);
    }
}
