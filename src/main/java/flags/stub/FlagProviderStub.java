/*
 * Binder stub that unpacks flag-lookup calls from a Parcel and forwards them to this object as a
 * LocalFlagProvider. Codes 1 to 5 map to init and to the boolean, int, long and string getters.
 * Each getter reads its arguments in the caller's write order: key, default value, then an int. It
 * writes a no-exception header before the result.
 */
package flags.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import flagsource.FlagSource;
import flagsource.LocalFlagProvider;
import remote.RemoteObject;

public class FlagProviderStub extends Binder implements IInterface {
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are handled by Binder itself
        if (i > 16777215) {
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // Throws when the parcel's interface token does not match the descriptor attached in
            // the constructor.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        // The cast requires every instance to be a LocalFlagProvider; any other subclass fails
        // here on each call.
        FlagSource flagSource = (LocalFlagProvider) this;
        switch (i) {
            case 1:
                flagSource.init(RemoteObject.Stub.fromBinder(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 2:
                String readString = parcel.readString();
                int initFlag = ParcelHelper.initFlag;
                // The default travels as an int, nonzero meaning true, and the result goes back
                // the same way.
                boolean booleanFlagValue = flagSource.getBooleanFlagValue(readString, parcel.readInt() != 0 ? true : false, parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(booleanFlagValue ? 1 : 0);
                return true;
            case 3:
                int intFlagValue = flagSource.getIntFlagValue(parcel.readString(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(intFlagValue);
                return true;
            case 4:
                long longFlagValue = flagSource.getLongFlagValue(parcel.readString(), parcel.readLong(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeLong(longFlagValue);
                return true;
            case 5:
                String stringFlagValue = flagSource.getStringFlagValue(parcel.readString(), parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeString(stringFlagValue);
                return true;
            default:
                return false;
        }
    }

    public FlagProviderStub() {
        // Registers this object as its own local interface under the descriptor that
        // getInterfaceDescriptor returns.
        attachInterface(this, "com.google.android.gms.flags.IFlagProvider");
    }

    public IBinder asBinder() {
        return this;
    }
}
