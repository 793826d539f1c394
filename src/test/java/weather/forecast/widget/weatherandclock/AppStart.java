/*
 * Runs the app under Robolectric as a manual start command rather than a test. The stub server
 * comes up before the application, then one chosen entry point is started and the main looper is
 * driven in 100 ms steps of real time. While it runs, run forwards in-app service and activity
 * starts and answers permission requests, so the app can move through several screens; clicks and
 * a notification tap follow. At the end the visible text is printed and screenshots are written.
 * Shared state: activity holds the latest started screen, services keeps one controller per class,
 * and answered holds the last permission request handled.
 */
package weather.forecast.widget.weatherandclock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (surefire's default includes skip the name):
 * <pre>
 * mvn -B test -Dtest=AppStart [-Dstart.location=lat,lng] [-Dstart.click=id,...]
 *     [-Dstart.component=class [-Dstart.action=action] [-Dstart.extras=k=v,...]] [-Dstart.widget=true]
 *     [-Dstart.notification=id]
 * </pre>
 * It starts the stand-in server, lets Robolectric create the application, starts the launcher
 * activity (or the named activity, service or receiver with the action and extras, or places a
 * widget through the widget host), runs the main looper and the network for a few seconds while it
 * follows the app's own activity and service starts, taps the views whose id names start.click lists, answers a
 * permission request (granted when a device location is given, refused otherwise), prints the text
 * shown and writes target/start.png (and target/start-dialog.png for a dialog on top).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private Application app;
    private Activity activity;
    /**
     * getLastRequestedPermission keeps returning the same request, so this field makes sure each
     * request is answered only once.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Keyed by class name, so a second start of a service reuses the instance already created
     * instead of creating a new one.
     */
    private final Map<String, ServiceController<Service>> services = new HashMap<>();
    /**
     * Counts across all services; the first start gets 1.
     */
    private int startId;

    @BeforeClass
    public static void startServer() {
        // Up before the application, whose onCreate calls the servers. Robolectric adds Conscrypt
        // only then, and the server's TLS must come from it as the clients' does.
        java.security.Security.insertProviderAt(org.conscrypt.Conscrypt.newProvider(), 1);
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String location = System.getProperty("start.location");
        if (location != null) {
            // The property is given as lat,lng; each part is trimmed and parsed in placeDevice.
            placeDevice(location.split(","));
        }
        View shown;
        // Boolean.getBoolean reads the system property start.widget and is true only when it
        // equals "true", ignoring case.
        if (Boolean.getBoolean("start.widget")) {
            shown = placeWidget();
        } else {
            startComponent(intent());
            // Still null when a service or receiver ran and no in-app activity was started during
            // the run.
            if (activity == null) {
                // a service or receiver that opened no screen: what it posted is what shows
                for (android.app.Notification n : shadowOf((android.app.NotificationManager)
                        app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    System.out.println("== notification " + n.extras.get(android.app.Notification.EXTRA_TITLE)
                            + " | " + n.extras.get(android.app.Notification.EXTRA_TEXT));
                    if (n.contentView != null) {
                        print(n.contentView.apply(app, new android.widget.FrameLayout(app)));
                    }
                }
                // Returns before any screenshot, since there is no view to draw.
                return;
            }
            // An empty property gives a single empty id, which is skipped; a name that finds no
            // view is skipped without a message.
            for (String id : System.getProperty("start.click", "").split(",")) {
                View view = id.isEmpty() ? null : activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
                if (view != null) {
                    System.out.println("tap " + id);
                    view.performClick();
                    // Two seconds after each tap for the work it sets off; a new activity started
                    // in that time replaces activity for the remaining taps.
                    run(2000);
                }
            }
            tapNotification(System.getProperty("start.notification"));
            // This may be a later screen reached during the runs, not the one first started.
            shown = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
        }
        print(shown);
        screenshot(shown, "target/start.png");
        // The latest dialog shown anywhere in the process, whichever activity it belongs to.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
            screenshot(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
    }

    /** Taps the posted notification whose id start.notification gives, as the user would. */
    private void tapNotification(String id) throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A value that is not a number makes Integer.parseInt throw and ends the run.
        android.app.Notification posted = id == null ? null : shadowOf(manager).getNotification(Integer.parseInt(id));
        if (posted != null) {
            System.out.println("tap notification " + id);
            // Sending the content PendingIntent starts what the tap would start, and run then
            // follows that start like any other.
            posted.contentIntent.send();
            run(Integer.getInteger("start.millis", 4000));
        }
    }

    /** The launcher's intent, or the one the properties name. */
    private Intent intent() {
        String component = System.getProperty("start.component");
        // The action defaults to ACTION_MAIN unless start.action names another.
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (component == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first launcher activity found in the app's own package.
            component = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        }
        // NEW_TASK is added as for a start from outside any activity.
        intent.setClassName(app, component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            // Values are typed by their form: count=3 becomes an int, flag=true a boolean, and
            // name=x=y the string x=y, because the split stops at the first '='. A pair without
            // '=' is skipped, and 3.5 stays a string.
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].matches("true|false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void startComponent(Intent intent) throws Exception {
        // The class must be on the test class path, or Class.forName throws and the run ends.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (Activity.class.isAssignableFrom(type)) {
            // setup takes the activity through create, start, resume and visible, and replaces any
            // earlier activity.
            activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        } else if (Service.class.isAssignableFrom(type)) {
            startService(intent, (Class<Service>) type);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            // The broadcast is delivered on the main looper during the run that follows.
            app.sendBroadcast(intent);
        }
        // 4000 ms by default; the start.millis property overrides it.
        run(Integer.getInteger("start.millis", 4000));
    }

    /** Creates the service on its first start, as Android does, then hands it the start. */
    private void startService(Intent intent, Class<Service> type) {
        ServiceController<Service> service = services.get(type.getName());
        if (service == null) {
            service = Robolectric.buildService(type, intent).create();
            services.put(type.getName(), service);
        }
        // Every start, the first included, goes through startCommand with flags 0 and the next
        // startId.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Runs the main looper in step with real time, following activity and service starts and permission asks. */
    @SuppressWarnings("unchecked")
    private void run(int millis) throws Exception {
        // Steps of 100 ms, so 4000 ms makes 40 steps. The sleep lets real background threads such
        // as network calls make progress while idleFor moves the looper clock forward by the same
        // amount.
        for (int waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains every queued service start; starts aimed at other packages are dropped
            // without a message.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent() != null && app.getPackageName().equals(service.getComponent().getPackageName())) {
                    startService(service, (Class<Service>) Class.forName(service.getComponent().getClassName()));
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // A new in-app activity is started with a full run of its own, and this run stops, so
            // each screen in a chain gets the whole wait; outside activities are only printed.
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                startComponent(next);
                return;
            } else if (next != null) {
                System.out.println("opens outside the app: " + next);
            }
            ShadowActivity.PermissionsRequest asked = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                // Granted exactly when a device location was given, matching the permissions
                // placeDevice has already granted.
                boolean grant = System.getProperty("start.location") != null;
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                System.out.println((grant ? "granted " : "refused ") + String.join(",", asked.requestedPermissions));
                // The answer goes straight to the activity, as the system's permission dialog
                // would deliver it.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
        }
    }

    private void placeDevice(String[] latLng) {
        // Permissions are granted first so that the app's permission checks pass before it asks
        // for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and given the same fix, so whichever one the app asks returns
        // the chosen location.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Places one widget of the app's widget provider, the way a home screen does. */
    @SuppressWarnings("unchecked")
    private View placeWidget() throws Exception {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        // The first receiver in the app's own package that answers APPWIDGET_UPDATE is taken as
        // the widget provider.
        String provider = app.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name;
        // ENABLED is sent first, as a home screen's host sends it for the first instance of a
        // provider.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClassName(app, provider));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The returned id is used after the run to fetch the views the widget ends up showing.
        int id = shadowOf(manager).createWidget((Class) Class.forName(provider), android.R.layout.simple_list_item_1);
        run(Integer.getInteger("start.millis", 4000));
        System.out.println("== widget " + provider);
        return shadowOf(manager).getViewFor(id);
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Depth-first, in child order, so the printed text follows the layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void screenshot(View view, String file) throws Exception {
        // A view that was never laid out, such as a widget or notification view, is measured at
        // exactly 640 px wide with an unbounded height.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The height is at least 1 because Bitmap.createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
