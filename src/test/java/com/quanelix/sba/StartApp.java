/*
 * Drives the app interactively under Robolectric. A JUnit-run loop reads commands from standard
 * input or a script file and turns each one into a tap, a keystroke, a GPS fix or another app's
 * answer. Robolectric does not start activities by itself, so the class keeps its own stack of
 * ActivityControllers, top first. After each command, settle lets the main looper and background
 * replies run. route then starts the activities the app asked for, records intents meant for other
 * apps and grants requested permissions. It also closes finishing screens and hands their results
 * down. A result an outside app owes is given later by the result command, from the request route
 * stored.
 */
package com.quanelix.sba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/**
 * The start command (see README): the app under Robolectric as on a phone, from the manifest's launcher activity
 * with the manifest's application class, against the stand-in servers, driven by typed lines from standard input
 * or from the file named by -Dapp.script. It does only what a hand and the phone do, and allows every permission
 * the app asks for. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Printed once at start and again for any unknown command word.
     */
    private static final String HELP = "start [name=value ...] | show | tap <id or text> | type <id> <text> | choose <id> <position>"
            + " | back | result ok [picture file] | result cancel | location <lat> <lng> | wait <seconds> | screenshot <file.png>"
            + " | backend [latestVersion=V] [minimumVersion=V] [outage=true|false] [checkoutDown=true|false] | quit";

    private final Application app = RuntimeEnvironment.getApplication();
    /** The app's screens, the top one first, each with the request code it was started for (-1: none). */
    private final LinkedList<Object[]> screens = new LinkedList<>();
    /**
     * Intents for other apps gathered by route since the last show, which prints and clears them.
     */
    private final List<Intent> sent = new ArrayList<>();
    /**
     * The latest outside request that expects a result, and the screen that made it; answer uses
     * and clears both.
     */
    private ShadowActivity.IntentForResult awaited;
    private Activity awaiting;
    /**
     * The request already answered, so later passes of route don't grant the same request again.
     */
    private ShadowActivity.PermissionsRequest lastAsked;
    /**
     * Toast count at the last show, so only toasts shown since then are printed.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // Obtains the backend here so it exists before the app makes its first request.
        StubNetwork.backend();
        // a phone has its Android id (the check-in sends it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e81d04b67");
        String script = System.getProperty("app.script");
        System.out.println(HELP);
        // Comments and blank lines are skipped. A line splits into at most three words, so the
        // last argument of type or tap keeps its spaces. A failing command is printed and the loop
        // goes on; only quit or end of input stops it.
        try (BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in) : new FileReader(script))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    if (!command(line.split("\\s+", 3))) break;
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
            }
        }
    }

    /**
     * Commands that act on the app are followed by a one-second settle so the app reacts before
     * the next line. show, wait, screenshot and unknown words return without it.
     */
    private boolean command(String[] w) throws Exception {
        switch (w[0]) {
            case "quit": return false;
            case "start": start(w.length > 1 ? String.join(" ", Arrays.copyOfRange(w, 1, w.length)) : ""); break;
            case "show": show(); return true;
            // Joins the words back, so a view's text may contain a space.
            case "tap": click(w.length > 2 ? w[1] + " " + w[2] : w[1]); break;
            case "type": type(find(w[1]), w.length > 2 ? w[2] : ""); break;
            case "choose": choose(find(w[1]), Integer.parseInt(w[2])); break;
            case "back": back(); break;
            case "result": answer(w[1].equals("ok"), w.length > 2 ? w[2] : null); break;
            case "location": Phone.at(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "backend": backend(Arrays.copyOfRange(w, 1, w.length)); break;
            // Seconds may be fractional: wait 0.5 settles for 500 ms.
            case "wait": settle((long) (Double.parseDouble(w[1]) * 1000)); return true;
            case "screenshot": screenshot(w[1]); return true;
            default: System.out.println(HELP); return true;
        }
        settle(1000);
        return true;
    }

    /** The launcher activity, with extras as another app would send them: true/false as booleans, else text. */
    private void start(String extras) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Values in single quotes may hold spaces, and the quotes are stripped. For example
        // mode='two words' flag=true puts the text "two words" and the boolean true.
        Matcher m = Pattern.compile("(\\w+)=('[^']*'|\\S+)").matcher(extras);
        while (m.find()) {
            String value = m.group(2).replaceAll("^'|'$", "");
            if (value.equals("true") || value.equals("false")) intent.putExtra(m.group(1), Boolean.parseBoolean(value));
            else intent.putExtra(m.group(1), value);
        }
        // -1 marks a screen that no one waits on for a result.
        open(intent, -1);
    }

    /** Sets settings of the running stand-in backend, as name=value pairs. */
    private static void backend(String[] settings) throws Exception {
        BackendServer backend = StubNetwork.backend();
        // command passes at most two trailing words, the last possibly holding several pairs, so
        // they are joined and split again. An unknown name throws after earlier pairs are already
        // applied.
        for (String setting : String.join(" ", settings).split("\\s+")) {
            if (setting.isEmpty()) continue;
            String[] kv = setting.split("=", 2);
            switch (kv[0]) {
                case "latestVersion": backend.latestVersion = kv[1]; break;
                case "minimumVersion": backend.minimumVersion = kv[1]; break;
                case "outage": backend.outage = Boolean.parseBoolean(kv[1]); break;
                case "checkoutDown": backend.checkoutDown = Boolean.parseBoolean(kv[1]); break;
                default: throw new IllegalArgumentException("no backend setting " + kv[0]);
            }
        }
        System.out.println("  (backend: latestVersion=" + backend.latestVersion + " minimumVersion=" + backend.minimumVersion
                + " outage=" + backend.outage + " checkoutDown=" + backend.checkoutDown + ")");
    }

    private Activity top() {
        if (screens.isEmpty()) throw new IllegalStateException("no screen: the app is closed");
        // Each element is {controller, request code}; index 0 is the top screen.
        return ((ActivityController<?>) screens.getFirst()[0]).get();
    }

    private ActivityController<?> controller(int i) {
        return (ActivityController<?>) screens.get(i)[0];
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            // Needs an explicit intent; route sets the component for the app's own implicit ones
            // first.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // With FLAG_ACTIVITY_CLEAR_TOP and an instance of the class already on the stack, every
        // screen above it is destroyed. The found screen then gets the intent and comes back
        // instead of a new instance: for [C, B, A] and an intent for A, C and B go. The reused
        // screen keeps its original request code.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < screens.size(); i++) {
                if (type.isInstance(controller(i).get())) {
                    for (; i > 0; i--) {
                        controller(0).pause().stop().destroy();
                        screens.removeFirst();
                    }
                    controller(0).newIntent(intent).restart().resume();
                    return;
                }
            }
        }
        // Follows the platform order: the old top pauses, setup creates the new one through
        // resume, then the old top stops.
        if (!screens.isEmpty()) controller(0).pause();
        ActivityController<?> next = Robolectric.buildActivity(type, intent).setup();
        if (!screens.isEmpty()) controller(0).stop();
        screens.addFirst(new Object[]{next, requestCode});
    }

    /** Lets time pass: the main looper's due work and the replies of other threads, then what the app asked for. */
    private void settle(long millis) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs in 20 ms steps until real time runs out, so 1000 ms gives about 50 steps. Each step
        // idles due main-looper work and routes. It sleeps so other threads can reply, then
        // advances the Robolectric clock by the same amount so delayed posts fall due.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            main.idle();
            route();
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
    }

    /** Starts the app's screens it asked for, hands the others' intents out, allows permissions, closes finished screens. */
    private void route() {
        if (screens.isEmpty()) return;
        ShadowActivity.IntentForResult started;
        // Takes every start the top screen made since the last pass.
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // An implicit intent that one of the app's own activities handles gets that class set,
            // so it opens here instead of being listed as sent.
            if (intent.getComponent() == null) {
                var found = app.getPackageManager().resolveActivity(intent, 0);
                if (found != null && found.activityInfo.packageName.equals(app.getPackageName())) {
                    intent.setClassName(app, found.activityInfo.name);
                }
            }
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                open(intent, started.requestCode);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                sent.add(intent);
                // Only a request with a code of 0 or more expects an answer, and a later one
                // replaces an earlier one.
                if (started.requestCode >= 0) {
                    awaited = started;
                    awaiting = top();
                }
            }
        }
        // Only the latest request is seen, and only once. The permissions are granted and the
        // screen is told so: a new int array is all zeros, which equals PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != lastAsked) {
            lastAsked = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            System.out.println("  (allowed " + String.join(", ", asked.requestedPermissions) + ")");
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // Walks from the bottom screen up to the top, so removing index i leaves the lower indexes
        // still to visit unchanged.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = controller(i).get();
            if (!activity.isFinishing() || activity.isDestroyed()) continue;
            // A finishing top screen is paused and stopped first; screens beneath it are already
            // stopped.
            if (i == 0) controller(0).pause().stop();
            controller(i).destroy();
            int requestCode = (int) screens.remove(i)[1];
            // When the top closes, the screen beneath restarts. If it started the closed one for a
            // result it receives that screen's result code and intent, then it resumes.
            if (i == 0 && !screens.isEmpty()) {
                controller(0).restart();
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                controller(0).resume();
            }
            if (screens.isEmpty()) System.out.println("  (the app has closed)");
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it counts only while showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        // Lookups and taps go to the shown dialog when there is one, else to the top screen.
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** A view by its id name, or else a shown view with that text (or its clickable parent). */
    private View find(String name) {
        // getIdentifier gives 0 for an unknown name, and then the first shown TextView whose text
        // matches ignoring case is used, searched depth first.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) view = byText(root(), name);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
    }

    private static View byText(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void click(String target) {
        // performClick is false when the view has no click listener.
        if (!find(target).performClick()) System.out.println("  (nothing happens on a tap there)");
    }

    private static void type(View field, String text) {
        // Submitting the query acts as if the user pressed search.
        if (field instanceof SearchView) ((SearchView) field).setQuery(text, true);
        else if (field instanceof EditText) ((EditText) field).setText(text);
        else throw new IllegalArgumentException("not a text field");
    }

    private static void choose(View list, int position) {
        if (list instanceof Spinner) {
            ((Spinner) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) list;
            // An item click with the row's view and id, so the list's item listener runs.
            items.performItemClick(items.getAdapter().getView(position, null, items), position, items.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) list;
            // Without an adapter there are no rows to choose.
            if (rows.getAdapter() == null) throw new IllegalStateException("the list is still empty");
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
            // Builds and binds a fresh row for the position instead of looking for a shown one, so
            // the position need not be on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(position));
            adapter.bindViewHolder(row, position);
            row.itemView.performClick();
        } else {
            throw new IllegalArgumentException("not a list");
        }
    }

    private void back() {
        // A shown dialog takes the back press before the screen.
        if (dialog() != null) dialog().onBackPressed();
        else top().onBackPressed();
    }

    /** The outside app's answer the app waits for; a picture file goes where the camera was to write, or is picked. */
    private void answer(boolean ok, String file) throws Exception {
        // Needs a pending request from route. With ok and a file, a request naming EXTRA_OUTPUT
        // has the file's bytes written there and gets no data. Otherwise the file's absolute URI
        // is returned as data, as a picker does. Cancel, or no file, sends no data.
        if (awaited == null) throw new IllegalStateException("the app waits for no answer");
        Intent data = null;
        Uri output = awaited.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (ok && file != null && output != null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(Paths.get(file)));
            }
        } else if (ok && file != null) {
            data = new Intent().setData(Uri.fromFile(Paths.get(file).toAbsolutePath().toFile()));
        }
        // Delivered to the screen that asked, which may no longer be on top.
        shadowOf(awaiting).callOnActivityResult(awaited.requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        // Cleared so a second answer to the same request is an error.
        awaited = null;
    }

    private void show() {
        Activity activity = top();
        System.out.println("screen: " + activity.getClass().getSimpleName() + (awaited != null ? "  (waits for: " + awaited.intent + ")" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        if (dialog() != null) {
            System.out.println("dialog:");
            print(dialog().getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        for (Intent intent : sent) {
            // A chooser is shown by the intent it wraps in EXTRA_INTENT.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("sent to another app: " + describe(inner != null ? inner : intent));
        }
        sent.clear();
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) s.append(' ').append(intent.getData());
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                // Array extras print their elements instead of an object reference.
                s.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
    }

    /** Each shown view that has an id of the app or shows text: id, type, text or hint, and state. */
    private void print(View view, String indent) {
        if (!view.isShown()) return;
        // Only ids in the app's package, whose top byte is 0x7f, are named; an unshown view is
        // skipped with all its children.
        String id = view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : null;
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) s.append(" \"").append(text.getText().toString().replace("\n", "\\n")).append('"');
            else if (text.getHint() != null) s.append(" hint \"").append(text.getHint()).append('"');
        }
        if (view instanceof SearchView) s.append(" query \"").append(((SearchView) view).getQuery()).append('"');
        if (view instanceof Checkable) s.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        if (view instanceof Spinner) s.append(" selected ").append(((Spinner) view).getSelectedItemPosition());
        if (view instanceof AdapterView) s.append(" items ").append(((AdapterView<?>) view).getCount());
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            s.append(" items ").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        if (!view.isEnabled()) s.append(" disabled");
        // A view with no id, text or state is not printed, and its children keep the same indent.
        // Children of lists are prefixed with their position, such as [2].
        boolean listed = id != null || s.length() > 0;
        if (listed) System.out.println(indent + (id != null ? id : "-") + " " + view.getClass().getSimpleName() + s);
        // The query is already printed, so the SearchView's inner views are left out.
        if (view instanceof SearchView) return;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String row = view instanceof AdapterView || view instanceof RecyclerView ? "[" + i + "] " : "";
            print(((ViewGroup) view).getChildAt(i), indent + (listed ? "  " : "") + row);
        }
    }

    private void screenshot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        // Draws the top screen at its laid-out size. NATIVE graphics mode makes this produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog() != null) {
            View box = dialog().getWindow().getDecorView();
            // The dialog has its own window, so it is drawn centred over the screen. A 600x400
            // dialog over a 720x1280 screen is drawn at 60, 440.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
