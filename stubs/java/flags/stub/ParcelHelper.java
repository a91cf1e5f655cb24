// Stand-in for Play services' parcel helper (not served on Maven Central): the class whose loading
// FlagProviderStub's boolean read touches.
package flags.stub;

public final class ParcelHelper {
    public static int initFlag;

    private ParcelHelper() {
    }
}
