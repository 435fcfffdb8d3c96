/*
 * Shows a daily giveaway popup with an image from a URL, a play button, a close button and a
 * toolbar back control. newInstance puts the image URL and game id into the arguments, and
 * onCreate reads them back. onCreateView loads the image, gets the settings store and attaches the
 * button listeners. Closing by button or toolbar records the popup as seen in settings before
 * dismissing, while play opens the preview screen. prefs is assigned only in onCreateView, so
 * every settings-writing listener depends on the view having been created first.
 */
package com.es.CEdev.coreFragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.SettingsStore;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;
public class DailyGiveawayDialogFragment extends DialogFragment {
    private ImageLoader imageLoader;
    private SettingsStore prefs;
    private String imageUrl;
    private String gameId;
    private static final String logTag = DailyGiveawayDialogFragment.class.getSimpleName();
    private Toolbar toolbar;

    /**
     * The argument keys written here must match the ones onCreate reads, or the fragment falls
     * back to empty strings.
     */
    public static DailyGiveawayDialogFragment newInstance(String imageUrl, String gameId) {
        Bundle args = new Bundle();
        args.putString("dailyGiveawayPopupImage", imageUrl);
        args.putString("dailyGiveawayPopupGameId", gameId);
        DailyGiveawayDialogFragment fragment = new DailyGiveawayDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Turns on the hour-based suppression flag and turns off the until-next-game flag if it was
     * set, so after closing only the hour-based rule stays active.
     */
    public void markPopupSeen() {
        prefs.setDailyGiveawayDontShowInHours(getActivity(), true);
        if (prefs.getDailyGiveawayDontShowUntilNextGame(getActivity())) prefs.setDailyGiveawayDontShowUntilNextGame(getActivity(), false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give an empty URL, which onCreateView treats as "no image to load".
        imageUrl = getArguments() != null ? getArguments().getString("dailyGiveawayPopupImage", "") : "";
        gameId = getArguments() != null ? getArguments().getString("dailyGiveawayPopupGameId", "") : "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.dialogDailyGiveaway, container, false);
        ImageView imageView = view.findViewById(R.id.dailyGiveawayImage);

        imageLoader = new ImageLoader(getActivity());
        // prefs is obtained here rather than in onCreate, so it is ready before any listener
        // attached below can fire.
        prefs = KoinJavaComponent.get(SettingsStore.class);
        // With an empty URL the image view keeps whatever the layout gives it.
        if (!imageUrl.isEmpty()) {
            imageLoader.loadUrl(getActivity(), imageUrl, imageView);
        }

        toolbar = view.findViewById(R.id.dailyGiveawayToolbar);

        Button playGameButton = view.findViewById(R.id.dailyGiveawayPlayButton);
        playGameButton.setOnClickListener(openGameListener);
        Button closeGameButton = view.findViewById(R.id.dailyGiveawayCloseButton);
        closeGameButton.setOnClickListener(closeListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so toolbar is already assigned when the listener
        // is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markPopupSeen();
                dismiss();
            }
        });
    }

    View.OnClickListener openGameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getActivity returns null once the fragment is detached, and then the click does
            // nothing.
            if (getActivity() != null) {
                Intent previewActivityIntent = KoinJavaComponent.get(NavigationActions.class).intentToPreview(getActivity(), true);
                startActivity(previewActivityIntent);
            }
        }
    };

    /**
     * Reverses markPopupSeen: it suppresses the popup until another game, remembers this game id
     * and clears the hour-based flag before dismissing.
     */
    View.OnClickListener claimListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            prefs.setDailyGiveawayDontShowUntilNextGame(getActivity(), true);
            prefs.setDailyGiveawayGameId(getActivity(), gameId);
            if (prefs.getDailyGiveawayDontShowInHours(getActivity())) prefs.setDailyGiveawayDontShowInHours(getActivity(), false);
            dismiss();
        }
    };

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            markPopupSeen();
            dismiss();
        }
    };
}
