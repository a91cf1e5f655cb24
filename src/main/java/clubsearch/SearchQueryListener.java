package clubsearch;

import androidx.appcompat.widget.SearchView;

import com.albelix.clubsearch.ClubSearchActivity;

public class SearchQueryListener implements SearchView.m_2 {
  public final ClubSearchActivity activity;

  public SearchQueryListener(ClubSearchActivity activity) {
    this.activity = activity;
  }

  @Override public boolean a(String query) {
    return false;
  }

  /**
   * Stores the query on the activity and shows the refresh spinner before the search starts.
   */
  @Override public boolean b(String query) {
    activity.searchQuery = query;
    activity.swipeRefreshLayout.setRefreshing(true);
    ClubSearchActivity.search(activity);
    return false;
  }
}
