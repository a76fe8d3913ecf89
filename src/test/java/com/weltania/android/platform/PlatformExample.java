/*
 * Drives a LeYouHYChannel through init, login, role upload, payment, float button, logout and
 * exit, in that order, under Robolectric. After each step it prints the log lines that step added
 * under the tags in TAGS. The channel is attached before the SdkServer starts because the server's
 * app id is read through getMetaData, which needs the activity that attach stores. Login and
 * payment wait on LeYouHYChannelTest.awaitResult before printing, so their results appear under
 * the right step.
 */
package com.weltania.android.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norriria.server.SdkServer;
import com.norriria.usrcck.util.AssetsUtils;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: plays the WeltaNia platform for LeYouHYChannel under Robolectric, against the backend
 * stand-in, and prints what each call gave. Not a test (the plain test command does not run it):
 * mvn test -Dtest=PlatformExample -Daccount=NAME -Dpassword=PASSWORD
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {
    /**
     * The same key goes to the channel as "HZPayKey" and to SdkServer, whose /pay check rebuilds
     * the sign with it. If the two differed, every pay request would get "bad sign".
     */
    private static final String PAY_KEY = "example-pay-key";
    /** The platform's results, the SDK's own lines and what each ad SDK stand-in was given. */
    private static final Set<String> TAGS = Set.of("WeltaNiaChannel", "NorriRiaManager", "GDTAction", "BaiduAction",
            "BDConvert", "TurboAgent", "DouyinGameSdk");
    /**
     * Count of ShadowLog entries already handled. It is a cursor, so each show() covers only lines
     * logged since the previous call.
     */
    private int printed;

    private void show(String call) {
        System.out.println("== " + call);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Lines under other tags are skipped but still counted by the cursor. This relies on
        // ShadowLog's list only growing during the run.
        for (ShadowLog.LogItem log : logs.subList(printed, logs.size())) {
            if (TAGS.contains(log.tag)) {
                System.out.println("   " + log.tag + ": " + log.msg);
            }
        }
        printed = logs.size();
    }

    @Test
    public void run() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        Activity activity = controller.get();
        LeYouHYChannel channel = new LeYouHYChannel();
        channel.attach(activity, Map.of("HZPayKey", PAY_KEY, "sdkCode", "weltania"));
        String address = new JSONObject(AssetsUtils.readAssetsString(activity, "bst_params.json")).getString("server");
        new SdkServer(address, channel.getMetaData("app_id", ""), PAY_KEY);
        // setup() runs after attach so the lifecycle listeners that attach registered with the
        // application receive the activity's create, start and resume.
        controller.setup();
        show("platform started, backend stand-in at " + address);

        channel.onInit(new WeltaNiaState());
        show("onInit");
        String account = System.getProperty("account", "player");
        LeYouHYChannelTest.typeLogin(channel, account, System.getProperty("password", "secret"));
        LeYouHYChannelTest.awaitResult("onLogin");
        show("onLogin, typed account " + account);
        Gson gson = new Gson();
        // This is a JSON fragment with unquoted keys and single quotes, which Gson's default
        // lenient parsing accepts. It is shared by the role upload and the payment, so both carry
        // the same role.
        String role = "roleId:'r1',roleName:'hero',roleLevel:'12',serverId:'s1',gender:'male'";
        channel.onUpRole(new WeltaNiaState(), gson.fromJson("{" + role + ",roleEvent:'levelUp'}", WeltaNiaRole.class));
        show("onUpRole");
        channel.onPayment(new WeltaNiaState(), gson.fromJson("{" + role + ",orderNum:'order-" + System.currentTimeMillis()
                + "',productPrice:'600',productCount:'1',productId:'gem60',currencyName:'钻石'}", WeltaNiaPay.class));
        LeYouHYChannelTest.awaitResult("onPayment");
        show("onPayment");
        channel.onFloating(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view holds nothing else, so one child after showing and zero after hiding
        // mean the button was added and then removed.
        System.out.println("   float button shown: " + (content.getChildCount() == 1));
        channel.onFloating(false);
        System.out.println("   float button hidden: " + (content.getChildCount() == 0));
        show("onFloating");
        channel.onLogout(new WeltaNiaState());
        show("onLogout");
        channel.onExit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, so isFinishing reflects
        // the exit.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   activity finishing: " + activity.isFinishing());
        show("onExit");
    }
}
