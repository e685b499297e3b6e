package com.bratero.beni;

public final class R {
    public static final class string {
        public static final int rta_dialog_cancel = 0x7f050026;
        public static final int rta_dialog_message = 0x7f050024;
        public static final int rta_dialog_no = 0x7f050027;
        public static final int rta_dialog_ok = 0x7f050025;
        public static final int rta_dialog_title = 0x7f050023;
    }
}
