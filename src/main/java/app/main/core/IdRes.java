package app.main.core;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class IdRes {
  public static final int bannerActionButton = R.id.bannerActionButton;
  public static final int bannerBackground = R.id.bannerBackground;
  public static final int bannerContainer = R.id.bannerContainer;
  public static final int bannerDescription = R.id.bannerDescription;
  public static final int bannerHiddenLayout = R.id.bannerHiddenLayout;
  public static final int bannerSubtitle = R.id.bannerSubtitle;
  public static final int bannerTitle = R.id.bannerTitle;
  public static final int bonusEntryIcon = R.id.bonusEntryIcon;
  public static final int bonusEntryNote = R.id.bonusEntryNote;
  public static final int bonusEntryStatus = R.id.bonusEntryStatus;
  public static final int daysMainContainer = R.id.daysMainContainer;
  public static final int featureContainer = R.id.featureContainer;
  public static final int featureLogo = R.id.featureLogo;
  public static final int featureTitle = R.id.featureTitle;
  public static final int inviteClickArea = R.id.inviteClickArea;
  public static final int inviteImage = R.id.inviteImage;
  public static final int leaderBoardMemberEntries = R.id.leaderBoardMemberEntries;
  public static final int leaderBoardMemberName = R.id.leaderBoardMemberName;
  public static final int leaderBoardMemberPosition = R.id.leaderBoardMemberPosition;
  public static final int leaderBoardMemberShareButton = R.id.leaderBoardMemberShareButton;
  public static final int leaderBoardMembersContainer = R.id.leaderBoardMembersContainer;
  public static final int leaderBoardStatus = R.id.leaderBoardStatus;
  public static final int leaderBoardViewAll = R.id.leaderBoardViewAll;
  public static final int logoClickArea = R.id.logoClickArea;
  public static final int moduleLogo = R.id.moduleLogo;
  public static final int pastWinnerImage = R.id.pastWinnerImage;
  public static final int pastWinnerName = R.id.pastWinnerName;
  public static final int pastWinnersContainer = R.id.pastWinnersContainer;
  public static final int sponsorContainer = R.id.sponsorContainer;
  public static final int sponsorDescription = R.id.sponsorDescription;
  public static final int sponsorIcon = R.id.sponsorIcon;
  public static final int sponsorLogo = R.id.sponsorLogo;
  public static final int winnerPopupContainer = R.id.winnerPopupContainer;
  public static final int winnerPopupImage = R.id.winnerPopupImage;
}
