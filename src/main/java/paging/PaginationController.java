package paging;

/**
 * What a paged list's owner tells its pagination: whether a page is being loaded. The condition
 * says when every page is in (then no loading row is shown).
 */
public interface PaginationController {

    interface PaginationCondition {
        boolean isEnabled();
    }

    void setLoading(boolean loading);
}
