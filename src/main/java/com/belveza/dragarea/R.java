package com.belveza.dragarea;

/**
 * 
 * R symbols file.
 *
 */
public final class R {

    public static final class drawable {
        public static final int icon=0x7f02004f;
    }
    
    public static final class layout {
        public static final int main=0x7f03002d;
    }
    
    public static final class string {
        public static final int app_name=0x7f060000;
    }
}
