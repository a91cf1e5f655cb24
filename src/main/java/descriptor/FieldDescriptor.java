/*
 * Holds a field name and a map of properties keyed by class, with equality, hashing and printing
 * all derived from those two fields.
 */
package descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    /**
     * Keyed by class; withName supplies an immutable empty map, so a descriptor built through it
     * carries no properties.
     */
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name2, Map<Class<?>, Object> properties2) {
        this.name = name2;
        this.properties = properties2;
    }

    public static FieldDescriptor withName(String name2) {
        return new FieldDescriptor(name2, Collections.emptyMap());
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        // Map.equals compares entries, so a withName descriptor equals any descriptor with the
        // same name and another empty map.
        if (!this.name.equals(that.name) || !this.properties.equals(that.properties)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the same two fields that equals compares, so equal descriptors hash alike.
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FieldDescriptor{name=");
        sb.append(this.name);
        sb.append(", properties=");
        // Prints only the map values, not the class keys.
        sb.append(this.properties.values());
        sb.append('}');
        return sb.toString();
    }
}
