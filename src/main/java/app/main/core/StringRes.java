package app.main.core;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int bonusEntryAvailable = com.es.CEdev.R.string.bonusEntryAvailable;
  public static final int bonusEntryDone = com.es.CEdev.R.string.bonusEntryDone;
  public static final int leaderBoardCheckedIn = com.es.CEdev.R.string.leaderBoardCheckedIn;
  public static final int leaderBoardEntries = com.es.CEdev.R.string.leaderBoardEntries;
  public static final int leaderBoardJoin = com.es.CEdev.R.string.leaderBoardJoin;
  public static final int leaderBoardLoadError = com.es.CEdev.R.string.leaderBoardLoadError;
  public static final int leaderBoardNotCheckedIn = com.es.CEdev.R.string.leaderBoardNotCheckedIn;
}
