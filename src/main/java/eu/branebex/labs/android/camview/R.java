package eu.branebex.labs.android.camview;

public final class R {
    public static final class drawable {
        public static final int camview_scanner_frame = 2131230908;
        public static final int qr_scan_area_rect = 2131233410;
    }

    public static final class id {
        public static final int camViewPanel = 2131296547;
        public static final int cameraHud = 2131296548;
        public static final int camview_camera = 2131296566;
        public static final int camview_core_msg_livedataprocess_ok = 2131296567;
        public static final int camview_core_msg_livedataprocess_quit = 2131296568;
        public static final int camview_core_msg_livedataprocess_request = 2131296569;
    }

    public static final class layout {
        public static final int camview_view_scanner = 2131427507;
    }

    public static final class raw {
        public static final int camview_beep = 2131689492;
    }

    public static final class string {
        public static final int camview_string_camerainfragment_error = 2131755275;
    }
}
