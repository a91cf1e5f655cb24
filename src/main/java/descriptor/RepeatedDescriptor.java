/*
 * Fixes DescriptorHandler's context type to RepeatedContext, leaving the value type T open.
 */
package descriptor;

public interface RepeatedDescriptor<T> extends DescriptorHandler<T, RepeatedContext> {}
