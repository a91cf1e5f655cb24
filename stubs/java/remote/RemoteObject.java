// Stand-in for Play services' remote object wrapper (not served on Maven Central): an object handed
// across a binder, unwrapped on the other side by Stub.fromBinder.
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteObject extends IInterface {

    class Stub extends Binder implements RemoteObject {
        public static RemoteObject fromBinder(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("remote.RemoteObject");
            return local instanceof RemoteObject ? (RemoteObject) local : new Stub(binder);
        }

        public final IBinder binder;

        public Stub(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
