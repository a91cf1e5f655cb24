package app.rx;

import io.reactivex.internal.operators.observable.ObservableScalarXMap;

import java.util.concurrent.Callable;

import rg.f_2;

/**
 * Emits one value and then completes. Callable exposes the value without subscribing.
 */
public final class ObservableJust<T> extends rg.c_2<T> implements Callable<T> {

  public final T value;

  public ObservableJust(final T value) {
    this.value = value;
  }

  @Override
  public T call() {
    return value;
  }

  @Override
  public void g(f_2<? super T> observer) {
    ObservableScalarXMap.ScalarDisposable<T> sd = new ObservableScalarXMap.ScalarDisposable<T>(observer, value);
    // The disposable is handed over before run, so the observer can dispose before the value is
    // emitted.
    observer.c(sd);
    sd.run();
  }
}
