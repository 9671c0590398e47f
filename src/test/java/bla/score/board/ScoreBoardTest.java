/*
 * Drives ScoreResultActivity under Robolectric against a local ScoreServer on a free port.
 * Requests reach that server whatever host the code asks for, because the JVM's http.proxyHost and
 * http.proxyPort point at it. Each test seeds rows, then opens the board with score, game id and
 * return-screen extras. Network work runs on background threads, so the tests poll the main looper
 * until a list or an error dialog shows. The tests cover listing, the submit flow with its
 * validation and server errors, the missing-network case and the handling of the intent extras.
 */
package bla.score.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvarex.activites.Main;
import com.calvarex.utils.AppState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import scoreserver.ScoreServer;

/** The score board against the stand-in score server, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {
    /**
     * This is the same game id Main sends, its package name, so seeded rows land on this game's
     * board.
     */
    private static final String GAME = "com.dorvotia.rubicon";
    private Application app;
    private ScoreServer server;

    @Before
    public void setUp() throws Exception {
        // Resetting first gives each test in this class the same starting app state.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, and getPort() reports the port it got for the
        // proxy setting.
        server = new ScoreServer(0);
        // HttpURLConnection honours these system properties, so every plain HTTP request the board
        // makes goes through the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the properties keeps later tests in the same JVM from being sent to the stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Each call adds one row shaped like the form a submit sends, with uid telling devices apart;
     * aTakenNicknameAsksAgain uses a different uid to make the nickname count as someone else's.
     */
    private void seed(String user, int score, String uid) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("user", user);
        form.put("score", String.valueOf(score));
        form.put("gameid", GAME);
        form.put("isdesc", "1");
        form.put("uid", uid);
        server.add(form);
    }

    private ScoreResultActivity open(int score, String gameId, String returnTo) {
        Intent intent = new Intent(app, ScoreResultActivity.class).putExtra(ScoreResultActivity.SCORE_KEY, score)
                .putExtra(ScoreResultActivity.GAME_ID, gameId).putExtra(ScoreResultActivity.ACTIVITY_PATH, returnTo);
        // setup() runs create, start and resume, so a board opened with a score above 0 already
        // shows its submit dialog.
        return Robolectric.buildActivity(ScoreResultActivity.class, intent).setup().get();
    }

    /**
     * Polls at most 100 times, each with a 50 ms sleep so background threads can finish and 100 ms
     * of looper time so their posted UI updates run. That is about 5 s of wall time before the
     * final assert fails.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** Types the nickname and presses Submit, then cuts short the code's 10 s wait before sending. */
    private static void submit(String nickname) {
        // The newest dialog is the submit dialog that open() brought up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userinput)).setText(nickname);
        dialog.findViewById(R.id.submit).performClick();
        // This runs the work the click posted, so the sending thread exists before the loop below
        // looks for it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Matching on the class-name prefix also catches inner classes of SubmitDialog, such as
        // SubmitDialog$1.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(ScoreResultActivity.SubmitDialog.class.getName())) {
                t.interrupt();
            }
        }
    }

    /**
     * Gives "place user score" for one row, for example "1 bob 50".
     */
    private static String row(ScoreResultActivity board, int listId, int position) {
        ListView list = (ListView) board.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.place)).getText() + " " + ((TextView) row.findViewById(R.id.user)).getText()
                + " " + ((TextView) row.findViewById(R.id.score)).getText();
    }

    private static boolean listed(ScoreResultActivity board, int listId, int count) {
        ListView list = (ListView) board.findViewById(listId);
        // The adapter stays null until the server's answer arrives, so this is false until then.
        return list.getAdapter() != null && list.getAdapter().getCount() == count;
    }

    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the newest dialog is a showing ErrorDialog, so a dismissed earlier
        // error is not counted.
        return dialog instanceof ScoreResultActivity.ErrorDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.errorDialogTextView)).getText().toString() : null;
    }

    /**
     * Closing an error must bring the submit dialog back so the player can try again.
     */
    private static void closeErrorAndExpectSubmitAgain() {
        ShadowDialog.getLatestDialog().findViewById(R.id.errorClose).performClick();
        ShadowLooper.idleMainLooper();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof ScoreResultActivity.SubmitDialog && again.isShowing());
    }

    @Test
    public void viewingListsTheTopThreeAndAllScores() throws Exception {
        // Sorted by score the rows are bob 50, dan 40, ann 30, cy 10, so champs holds the first
        // three and scores holds all four.
        seed("ann", 30, "a");
        seed("bob", 50, "b");
        seed("cy", 10, "c");
        seed("dan", 40, "d");
        final ScoreResultActivity board;
        // The server answers once the screen is up, as it does over a real network.
        synchronized (server) {
            board = open(0, GAME, null);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listed(board, R.id.scores, 4);
            }
        });
        assertTrue(listed(board, R.id.champs, 3));
        assertEquals("1 bob 50", row(board, R.id.champs, 0));
        assertEquals("3 ann 30", row(board, R.id.champs, 2));
        assertEquals("4 cy 10", row(board, R.id.scores, 3));
        // A score of 0 opens the board for viewing only.
        assertNull("no score, no submit dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void submittingRanksThePlayerAndMarksTheRow() throws Exception {
        // The player's 50 falls between 60 and 40, so the new row ranks second of three.
        seed("bob", 60, "b");
        seed("cy", 40, "c");
        SettingsService.getInstance(app).setUser("ann");
        final ScoreResultActivity board = open(50, GAME, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("50", ((TextView) dialog.findViewById(R.id.score_text)).getText().toString());
        EditText nickname = (EditText) dialog.findViewById(R.id.userinput);
        assertEquals("ann", nickname.getText().toString());
        View send = dialog.findViewById(R.id.submit);
        assertTrue(send.isEnabled());
        // A nickname of only spaces disables Submit, and non-blank text enables it again.
        nickname.setText("  ");
        assertFalse(send.isEnabled());
        nickname.setText("zed");
        assertTrue(send.isEnabled());
        // Typing saves the nickname to settings at once, before any submit.
        assertEquals("zed", SettingsService.getInstance(app).getUser());

        submit("zed");
        final SubmitLayOut overlay = (SubmitLayOut) board.findViewById(R.id.submitlayout);
        // drawSubmit stays true while the overlay shows and goes false once the answer is in.
        assertTrue("the Submitting overlay shows during the wait", overlay.drawSubmit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !overlay.drawSubmit && listed(board, R.id.scores, 3);
            }
        });
        assertEquals("2 zed 50", row(board, R.id.scores, 1));
        ListView scores = (ListView) board.findViewById(R.id.scores);
        // The player's own row gets opaque orange 0xffffaa00, and other rows get colour 0, which
        // is fully transparent.
        assertEquals(0xffffaa00, ((ColorDrawable) scores.getAdapter().getView(1, null, scores).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) scores.getAdapter().getView(0, null, scores).getBackground()).getColor());
        assertNull(errorShown());
    }

    @Test
    public void aBadNicknameAsksAgainAndTheNextOneIsRanked() throws Exception {
        final ScoreResultActivity board = open(50, GAME, null);
        // The space breaks the letters-and-digits rule, so the server's error shows and the dialog
        // comes back.
        submit("no spaces");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Bad input. Only letters and digits permitted".equals(errorShown());
            }
        });
        closeErrorAndExpectSubmitAgain();

        submit("zed");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listed(board, R.id.scores, 1);
            }
        });
        assertEquals("1 zed 50", row(board, R.id.scores, 0));
        // After a good submit the newest dialog is no longer the old error.
        assertNull("the earlier error is not shown again", errorShown());
    }

    @Test
    public void aTakenNicknameAsksAgain() throws Exception {
        seed("taken", 10, "another-device");
        open(50, GAME, null);
        submit("taken");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Nickname already exists, try another one".equals(errorShown());
            }
        });
        closeErrorAndExpectSubmitAgain();
    }

    @Test
    public void aBetterOldScoreIsKept() throws Exception {
        // The stored 90 beats the new 50, so the message names 90 and nothing is submitted.
        seed("ann", 90, "");
        open(50, GAME, null);
        submit("ann");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Your current score is less than your high score 90, not submitted".equals(errorShown());
            }
        });
    }

    @Test
    public void noNetworkAndNoServerShowTheirMessages() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network the message shows without waiting, since the check happens before
        // any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(50, GAME, null);
        submit("ann");
        assertTrue(errorShown().contains("No network detected."));

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // With the network back but the server stopped, the proxy port refuses connections and
        // "Connection Failed" shows.
        server.stop();
        open(50, GAME, null);
        submit("ann");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Connection Failed".equals(errorShown());
            }
        });
        closeErrorAndExpectSubmitAgain();
    }

    @Test
    public void gameIdAndReturnActivityComeFromTheIntent() {
        // An empty game id finishes the board straight away.
        assertTrue(open(0, "", null).isFinishing());
        // Without a return screen, btn_all stays invisible.
        assertEquals(View.INVISIBLE, open(0, GAME, null).findViewById(R.id.btn_all).getVisibility());

        ScoreResultActivity board = open(0, GAME, Main.class.getName());
        board.findViewById(R.id.btn_all).performClick();
        // The return screen is started by the class name passed as ACTIVITY_PATH, and the board
        // then finishes.
        assertEquals(Main.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertTrue(board.isFinishing());
    }
}
