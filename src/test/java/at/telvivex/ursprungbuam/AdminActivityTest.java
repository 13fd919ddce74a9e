package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    private AdminActivity admin;

    @Before
    public void setUp() throws Exception {
        Host.start();
        admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    private void send() {
        EditText title = admin.findViewById(R.id.admin_push_title_et);
        ((ViewGroup) title.getParent()).getChildAt(4).performClick();
    }

    private void type(String title, String text) {
        ((EditText) admin.findViewById(R.id.admin_push_title_et)).setText(title);
        ((EditText) admin.findViewById(R.id.admin_push_text_et)).setText(text);
    }

    @Test
    public void pushWithTitleAndTextReachesLambdaAndResponseIsShown() throws Exception {
        int calls = StandIns.calls("UrsprungBuamPush");
        type("Konzert", "Heute Abend in Ursprung");
        send();
        Host.idleUntil(() -> shadowOf(admin).peekNextStartedActivity() != null);

        assertEquals(calls + 1, StandIns.calls("UrsprungBuamPush"));
        JSONArray pushes = new JSONArray(StandIns.get("pushes"));
        JSONObject sent = pushes.getJSONObject(pushes.length() - 1);
        Calendar c = Calendar.getInstance();
        assertEquals("PB" + c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.MONTH) + c.get(Calendar.YEAR), sent.getString("id"));
        assertEquals("Heute Abend in Ursprung", sent.getString("message"));

        Intent next = shadowOf(admin).getNextStartedActivity();
        assertEquals(ResponseActivity.class.getName(), next.getComponent().getClassName());
        ResponseActivity response = Robolectric.buildActivity(ResponseActivity.class, next).setup().get();
        String shown = ((TextView) response.findViewById(R.id.response_tv)).getText().toString();
        assertEquals("Konzert\nAn " + sent.getJSONArray("to").length() + " Geräte gesendet", shown);
        assertTrue(admin.isFinishing());
    }

    @Test
    public void sendWithoutNetworkShowsFailure() throws Exception {
        type("Konzert", "Heute Abend in Ursprung");
        Host.offline(true);
        send();
        Host.idleUntil(() -> shadowOf(admin).peekNextStartedActivity() != null);
        Host.offline(false);
        assertEquals("Failed", shadowOf(admin).getNextStartedActivity().getStringExtra("response"));
    }

    @Test
    public void countersAndEmptyFieldsAreNotSent() {
        EditText title = admin.findViewById(R.id.admin_push_title_et);
        EditText text = admin.findViewById(R.id.admin_push_text_et);
        type("  Hallo  ", "");
        assertEquals("5/64", ((TextView) admin.findViewById(R.id.title_count)).getText().toString());
        assertNull(title.getError());
        assertEquals("Bitte gib deinen Text ein", text.getError().toString());
        type(new String(new char[65]).replace('\0', 'x'), new String(new char[401]).replace('\0', 'y'));
        assertEquals("65/64", ((TextView) admin.findViewById(R.id.title_count)).getText().toString());
        assertEquals("401/400", ((TextView) admin.findViewById(R.id.text_count)).getText().toString());
        assertEquals("Dein Text darf nicht änger als 64 Zeichen sein", title.getError().toString());

        int calls = StandIns.calls("UrsprungBuamPush");
        type(" ", "Text");
        send();
        assertEquals("Nachricht wurde nichgesendet, da der Titel leer ist", ShadowToast.getTextOfLatestToast());
        type("Titel", " ");
        send();
        assertEquals("Nachricht wurde nichgesendet, da diese leer ist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(admin).getNextStartedActivity());
        assertEquals(calls, StandIns.calls("UrsprungBuamPush"));
    }
}
