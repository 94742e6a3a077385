/*
 * Binder interface that holds only a descriptor string, built with dollar signs turned into dots.
 */
package j0;

import android.os.IInterface;

public interface k_2 extends IInterface {
    String b = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');
}
