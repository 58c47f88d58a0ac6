package net.torsavel.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.SelectMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The vault's jobs, run from MainActivity: lock set-up, unlock, adding, removing and deleting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultJobsTest {

    private static final int PIN = 0;
    private static final int PASSWORD = 1;
    /** The ids VaultFragment gives its menu items. */
    private static final int DONE = 0;
    private static final int ADD = 1;
    private static final int SETTINGS = 2;

    private Activity main;
    private final File[] photos = new File[2];

    @Before
    public void setUp() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        long now = System.currentTimeMillis();
        photos[0] = GalleryHost.photo(camera, "photo0.jpg", Color.RED, now);
        photos[1] = GalleryHost.photo(camera, "photo1.jpg", Color.GREEN, now - 1000);
        GalleryHost.fillMediaStore(camera);
        main = GalleryHost.startApp();
    }

    /** First run: slides, PIN entered twice, no fingerprint; later a wrong PIN is refused, the right one opens. */
    @Test
    public void firstRunSetsAPinThatLaterOpensTheVault() throws Exception {
        firstRun(PIN, "1234", false);
        assertTrue(shown(R.id.fragment_vault_main));
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(main).getString("pass_code", null));

        openVault();
        assertTrue(shown(R.id.fragment_vault_enter_pass_pin));
        enterPin("1235");
        assertEquals("Wrong PIN", text(R.id.fragment_vault_enter_pass_pin_text));
        assertFalse(shown(R.id.fragment_vault_main));
        enterPin("1234");
        assertTrue(shown(R.id.fragment_vault_main));
    }

    /**
     * With fingerprint on, the PIN opens through "alternative"; Settings then shows only Done, and
     * fingerprint switched off stays off: a password set there opens the vault from its own field.
     */
    @Test
    public void fingerprintSwitchedOffStaysOffAndThePasswordOpens() throws Exception {
        firstRun(PIN, "1234", true);
        openVault();
        assertTrue(shown(R.id.fragment_vault_enter_pass_finger_print));
        tap(R.id.fragment_vault_enter_pass_finger_print_alternative);
        enterPin("1234");
        assertTrue(shown(R.id.fragment_vault_main));

        GalleryHost.pickMenu(main, SETTINGS);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(DONE).isVisible());
        assertFalse(menu.findItem(ADD).isVisible());
        assertFalse(menu.findItem(SETTINGS).isVisible());
        tap(R.id.fragment_vault_pass_code_fingerprint_container);
        setLock(PASSWORD, "secret1", false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("finger_print_pass", true));

        openVault();
        assertTrue(shown(R.id.fragment_vault_enter_pass_password));
        EditText password = main.findViewById(R.id.fragment_vault_enter_pass_password_edit_text);
        password.setText("secret12");
        tap(R.id.fragment_vault_enter_pass_password_backspace);
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(shown(R.id.fragment_vault_main));
    }

    /** Add picks items in SelectMediaActivity; they leave the media store for the vault; remove brings one back, delete ends one. */
    @Test
    public void addMovesChosenItemsInRemoveRestoresAndDeleteRemoves() throws Exception {
        firstRun(PIN, "1234", false);
        GalleryHost.pickMenu(main, ADD);
        Activity select = GalleryHost.next(SelectMediaActivity.class);
        RecyclerView choices = select.findViewById(R.id.recycler_view);
        GalleryHost.tap(GalleryHost.item(choices, 0));
        GalleryHost.tap(GalleryHost.item(choices, 1));
        GalleryHost.pickMenu(select, 0);
        // The user leaves the vault before the import is done.
        List<Runnable> importing = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(importing::add);
        GalleryHost.returnResult(main, select);
        GalleryHost.showSection(main, Constants.FAVORITES_FRAGMENT);
        importing.forEach(Runnable::run);
        GalleryHost.showSection(main, Constants.VAULT_FRAGMENT);
        enterPin("1234");
        RecyclerView vault = main.findViewById(R.id.fragment_vault_main_recycler_view);
        GalleryHost.idleUntil(() -> vault.getAdapter() != null && vault.getAdapter().getItemCount() == 2);
        assertFalse(photos[0].exists() || photos[1].exists());
        assertTrue(new File(Constants.VAULT_FOLDER_PATH + "photo0").isFile());
        try (Cursor media = main.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            assertEquals(0, media.getCount());
        }

        // The vault lists the newest row first: photo1.
        GalleryHost.tap(GalleryHost.item(vault, 0));
        FullScreenActivity viewer = GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class));
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_options_share));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(photos[1].isFile());
        assertFalse(new File(Constants.VAULT_FOLDER_PATH + "photo1").exists());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.activity_full_screen_view_pager)).getAdapter().getCount());

        GalleryHost.tap(GalleryHost.item(vault, 1));
        viewer = GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class));
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_options_delete));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Constants.VAULT_FOLDER_PATH + "photo0").exists());
        assertEquals(0, new DatabaseHelper(main).getAllVault().size());
    }

    /** The viewer moves its item into the vault only once the PIN is checked, and says when it could not. */
    @Test
    public void viewerMovesItsItemIntoTheVaultAfterThePinCheck() throws Exception {
        firstRun(PIN, "1234", false);
        GalleryHost.showSection(main, Constants.EXPLORE_FRAGMENT);
        GalleryHost.tap(GalleryHost.item(main.findViewById(R.id.recycler_view), 0));
        FullScreenActivity viewer = GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class));
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_actionbar_vault));
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText pin = check.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_et);
        pin.setText("4321");
        GalleryHost.tap(check.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_check));
        assertFalse(check.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        pin.setText("1234");
        GalleryHost.tap(check.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_check));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photos[0].exists());
        assertTrue(new File(Constants.VAULT_FOLDER_PATH + "photo0").isFile());
        assertEquals(1, new DatabaseHelper(main).getAllVault().size());
        assertEquals("Secured", ShadowToast.getTextOfLatestToast());

        // Again on the same page: its file has gone to the vault already.
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_actionbar_vault));
        check = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_et)).setText("1234");
        GalleryHost.tap(check.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_check));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Could not move it to the vault", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DatabaseHelper(main).getAllVault().size());
    }

    /** The vault's first run: its slides, then its Settings screen. */
    private void firstRun(int type, String code, boolean fingerprint) {
        openVault();
        assertTrue(shown(R.id.fragment_vault_slide));
        ((ViewPager) main.findViewById(R.id.fragment_vault_slide_view_pager)).setCurrentItem(2);
        tap(R.id.fragment_vault_slide_start_btn);
        setLock(type, code, fingerprint);
    }

    /** On the vault's Settings screen: lock on, a type, the code twice, fingerprint as asked, Done. */
    private void setLock(int type, String code, boolean fingerprint) {
        if (!((Switch) main.findViewById(R.id.fragment_vault_pass_code_lock_switch)).isChecked())
            tap(R.id.fragment_vault_pass_code_lock_container);
        tap(R.id.fragment_vault_pass_code_lock_type_container);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, type, type);
        ((EditText) main.findViewById(R.id.fragment_vault_add_pass_step_1_pass)).setText(code);
        tap(R.id.fragment_vault_add_pass_step_1_continue);
        ((EditText) main.findViewById(R.id.fragment_vault_add_pass_step_2_confirm_edit_text)).setText(code);
        tap(R.id.fragment_vault_add_pass_step_2_save);
        if (fingerprint)
            tap(R.id.fragment_vault_pass_code_fingerprint_container);
        GalleryHost.pickMenu(main, DONE);
    }

    /** Opens the Vault section afresh, as the drawer does after another section. */
    private void openVault() {
        GalleryHost.showSection(main, Constants.FAVORITES_FRAGMENT);
        GalleryHost.showSection(main, Constants.VAULT_FRAGMENT);
    }

    private void enterPin(String pin) {
        for (char digit : pin.toCharArray())
            tap(main.getResources().getIdentifier("fragment_vault_enter_pass_pin_" + digit, "id", main.getPackageName()));
        tap(R.id.fragment_vault_enter_pass_pin_done);
    }

    private void tap(int id) {
        GalleryHost.tap(main.findViewById(id));
    }

    private boolean shown(int id) {
        return main.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
