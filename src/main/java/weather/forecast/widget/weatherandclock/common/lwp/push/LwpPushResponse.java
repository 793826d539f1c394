/*
 * Wraps a push reply as a list of LwpPushInfo entries held in msg, read and replaced only through
 * plain bean accessors.
 */
package weather.forecast.widget.weatherandclock.common.lwp.push;

import java.util.List;

public class LwpPushResponse {
    private List<LwpPushInfo> msg;

    public LwpPushResponse() {
    }

    public List<LwpPushInfo> getMsg() {
        return msg;
    }

    public void setMsg(List<LwpPushInfo> msg) {
        this.msg = msg;
    }
}
