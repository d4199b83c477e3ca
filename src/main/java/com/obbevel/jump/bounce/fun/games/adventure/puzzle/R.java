package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int ad_layout=0x7f060000;
        public static final int xmllayoutexample_rendersurfaceview=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040002;
        public static final int ga_trackingId=0x7f040000;
        public static final int hello=0x7f040001;
        public static final int save_backup=0x7f040018;
        public static final int save_backup_complete=0x7f04001a;
        public static final int save_backup_start=0x7f040019;
        public static final int save_notfound_account=0x7f040017;
        public static final int save_progress=0x7f04001e;
        public static final int save_restore=0x7f04001b;
        public static final int save_restore_complete=0x7f04001d;
        public static final int save_restore_start=0x7f04001c;
        public static final int sharemap_clear=0x7f040015;
        public static final int sharemap_download_list=0x7f040012;
        public static final int sharemap_download_map=0x7f040013;
        public static final int sharemap_download_map_error=0x7f040016;
        public static final int sharemap_newlevel_no_network=0x7f040011;
        public static final int sharemap_search=0x7f040014;
        public static final int tiled_cancel=0x7f040008;
        public static final int tiled_clear=0x7f04000b;
        public static final int tiled_input_name=0x7f040009;
        public static final int tiled_input_name_error=0x7f04000a;
        public static final int tiled_no_clear=0x7f040006;
        public static final int tiled_no_network=0x7f040007;
        public static final int tiled_no_player=0x7f040003;
        public static final int tiled_no_star=0x7f040004;
        public static final int tiled_no_starswitch=0x7f040005;
        public static final int tiled_upload=0x7f040010;
        public static final int tiled_upload_code_1=0x7f04000c;
        public static final int tiled_upload_code_2=0x7f04000d;
        public static final int tiled_upload_code_6=0x7f04000e;
        public static final int tiled_upload_code_default=0x7f04000f;
    }
}
