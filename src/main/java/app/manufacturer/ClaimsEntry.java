package app.manufacturer;

import rx.subjects.BehaviorSubject;

/**
 * One row of a sectioned list (AppUtils.groupItems): rows with the same groupKey are listed
 * together and share one subject that carries the group's expanded state.
 */
public class ClaimsEntry {
    public String groupKey;
    public boolean currentState;
    private BehaviorSubject<Boolean> stateSubject = BehaviorSubject.create();

    public BehaviorSubject<Boolean> getStateSubject() {
        return stateSubject;
    }

    public void setStateSubject(BehaviorSubject<Boolean> stateSubject) {
        this.stateSubject = stateSubject;
    }
}
