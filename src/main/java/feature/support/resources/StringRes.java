package feature.support.resources;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int CONFERENCE_JOINED = R.string.CONFERENCE_JOINED;
  public static final int CONFERENCE_TERMINATED = R.string.CONFERENCE_TERMINATED;
  public static final int CONFERENCE_WILL_JOIN = R.string.CONFERENCE_WILL_JOIN;
  public static final int CONTENT_DESC_BACK = R.string.CONTENT_DESC_BACK;
  public static final int PARTICIPANT_LEFT = R.string.PARTICIPANT_LEFT;
  public static final int REVIEW_TECHNICAL_SUPPORT = R.string.REVIEW_TECHNICAL_SUPPORT;
}
