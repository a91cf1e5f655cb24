// Stand-in for Play services' flag provider interface (not served on Maven Central): the calls that
// flags.stub.FlagProviderStub unpacks from a binder transaction.
package flagsource;

import remote.RemoteObject;

public interface FlagSource {
    void init(RemoteObject context);

    boolean getBooleanFlagValue(String name, boolean defaultValue, int source);

    int getIntFlagValue(String name, int defaultValue, int source);

    long getLongFlagValue(String name, long defaultValue, int source);

    String getStringFlagValue(String name, String defaultValue, int source);
}
