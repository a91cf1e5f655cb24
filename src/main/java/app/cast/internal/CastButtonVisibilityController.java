package app.cast.internal;

import android.view.View;

public final class CastButtonVisibilityController extends k6.a_2 {
    public final View view;
    public final int disconnectedVisibility;

    public CastButtonVisibilityController(View view, int disconnectedVisibility) {
        this.view = view;
        this.disconnectedVisibility = disconnectedVisibility;
        view.setEnabled(false);
    }

    @Override
    public final void b() {
        updateVisibility();
    }

    @Override
    public final void c() {
        view.setEnabled(false);
    }

    @Override
    public final void e() {
        view.setEnabled(false);
        a = null;
    }

    @Override
    public final void d(h6.c_2 session) {
        super.d(session);
        updateVisibility();
    }

    // Shows and enables the view only while the client allows it; otherwise applies the disconnected visibility.
    public final void updateVisibility() {
        i6.h_2 session = this.a;
        boolean enabled = false;
        if (session == null || !session.C() || session.o()) {
            this.view.setVisibility(disconnectedVisibility);
        } else {
            this.view.setVisibility(0);
            enabled = true;
        }
        this.view.setEnabled(enabled);
    }
}
