package data.storage.app.ductulator.model;

/**
 * What a ductulator tab shows, kept across pause and resume under the tab's key.
 */
public class DuctulatorState {
    public int primarySeek;
    public String primaryText;
    public int secondarySeek;
    public String secondaryText;
    public int flowSeek;
    public String flowText;
    public int tempSeek;
    public String tempText;
    public int pressureSeek;
    public String pressureText;
    public boolean manualMode;
    public String extraValueA;
    public String extraValueB;
    public String detailTextA;
    public String label;
    public int spinnerPosition;
    public String detailTextB;
}
