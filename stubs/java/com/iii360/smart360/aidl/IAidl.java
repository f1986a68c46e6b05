// Stand-in for the iii360 smart360 service's AIDL interface: only the binder conversion the app needs.
package com.iii360.smart360.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAidl extends IInterface {
    abstract class Stub extends Binder implements IAidl {
        public static IAidl asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface("com.iii360.smart360.aidl.IAidl");
            return local instanceof IAidl ? (IAidl) local : null;
        }
    }
}
