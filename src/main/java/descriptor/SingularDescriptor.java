/*
 * Fixes DescriptorHandler's context type to SingularContext, leaving the value type T open.
 */
package descriptor;

public interface SingularDescriptor<T> extends DescriptorHandler<T, SingularContext> {}
