package app.main.core;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int bonusEntryAvailable = R.string.bonusEntryAvailable;
  public static final int bonusEntryDone = R.string.bonusEntryDone;
  public static final int leaderBoardCheckedIn = R.string.leaderBoardCheckedIn;
  public static final int leaderBoardEntries = R.string.leaderBoardEntries;
  public static final int leaderBoardJoin = R.string.leaderBoardJoin;
  public static final int leaderBoardLoadError = R.string.leaderBoardLoadError;
  public static final int leaderBoardNotCheckedIn = R.string.leaderBoardNotCheckedIn;
}
