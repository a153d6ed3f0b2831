/*
 * Always reports the fixed string "forge" as the name of the current target platform.
 */
package architectury_inject_raftflotsammod_vscommon_6ace36139d48423c974cb437344568f8_3676c8372c29cbffe087f27eada0a9aa3a380d1de7dca3138219509b514ec0dbraftflotsamvalkyrienskiescommon022devjar;

public final class PlatformMethods
{
    public static String getCurrentTarget() {
        return "forge";
    }
}
