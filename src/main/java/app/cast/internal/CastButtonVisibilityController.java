/*
 * Keeps a view's visibility and enabled state in step with the remote media client of a Cast
 * session. A session connecting and a media status update both lead to updateVisibility, which
 * decides from the client's current state. Sending a request and ending a session only disable the
 * view, so it is enabled again only by the next status update or connection.
 */
package app.cast.internal;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class CastButtonVisibilityController extends UIController {
    public final View view;
    public final int disconnectedVisibility;

    public CastButtonVisibilityController(View view, int disconnectedVisibility) {
        this.view = view;
        this.disconnectedVisibility = disconnectedVisibility;
        // Starts disabled so the view cannot be used before any session is attached.
        view.setEnabled(false);
    }

    @Override
    public final void onMediaStatusUpdated() {
        updateVisibility();
    }

    @Override
    public final void onSendingRemoteMediaRequest() {
        // Blocks repeat use while a request is in flight; the next status update decides whether
        // to enable it again.
        view.setEnabled(false);
    }

    @Override
    public final void onSessionEnded() {
        view.setEnabled(false);
        super.onSessionEnded();
    }

    @Override
    public final void onSessionConnected(CastSession session) {
        // The base class runs first so that getRemoteMediaClient sees the newly connected session.
        super.onSessionConnected(session);
        updateVisibility();
    }

    // Shows and enables the view only while the client allows it; otherwise applies the disconnected visibility.
    public final void updateVisibility() {
        RemoteMediaClient session = getRemoteMediaClient();
        boolean enabled = false;
        if (session == null || !session.hasMediaSession() || session.isPlayingAd()) {
            this.view.setVisibility(disconnectedVisibility);
        } else {
            // 0 is View.VISIBLE.
            this.view.setVisibility(0);
            enabled = true;
        }
        this.view.setEnabled(enabled);
    }
}
