package descriptor;

/**
 * The context a RepeatedDescriptor works in; it declares no members of its own.
 */
public interface RepeatedContext {}
