package profileviewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.profile.ProfileDataProvider;
import ve.ProfileSection;

/**
 * Holds the rows of the profile screen, built by ProfileDataProvider when the model is made.
 */
public class ProfileViewModel extends ViewModel {

    private final MutableLiveData<List<ProfileSection>> profileList = new MutableLiveData<>();

    public ProfileViewModel(Context context) {
        profileList.setValue(new ProfileDataProvider(context).getProfileData());
    }

    public LiveData<List<ProfileSection>> getProfileList() {
        return profileList;
    }
}
