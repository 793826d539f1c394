package weather.forecast.widget.weatherandclock.widget_base;

public final class R {
    public static final class attr{
        public static final int loading_icon_size=0x7f040180;
        public static final int loading_orientation=0x7f040181;
        public static final int loading_text=0x7f040182;
        public static final int loading_text_color=0x7f040183;
        public static final int loading_text_size=0x7f040184;
        public static final int loading_text_space=0x7f040185;
    }
    public static final class color{
        public static final int black=0x7f060033;
        public static final int transparent=0x7f060167;
    }
    public static final class drawable{
        public static final int ic_loading_icon=0x7f0801d9;
    }
    public static final class id{
        public static final int horizontal=0x7f09016e;
        public static final int vertical=0x7f09062d;
    }
    public static final class string{
        public static final int facebook_app_id=0x7f0f0116;
    }
    public static final class styleable{
        public static final int[] AdLoadingView={0x7f040180,0x7f040181,0x7f040182,0x7f040183,0x7f040184,0x7f040185};
        public static final int AdLoadingView_loading_icon_size=0;
        public static final int AdLoadingView_loading_orientation=1;
        public static final int AdLoadingView_loading_text=2;
        public static final int AdLoadingView_loading_text_color=3;
        public static final int AdLoadingView_loading_text_size=4;
        public static final int AdLoadingView_loading_text_space=5;
    }
}
