package com.android.volley;

public final class R {

    public static final class dimen {
		public static final int photo_preview_size = 0x7f0700a4;
		public static final int photo_crop_stroke_width = 0x7f0700a2;
		public static final int photo_crop_width = 0x7f0700a3;
	}
	
	public static final class color {
		public static final int photo_crop_dim_color = 0x7f0b00f4;
		public static final int photo_crop_highlight_color = 0x7f0b00f5;
        public static final int solid_black = 0x7f0b010d;
    }

    public static final class string {
        public static final int auth_failed = 0x7f060062;
        public static final int generic_error = 0x7f0600e1;
        public static final int generic_server_down = 0x7f0600e2;
        public static final int generic_server_timeout = 0x7f0600e3;
        public static final int no_internet = 0x7f06011b;
        public static final int no_network_connection = 0x7f06011f;
        public static final int parsing_failed = 0x7f060129;
    }

}
