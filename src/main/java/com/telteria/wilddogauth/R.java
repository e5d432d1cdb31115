package com.telteria.wilddogauth;

/** @hide */
public final class R {
    /** @hide */
    private R() {
    }

    /** @hide */
    public static final class string {
        /** @hide */
        private string() {
        }

        public static final int app_name = 0x7f0d0029;
    }
}
