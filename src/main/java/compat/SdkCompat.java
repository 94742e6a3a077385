/*
 * Reports whether the device runs at least API level 33 (Tiramisu), also counting a level-32
 * preview build whose codename sorts at or after Tiramisu.
 */
package compat;

import android.os.Build;

import java.util.Locale;

public abstract class SdkCompat {

    static {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(30);
        }
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(31);
        }
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(33);
        }
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(1000000);
        }
    }

    public static final boolean isAtLeastTiramisu() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 33) {
            return true;
        }
        // Preview builds report the previous SDK level with a newer codename
        if (sdk >= 32) {
            String codename = Build.VERSION.CODENAME;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codename, "CODENAME");
            // Release builds report the codename REL, so a level-32 release build is not counted.
            if (!"REL".equals(codename)) {
                Locale locale = Locale.ROOT;
                String codenameUc = codename.toUpperCase(locale);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codenameUc, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                String tiramisuUc = "Tiramisu".toUpperCase(locale);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tiramisuUc, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                // Compares case-insensitively by uppercasing both strings in the root locale:
                // codename "Tiramisu" gives 0 and returns true, while "S" sorts before "TIRAMISU"
                // and falls through to false.
                if (codenameUc.compareTo(tiramisuUc) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
