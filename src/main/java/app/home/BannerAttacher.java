package app.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.z_2;

import callbacks.HomeBannerCallback;

import com.albelix.home.HomeTile;

/**
 * Attaches a banner for tile into containerId. Every run builds a new BannerFragment and a new
 * HomeBannerCallback, so running it twice adds a second instance.
 */
public final class BannerAttacher implements Runnable {
    public final BaseHomeFragment fragment;
    public final HomeTile tile;
    public final int containerId;

    public BannerAttacher(BaseHomeFragment fragment, HomeTile tile, int containerId) {
        this.fragment = fragment;
        this.tile = tile;
        this.containerId = containerId;
    }

    @Override
    public final void run() {
        Fragment fragment = this.fragment;
        HomeTile tile = this.tile;
        int containerId = this.containerId;
        z_2 fragmentManager = fragment.C0().r();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.g(containerId, new BannerFragment(tile, new HomeBannerCallback(fragment)), null);
        // Commit normally unless the state has already been saved
        if (!fragmentManager.Q()) {
            transaction.k();
        } else {
            transaction.l();
        }
    }
}
