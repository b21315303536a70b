package github.nisrulz.stackedhorizontalprogressbar;

public final class R {
    private R() {
    }

    public static final class drawable {
        /**
         * This is the custom progress bar drawable
         */
        public static final int stacked_horizontal_progress = 0x7f0900f2;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f060065;
        public static final int colorPrimary = 0x7f060066;
        public static final int colorPrimaryDark = 0x7f060067;

        /**
         * This is the background color for the custom horizontal progress bar
         */
        public static final int shpbr_background = 0x7f0601f1;

        /**
         * This is the primary progress color for the custom horizontal progress bar
         */
        public static final int shpbr_primary_progress = 0x7f0601f2;

        /**
         * This is the secondary/additional progress color for the custom horizontal progress bar
         */
        public static final int shpbr_secondary_progress = 0x7f0601f3;

        private color() {
        }
    }
}
