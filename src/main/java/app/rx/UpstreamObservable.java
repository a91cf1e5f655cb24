package app.rx;

/**
 * Holds the single source that a wrapping operator subscribes to in place of itself.
 */
public abstract class UpstreamObservable<T, U> extends rg.c_2<U> {
  public final rg.c_2 upstream;
  public UpstreamObservable(rg.c_2 source) {
    this.upstream = source;
  }
}
