/*
 * Runs a locked media vault screen that switches between five full-screen panels: intro slides,
 * lock settings, a two-step passcode entry, an unlock screen and a grid of vault items. On the
 * first visit the user goes from the slides to settings, picks a PIN or password, confirms it, and
 * taps DONE, which writes the choice through Utils and opens the grid. On later visits the unlock
 * screen checks the fingerprint sensor or the typed code against the stored code before opening
 * the grid. uiController is the single place that decides which panel is visible and which menu
 * items exist, and it relies on MENU having been captured in onCreateOptionsMenu. From the grid,
 * the Add item starts SelectMediaActivity, and VaultImportTask moves the returned media into the
 * vault folder in the background before the grid is rebuilt.
 */
package net.torsavel.gallery.view.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.RecyclerAdapter;
import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.utils.Utils;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.MainActivity;
import net.torsavel.gallery.view.activities.SelectMediaActivity;

public class VaultFragment extends Fragment implements View.OnClickListener, RecyclerAdapter.ItemClickListener {

    /**
     * 0 --> SLIDE
     * 1 --> SETTINGS
     * 2 --> ADD PASS
     * 3 --> ENTER PASS
     * 4 --> MAIN
     */

    private static final int LAYOUT_SLIDER = 0;
    private static final int LAYOUT_SETTINGS = 1;
    private static final int LAYOUT_ADD_PASS = 2;
    private static final int LAYOUT_ENTER_PASS = 3;
    private static final int LAYOUT_MAIN = 4;

    /**
     * These values are also the item indices of the Choose Lock dialog ("Pin" at 0, "Password" at
     * 1) and the pass type stored through Utils, so the dialog order, the saved value and these
     * constants must stay in step.
     */
    private static final int PASS_TYPE_PIN = 0;
    private static final int PASS_TYPE_PASSWORD = 1;

    /**
     * Slide layout resources, assigned only on the first-visit path; both the pager adapter and
     * addBottomDots size themselves from its length.
     */
    private int[] layouts;
    //View Pager
    @Bind(R.id.fragment_vault_slide_view_pager)
    ViewPager slideViewPager;
    @Bind(R.id.fragment_vault_slide_dots)
    LinearLayout slideDots;
    @Bind(R.id.fragment_vault_slide_start_btn)
    Button slideStartBtn;
    @Bind(R.id.fragment_vault_slide)
    RelativeLayout slideLayout;

    //Enter PASS
    @Bind(R.id.fragment_vault_enter_pass)
    RelativeLayout enterPassLayout;

    @Bind(R.id.fragment_vault_enter_pass_finger_print)
    LinearLayout enterPassFingerPrint;
    @Bind(R.id.fragment_vault_enter_pass_finger_print_image)
    ImageView enterPassFingerPrintImage;
    @Bind(R.id.fragment_vault_enter_pass_finger_print_text)
    TextView enterPassFingerPrintText;
    @Bind(R.id.fragment_vault_enter_pass_finger_print_alternative)
    TextView enterPassFingerPrintAlternative;

    //PIN
    @Bind(R.id.fragment_vault_enter_pass_pin)
    LinearLayout enterPassPin;
    @Bind(R.id.fragment_vault_enter_pass_pin_text)
    TextView enterPassPinText;

    @Bind(R.id.fragment_vault_enter_pass_pin_backspace)
    ImageButton enterPassPinBackspace;
    @Bind(R.id.fragment_vault_enter_pass_pin_edit_text)
    EditText enterPassPinEditText;

    /**
     * Each digit button appends its own digit to enterPassPinEditText in onClick; they are wired
     * only on the unlock path, not on the first-visit path.
     */
    @Bind(R.id.fragment_vault_enter_pass_pin_0)
    Button enterPassPin0;
    @Bind(R.id.fragment_vault_enter_pass_pin_1)
    Button enterPassPin1;
    @Bind(R.id.fragment_vault_enter_pass_pin_2)
    Button enterPassPin2;
    @Bind(R.id.fragment_vault_enter_pass_pin_3)
    Button enterPassPin3;
    @Bind(R.id.fragment_vault_enter_pass_pin_4)
    Button enterPassPin4;
    @Bind(R.id.fragment_vault_enter_pass_pin_5)
    Button enterPassPin5;
    @Bind(R.id.fragment_vault_enter_pass_pin_6)
    Button enterPassPin6;
    @Bind(R.id.fragment_vault_enter_pass_pin_7)
    Button enterPassPin7;
    @Bind(R.id.fragment_vault_enter_pass_pin_8)
    Button enterPassPin8;
    @Bind(R.id.fragment_vault_enter_pass_pin_9)
    Button enterPassPin9;

    @Bind(R.id.fragment_vault_enter_pass_pin_done)
    Button enterPassPinDone;

    //PASS
    @Bind(R.id.fragment_vault_enter_pass_password)
    LinearLayout enterPassPassword;
    @Bind(R.id.fragment_vault_enter_pass_password_text)
    TextView enterPassPasswordText;
    @Bind(R.id.fragment_vault_enter_pass_password_backspace)
    ImageButton enterPassPasswordBackspace;
    @Bind(R.id.fragment_vault_enter_pass_password_edit_text)
    EditText enterPassPasswordEditText;

    //MAIN
    @Bind(R.id.fragment_vault_main)
    RelativeLayout mainLayout;
    @Bind(R.id.fragment_vault_main_empty)
    LinearLayout mainEmpty;
    @Bind(R.id.fragment_vault_main_recycler_view)
    RecyclerView mainRecyclerView;

    //Settings
    @Bind(R.id.fragment_vault_settings)
    LinearLayout settingsLayout;

    //Lock Switch
    @Bind(R.id.fragment_vault_pass_code_lock_container)
    RelativeLayout enableLockContainer;
    /**
     * This switch and the fingerprint switch are made non-clickable in onCreateView, so only the
     * surrounding container's click handler flips them and updates the related rows together.
     */
    @Bind(R.id.fragment_vault_pass_code_lock_switch)
    Switch enableLockSwitch;
    @Bind(R.id.fragment_vault_pass_code_design_1)
    TextView lockTypeHeader;
    @Bind(R.id.fragment_vault_pass_code_lock_type)
    TextView lockType;
    /**
     * Shown while the lock switch is on and hidden again when it is turned off.
     */
    @Bind(R.id.fragment_vault_pass_code_design_4)
    TextView notify;

    //Finger print
    @Bind(R.id.fragment_vault_pass_code_design_2)
    TextView fingerPrintHeader;
    @Bind(R.id.fragment_vault_pass_code_fingerprint_switch)
    Switch fingerPrintSwitch;
    @Bind(R.id.fragment_vault_pass_code_design_3)
    TextView fingerPrintDec;

    @Bind(R.id.fragment_vault_pass_code_lock_type_container)
    RelativeLayout lockTypeContainer;
    @Bind(R.id.fragment_vault_pass_code_fingerprint_container)
    RelativeLayout fingerPrintContainer;

    //Add Pass
    @Bind(R.id.fragment_vault_add_pass)
    RelativeLayout addPassLayout;

    /**
     * Step 1 takes the new code and step 2 takes it again for confirmation;
     * uiController(LAYOUT_ADD_PASS) always resets to step 1, and the Continue button reveals step
     * 2.
     */
    @Bind(R.id.fragment_vault_add_pass_step_1)
    RelativeLayout addPassStep1;
    @Bind(R.id.fragment_vault_add_pass_step_1_pass)
    EditText addPassStep1EditText;
    @Bind(R.id.fragment_vault_add_pass_step_1_cancel)
    Button addPassStep1Cancel;
    @Bind(R.id.fragment_vault_add_pass_step_1_continue)
    Button addPassStep1Continue;

    @Bind(R.id.fragment_vault_add_pass_step_2)
    RelativeLayout addPassStep2;
    @Bind(R.id.fragment_vault_add_pass_step_2_confirm_edit_text)
    EditText addPassStep2EditText;
    @Bind(R.id.fragment_vault_add_pass_step_2_cancel)
    Button addPassStep2Cancel;
    @Bind(R.id.fragment_vault_add_pass_step_2_save)
    Button addPassStep2Save;

    @Bind(R.id.fragment_vault_add_pass_design_1)
    TextView addPassStep1Header;

    @Bind(R.id.fragment_vault_add_pass_design_2)
    TextView addPassStep2Header;

    //Vars
    Utils utils;
    /**
     * Created afresh each time the main panel is shown; initMainLayout and the import task both
     * read it, so neither can run before LAYOUT_MAIN has been shown once.
     */
    DatabaseHelper db;

    /**
     * Set by setPass from the Choose Lock dialog; step 2 uses it for the lock type label, the
     * mismatch toast and the value copied into savedPassType.
     */
    private int selectedPassType;
    /**
     * Filled by onActivityResult and read by VaultImportTask on its background thread.
     */
    private ArrayList<MediaStoreData> selectedImages;

    /**
     * savedPassType and savedPass hold a confirmed choice only in memory; nothing is persisted
     * until the DONE menu item (id 0) writes them through utils.
     */
    private int savedPassType;
    private String savedPass;

    /**
     * Captured in onCreateOptionsMenu; no items are inflated, and uiController adds items with ids
     * 0 (DONE), 1 (Add) and 2 (Settings) on demand.
     */
    Menu MENU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_vault, container, false);
        // Without this call onCreateOptionsMenu would never run, and MENU would stay null for
        // uiController.
        setHasOptionsMenu(true);
        // Binding fills every @Bind field and must come before any of them is touched below;
        // onDestroyView undoes it.
        ButterKnife.bind(this, view);

        //Init Views
        enableLockContainer.setOnClickListener(this);
        enableLockSwitch.setClickable(false);
        lockTypeContainer.setOnClickListener(this);
        // The lock type and fingerprint rows get listeners now but start non-clickable; the lock
        // switch toggle and a successful step 2 save make them clickable later.
        lockTypeContainer.setClickable(false);
        fingerPrintContainer.setOnClickListener(this);
        fingerPrintContainer.setClickable(false);
        fingerPrintSwitch.setClickable(false);

        addPassStep1Cancel.setOnClickListener(this);
        addPassStep1Continue.setOnClickListener(this);
        addPassStep2Cancel.setOnClickListener(this);
        addPassStep2Save.setOnClickListener(this);

        //Title
        getActivity().setTitle("Vault");
        ((MainActivity) getActivity()).expandAppBar();

        utils = Utils.getInstance(getActivity());
        //Setup Views Depending on state
        if (utils.isVaultFirstTime()) {
            slideStartBtn.setOnClickListener(this);
            //Add SLIDE "VIEW PAGER"
            layouts = new int[]{
                    R.layout.vault_slide_1,
                    R.layout.vault_slide_2,
                    R.layout.vault_slide_3};
            // adding bottom dots
            addBottomDots(0);
            MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
            slideViewPager.setAdapter(myViewPagerAdapter);
            slideViewPager.addOnPageChangeListener(viewPagerPageChangeListener);

            uiController(LAYOUT_SLIDER);
        } else {
            // The unlock listeners are wired only here, so on the first-visit path the unlock
            // views never react to clicks.
            enterPassFingerPrintAlternative.setOnClickListener(this);
            enterPassPinBackspace.setOnClickListener(this);
            // Long press clears the whole PIN; returning false leaves the event unconsumed, so the
            // ordinary click still fires on release, finds length 0 and deletes nothing.
            enterPassPinBackspace.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    enterPassPinEditText.setText("");
                    return false;
                }
            });
            enterPassPin0.setOnClickListener(this);
            enterPassPin1.setOnClickListener(this);
            enterPassPin2.setOnClickListener(this);
            enterPassPin3.setOnClickListener(this);
            enterPassPin4.setOnClickListener(this);
            enterPassPin5.setOnClickListener(this);
            enterPassPin6.setOnClickListener(this);
            enterPassPin7.setOnClickListener(this);
            enterPassPin8.setOnClickListener(this);
            enterPassPin9.setOnClickListener(this);
            enterPassPinDone.setOnClickListener(this);
            enterPassPasswordBackspace.setOnClickListener(this);
            enterPassPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts either a hardware Enter key event or the keyboard's Done action; a
                    // match hides the keyboard and opens the grid, while a miss shows a red
                    // message, clears the field and vibrates for 500 ms.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        if (enterPassPasswordEditText.getText().toString().equals(utils.getVaultPassCode())) {

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(enterPassPasswordEditText.getWindowToken(), 0);

                            uiController(LAYOUT_MAIN);
                        } else {
                            enterPassPasswordText.setText("Wrong PASSWORD");
                            enterPassPasswordText.setTextColor(Color.RED);
                            enterPassPasswordEditText.setText("");

                            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                    }
                    // Returning false lets the editor run its default handling of the action as
                    // well.
                    return false;
                }
            });

            // In fingerprint mode only the fingerprint panel is shown; the alternative link later
            // swaps in the PIN or password panel that matches the stored pass type.
            if (utils.getVaultIsPassFinger()) {
                enterPassFingerPrint.setVisibility(View.VISIBLE);
                enterPassPin.setVisibility(View.GONE);
                enterPassPassword.setVisibility(View.GONE);

                //FINGERPRINT CONTROLS
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Initializing keyguard manager and fingerprint manager
                    KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                    FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

                    // Check if device supports Fingerprint
                    if (!fingerprintManager.isHardwareDetected()) {
                        enterPassFingerPrintText.setText("Your Device does not have a Fingerprint Sensor");
                    } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        enterPassFingerPrintText.setText("Fingerprint authentication permission not enabled");
                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        // At least one fingerprint must be enrolled
                        enterPassFingerPrintText.setText("Register at least one fingerprint in Settings");
                    } else if (!keyguardManager.isKeyguardSecure()) {
                        // In order to check if the device has a lockscreen set up,
                        // we need to verify that the lockscreen is actually secure.
                        enterPassFingerPrintText.setText("Lock screen security not enabled in Settings");
                    } else {
                        //All tests have been done and the device can now use the fingerprint sensor,so just generate our key.
                        generateKey();

                        // generateKey must run first because cipherInit reads the key it stored;
                        // if cipherInit returns false, nothing is started and the panel keeps its
                        // current text.
                        if (cipherInit()) {
                            // Wrapping the cipher binds the scan to the keystore key that requires
                            // user authentication.
                            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                            // Kept in a field so the alternative link and onDestroy can stop the
                            // sensor listening.
                            cancellationSignal = new CancellationSignal();
                            // Flags are 0 and the handler is null, so the callbacks come on the
                            // main thread and can update views directly.
                            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, new FingerprintManager.AuthenticationCallback() {

                                @Override
                                public void onAuthenticationError(int errorCode, CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);

                                    // An error is also reported when listening is cancelled, which
                                    // can happen after onDestroyView has unbound and nulled the
                                    // views, hence the null check.
                                    if (enterPassFingerPrintText != null) {
                                        enterPassFingerPrintText.setText("Fingerprint Authentication error\n" + errString);
                                        enterPassFingerPrintText.setTextColor(Color.RED);
                                    }
                                }


                                @Override
                                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                    super.onAuthenticationHelp(helpCode, helpString);
                                    // Help and failed callbacks only report; the sensor keeps
                                    // listening, so the user can retry without restarting
                                    // anything.
                                    enterPassFingerPrintText.setText("Fingerprint Authentication help\n" + helpString);
                                    enterPassFingerPrintText.setTextColor(Color.RED);
                                }


                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                    enterPassFingerPrintText.setText("Fingerprint Authentication failed.");
                                    enterPassFingerPrintText.setTextColor(Color.RED);
                                }


                                @Override
                                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);
                                    enterPassFingerPrintText.setText("Fingerprint Authentication succeeded.");
                                    enterPassFingerPrintText.setTextColor(Color.rgb(0, 215, 115));
                                    // Success opens the grid directly, with no PIN or password
                                    // comparison.
                                    uiController(LAYOUT_MAIN);
                                }

                            }, null);
                        }
                    }
                }
            } else {
                // Check PIN PASS
                switch (utils.getVaultPassType()) {
                    //PIN
                    case PASS_TYPE_PIN:
                        enterPassFingerPrint.setVisibility(View.GONE);
                        enterPassPin.setVisibility(View.VISIBLE);
                        enterPassPassword.setVisibility(View.GONE);
                        break;
                    //PASSWORD
                    case PASS_TYPE_PASSWORD:
                        enterPassFingerPrint.setVisibility(View.GONE);
                        enterPassPin.setVisibility(View.GONE);
                        enterPassPassword.setVisibility(View.VISIBLE);
                        break;
                }
            }

            //Show Enter PASS
            uiController(LAYOUT_ENTER_PASS);
        }
        return view;
    }

    /**
     * Redraws the dots on each page change so the highlighted dot follows the current slide.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };


    /**
     * Rebuilds every dot on each call: all of them get colorsInactive[currentPage], then the
     * current one gets colorsActive[currentPage]. On page 1 of 3, three bullets are drawn in
     * colorsInactive[1] and the second is recoloured to colorsActive[1]. Both color arrays are
     * indexed by page, so each needs at least layouts.length entries.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        slideDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            slideDots.addView(dots[i]);
        }

        // Guards the highlight against an empty layouts array, where there is no dot to recolour.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns the pager index offset from the current page; on page 1 with i = 1 it gives 2.
     */
    private int getItem(int i) {
        return slideViewPager.getCurrentItem() + i;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so callbacks that can arrive later, such as the
        // fingerprint error or the import refresh, must check for that before touching views.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Every wired view shares this handler, which dispatches on the view id.
        switch (v.getId()) {
            case R.id.fragment_vault_slide_start_btn:
                uiController(LAYOUT_SETTINGS);
                break;
            

            // Turning the lock off greys out the lock type and fingerprint rows and stops
            // lockTypeContainer responding; turning it on re-enables the lock type row and labels
            // it with the stored type, or NONE if the vault has never been set up.
            case R.id.fragment_vault_pass_code_lock_container:

                if (enableLockSwitch.isChecked()) {
                    enableLockSwitch.setChecked(false);
                    lockTypeHeader.setEnabled(false);
                    lockType.setEnabled(false);
                    notify.setVisibility(View.GONE);
                    fingerPrintSwitch.setEnabled(false);
                    fingerPrintDec.setEnabled(false);
                    fingerPrintHeader.setEnabled(false);


                    lockTypeContainer.setClickable(false);
                } else {
                    enableLockSwitch.setChecked(true);
                    lockTypeHeader.setEnabled(true);
                    lockType.setEnabled(true);
                    
                    if (!utils.isVaultFirstTime()) {
                        // Check PIN PASS
                        switch (utils.getVaultPassType()) {
                            //PIN
                            case PASS_TYPE_PIN:
                                lockType.setText("PIN");
                                break;
                            //PASSWORD
                            case PASS_TYPE_PASSWORD:
                                lockType.setText("PASSWORD");
                                break;
                        }
                    } else {
                        lockType.setText("NONE");
                    }
                    notify.setVisibility(View.VISIBLE);
                    lockTypeContainer.setClickable(true);
                 
                }

                break;
            // The selected item index equals the matching PASS_TYPE constant, and setPass then
            // prepares the two-step entry for that type.
            case R.id.fragment_vault_pass_code_lock_type_container:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Choose Lock");
                final String[] items = {"Pin", "Password"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case PASS_TYPE_PIN:
                                setPass(PASS_TYPE_PIN);
                                break;
                            case PASS_TYPE_PASSWORD:
                                setPass(PASS_TYPE_PASSWORD);
                                break;
                        }

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            // Only flips the switch; its state is read and stored when the DONE item is pressed.
            case R.id.fragment_vault_pass_code_fingerprint_container:
                if (fingerPrintSwitch.isChecked()) {
                    fingerPrintSwitch.setChecked(false);
                } else
                    fingerPrintSwitch.setChecked(true);
                break;
            //ADD PASS
            case R.id.fragment_vault_add_pass_step_1_cancel:
                uiController(LAYOUT_SETTINGS);
                break;
            // Requires at least 4 characters; since the PIN field is capped at 4 by setPass, a PIN
            // must be exactly 4 digits and a password 4 to 20 characters.
            case R.id.fragment_vault_add_pass_step_1_continue:
                if (addPassStep1EditText.getText().toString().length() >= 4) {
                    addPassStep1.setVisibility(View.GONE);
                    addPassStep2.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "Check your input", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fragment_vault_add_pass_step_2_cancel:
                uiController(LAYOUT_SETTINGS);
                break;
            // Compares the two entries exactly; on a match the choice is kept only in the fields
            // below and DONE is enabled, and on a mismatch a toast is shown and step 2 stays open
            // for another try.
            case R.id.fragment_vault_add_pass_step_2_save:
                if (addPassStep1EditText.getText().toString().equals(addPassStep2EditText.getText().toString())) {
                    // Item 0 exists here because showing the settings panel earlier created it,
                    // disabled, and this is the point where it becomes usable.
                    MENU.findItem(0).setEnabled(true);

                    //Enable FingerPrint
                    fingerPrintContainer.setClickable(true);
                    fingerPrintSwitch.setEnabled(true);
                    fingerPrintHeader.setEnabled(true);
                    fingerPrintDec.setEnabled(true);

                    //Save Pass
                    savedPassType = selectedPassType;
                    savedPass = addPassStep2EditText.getText().toString();

                    //Change Title

                    if (selectedPassType == PASS_TYPE_PIN)
                        lockType.setText("PIN");
                    else if (selectedPassType == PASS_TYPE_PASSWORD)
                        lockType.setText("PASSWORD");

                    uiController(LAYOUT_SETTINGS);
                } else {
                    if (selectedPassType == PASS_TYPE_PIN) {
                        Toast.makeText(getActivity(), "PINs don't match", Toast.LENGTH_SHORT).show();
                    } else if (selectedPassType == PASS_TYPE_PASSWORD) {
                        Toast.makeText(getActivity(), "PASSWORDs don't match", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            //Pass
            case R.id.fragment_vault_enter_pass_finger_print_alternative:
                // Switch from fingerprint to the saved PIN or password input
                if (enterPassFingerPrint.getVisibility() == View.VISIBLE) {
                    if (cancellationSignal != null)
                        cancellationSignal.cancel();
                    switch (utils.getVaultPassType()) {
                        //PIN
                        case PASS_TYPE_PIN:
                            enterPassFingerPrint.setVisibility(View.GONE);
                            enterPassPin.setVisibility(View.VISIBLE);
                            enterPassPassword.setVisibility(View.GONE);
                            break;
                        //PASSWORD
                        case PASS_TYPE_PASSWORD:
                            enterPassFingerPrint.setVisibility(View.GONE);
                            enterPassPin.setVisibility(View.GONE);
                            enterPassPassword.setVisibility(View.VISIBLE);
                            // The password field is made focusable and focused before asking for
                            // the keyboard, since showSoftInput needs a focused view.
                            enterPassPasswordEditText.setFocusableInTouchMode(true);
                            enterPassPasswordEditText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(enterPassPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
                            break;
                    }
                }
                break;

            // Removes only the last character; an empty field is left unchanged.
            case R.id.fragment_vault_enter_pass_pin_backspace:
                int length = enterPassPinEditText.getText().length();
                if (length > 0)
                    enterPassPinEditText.getText().delete(length - 1, length);
                break;
            case R.id.fragment_vault_enter_pass_password_backspace:
                length = enterPassPasswordEditText.getText().length();
                if (length > 0)
                    enterPassPasswordEditText.getText().delete(length - 1, length);
                break;
            case R.id.fragment_vault_enter_pass_pin_1:
                enterPassPinEditText.append("1");
                break;
            case R.id.fragment_vault_enter_pass_pin_2:
                enterPassPinEditText.append("2");
                break;
            case R.id.fragment_vault_enter_pass_pin_3:
                enterPassPinEditText.append("3");
                break;
            case R.id.fragment_vault_enter_pass_pin_4:
                enterPassPinEditText.append("4");
                break;
            case R.id.fragment_vault_enter_pass_pin_5:
                enterPassPinEditText.append("5");
                break;
            case R.id.fragment_vault_enter_pass_pin_6:
                enterPassPinEditText.append("6");
                break;
            case R.id.fragment_vault_enter_pass_pin_7:
                enterPassPinEditText.append("7");
                break;
            case R.id.fragment_vault_enter_pass_pin_8:
                enterPassPinEditText.append("8");
                break;
            case R.id.fragment_vault_enter_pass_pin_9:
                enterPassPinEditText.append("9");
                break;
            case R.id.fragment_vault_enter_pass_pin_0:
                enterPassPinEditText.append("0");
                break;
            // Compares the typed digits with the stored code as plain strings; a miss shows red
            // text, clears the field and vibrates for 500 ms.
            case R.id.fragment_vault_enter_pass_pin_done:
                if (enterPassPinEditText.getText().toString().equals(utils.getVaultPassCode())) {
                    uiController(LAYOUT_MAIN);
                } else {
                    enterPassPinText.setText("Wrong PIN");
                    enterPassPinText.setTextColor(Color.RED);
                    enterPassPinEditText.setText("");

                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);

                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // No menu resource is inflated; every item is added later in uiController, which relies on
        // this reference being set.
        MENU = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids match the items uiController adds: 0 is DONE, 1 is Add, 2 is Settings.
        switch (item.getItemId()) {
            case 0:
                // Persists the in-memory choice in this order: type, code, the first-visit flag,
                // the fingerprint switch state, and then the vault folder, before opening the
                // grid.
                utils.setVaultPassType(savedPassType);
                utils.setVaultPassCode(savedPass);
                utils.setNotVaultFirstTime();
                utils.setVaultIsPassFinger(fingerPrintSwitch.isChecked());
                utils.initVaultFolder();

                uiController(LAYOUT_MAIN);

                break;
            case 1:
                //Pick media to move into the vault
                Intent i = new Intent(getActivity(), SelectMediaActivity.class);
                // Request code 1 is the value onActivityResult checks before reading the
                // selection.
                startActivityForResult(i, 1);

                break;
            // Opens settings from the grid and fills the rows from stored values; uiController
            // shows DONE again while Add and Settings are hidden below.
            case 2:
                uiController(LAYOUT_SETTINGS);
                enableLockSwitch.setChecked(true);
                
                // Check PIN PASS
                switch (utils.getVaultPassType()) {
                    //PIN
                    case PASS_TYPE_PIN:
                        lockType.setText("PIN");
                        break;
                    //PASSWORD
                    case PASS_TYPE_PASSWORD:
                        lockType.setText("PASSWORD");
                        break;
                }

                lockTypeContainer.setClickable(true);
                lockType.setEnabled(true);
                lockTypeHeader.setEnabled(true);
        
                notify.setVisibility(View.VISIBLE);

                if (utils.getVaultIsPassFinger()) {
                    fingerPrintSwitch.setChecked(true);
                    fingerPrintContainer.setEnabled(true);
                    fingerPrintSwitch.setEnabled(true);
                    fingerPrintDec.setEnabled(true);
                    fingerPrintHeader.setEnabled(true);
                    fingerPrintContainer.setClickable(true);
                }

                MENU.findItem(1).setVisible(false);
                
                MENU.findItem(2).setVisible(false);

                break;
        }

        // The superclass result is returned for every id, so the item is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 0 --> SLIDE
     * 1 --> SETTINGS
     * 2 --> ADD PASS
     * 3 --> ENTER PASS
     * 4 --> MAIN
     *
     * @param type layout to show
     */
    private void uiController(final int type) {
        // Each case leaves exactly one of the five top-level panels visible and adjusts the menu
        // for that panel.
        switch (type) {
            case LAYOUT_SLIDER:
                slideLayout.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.GONE);
                addPassLayout.setVisibility(View.GONE);
                enterPassLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                break;
            case LAYOUT_SETTINGS:
                slideLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);
                addPassLayout.setVisibility(View.GONE);
                enterPassLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                
                // DONE is created disabled on the first visit; later visits only make it visible
                // again and keep its current enabled state.
                if (MENU.findItem(0) == null) {
                    MENU.add(0, 0, 0, "DONE").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                } else {
                    if (
                            !MENU.findItem(0).isVisible())
                        MENU.findItem(0).setVisible(true);

                }
                
                break;
            case LAYOUT_ADD_PASS:
                slideLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                addPassLayout.setVisibility(View.VISIBLE);
                enterPassLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);


                addPassStep1.setVisibility(View.VISIBLE);
                addPassStep2.setVisibility(View.GONE);

                // DONE is hidden while a code is being entered, so the user cannot save before
                // confirming a new code.
                MENU.findItem(0).setVisible(false);
                
                break;
            case LAYOUT_ENTER_PASS:
                slideLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                addPassLayout.setVisibility(View.GONE);
                enterPassLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                break;
            case LAYOUT_MAIN:
                slideLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                addPassLayout.setVisibility(View.GONE);
                enterPassLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                //Menu controller
                if (MENU.findItem(0) != null) {
                    MENU.findItem(0).setVisible(false);
                }

                if (MENU.findItem(1) != null) {
                    MENU.findItem(1).setVisible(true);
                } else {
                    try {
                        // The Add icon is tinted with the theme's primaryText color; mutate keeps
                        // the tint off other users of the same drawable, and any exception is only
                        // printed, leaving the item untinted.
                        MENU.add(0, 1, 0, "Add").setIcon(R.drawable.ic_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        TypedValue typedValue = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.primaryText, typedValue, true);
                        Drawable drawable = MENU.findItem(1).getIcon();
                        if (drawable != null) {
                            drawable.mutate();
                            drawable.setColorFilter(ContextCompat.getColor(getActivity(), typedValue.resourceId), PorterDuff.Mode.SRC_ATOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (MENU.findItem(2) != null) {
                    MENU.findItem(2).setVisible(true);
                } else {
                    // Settings is added without an icon or show-as-action flag, so it appears in
                    // the overflow menu.
                    MENU.add(0, 2, 0, "Settings");
                }

                // The grid is reloaded from the database every time the main panel is shown.
                db = new DatabaseHelper(getActivity());

                initMainLayout();

                break;
        }
    }

    /**
     * Prepares both entry fields the same way: a PIN uses a phone keypad, masked input and at most
     * 4 characters, while a password uses masked text and at most 20 characters; old text is
     * cleared before the add-pass panel opens.
     */
    private void setPass(int type) {
        selectedPassType = type;
        InputFilter[] FilterArray = new InputFilter[1];
        switch (type) {
            case PASS_TYPE_PIN:
                addPassStep1Header.setText(R.string.pin_text);
                addPassStep1EditText.setInputType(InputType.TYPE_CLASS_PHONE);
                addPassStep1EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                addPassStep1EditText.setText("");
                FilterArray[0] = new InputFilter.LengthFilter(4);
                addPassStep1EditText.setFilters(FilterArray);

                addPassStep2Header.setText(R.string.confirm_pin);
                addPassStep2EditText.setInputType(InputType.TYPE_CLASS_PHONE);
                addPassStep2EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                addPassStep2EditText.setText("");
                FilterArray[0] = new InputFilter.LengthFilter(4);

                addPassStep2EditText.setFilters(FilterArray);
                uiController(LAYOUT_ADD_PASS);
                break;

            case PASS_TYPE_PASSWORD:
                addPassStep1Header.setText(R.string.pass_text);
                addPassStep1EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                addPassStep1EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                addPassStep1EditText.setText("");
                FilterArray[0] = new InputFilter.LengthFilter(20);
                addPassStep1EditText.setFilters(FilterArray);

                addPassStep2Header.setText(R.string.confirm_pass);
                addPassStep2EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                addPassStep2EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                addPassStep2EditText.setText("");
                FilterArray[0] = new InputFilter.LengthFilter(20);
                addPassStep2EditText.setFilters(FilterArray);
                uiController(LAYOUT_ADD_PASS);
                break;
        }
    }

    /**
     * View Pager ADAPTER
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Inflates one slide per position into the pager and uses the inflated view itself as the
         * page key, so isViewFromObject can compare by identity and destroyItem can remove it.
         */
        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * FINGER PRINT CODE
     */
    private Cipher cipher;
    /**
     * Set by generateKey and reused by cipherInit, so generateKey must run first.
     */
    private KeyStore keyStore;
    CancellationSignal cancellationSignal;

    // Generate Key
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }


        try {
            // The Android keystore must be loaded, with a null parameter, before entries can be
            // created or read.
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("as_fingerprint", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    // Cipher INIT
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }


        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("as_fingerprint", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 1 with RESULT_OK and a non-null "list" parcelable list starts the import; a
        // cancelled pick changes nothing.
        if (requestCode == 1) {

            if (resultCode == getActivity().RESULT_OK) {
                selectedImages = data.getExtras().getParcelableArrayList("list");

                if (selectedImages != null) {
                    new VaultImportTask(this).execute();
                }
            }
        }
    }

    /**
     * Reads every vault row and shows them in a two-column grid with a new adapter on each call;
     * an empty result hides the grid and shows the empty placeholder instead.
     */
    public void initMainLayout() {
        List<MediaStoreData> images = db.getAllVault();
        if (images.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            mainRecyclerView.setLayoutManager(layoutManager);
            mainRecyclerView.setHasFixedSize(true);

            RecyclerAdapter adapter = new RecyclerAdapter(getActivity(), images, 2);
            adapter.setClickListener(this);
            mainRecyclerView.setAdapter(adapter);
            mainEmpty.setVisibility(View.GONE);
            mainRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mainRecyclerView.setVisibility(View.GONE);
            mainEmpty.setVisibility(View.VISIBLE);
        }
    }

    // Private Classes
    private class VaultImportTask extends AsyncTask<Void, Void, String> {
        /**
         * Kept so the refresh after the import reaches the fragment that started it.
         */
        private VaultFragment vaultFragment;
        // Taken while the fragment is attached: the import goes on if the user leaves the vault.
        private final ContentResolver resolver = getActivity().getContentResolver();

        VaultImportTask(VaultFragment vaultFragment) {
            this.vaultFragment = vaultFragment;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            // For each selected item the file is moved into the vault folder first, then recorded
            // in the database, and only then is the original media row deleted; an exception is
            // printed and the loop goes on with the next item.
            for (int i = 0; i < selectedImages.size(); i++) {
                try {
                    MediaStoreData data = selectedImages.get(i);

                    String[] fileName = utils.getFileNameFromPath(data.getData());

                    // 1) Move File; one that did not move stays where it is
                    if (!utils.moveFile(data.getData(), fileName, Constants.VAULT_FOLDER_PATH))
                        continue;

                    // 2) Insert On DB
                    db.addVault(data, fileName);

                    // 3) Delete Original
                    resolver.delete(data.uri, null, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so this Handler is bound to the main looper
            // and the refresh runs as a later message on that thread.
            try {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The vault screen may have been left meanwhile; its views are gone then.
                        if (vaultFragment.getView() != null)
                            vaultFragment.initMainLayout();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the full-screen viewer with the tapped adapter position as "id" and type 4,
        // leaving FullScreenActivity to read both extras.
        Intent i = new Intent(getActivity(), FullScreenActivity.class);
        i.putExtra("id", position);
        i.putExtra("type", 4);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        // Stops any fingerprint listening still running when the fragment is destroyed.
        if (cancellationSignal != null)
            cancellationSignal.cancel();
        super.onDestroy();
    }

}
