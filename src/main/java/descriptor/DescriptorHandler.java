package descriptor;

/**
 * Handles values of type T in a context of type C.
 */
public interface DescriptorHandler<T, C> {}
