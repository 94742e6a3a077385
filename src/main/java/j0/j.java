/*
 * Binder callback that receives the names of invalidated tables; its descriptor is built by
 * turning dollar signs into dots.
 */
package j0;

import android.os.IInterface;
import android.os.RemoteException;

public interface j extends IInterface {
    String a = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void a(String[] tableNames) throws RemoteException;
}
