package app.manufacturer;

import rx.subjects.BehaviorSubject;

/**
 * One row of a sectioned list (AppUtils.groupItems): rows with the same groupKey are listed
 * together and share one subject that carries the group's expanded state.
 */
public class ClaimsEntry {
    public String groupKey;
    public boolean currentState;
    /** A group's header row, which opens and closes the group; the other rows show a count. */
    public boolean expandable;
    public String title;
    /** Whether the header can be opened and closed (its expand icon shows). */
    public boolean visible;
    public boolean hasBadge;
    public int badgeCount;
    public int count;
    public String label;
    public boolean lineVisible;
    public boolean bottomVisible;
    public String summary;
    public String availability;
    private BehaviorSubject<Boolean> stateSubject = BehaviorSubject.create();

    public BehaviorSubject<Boolean> getStateSubject() {
        return stateSubject;
    }

    public void setStateSubject(BehaviorSubject<Boolean> stateSubject) {
        this.stateSubject = stateSubject;
    }

    /**
     * Opens or closes the row's group: every row sharing the subject hears it.
     */
    public void setExpanded(boolean expanded) {
        currentState = expanded;
        stateSubject.onNext(expanded);
    }
}
