package descriptor;

/**
 * The context a SingularDescriptor works in; it declares no members of its own.
 */
public interface SingularContext {}
