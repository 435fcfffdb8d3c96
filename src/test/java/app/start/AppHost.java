package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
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

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startedBy = new ArrayDeque<>();
    private final List<String> log = new ArrayList<>();
    /** Intents the app handed to other apps (a browser page, a store), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    private File screens;
    private int screenCount;

    /** The stand-in server the app talks to; started before the application is created. */
    public static synchronized StubServer server() {
        if (server == null) {
            // Each Robolectric sandbox loads its own copy of this class: the server of an earlier
            // sandbox still holds the port, so it is stopped first.
            Object earlier = System.getProperties().get("stubserver.stop");
            if (earlier instanceof Runnable) {
                ((Runnable) earlier).run();
            }
            server = StubServer.start(PORT);
            StubServer started = server;
            System.getProperties().put("stubserver.stop", (Runnable) started::stop);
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
        if ((resolved.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && bringBack(resolved)) {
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

    /** CLEAR_TOP to an activity in the stack: those above it close and it gets the intent (onNewIntent). */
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

    /** The window in front: the newest dialog that shows, else the activity. */
    public View front() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /** A view that shows [target] as its text, or has it as its id's name. */
    public View find(String target) {
        View root = front();
        return root == null ? null : find(root, target);
    }

    private View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(target)) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(target)) {
            return clickable(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View found = find(group.getChildAt(index), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        View at = view;
        while (at != null && !at.isClickable() && at.getParent() instanceof View) {
            at = (View) at.getParent();
        }
        return at != null && at.isClickable() ? at : view;
    }

    public void tap(String target) {
        View view = require(target);
        view.performClick();
        settle();
        screen();
    }

    public void type(String target, String text) {
        View view = require(target);
        ((EditText) view).setText(text);
        settle();
    }

    /** The keyboard's action key (done, search, go) in a field. */
    public void submit(String target) {
        View view = require(target);
        ((EditText) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        screen();
    }

    public void menu(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        shadowOf(current()).clickMenuItem(id);
        settle();
        screen();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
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

    /** Opens a link as Android would hand it to the app. */
    public Activity open(String uri) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
    }
}
