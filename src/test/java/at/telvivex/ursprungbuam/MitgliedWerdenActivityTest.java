/*
 * Tests membership sign-up: field validation order, registration, code confirmation and login,
 * each stage shown as its own panel whose visibility the tests poll. The form is reached through
 * the drawer's Mitglied entry on a fresh MainActivity. register fills the form and returns the
 * confirmation code taken from the end of the last log line under the AWSAuthentification tag.
 * After a successful login the same entry no longer opens the form.
 */
package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MitgliedWerdenActivityTest {

    /**
     * The same toast text is expected both for a wrong confirmation code and for a wrong login
     * password.
     */
    private static final String FAILURE = "Leider konnte die Registrierung nicht erfolgen. Wenn du schon einmal registriert bist, gehe bitte gleich weiter zum Login am Ende der Seite.";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The drawer's "Mitglied" on a new main screen; returns the screen it started, if any. */
    private static Intent mitglied() {
        // A fresh MainActivity per call, so the check reflects the stored sign-in state, not
        // screen state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the splash that the process's first main screen opens is not this test's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        shadowOf(main).clearNextStartedActivities();
        // Calling onNavigationItemSelected directly skips drawer animation and menu dispatch.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_mitglied));
        // Null when the entry started nothing, which registerConfirmSignIn expects once signed in.
        return shadowOf(main).getNextStartedActivity();
    }

    private static MitgliedWerdenActivity open() {
        Intent started = mitglied();
        // Fails with NullPointerException if the user is already signed in and nothing was
        // started.
        assertEquals(MitgliedWerdenActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MitgliedWerdenActivity.class, started).setup().get();
    }

    private static boolean shown(MitgliedWerdenActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Fills the form as Max Muster and registers; returns the code that was sent. */
    private static String register(MitgliedWerdenActivity a) {
        a.vorname.setText("Max");
        a.nachname.setText("Muster");
        a.geburtsdatum.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March; the field then reads 1990-3-5
        // with no zero padding.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the positive button's click has closed the dialog, so the date field is
        // filled before it is checked.
        Host.idleUntil(() -> !picker.isShowing());
        assertEquals("1990-3-5", a.geburtsdatum.getText().toString());
        a.email.setText("max@example.org");
        a.passwort.setText("geheim1");
        a.passwort2.setText("geheim1");
        ((CheckBox) a.findViewById(R.id.dsgvo_check_cb)).setChecked(true);
        a.button.performClick();
        // Only a successful registration switches to the confirm panel; codeNachname then shows
        // the entered last name.
        Host.idleUntil(() -> shown(a, R.id.mitglied_werden_confirm_rl));
        assertEquals("Muster", a.codeNachname.getText().toString());
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("AWSAuthentification");
        // The code is assumed to be the message's last six characters, e.g. a message ending in
        // 123456 yields 123456.
        String sent = log.get(log.size() - 1).msg;
        return sent.substring(sent.length() - 6);
    }

    @Test
    public void registerConfirmSignIn() {
        MitgliedWerdenActivity a = open();
        // Registration must finish first, since the code only exists once it has been sent.
        a.confirmCode.setText(register(a));
        a.codeConfirm.performClick();
        Host.idleUntil(() -> shown(a, R.id.mitglied_werden_login_rl));
        assertEquals("Max", a.loginVorname.getText().toString());
        assertEquals("Muster", a.loginNachname.getText().toString());
        a.loginPass.setText("geheim1");
        a.loginConfirm.performClick();
        Host.idleUntil(a::isFinishing);
        // A successful login finishes the form and returns to a MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        assertNull(mitglied());
        assertEquals("Hallo Max Muster . Du bist bereits angemeldet. Danke für deine Treue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredFieldsInOrder() {
        MitgliedWerdenActivity a = open();
        // Each click stops at the first empty field, so the field after it still has no error;
        // this proves the check order.
        a.button.performClick();
        assertEquals(MitgliedWerdenActivity.BITTE_GIB_DEINEN_VORNAMEN_EIN, a.vorname.getError());
        assertNull(a.nachname.getError());
        a.vorname.setText("Max");
        a.button.performClick();
        assertEquals(MitgliedWerdenActivity.BITTE_GIB_DEINEN_NACHNAMEN_EIN, a.nachname.getError());
        assertNull(a.geburtsdatum.getError());
        a.nachname.setText("Muster");
        a.button.performClick();
        assertEquals(MitgliedWerdenActivity.BITTE_GIB_DEIN_GEBURTSDATUM_EIN, a.geburtsdatum.getError());
        assertNull(a.email.getError());
        // Set as text directly, bypassing the date picker, which validation accepts.
        a.geburtsdatum.setText("1990-3-5");
        a.button.performClick();
        assertEquals(MitgliedWerdenActivity.BITTE_GIB_DEINE_EMAIL_ADRESSE_EIN, a.email.getError());
        a.email.setText("max@example.org");
        a.passwort.setText("geheim1");
        // Mismatched passwords must be rejected before the privacy checkbox is checked.
        a.passwort2.setText("geheim2");
        a.button.performClick();
        assertEquals("Das Passwort und die Bestätigung sollten identisch sein", a.passwort2.getError());
        CheckBox dsgvo = a.findViewById(R.id.dsgvo_check_cb);
        assertNull(dsgvo.getError());
        a.passwort2.setText("geheim1");
        a.button.performClick();
        assertEquals(MitgliedWerdenActivity.DSVO, dsgvo.getError());
        // No log under the tag means no registration was sent while any check failed, and the form
        // panel stays visible.
        assertTrue(ShadowLog.getLogsForTag("AWSAuthentification").isEmpty());
        assertTrue(shown(a, R.id.mitglied_werden_formular_rl));
    }

    @Test
    public void wrongCodeAndWrongPasswordFail() {
        MitgliedWerdenActivity a = open();
        String code = register(a);
        // Picks a six-digit value guaranteed to differ from the real code.
        a.confirmCode.setText(code.equals("000000") ? "111111" : "000000");
        a.codeConfirm.performClick();
        Host.idleUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the confirm panel visible so the user can retry.
        assertTrue(shown(a, R.id.mitglied_werden_confirm_rl));

        a.confirmCode.setText(code);
        a.codeConfirm.performClick();
        Host.idleUntil(() -> shown(a, R.id.mitglied_werden_login_rl));
        // Reset so the toast from the wrong code cannot satisfy the next wait before the login
        // attempt has run.
        ShadowToast.reset();
        a.loginPass.setText("falsch");
        a.loginConfirm.performClick();
        Host.idleUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the form open instead of finishing.
        assertTrue(!a.isFinishing());
    }
}
