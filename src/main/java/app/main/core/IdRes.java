package app.main.core;

/** View ids, by the names the code reads them by. */
public final class IdRes {
  public static final int bannerActionButton = com.es.CEdev.R.id.bannerActionButton;
  public static final int bannerBackground = com.es.CEdev.R.id.bannerBackground;
  public static final int bannerContainer = com.es.CEdev.R.id.bannerContainer;
  public static final int bannerDescription = com.es.CEdev.R.id.bannerDescription;
  public static final int bannerHiddenLayout = com.es.CEdev.R.id.bannerHiddenLayout;
  public static final int bannerSubtitle = com.es.CEdev.R.id.bannerSubtitle;
  public static final int bannerTitle = com.es.CEdev.R.id.bannerTitle;
  public static final int bonusEntryIcon = com.es.CEdev.R.id.bonusEntryIcon;
  public static final int bonusEntryNote = com.es.CEdev.R.id.bonusEntryNote;
  public static final int bonusEntryStatus = com.es.CEdev.R.id.bonusEntryStatus;
  public static final int daysMainContainer = com.es.CEdev.R.id.daysMainContainer;
  public static final int featureContainer = com.es.CEdev.R.id.featureContainer;
  public static final int featureLogo = com.es.CEdev.R.id.featureLogo;
  public static final int featureTitle = com.es.CEdev.R.id.featureTitle;
  public static final int inviteClickArea = com.es.CEdev.R.id.inviteClickArea;
  public static final int inviteImage = com.es.CEdev.R.id.inviteImage;
  public static final int leaderBoardMemberEntries = com.es.CEdev.R.id.leaderBoardMemberEntries;
  public static final int leaderBoardMemberName = com.es.CEdev.R.id.leaderBoardMemberName;
  public static final int leaderBoardMemberPosition = com.es.CEdev.R.id.leaderBoardMemberPosition;
  public static final int leaderBoardMemberShareButton = com.es.CEdev.R.id.leaderBoardMemberShareButton;
  public static final int leaderBoardMembersContainer = com.es.CEdev.R.id.leaderBoardMembersContainer;
  public static final int leaderBoardStatus = com.es.CEdev.R.id.leaderBoardStatus;
  public static final int leaderBoardViewAll = com.es.CEdev.R.id.leaderBoardViewAll;
  public static final int logoClickArea = com.es.CEdev.R.id.logoClickArea;
  public static final int moduleLogo = com.es.CEdev.R.id.moduleLogo;
  public static final int pastWinnerImage = com.es.CEdev.R.id.pastWinnerImage;
  public static final int pastWinnerName = com.es.CEdev.R.id.pastWinnerName;
  public static final int pastWinnersContainer = com.es.CEdev.R.id.pastWinnersContainer;
  public static final int sponsorContainer = com.es.CEdev.R.id.sponsorContainer;
  public static final int sponsorDescription = com.es.CEdev.R.id.sponsorDescription;
  public static final int sponsorIcon = com.es.CEdev.R.id.sponsorIcon;
  public static final int sponsorLogo = com.es.CEdev.R.id.sponsorLogo;
  public static final int winnerPopupContainer = com.es.CEdev.R.id.winnerPopupContainer;
  public static final int winnerPopupImage = com.es.CEdev.R.id.winnerPopupImage;
}
