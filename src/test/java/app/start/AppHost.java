package app.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.push.PushMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * Plays the phone and the user's finger for the app under Robolectric: starts the launcher activity
 * the manifest names, then each activity the running one starts, and taps, types and goes back as a
 * user would. The app talks to the stand-in server, started here on the port its setting names.
 */
public final class AppHost {

    /** The port the app's setting server_base_url names. */
    private static final int PORT = 8089;

    private static StubServer server;
    private static Runnable stopServer;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startedBy = new ArrayDeque<>();
    private final List<String> log = new ArrayList<>();
    /** Intents the app handed to other apps (a browser page, a store), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    private File screens;
    private int screenCount;
    /** As on a phone, a field the user leaves (typing in another, tapping elsewhere) loses the focus; off for the tests. */
    public boolean focusMoves;

    /** The stand-in server the app talks to; started before the application is created. */
    public static synchronized StubServer server() {
        // Each Robolectric sandbox (one per graphics mode, say) loads its own copy of this class: the
        // server of another sandbox may hold the port, so it is stopped and this sandbox's started anew.
        Object holder = System.getProperties().get("stubserver.stop");
        if (server == null || holder != stopServer) {
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            server = StubServer.start(PORT);
            stopServer = server::stop;
            System.getProperties().put("stubserver.stop", stopServer);
        }
        return server;
    }

    /** Koin is global to the process: each test's application starts it anew. */
    public static void stopApp() {
        GlobalContext.INSTANCE.stop();
    }

    public AppHost saveScreensTo(File dir) {
        screens = dir;
        dir.mkdirs();
        return this;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setComponent(new ComponentName(app(), found.get(0).activityInfo.name));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main);
    }

    /** The first start: from the launcher through onboarding by ZIP to the home page. */
    public void onboard(String zip) {
        launch();
        tap("primary_button");
        tap("secondary_button");
        type("zip_input", zip);
        tap("primary_button");
        tap("primary_button");
    }

    /** Starts an activity with the intent Android would hand it (a deep link, a notification). */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        Intent resolved = resolve(intent);
        if (resolved == null) {
            note("opens outside the app: " + intent);
            outside.add(intent);
            return current();
        }
        if ((resolved.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            // CLEAR_TASK: the task's activities close, so back on the new one leaves the app
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
                startedBy.pop();
            }
        }
        if ((resolved.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && bringBack(resolved)) {
            screen();
            settle();
            return current();
        }
        if ((resolved.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && current() != null
                && current().getClass().getName().equals(resolved.getComponent().getClassName())) {
            // SINGLE_TOP to the activity in front: it gets the intent (onNewIntent)
            stack.peek().pause().newIntent(resolved).resume();
            screen();
            settle();
            return current();
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(resolved.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, resolved);
            stack.push(controller);
            startedBy.push(resolved);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screen();
        settle();
        return current();
    }

    /**
     * CLEAR_TOP to an activity in the stack: those above it close; it gets the intent (onNewIntent) with SINGLE_TOP
     * or a launch mode other than standard, else it closes too and a new one starts (false).
     */
    private boolean bringBack(Intent intent) {
        String name = intent.getComponent().getClassName();
        boolean inStack = false;
        for (ActivityController<? extends Activity> controller : stack) {
            inStack |= controller.get().getClass().getName().equals(name);
        }
        if (!inStack) {
            return false;
        }
        while (!stack.peek().get().getClass().getName().equals(name)) {
            stack.pop().pause().stop().destroy();
            startedBy.pop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0
                && app().getPackageManager().resolveActivity(intent, 0).activityInfo.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            stack.pop().pause().stop().destroy();
            startedBy.pop();
            return false;
        }
        stack.peek().restart().start().newIntent(intent).resume();
        return true;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs what the app posted to the main thread, and follows the screens it opens, until it is quiet. */
    public void settle() {
        settle(1500);
    }

    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (follow()) {
                end = Math.max(end, System.currentTimeMillis() + 1000);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a view whose text or id is [target] to show. */
    public View await(String target, long millis) {
        long end = System.currentTimeMillis() + millis;
        View view;
        while ((view = find(target)) == null && System.currentTimeMillis() < end) {
            settle(100);
        }
        return view;
    }

    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            start(next);
            changed = true;
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Intent startIntent = startedBy.pop();
            int code = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                try {
                    shadowOf(stack.peek().get()).receiveResult(startIntent, code, data);
                } catch (NullPointerException startedWithoutRequest) {
                    // started with startActivity, not for a result: nothing to hand back
                }
                stack.peek().restart().start().resume();
                screen();
            } else {
                note("the app closed: its last activity finished");
            }
            changed = true;
        }
        return changed;
    }

    private Intent resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent;
        }
        Intent own = new Intent(intent).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(own, 0);
        if (found.isEmpty()) {
            return null;
        }
        return new Intent(intent).setComponent(new ComponentName(app(), found.get(0).activityInfo.name));
    }

    /** The newest dialog that shows over the activity in front, or null. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current() ? dialog : null;
    }

    /** The newest focusable pop-up window (not a field's drop-down) that shows over the activity in front, or null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || !popup.isFocusable() || popup.getContentView() == null) {
            return null;
        }
        Context context = popup.getContentView().getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current() ? popup : null;
    }

    /** The window in front: the newest dialog that shows, else a pop-up window, else the activity. */
    public View front() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        if (popup() != null) {
            return popup().getContentView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /**
     * A view that shows [target] as its text, has it as its id's name, or as its hint (a field's, or its
     * text-input layout's: then the field); "TARGET#N" is the Nth such view in layout order.
     */
    public View find(String target) {
        View root = front();
        if (root == null) {
            return null;
        }
        List<View> found = new ArrayList<>();
        find(root, target, found);
        int mark = target.lastIndexOf('#');
        if (found.isEmpty() && mark > 0 && target.substring(mark + 1).matches("\\d+")) {
            find(root, target.substring(0, mark), found);
            int nth = Integer.parseInt(target.substring(mark + 1));
            return found.size() < nth ? null : found.get(nth - 1);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private void find(View view, String target, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        View match = null;
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(target)) {
                    match = view;
                }
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (match == null && view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(target)) {
            match = clickable(view);
        }
        if (match == null && view instanceof TextInputLayout && target.equalsIgnoreCase(String.valueOf(((TextInputLayout) view).getHint()))) {
            match = ((TextInputLayout) view).getEditText();
        }
        if (match == null && view instanceof EditText && target.equalsIgnoreCase(String.valueOf(((EditText) view).getHint()))) {
            match = view;
        }
        if (match != null && !found.contains(match)) {
            found.add(match);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                find(group.getChildAt(index), target, found);
            }
        }
    }

    /** The view a finger on [view] taps: it, or the clickable one around it (a list's row stops there). */
    private static View clickable(View view) {
        View at = view;
        while (at != null && !at.isClickable() && at.getParent() instanceof View
                && (!(at.getParent() instanceof AdapterView) || at.getParent() instanceof AbsSpinner)) {
            at = (View) at.getParent();
        }
        return at != null && (at.isClickable() || at.getParent() instanceof AdapterView) ? at : view;
    }

    /** The first view after [from] in layout order (or [from] itself) that [kind] takes, looked for in ever wider parents: a label's field. */
    private static View nearest(View from, Predicate<View> kind) {
        for (View at = from; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View found = after(at, from, kind, new boolean[1]);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View after(View view, View from, Predicate<View> kind, boolean[] passed) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        passed[0] |= view == from;
        if (passed[0] && kind.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                View found = after(((ViewGroup) view).getChildAt(index), from, kind, passed);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that [target] names if [kind] takes it, else the nearest one after it that [kind] takes (a field by its label). */
    private View require(String target, Predicate<View> kind) {
        View found = nearest(require(target), kind);
        if (found == null) {
            throw new AssertionError("nothing to use at '" + target + "' on " + describe());
        }
        return found;
    }

    /**
     * A finger's tap: a list's row is an item click of the list, a view with a touch listener gets a touch
     * down and up, any other view a click; a view that is not enabled (a greyed button) takes none. A field that had
     * the focus loses it (focusMoves), as the user moves on.
     */
    public void tap(String target) {
        View view = require(target);
        if (!view.isEnabled()) {
            note("'" + target + "' is not enabled: the tap does nothing");
            return;
        }
        moveOn(view);
        if (view.getParent() instanceof AdapterView && !(view.getParent() instanceof AbsSpinner) && !view.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (shadowOf(view).getOnTouchListener() != null) {
            touch(view);
        } else {
            view.performClick();
        }
        settle();
        screen();
    }

    /** A finger's touch down and up on [view]. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger held on [target]: a list's row is a long press of the list (its item long click, or its choice mode), any other enabled view a long click. */
    public void hold(String target) throws ReflectiveOperationException {
        View view = require(target);
        if (!view.isEnabled()) {
            note("'" + target + "' is not enabled: the press does nothing");
            return;
        }
        moveOn(view);
        if (view.getParent() instanceof AbsListView && !view.isLongClickable()) {
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            Method press = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
            press.setAccessible(true);
            press.invoke(list, view, position, list.getItemIdAtPosition(position));
        } else {
            view.performLongClick();
        }
        settle();
        screen();
    }

    private void moveOn(View to) {
        View focused = !focusMoves || front() == null ? null : front().findFocus();
        if (focused instanceof EditText && focused != to) {
            focused.clearFocus();
        }
    }

    /** Types into a field, named by its id, hint or label (the field after it), or "ID#N"; it takes the focus from the one before (focusMoves). */
    public void type(String target, String text) {
        EditText field = (EditText) require(target, EditText.class::isInstance);
        if (focusMoves) {
            field.requestFocus();
            if (field instanceof AutoCompleteTextView && !field.hasWindowFocus()) {
                stack.peek().windowFocusChanged(true); // as on a phone, the window in front has the focus: its drop-down shows
            }
        }
        field.setText(text);
        settle();
    }

    /** The keyboard's action key (done, search, go) in a field. */
    public void submit(String target) {
        EditText field = (EditText) require(target, EditText.class::isInstance);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        screen();
    }

    /** A key of the keyboard ("enter", "search", ...) pressed and let go in a field. */
    public void key(String target, String key) {
        View field = require(target, EditText.class::isInstance);
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase(Locale.ROOT));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
        screen();
    }

    /** Picks the item shown as [item] (or at position [item]) of a spinner or drop-down, named by its id or label. */
    public void pick(String target, String item) {
        View view = require(target, v -> v instanceof AbsSpinner || v instanceof AutoCompleteTextView);
        moveOn(view);
        Adapter adapter = view instanceof AbsSpinner ? ((AbsSpinner) view).getAdapter() : ((AutoCompleteTextView) view).getAdapter();
        int position = -1;
        for (int index = 0; adapter != null && index < adapter.getCount() && position < 0; index++) {
            List<String> shown = new ArrayList<>();
            texts(adapter.getView(index, null, (ViewGroup) view.getParent()), shown);
            shown.add(String.valueOf(adapter.getItem(index)));
            for (String text : shown) {
                position = text.equalsIgnoreCase(item) ? index : position;
            }
        }
        if (position < 0 && item.matches("\\d+")) {
            position = Integer.parseInt(item);
        }
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            throw new AssertionError("no item '" + item + "' in " + target + " on " + describe());
        }
        if (view instanceof AbsSpinner) {
            ((AbsSpinner) view).setSelection(position);
        } else {
            AutoCompleteTextView field = (AutoCompleteTextView) view;
            View row = adapter.getView(position, null, (ViewGroup) view.getParent());
            if (shadowOf(row).getOnTouchListener() != null) {
                touch(row); // the drop-down's row is touched first, as on a phone
            }
            field.setText(((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(position)), false);
            field.dismissDropDown();
            if (field.getOnItemClickListener() != null) {
                ListView list = new ListView(field.getContext());
                list.setAdapter((ListAdapter) adapter);
                field.getOnItemClickListener().onItemClick(list, null, position, adapter.getItemId(position));
            }
        }
        settle();
        screen();
    }

    /** Sets a rating bar, named by its id or label, to [stars]. */
    public void rate(String target, String stars) {
        ((RatingBar) require(target, RatingBar.class::isInstance)).setRating(Float.parseFloat(stars));
        settle();
        screen();
    }

    /**
     * A toolbar item, by its id's name or title: its own listener (or the activity's options menu) runs,
     * overflow items too; without a toolbar that holds it, the activity's options menu.
     */
    public void menu(String target) {
        int id = app().getResources().getIdentifier(target, "id", app().getPackageName());
        List<View> bars = new ArrayList<>();
        views(front(), v -> v instanceof androidx.appcompat.widget.Toolbar || v instanceof android.widget.Toolbar, bars);
        for (View bar : bars) {
            Menu items = bar instanceof android.widget.Toolbar ? ((android.widget.Toolbar) bar).getMenu() : ((androidx.appcompat.widget.Toolbar) bar).getMenu();
            for (int index = 0; index < items.size(); index++) {
                MenuItem item = items.getItem(index);
                if (id != 0 && item.getItemId() == id || target.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                    items.performIdentifierAction(item.getItemId(), 0);
                    settle();
                    screen();
                    return;
                }
            }
        }
        shadowOf(current()).clickMenuItem(id);
        settle();
        screen();
    }

    private static void views(View view, Predicate<View> kind, List<View> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (kind.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                views(((ViewGroup) view).getChildAt(index), kind, out);
            }
        }
    }

    /** The user taps Allow on the permission request the app made last. */
    public void allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("the app asked for no permission on " + describe());
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // answered as Android answers it, through the activity's result: the request ends, so the app may ask again
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
        shadowOf(current()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        settle();
        screen();
    }

    /** The camera's decoder reads [code] ("FORMAT text"; QR_CODE unless a format is named) for the scanner on screen. */
    public void scan(String code) throws ReflectiveOperationException {
        List<View> scanners = new ArrayList<>();
        views(current().getWindow().getDecorView(), BarcodeView.class::isInstance, scanners);
        if (scanners.isEmpty()) {
            throw new AssertionError("no scanner on " + describe());
        }
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) field.get(scanners.get(0));
        if (callback == null) {
            throw new AssertionError("the scanner is not decoding on " + describe());
        }
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        String text = code;
        String[] words = code.split(" ", 2);
        for (BarcodeFormat named : BarcodeFormat.values()) {
            if (words.length == 2 && named.name().equals(words[0])) {
                format = named;
                text = words[1];
            }
        }
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, format), null));
        settle();
        screen();
    }

    /** The camera or gallery app that the app asked last answers with a small picture. */
    public void photo() throws IOException {
        Intent asked = null;
        for (Intent intent : outside) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())
                    || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
                asked = intent;
            }
        }
        if (asked == null) {
            throw new AssertionError("the app asked for no picture on " + describe());
        }
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            data.putExtra("data", picture);
        } else {
            File file = new File(app().getCacheDir(), "gallery-" + System.currentTimeMillis() + ".png");
            try (FileOutputStream png = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            data.setData(Uri.fromFile(file));
        }
        outside.remove(asked);
        shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, data);
        settle();
        screen();
    }

    /** A push carrying an inbox message [title] / [body] arrives from the push service, and the user taps its notification. */
    public void push(String title, String body) {
        Message message = new Message("push-" + SystemClock.uptimeMillis(), title, body);
        UAirship.shared().getPushManager().deliverPush(new PushMessage(title, message));
        MessageCenter.shared().showMessageCenter(message.getMessageId());
        settle();
        screen();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (popup() != null) {
            popup().dismiss(); // a focusable pop-up takes the back key
        } else {
            current().onBackPressed();
        }
        settle();
        screen();
    }

    private View require(String target) {
        View view = await(target, 5000);
        if (view == null) {
            throw new AssertionError("no view shows '" + target + "' on " + describe());
        }
        return view;
    }

    /** The screen as text: the activity in front and the texts it shows. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        out.append(current() == null ? "(no activity)" : current().getClass().getName());
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append(" + dialog");
        }
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            texts(current().getWindow().getDecorView(), texts);
        }
        if (dialog != null) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        } else if (popup() != null) {
            texts.add("[pop-up]");
            texts(popup().getContentView(), texts);
        }
        List<View> dropping = new ArrayList<>();
        views(front(), v -> v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing(), dropping);
        for (View field : dropping) {
            texts.add("[drop-down]");
            ListAdapter rows = ((AutoCompleteTextView) field).getAdapter();
            for (int index = 0; index < rows.getCount(); index++) {
                texts(rows.getView(index, null, (ViewGroup) field.getParent()), texts);
            }
        }
        for (String text : texts) {
            out.append("\n  ").append(text);
        }
        return out.toString();
    }

    /** Every text shown on the screen in front, in the order they are laid out. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        View root = front();
        if (root != null) {
            texts(root, texts);
        }
        return texts;
    }

    public boolean shows(String text) {
        for (String shown : texts()) {
            if (shown.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                out.add("(" + ((EditText) view).getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                texts(group.getChildAt(index), out);
            }
        }
    }

    /** Prints the screen and, when asked to, saves a picture of it. */
    public void screen() {
        if (current() == null) {
            return;
        }
        String text = describe();
        if (!log.isEmpty() && log.get(log.size() - 1).equals(text)) {
            return;
        }
        log.add(text);
        System.out.println("== " + text);
        if (screens != null) {
            View root = front();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                root.draw(canvas);
                File file = new File(screens, String.format(Locale.ROOT, "%02d-%s.png", ++screenCount, current().getClass().getSimpleName()));
                try (FileOutputStream png = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void note(String message) {
        System.out.println("== " + message);
    }

    /**
     * As on a phone, an AutoCompleteTextView's filter runs on the filter's worker thread and publishes on the main
     * thread (Robolectric's ShadowFilter runs both on the main thread); other filters stay as Robolectric plays them.
     */
    @Implements(Filter.class)
    public static class PhoneFilter extends ShadowFilter {
        @RealObject private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            if (listener instanceof AutoCompleteTextView) {
                reflector(FilterReflector.class, filter).filter(constraint, listener);
            } else {
                super.filter(constraint, listener);
            }
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    /** Opens a link as Android would hand it to the app. */
    public Activity open(String uri) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
    }
}
