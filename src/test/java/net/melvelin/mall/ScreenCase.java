package net.melvelin.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;
import mallserver.Store;
import net.melvelin.mall.activity.LaunchActivity;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.StorageUtil;
import net.melvelin.mall.utils.https.OkHttpApiManager;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The one shared helper of the tests: a fresh stand-in server per test, the app's host setting
 * pointed at it, and the few moves a person makes on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {

    /** Phones of the seeded merchants, one per review state. */
    protected static final String NEW = "13800000000", REFUSED = "13800000001", WAITING = "13800000002",
            NOT_SET_UP = "13800000003", CERTIFIED = "13800000004";

    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        server = MallServer.start(0);
        StorageUtil.setString(RuntimeEnvironment.getApplication(), StorageUtil.KEY_HOST_URL, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The app keeps its broadcast receivers in a static map; each test has a new application.
        Field receivers = ReceiverUtils.class.getDeclaredField("ReceiverMap");
        receivers.setAccessible(true);
        ((Map<?, ?>) receivers.get(null)).clear();
    }

    /** Runs the main looper and waits for the app's HTTP calls until both are quiet, then lets delayed work run. */
    protected static void idle() {
        for (int round = 0; round < 3; round++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        settle();
    }

    private static void settle() {
        try {
            Field field = OkHttpApiManager.class.getDeclaredField("CLIENT");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (client.dispatcher().runningCallsCount() == 0) {
                    Thread.sleep(5);
                    if (client.dispatcher().runningCallsCount() == 0) {
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts an activity as the system would, and idles. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the app asked for last (startActivity), as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's start (the manifest's launcher), then the screen it routes to. */
    protected static Activity launch() {
        start(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        return next();
    }

    /** A stored login of the seeded merchant with this phone, as a past login leaves it; then the app's start. */
    protected Activity loginAs(String phone) {
        Map<String, Object> merchant = server.store.merchant(phone);
        String token = "token" + phone;
        server.store.tokens.put(token, merchant);
        StorageUtil.setToken(RuntimeEnvironment.getApplication(), token);
        StorageUtil.setString(RuntimeEnvironment.getApplication(), "KEY_USER_OBJECT",
                "{\"token\":\"" + token + "\",\"neteaseImUserId\":\"" + merchant.get("neteaseImUserId") + "\",\"neteaseImToken\":\"im" + phone + "\"}");
        return launch();
    }

    protected Map<String, Object> merchant(String phone) {
        return server.store.merchant(phone);
    }

    protected static java.util.List<Map<String, Object>> rows(Map<String, Object> merchant, String key) {
        return Store.list(merchant, key);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return (V) view;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(view(activity, id));
    }

    protected static void click(View view) {
        assertTrue("not clickable", view.isEnabled());
        view.performClick();
        idle();
    }

    /** All the texts a view tree shows, one per line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog shown last. */
    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    /** Taps the view showing this text in the dialog shown last. */
    protected static void clickInDialog(String label) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** Taps the (first) view showing exactly this text in a view tree. */
    protected static void clickText(View root, String label) {
        View found = find(root, label);
        assertNotNull("nothing shows " + label, found);
        found.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the server logged for this phone. */
    protected String smsCode(String phone) {
        String code = null;
        for (String line : server.log()) {
            if (line.startsWith("SMS to " + phone + ": ")) {
                code = line.substring(line.length() - 6);
            }
        }
        return code;
    }

    /** Each test's app has new folders, but FileProvider caches the first app's folders in a static map. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Robolectric keeps this device setting from test to test. */
    @After
    public void forbidPackageInstalls() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /** Taps the nearest clickable view around the (first) text showing this label. */
    protected static void tap(View root, String label) {
        View found = find(root, label);
        assertNotNull("nothing shows " + label, found);
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        click(found);
    }

    /** The certified merchant's main screen, opened by the first home menu tap. */
    protected Activity index;

    /** Taps the home menu cell of the certified merchant. */
    protected void tapMenu(String label) {
        if (index == null) {
            index = loginAs(CERTIFIED);
        }
        destroy(false);
        tap(view(index, R.id.mGridMenus), label);
    }

    /** The screen a home menu cell opens. */
    protected Activity menu(String label) {
        tapMenu(label);
        return next();
    }

    /** The main screen of the certified merchant, on its tab "门店". */
    protected Activity mineTab() {
        Activity index = loginAs(CERTIFIED);
        tap(view(index, R.id.tab_layout), "门店");
        return index;
    }

    /** Destroys the finished screens (or all), as the system does. */
    protected static void destroy(boolean all) {
        for (Activity activity : new ArrayList<>(((NaApplication) RuntimeEnvironment.getApplication()).getmActivityManager().getActivities())) {
            if (all || activity.isFinishing()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
    }

    /** Taps the image, picks the album, and the album hands back a picture file. */
    protected void photo(Activity activity, int id) throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        Files.write(file.toPath(), server.store.files.get("/files/logo.png"));
        photo(activity, id, Uri.fromFile(file));
    }

    /** Taps the image, picks the album, and the album hands back this picture. */
    protected static void photo(Activity activity, int id, Uri picture) {
        click(activity, id);
        clickInDialog("从相册选择");
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    /** Taps the row of a picker list that shows this label first. */
    protected static void pick(Activity picker, String label) {
        ListView rows = view(picker, R.id.mListItems);
        for (int i = 0; i < rows.getCount(); i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).startsWith(label + "\n")) {
                rows.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no row " + label);
    }

    /** Taps these rows of a picker list, then its confirm menu item. */
    protected static void confirm(Activity picker, String... labels) {
        for (String label : labels) {
            pick(picker, label);
        }
        shadowOf(picker).clickMenuItem(0);
        idle();
    }

    /** Pulls the refresh layout in this view tree: down to refresh, or up to load more. */
    protected static void pull(View root, boolean more) {
        SmartRefreshLayout layout = root.findViewById(R.id.mRefreshLayout);
        if (more) layout.autoLoadMore(); else layout.autoRefresh(0);
        idle();
    }

    /** Runs the main looper until the condition holds, for work on the app's other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Binds a row holder of this list (a new one for null) to the row at position, as scrolling binds a recycled holder. */
    @SuppressWarnings("unchecked")
    protected static RecyclerView.ViewHolder bind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        if (holder == null) holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        idle();
        return holder;
    }

    protected static String title(Activity activity) {
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }
}
