package feature.support.resources;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int CONFERENCE_JOINED = com.es.CEdev.R.string.CONFERENCE_JOINED;
  public static final int CONFERENCE_TERMINATED = com.es.CEdev.R.string.CONFERENCE_TERMINATED;
  public static final int CONFERENCE_WILL_JOIN = com.es.CEdev.R.string.CONFERENCE_WILL_JOIN;
  public static final int CONTENT_DESC_BACK = com.es.CEdev.R.string.CONTENT_DESC_BACK;
  public static final int PARTICIPANT_LEFT = com.es.CEdev.R.string.PARTICIPANT_LEFT;
  public static final int REVIEW_TECHNICAL_SUPPORT = com.es.CEdev.R.string.REVIEW_TECHNICAL_SUPPORT;
}
