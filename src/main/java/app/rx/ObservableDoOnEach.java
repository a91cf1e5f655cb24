package app.rx;

import b5.g;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.Objects;

import rg.f_2;

/**
 * Runs side-effect callbacks for each event before passing the event downstream.
 */
public final class ObservableDoOnEach<T> extends UpstreamObservable<T, T> {
  public final ug.b_2<? super T> onNext;
  public final ug.b_2<? super Throwable> onError;
  public final ug.a_2 onComplete;
  public final ug.a_2 onAfterTerminate;

  public ObservableDoOnEach(rg.c_2 source, ug.b_2<? super T> onNext,
      ug.b_2<? super Throwable> onError,
      ug.a_2 onComplete,
      ug.a_2 onAfterTerminate) {
    super(source);
    this.onNext = onNext;
    this.onError = onError;
    this.onComplete = onComplete;
    this.onAfterTerminate = onAfterTerminate;
  }

  @Override
  public void g(f_2<? super T> t) {
    upstream.f(new DoOnEachObserver<T>(t, onNext, onError, onComplete, onAfterTerminate));
  }

  public static final class DoOnEachObserver<T> implements f_2<T>, tg.b_2 {
    public final f_2<? super T> downstream;
    public final ug.b_2<? super T> onNextAction;
    public final ug.b_2<? super Throwable> onErrorAction;
    public final ug.a_2 onCompleteAction;
    public final ug.a_2 onAfterTerminateAction;

    public tg.b_2 upstream;

    public boolean done;
    public DoOnEachObserver(f_2<? super T> actual,
        ug.b_2<? super T> onNext,
        ug.b_2<? super Throwable> onError,
        ug.a_2 onComplete,
        ug.a_2 onAfterTerminate) {
      this.downstream = actual;
      this.onNextAction = onNext;
      this.onErrorAction = onError;
      this.onCompleteAction = onComplete;
      this.onAfterTerminateAction = onAfterTerminate;
    }

    @Override
    public void c(tg.b_2 d) {
      // validate keeps the first upstream and rejects any second subscription.
      if (DisposableHelper.validate(this.upstream, d)) {
        this.upstream = d;
        downstream.c(this);
      }
    }

    @Override
    public void b(T t) {
      // done blocks items after a terminal event, including after an onNext callback has failed.
      if (done) {
        return;
      }
      try {
        onNextAction.accept(t);
      } catch (Throwable e) {
        g.M(e);
        upstream.dispose();
        onError(e);
        return;
      }
      downstream.b(t);
    }

    @Override
    public void onError(Throwable t) {
      // A second terminal error is not sent downstream. It is handed off to zg.a_2.a instead.
      if (done) {
        zg.a_2.a(t);
        return;
      }
      done = true;

      try {
        onErrorAction.accept(t);
      } catch (Throwable e) {
        g.M(e);
        // If the error callback throws, downstream receives both errors in one CompositeException.
        t = new CompositeException(t, e);
      }

      downstream.onError(t);

      try {
        Objects.requireNonNull(onAfterTerminateAction);
      } catch (Throwable e) {
        g.M(e);
        zg.a_2.a(e);
      }
    }

    @Override
    public void a() {
      if (done) {
        return;
      }

      try {
        Objects.requireNonNull(onCompleteAction);
      } catch (Throwable e) {
        g.M(e);
        onError(e);
        return;
      }

      // done is set only after the completion step succeeds, so a failure there can still go
      // through onError.
      done = true;
      downstream.a();

      try {
        Objects.requireNonNull(onAfterTerminateAction);
      } catch (Throwable e) {
        g.M(e);
        zg.a_2.a(e);
      }
    }

    @Override
    public void dispose() {
      upstream.dispose();
    }
  }
}
