/*
 * An empty interface with no methods, usable only as a type tag.
 */
package app.cast.internal;

public interface MarkerInterface {
}
