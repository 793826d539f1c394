/*
 * Pairs the guide screen's presenter, which reacts to clicks and loading, with its view, which
 * plays the guide video, starts the saver or closes.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.guide;

public interface SSGuideContract {

    interface Presenter {

        void onStartClick();

        void onLaterClick();

        void onLoadData();

        void onSaveCheckBoxStatus(int type);
    }

    interface View {

        void onStartScreenSaver();

        void onGuideClose();

        void onUpdateContentResource(int pRes);

        void onConfigureLaterTitle(int pRes, int pIndicate);
    }
}
