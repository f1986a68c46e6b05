package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968795;
        public static final int cardCornerRadius = 2130968796;
        public static final int cardElevation = 2130968798;
        public static final int cardMaxElevation = 2130968801;
        public static final int cardPreventCornerOverlap = 2130968802;
        public static final int cardUseCompatPadding = 2130968805;
        public static final int cardViewStyle = 2130968807;
        public static final int contentPadding = 2130968986;
        public static final int contentPaddingBottom = 2130968987;
        public static final int contentPaddingLeft = 2130968989;
        public static final int contentPaddingRight = 2130968990;
        public static final int contentPaddingTop = 2130968992;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099749;
        public static final int cardview_light_background = 2131099750;
        public static final int cardview_shadow_end_color = 2131099751;
        public static final int cardview_shadow_start_color = 2131099752;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165300;
        public static final int cardview_default_elevation = 2131165301;
        public static final int cardview_default_radius = 2131165302;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2132017182;
        public static final int CardView = 2132017454;
        public static final int CardView_Dark = 2132017455;
        public static final int CardView_Light = 2132017456;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = new int[]{16843071, 16843072, 2130968795, 2130968796, 2130968798, 2130968801, 2130968802, 2130968805, 2130968986, 2130968987, 2130968989, 2130968990, 2130968992};

        private styleable() {
        }
    }
}
