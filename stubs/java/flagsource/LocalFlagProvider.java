// Stand-in for Play services' in-process flag provider (not served on Maven Central): answers flag
// reads from the flags it was given, and the default for any other.
package flagsource;

import java.util.HashMap;
import java.util.Map;

import flags.stub.FlagProviderStub;
import remote.RemoteObject;

public class LocalFlagProvider extends FlagProviderStub implements FlagSource {
    public final Map<String, Object> flags = new HashMap<>();
    public RemoteObject context;

    @Override
    public void init(RemoteObject context) {
        this.context = context;
    }

    @Override
    public boolean getBooleanFlagValue(String name, boolean defaultValue, int source) {
        return (Boolean) flags.getOrDefault(name, defaultValue);
    }

    @Override
    public int getIntFlagValue(String name, int defaultValue, int source) {
        return (Integer) flags.getOrDefault(name, defaultValue);
    }

    @Override
    public long getLongFlagValue(String name, long defaultValue, int source) {
        return (Long) flags.getOrDefault(name, defaultValue);
    }

    @Override
    public String getStringFlagValue(String name, String defaultValue, int source) {
        return (String) flags.getOrDefault(name, defaultValue);
    }
}
