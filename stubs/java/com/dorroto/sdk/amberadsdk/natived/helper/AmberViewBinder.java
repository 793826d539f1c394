package com.dorroto.sdk.amberadsdk.natived.helper;

/**
 * Stand-in for the ad SDK's native view binder: the layout of an ad card and the ids of its
 * parts, which the manager uses for the slot's placeholder.
 */
public class AmberViewBinder {

    public final int layoutId;
    public final int mainImageId;
    public final int iconImageId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int privacyInformationIconImageId;

    private AmberViewBinder(Builder b) {
        layoutId = b.layoutId;
        mainImageId = b.mainImageId;
        iconImageId = b.iconImageId;
        titleId = b.titleId;
        textId = b.textId;
        callToActionId = b.callToActionId;
        privacyInformationIconImageId = b.privacyInformationIconImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int mainImageId;
        private int iconImageId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public AmberViewBinder build() {
            return new AmberViewBinder(this);
        }
    }
}
