package com.brinotia.lib.utils;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755065;
    }

    public static final class xml {
        private xml() {
        }

        public static final int apk_path = 2131951616;
    }
}
