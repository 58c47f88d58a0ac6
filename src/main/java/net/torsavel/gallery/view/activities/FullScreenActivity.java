/*
 * Shows one media item at a time in a swipeable pager and lets the user act on it: share, edit,
 * trash, favorite, lock into a vault, restore, delete for good, or run a timed slideshow. onCreate
 * reads the int "type" extra to pick where the list comes from: a media store loader, database
 * favorites, trash or vault rows, a folder or passed list, or one shared uri. It takes the
 * starting page from the "id" extra. Every action reads the item on screen as datas at the pager's
 * current index, so the list and the pager's adapter must stay in step, and dropCurrentPage keeps
 * them so after a removal. initOnCLick installs default listeners, the trash and vault branches
 * replace some of them afterwards, and moving an item into the vault first needs a pin, password
 * or fingerprint check in a dialog.
 */
package net.torsavel.gallery.view.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import ly.img.android.ui.activities.ImgLyIntent;
import ly.img.android.ui.activities.PhotoEditorIntent;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.FullScreenImageAdapter;
import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.includes.MediaStoreDataLoader;
import net.torsavel.gallery.utils.Utils;

/**
 * Acts as its own loader callback, so for the normal type the media store list arrives in
 * onLoadFinished and is wired into the pager there instead of in onCreate.
 */
public class FullScreenActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<MediaStoreData>> {
    /**
     * Backing list shared by the adapter and by every action. Index i here is page i in the pager,
     * which is why items are taken with datas.get(viewPager.getCurrentItem()).
     */
    List<MediaStoreData> datas;
    /**
     * Built on datas in each branch that fills the list; dropCurrentPage sets this same adapter on
     * the pager again after removing from datas.
     */
    FullScreenImageAdapter adapter;
    ViewPager viewPager;
    /**
     * Holds the start page from the "id" extra, then is reused by the slideshow as the next page
     * to show; startSlidShow resets it to the page on screen before each run.
     */
    int id;
    Utils utils;
    /**
     * One of the six TYPE_ constants below, read from the "type" extra with TYPE_NORMAL as the
     * default. It chooses the data source in onCreate and, in restoreImage and the editor, how a
     * row's paths are read.
     */
    int TYPE;
    /**
     * Values of the "type" extra; a value outside 0 to 5 matches no branch in onCreate, so no
     * adapter is set.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FAVORITE = 1;
    private static final int TYPE_TRASH = 2;
    private static final int TYPE_IMAGES = 3;
    private static final int TYPE_VAULT = 4;
    private static final int TYPE_SHARE = 5;

    /*
    * Photo editor
    * */
    private int PHOTO_EDIT_REQUEST_CODE = 1;

    //options interface
    LinearLayout options;

    /**
     * Bottom bar actions; their listeners come from initOnCLick and are partly replaced per type
     * in onCreate.
     */
    ImageView optionsShare;
    ImageView optionsEdit;
    ImageView optionsDelete;
    ImageView optionsInfo;

    //optionsToolbar interface
    RelativeLayout toolBar;

    /**
     * Top bar actions; the trash and vault branches hide the vault, favorite and more buttons.
     */
    ImageView toolbarBack;
    ImageView toolbarVault;
    ImageView toolbarFavorite;
    ImageView toolbarMore;

    /**
     * Mirrors whether the page on screen is a favorite in the database. It is recomputed on each
     * page change and flipped by the star button, and favoriteInterface draws the star from it.
     */
    boolean isFavorite = false;
    /**
     * True from startSlidShow until the task reaches the end of the list or stopSlideShow runs;
     * stopSlideShow checks it before cancelling the timer.
     */
    boolean isSlideShowStarted = false;

    //database
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance(this);
        // The theme is applied before setContentView so the inflated views pick it up.
        utils.setTheme(this);
        setContentView(R.layout.activity_full_screen);
        viewPager = findViewById(R.id.activity_full_screen_view_pager);

        options = findViewById(R.id.activity_full_scree_options);
        toolBar = findViewById(R.id.activity_full_scree_action_bar);

        //getting which type of data to handle
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);

        //init databases
        db = new DatabaseHelper(FullScreenActivity.this);

        // hide the action bar
        toggleHideBar();

        // init interfaces
        optionsShare = findViewById(R.id.activity_full_screen_options_share);
        optionsEdit = findViewById(R.id.activity_full_screen_options_edit);
        optionsDelete = findViewById(R.id.activity_full_screen_options_delete);
        optionsInfo = findViewById(R.id.activity_full_screen_options_info);

        toolbarBack = findViewById(R.id.activity_full_screen_actionbar_back);
        toolbarVault = findViewById(R.id.activity_full_screen_actionbar_vault);
        toolbarFavorite = findViewById(R.id.activity_full_screen_actionbar_favorite);
        toolbarMore = findViewById(R.id.activity_full_screen_actionbar_more);

        // Default listeners go on first; the trash and vault branches below then replace some of
        // those for edit, delete, share and info, so this call must stay before the switch.
        initOnCLick();
        // get the id to show when opened
        id = getIntent().getIntExtra("id", 0);
        // Each branch fills datas, builds the adapter on it and moves to the start page; the
        // normal branch leaves all of this to onLoadFinished, since its list comes back through
        // the loader callbacks.
        switch (TYPE) {
            case TYPE_NORMAL:
                // The loader callbacks are this activity's onCreateLoader and onLoadFinished.
                getSupportLoaderManager().initLoader(R.id.loader_id_media_store_data, null, FullScreenActivity.this);
                return;
            case TYPE_FAVORITE:
                datas = db.getAllFavorites();
                adapter = new FullScreenImageAdapter(FullScreenActivity.this, datas);

                viewPager.setAdapter(adapter);
                // setCurrentItem runs after setAdapter, since the pager has no pages to move to
                // before then.
                viewPager.setCurrentItem(id);
                // The listener is added only after the start page is set, so it gets no call for
                // that page; the star state is set here once by hand and then kept by the
                // listener.
                isFavorite = checkIsFavorite(getCurrentItem());
                favoriteInterface();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        isFavorite = checkIsFavorite(getCurrentItem());
                        favoriteInterface();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                return;
            case TYPE_TRASH:
                // Trash rows come from the database, not the media store.
                datas = db.getAllTrash();
                adapter = new FullScreenImageAdapter(FullScreenActivity.this, datas);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(id);

                //modify interface
                toolbarVault.setVisibility(View.GONE);
                // Trash rows only offer restore and permanent delete, so the vault, more and
                // favorite controls are removed.
                toolbarMore.setVisibility(View.GONE);
                toolbarFavorite.setVisibility(View.GONE);

                // Share and info become INVISIBLE rather than GONE, so they keep their space in
                // the bar and the other buttons stay in place.
                optionsShare.setVisibility(View.INVISIBLE);
                optionsInfo.setVisibility(View.INVISIBLE);

                // The edit slot is reused as a restore button; its listener below replaces the
                // editor one from initOnCLick.
                optionsEdit.setImageResource(R.drawable.ic_replay);

                optionsEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(FullScreenActivity.this)
                                .setTitle("Restore")
                                .setMessage("Restore to original location ?")
                                .setPositiveButton("Restore", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // restoreImage with TYPE_TRASH removes the trash row by id
                                        // and drops the page from the pager.
                                        restoreImage(datas.get(viewPager.getCurrentItem()), TYPE);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                });

                optionsDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(FullScreenActivity.this)
                                .setTitle("Permanently delete")
                                .setMessage("Are you sure ?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // delete the file
                                        if (utils.deleteFile(datas.get(viewPager.getCurrentItem()).uri.getPath())) {

                                            // remove from data base
                                            db.deleteTrash(datas.get(viewPager.getCurrentItem()).getId());
                                            // The page is dropped only after the file delete
                                            // reports true. The row is removed first, by the id of
                                            // the same still-current item, because dropCurrentPage
                                            // shifts which item sits at the current index.
                                            dropCurrentPage();
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                });

                return;

            case TYPE_IMAGES:
                // image_type selects between "folder" and "map". A String switch on a missing
                // extra throws NullPointerException, and any other value leaves datas unset.
                switch (getIntent().getStringExtra("image_type")) {
                    case "folder":
                        // folder: the "data" extra is handed to utils.getFolderImages to list that
                        // folder's items.
                        datas = utils.getFolderImages(getIntent().getStringExtra("data"));
                        break;
                    case "map":
                        // map: the list arrives ready-made as a parcelable ArrayList under "list".
                        datas = getIntent().getExtras().getParcelableArrayList("list");
                        break;
                }

                adapter = new FullScreenImageAdapter(FullScreenActivity.this, datas);

                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(id);
                isFavorite = checkIsFavorite(getCurrentItem());
                favoriteInterface();

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        isFavorite = checkIsFavorite(getCurrentItem());
                        favoriteInterface();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // onCreate already hid the bars once. startSlidShow toggles them back on, and this
                // second toggle hides them again, so the show opens full screen.
                if (getIntent().getBooleanExtra("slideshow", false)) {
                    // 5 gives one page per 5 seconds.
                    startSlidShow(5);
                    toggleHideBar();
                }

                return;

            case TYPE_VAULT:
                // Vault rows come from the database; their files sit in the vault folder, reached
                // through each row's uri.
                datas = db.getAllVault();
                adapter = new FullScreenImageAdapter(FullScreenActivity.this, datas);

                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(id);
                // Vault items offer no favorite, vault or more-menu actions, so those controls are
                // removed.
                toolbarFavorite.setVisibility(View.GONE);
                toolbarMore.setVisibility(View.GONE);
                toolbarVault.setVisibility(View.GONE);

                // Permanent deletion removes the vault row instead of a trash row; otherwise it
                // keeps the same file, then row, then page order as the trash branch.
                optionsDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(FullScreenActivity.this)
                                .setTitle("Permanently delete")
                                .setMessage("Are you sure ?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // delete the file
                                        if (utils.deleteFile(datas.get(viewPager.getCurrentItem()).uri.getPath())) {

                                            // remove from data base
                                            db.deleteVault(datas.get(viewPager.getCurrentItem()).getId());
                                            dropCurrentPage();
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                });

                optionsInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(FullScreenActivity.this, InfoActivity.class);
                        // Info gets the uri's path here, the same path the editor uses for vault
                        // rows, instead of getData() as in the default info listener.
                        i.putExtra("type", 1);
                        i.putExtra("path", datas.get(viewPager.getCurrentItem()).getUri().getPath());
                        startActivity(i);
                    }
                });

                // The share slot turns into an unlock button; restoreImage with TYPE_VAULT moves
                // the file back to the folder in data and removes the vault row.
                optionsShare.setImageResource(R.drawable.ic_locked);
                optionsShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(FullScreenActivity.this)
                                .setTitle("Remove from vault")
                                .setMessage("it's no longer secure")
                                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        restoreImage(datas.get(viewPager.getCurrentItem()), TYPE);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                });
                return;

            case TYPE_SHARE:
                datas = new ArrayList<>();
                MediaStoreData data = new MediaStoreData();
                // A single-item list is built from the parcelable "data" extra; only its uri is
                // set here.
                data.uri = getIntent().getParcelableExtra("data");
                datas.add(data);

                adapter = new FullScreenImageAdapter(FullScreenActivity.this, datas);
                viewPager.setAdapter(adapter);
                // No setCurrentItem is needed, because the one page is already page 0.
                break;
        }
    }

    /**
     * Installs the default listeners for both bars; each one reads the item at the pager's current
     * index when tapped, not when installed.
     */
    private void initOnCLick() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Moving to the vault needs a vault that has been set up and proof of identity, by
        // fingerprint or by pin or password; each success path ends in addToVault on the page on
        // screen.
        toolbarVault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if the vault is opened for the first time
                if (utils.isVaultFirstTime()) {
                    // With no password stored yet, only an error dialog appears and nothing moves.
                    new AlertDialog.Builder(FullScreenActivity.this)
                            .setTitle("Error")
                            .setMessage("You need to set password for your vault first")
                            .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                } else {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FullScreenActivity.this);
                    dialogBuilder.setTitle("Vault");

                    // Both input views live in one layout; the code below shows one and hides the
                    // other depending on the chosen method.
                    View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_confirm_vault_pass, null);
                    dialogBuilder.setView(dialogView);

                    final LinearLayout fingerPrint = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_fingerprint);
                    final LinearLayout pinPass = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass);

                    final ImageView fingerPrintImage = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_fingerprint_image);
                    final TextView fingerPrintText = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_fingerprint_text);
                    final TextView fingerPrintAlternative = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_fingerprint_alternative);

                    final TextView pinPassText = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_text);
                    final TextView pinPassCheck = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_check);
                    final EditText pinPassEt = dialogView.findViewById(R.id.alert_dialog_confirm_vault_pass_pin_pass_et);

                    // Replacing the Button's own click listener after show() bypasses the
                    // builder's auto-dismiss, so Done can stay disabled and the dialog open while
                    // the input is checked.
                    dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing, its implementation is defined later, this is just to make it visible
                        }
                    });
                    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    // change alert dialog pass type by the app config
                    switch (utils.getVaultPassType()) {
                        // Pin mode switches the field to masked digits; password mode keeps the
                        // layout's input type and only changes the texts.
                        case 0: // pin
                            pinPassText.setText("Confirm pin to continue");
                            // A number class with the password variation, plus the transformation
                            // method, hides the digits as they are typed.
                            pinPassEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            pinPassEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            pinPassCheck.setText(R.string.check_pin);
                            break;

                        case 1: // password
                            pinPassText.setText("Confirm password to continue");
                            pinPassCheck.setText("Check password");
                            break;
                    }

                    // The dialog is created here, but its buttons only exist once it has been
                    // shown, so every getButton call follows dialog.show().
                    final AlertDialog dialog = dialogBuilder.create();
                    // However the dialog goes (back, a tap outside), a pending fingerprint scan
                    // goes with it and can't add the item later.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // cancellationSignal is an activity field shared with the scan below.
                            // Cancelling a signal that is already cancelled has no further effect.
                            if (cancellationSignal != null) {
                                cancellationSignal.cancel();
                            }
                        }
                    });
                    // Shown before the button changes below, since getButton returns null until
                    // the dialog has been shown.
                    dialog.show();

                    // if fingerprint is enabled open it
                    if (utils.getVaultIsPassFinger()) {
                        // In fingerprint mode only the fingerprint view shows; its alternative
                        // link can switch to pin or password later.
                        fingerPrint.setVisibility(View.VISIBLE);
                        pinPass.setVisibility(View.GONE);

                        // In fingerprint mode the positive button acts as Cancel and also stops
                        // the pending fingerprint scan.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (cancellationSignal != null) {
                                    cancellationSignal.cancel();
                                }
                            }
                        });
                        // The negative button is hidden while the fingerprint view is active and
                        // shown again when switching to pin or password.
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

                        // FingerprintManager exists from API 23. On older releases the fingerprint
                        // view stays as inflated, and the alternative link is the way through.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

                            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                            // The checks run in order: hardware, permission, enrolled fingers,
                            // then secure lock screen. The first to fail writes its reason to the
                            // text and stops the chain, and only when all pass is a key made and a
                            // scan started.
                            if (!fingerprintManager.isHardwareDetected()) {
                                fingerPrintText.setText("Your Device does not have a Fingerprint Sensor");
                            } else {
                                if (ActivityCompat.checkSelfPermission(FullScreenActivity.this,
                                        Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                                    fingerPrintText.setText("Fingerprint authentication permission not enabled");
                                } else {
                                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                                        fingerPrintText.setText("Register at least one fingerprint in Settings");
                                    } else {
                                        if (!keyguardManager.isKeyguardSecure()) {
                                            fingerPrintText.setText("Lock screen security not enabled in Settings");
                                        } else {
                                            // A key is generated under the fixed alias on each
                                            // pass, then cipherInit loads it; a false from
                                            // cipherInit means the key was permanently
                                            // invalidated, and no scan starts.
                                            generateKey();
                                            if (cipherInit()) {
                                                // The cipher, set up with an authentication-bound
                                                // key, ties the scan to the keystore; the cipher in
                                                // the result is not used afterwards.
                                                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                                // A new signal per scan is kept in the field, so the
                                                // dismiss listener, the positive button and the
                                                // alternative link can all stop it.
                                                cancellationSignal = new CancellationSignal();
                                                // Flags 0 and a null handler mean the callbacks
                                                // arrive on the main thread, so they can update
                                                // views directly.
                                                fingerprintManager
                                                        .authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                                                            @Override
                                                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                                                // An error ends the scan for good; the user can
                                                                // still switch to pin or password through the
                                                                // alternative link.
                                                                super.onAuthenticationError(errorCode, errString);
                                                                if (fingerPrintText != null) {
                                                                    fingerPrintText.setText("Fingerprint Authentication error\n" + errString);
                                                                    fingerPrintText.setTextColor(Color.RED);
                                                                    fingerPrintImage.setBackgroundResource(R.drawable.circle_red);
                                                                }

                                                            }

                                                            @Override
                                                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                                                // Help reports a recoverable problem, such as a
                                                                // partial read, while the scan keeps running.
                                                                super.onAuthenticationHelp(helpCode, helpString);
                                                                fingerPrintText.setText("Fingerprint Authentication help\n" + helpString);
                                                                fingerPrintText.setTextColor(Color.RED);
                                                                fingerPrintImage.setBackgroundResource(R.drawable.circle_red);
                                                            }

                                                            @Override
                                                            public void onAuthenticationFailed() {
                                                                // Failed means a finger was read but not recognised;
                                                                // the scan keeps listening, so the user can try
                                                                // again.
                                                                super.onAuthenticationFailed();
                                                                fingerPrintText.setText("Fingerprint Authentication failed.");
                                                                fingerPrintText.setTextColor(Color.RED);
                                                                fingerPrintImage.setBackgroundResource(R.drawable.circle_red);
                                                            }

                                                            @Override
                                                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                                                super.onAuthenticationSucceeded(result);
                                                                fingerPrintText.setText("Fingerprint Authentication succeeded.");
                                                                fingerPrintText.setTextColor(Color.rgb(0, 215, 115));
                                                                fingerPrintImage.setBackgroundResource(R.drawable.circle_green);

                                                                // The item moved is the one on screen at the moment
                                                                // of success. The Toast reports addToVault's result,
                                                                // and dismissing also runs the dismiss listener,
                                                                // which cancels the finished signal.
                                                                Toast.makeText(FullScreenActivity.this, addToVault(datas.get(viewPager.getCurrentItem()))
                                                                        ? "Secured" : "Could not move it to the vault", Toast.LENGTH_SHORT).show();
                                                                dialog.dismiss();
                                                            }
                                                        }, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Pin or password mode: Done starts disabled and is enabled only by a
                        // matching check, so the move can't happen before one.
                        pinPass.setVisibility(View.VISIBLE);
                        fingerPrint.setVisibility(View.GONE);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Done");
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(FullScreenActivity.this, addToVault(datas.get(viewPager.getCurrentItem()))
                                        ? "Secured" : "Could not move it to the vault", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                    }
                    // Switching from fingerprint to pin or password sets up the buttons as the
                    // branch above does, shows Cancel again, and stops the pending scan so a later
                    // touch can't move the item.
                    fingerPrintAlternative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pinPass.setVisibility(View.VISIBLE);
                            fingerPrint.setVisibility(View.GONE);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Done");
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(FullScreenActivity.this, addToVault(datas.get(viewPager.getCurrentItem()))
                                            ? "Secured" : "Could not move it to the vault", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });
                            if (cancellationSignal != null) {
                                cancellationSignal.cancel();
                            }
                        }
                    });
                    // Compares the typed text with utils.getVaultPassCode() by String.equals. A
                    // match shows a green tick and enables Done; a mismatch shows a red cross and
                    // a Toast and leaves Done as it was.
                    pinPassCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (pinPassEt.getText().toString().equals(utils.getVaultPassCode())) {

                                Drawable drawable = getResources().getDrawable(R.drawable.ic_done);
                                // A LightingColorFilter with green as both the multiply and the
                                // add colour tints the icon green; the red branch does the same
                                // with red.
                                ColorFilter filter = new LightingColorFilter(Color.GREEN, Color.GREEN);
                                drawable.setColorFilter(filter);
                                pinPassEt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_close);
                                ColorFilter filter = new LightingColorFilter(Color.RED, Color.RED);
                                drawable.setColorFilter(filter);
                                pinPassEt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                Toast.makeText(FullScreenActivity.this, "Wrong input", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        // Flips the flag and the icon first, then writes the database: a removal is keyed by the
        // item's data path, an insert takes the whole item.
        toolbarFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFavorite) {
                    isFavorite = false;
                    favoriteInterface();
                    removeFromFavorite(getCurrentItem());
                    Toast.makeText(FullScreenActivity.this, "Removed from favorites", Toast.LENGTH_SHORT).show();
                } else {
                    isFavorite = true;
                    favoriteInterface();
                    addToFavorite(getCurrentItem());
                    Toast.makeText(FullScreenActivity.this, "Added to favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The more menu reuses the sort_pop_up menu resource; each entry acts on the page that is
        // on screen when it is picked.
        toolbarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(FullScreenActivity.this, toolbarMore);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.sort_pop_up, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_sort_pop_up_slide_show:
                                startSlidShow(5);
                                break;
                            // ACTION_ATTACH_DATA with the item's uri and mime type offers apps
                            // that can use the image elsewhere, for example as a wallpaper or a
                            // contact photo.
                            case R.id.menu_sort_pop_up_use_as:
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setDataAndType(datas.get(viewPager.getCurrentItem()).uri, datas.get(viewPager.getCurrentItem()).mimeType);
                                intent.putExtra("mimeType", datas.get(viewPager.getCurrentItem()).mimeType);
                                FullScreenActivity.this.startActivity(Intent.createChooser(intent, "Set as:"));
                                break;
                            case R.id.menu_sort_pop_up_edit_in:

                                // ACTION_EDIT hands the uri to an outside editor;
                                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it.
                                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                                editIntent.setDataAndType(datas.get(viewPager.getCurrentItem()).uri, datas.get(viewPager.getCurrentItem()).mimeType);
                                editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(editIntent, null));
                                break;
                            case R.id.menu_sort_pop_up_delete:
                                new AlertDialog.Builder(FullScreenActivity.this)
                                        .setTitle("Permanently Delete")
                                        .setMessage("It cannot be recovered")
                                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Deletes the media store entry by the item's uri
                                                // through the content resolver.
                                                FullScreenActivity.this.getContentResolver().delete(datas.get(viewPager.getCurrentItem()).uri, null, null);
                                            }
                                        })
                                        .show();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });

        // Sends the current item's uri as EXTRA_STREAM, typed with its mime type, through a
        // chooser.
        optionsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(getCurrentItem().getMimeType());
                share.putExtra(Intent.EXTRA_STREAM, getCurrentItem().getUri());
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

        optionsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only IMAGE items open the photo editor. It writes the edited copy under Pictures
                // with an edited_ prefix, keeps the source, and returns to onActivityResult under
                // PHOTO_EDIT_REQUEST_CODE.
                if (getCurrentItem().type == MediaStoreData.Type.IMAGE) {
                    // A vault row keeps its file in the file uri and only the folder in data.
                    new PhotoEditorIntent(FullScreenActivity.this)
                            .setSourceImagePath(TYPE == TYPE_VAULT ? getCurrentItem().uri.getPath() : getCurrentItem().getData())
                            .setExportDir(ImgLyIntent.Directory.PICTURES, "Gallery Editor")
                            .setExportPrefix("edited_")
                            .destroySourceAfterSave(false)
                            .startActivityForResult(PHOTO_EDIT_REQUEST_CODE);
                }
            }
        });

        // The default delete moves the item to trash instead of erasing it; the trash and vault
        // branches replace it with permanent deletion.
        optionsDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(FullScreenActivity.this)
                        .setTitle("Move to trash")
                        .setMessage("It will be removed from all folders")
                        .setPositiveButton("Move", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // moveImageToTrash runs the move, the row insert and the media
                                // store delete in that order.
                                moveImageToTrash(getCurrentItem());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
        });

        optionsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FullScreenActivity.this, InfoActivity.class);
                i.putExtra("type", 1);
                // InfoActivity gets type 1 and the item's data path; the vault branch passes the
                // uri path instead.
                i.putExtra("path", datas.get(viewPager.getCurrentItem()).getData());
                startActivity(i);
            }
        });
    }

    @Override
    public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
        // The id parameter here is the loader id, not the start-page field; with a single loader
        // it is not checked.
        return new MediaStoreDataLoader(FullScreenActivity.this);
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, final List<MediaStoreData> mediaStoreData) {
        // The list is also kept in datas, since every action reads the page's item from there.
        datas = mediaStoreData;

        adapter = new FullScreenImageAdapter(FullScreenActivity.this, mediaStoreData);

        viewPager.setAdapter(adapter);
        // id is the start page taken from the intent extra in onCreate before initLoader was
        // called.
        viewPager.setCurrentItem(id);
        isFavorite = checkIsFavorite(getCurrentItem());
        favoriteInterface();

        // As in the favorite and folder branches, the star follows the page on each selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                isFavorite = checkIsFavorite(getCurrentItem());
                favoriteInterface();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {
    }

    /**
     * Switches between immersive full screen with both bars hidden and the normal view with them
     * shown. Each call flips the state, so the number of calls decides the result: the single call
     * in onCreate leaves the viewer immersive.
     */
    public void toggleHideBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // For flags f, (f | IMMERSIVE) == f holds exactly when the immersive bit is already set in
        // f.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions);

        // Immersive now means this call will leave it, so the bars are shown; otherwise they are
        // hidden as immersive begins.
        if (isImmersiveModeEnabled) {
            options.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.VISIBLE);
        } else {
            options.setVisibility(View.GONE);
            toolBar.setVisibility(View.GONE);
        }

        // toggle navigation, fullscreen and immersive flags together
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR flips each flag. All three start from the same state and are flipped together,
            // so they stay set or clear as a group.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        // Applying the new bitfield to the decor view hides or restores the status and navigation
        // bars.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    private MediaStoreData getCurrentItem() {
        // Needs datas loaded and the pager on a valid page; for the normal type, datas stays null
        // until onLoadFinished.
        return datas.get(viewPager.getCurrentItem());
    }

    /**
     * Takes the item on screen off the pages after it was deleted or restored. The viewer stays
     * open on the page before it while another item remains, and closes after the last one.
     */
    private void dropCurrentPage() {
        // Example: with 3 items on page 2, index 2 is removed, 2 remain, the adapter is set again
        // and page 1 shows; removing the last item finishes the activity.
        int position = viewPager.getCurrentItem();
        datas.remove(position);
        if (datas.size() > 0) {
            // Setting the same adapter again makes the pager rebuild its pages from the shortened
            // list.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position - 1);
        } else {
            finish();
        }
    }

    /**
     * The file is moved first; the database row is written only if it moved, and the media store
     * entry is removed only if that insert succeeds (not -1).
     */
    private boolean moveImageToTrash(MediaStoreData item) {
        // The name parts come from the item's data path and are reused for both the move target
        // and the trash row.
        String fileNamePath[] = utils.getFileNameFromPath(item.getData());
        if (utils.moveFile(item.getData(), fileNamePath, Constants.TRASH_FOLDER_PATH)
                && db.addTrash(item, fileNamePath) != -1) {
            // The media store entry is deleted last, so the item stays listed there until it has
            // been both moved and recorded.
            getContentResolver().delete(item.uri, null, null);
            return true;
        }
        return false;
    }

    /**
     * Only the icon changes here; the callers write the database.
     */
    private void favoriteInterface() {
        if (isFavorite) {
            toolbarFavorite.setImageResource(R.drawable.ic_star_fill);
        } else {
            toolbarFavorite.setImageResource(R.drawable.ic_star);
        }
    }

    private boolean addToFavorite(MediaStoreData item) {
        // True unless addFavorite returns -1.
        return db.addFavorite(item) != -1;
    }

    private void removeFromFavorite(MediaStoreData item) {
        // Favorites are removed by the item's data path, not by id.
        db.deleteFavorite(item.data);
    }

    private boolean checkIsFavorite(MediaStoreData item) {
        // The lookup uses the same data path as removeFromFavorite.
        return db.checkIsFavoriteAlreadyInDBorNot(item.data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slideshow timer is stopped so its task posts no more page changes; the database is
        // closed last.
        if (timer != null)
            timer.cancel();
        db.closeDB();
    }

    private void restoreImage(MediaStoreData item, int type) {
        // filename is the uri text after the last slash, so a uri ending in /abc gives abc; the
        // file is moved to "/" + filename + "." + mimeType under the folder held in item.data.
        String filename = item.uri.toString().substring(item.uri.toString().lastIndexOf("/") + 1);
        //move to original location
        utils.moveFile(item.uri.getPath(), new String[]{"/" + filename + "." + item.mimeType}, item.data);

        //remove from database
        switch (type) {
            // Only the row for the list being viewed is removed, chosen by the type argument.
            case TYPE_VAULT:
                db.deleteVault(item.getId());
                break;

            case TYPE_TRASH:
                db.deleteTrash(item.getId());
                break;
        }

        // After the Toast, a broadcast asks the media scanner to index the file at its restored
        // path, built the same way as the move target, and the page is then dropped.
        Toast.makeText(this, "Restored", Toast.LENGTH_SHORT).show();
        //sent broadcast to update the changes
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(item.data + "/" + filename + "." + item.mimeType))));

        //update data ui
        dropCurrentPage();
    }

    /*
     * Fingerprint
     * */
    // Declare a string variable for the key we’re going to use in our fingerprint authentication
    private static final String FINGERPRINT_KEY_NAME = "as_fingerprint";
    /**
     * Set by generateKey and read again in cipherInit, which looks the key up by
     * FINGERPRINT_KEY_NAME.
     */
    private KeyStore keyStore;
    // Declare a Cipher to be used in conjunction with the crypto object
    private Cipher cipher;
    // We will create a CancellationSignal object to use with FingerprintManager
    CancellationSignal cancellationSignal;

    /**
     * Creates an AES key for encryption and decryption that can be used only after user
     * authentication; it runs each time a fingerprint dialog passes all the device checks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            // Obtain a reference to the Keystore using the standard Android keystore container identifier (“AndroidKeystore”)
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator;
        try {
            // The "AndroidKeyStore" provider keeps the key material inside the platform keystore.
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException(
                    "Failed to get KeyGenerator instance", e);
        }

        try {
            // load(null) prepares the Android keystore, which takes no stream or password.
            keyStore.load(null);

            // setUserAuthenticationRequired(true) makes the key usable only through an
            // authenticated operation; the CBC block mode and PKCS7 padding must match the cipher
            // string in cipherInit.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(FINGERPRINT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exception) {
            // Checked failures are turned into unchecked exceptions.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the stored key; true
     * means it is ready to wrap in a CryptoObject.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // Keys held by the Android keystore take no password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey(FINGERPRINT_KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // Thrown when the key has been invalidated, for example after a new fingerprint is
            // enrolled or the secure lock screen is turned off; false tells the caller to skip the
            // scan.
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Other keystore or cipher failures are turned into a RuntimeException.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * The move, the database insert and the media store delete run in that order; a step that
     * fails stops the rest, and false tells the caller the item did not reach the vault.
     */
    private boolean addToVault(MediaStoreData data) {
        // Any exception is printed and reported as false, so the callers need only the boolean for
        // their Toast.
        try {
            //move to vault folder
            String fileNamePath[] = utils.getFileNameFromPath(data.getData());
            if (!utils.moveFile(data.getData(), fileNamePath, Constants.VAULT_FOLDER_PATH))
                return false;

            //add to database
            if (db.addVault(data, fileNamePath) == -1)
                return false;

            //remove from accessible to media store
            getContentResolver().delete(data.uri, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared by startSlidShow, SlideshowTask, stopSlideShow and onDestroy. A cancelled Timer
     * cannot be scheduled again, so each start makes a new one.
     */
    Timer timer;

    /**
     * Advances the pager one page per tick from the shared id field, which startSlidShow sets to
     * the page on screen.
     */
    class SlideshowTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Trace for 3 items starting on page 1: the first tick shows page 1 and sets
                    // id to 2, the next shows 2 and sets 3, and the next finds 3 > 2 and ends. The
                    // post-increment passes the old id, so the first tick keeps the page on
                    // screen.
                    if (id > (datas.size() - 1)) {
                        // Cancelling from inside the task stops later ticks, and the flag is
                        // cleared so stopSlideShow does not cancel again.
                        timer.cancel();
                        isSlideShowStarted = false;
                        Toast.makeText(getApplicationContext(), "Slideshow ended", Toast.LENGTH_LONG).show();
                    } else {
                        // Sets the page to the old id, then increments id.
                        viewPager.setCurrentItem(id++);
                    }
                }
            });
        }
    }

    public void startSlidShow(int time) {
        // The show starts from the page on screen, not from the start page of the intent.
        id = viewPager.getCurrentItem();
        // A show already running gives way to the new one.
        if (timer != null)
            timer.cancel();
        // The first tick fires at once, with a delay of 0.
        timer = new Timer();
        // The period is in milliseconds, so time=5 gives a tick every 5000 ms.
        timer.scheduleAtFixedRate(new FullScreenActivity.SlideshowTask(), 0, time * 1000);
        isSlideShowStarted = true;
        // Flips the bars; from the normal visible state this enters full screen for the show.
        toggleHideBar();
    }

    public void stopSlideShow() {
        // Acts only on a running show. id keeps its value, but the next startSlidShow resets it to
        // the page on screen.
        if (isSlideShowStarted) {
            timer.cancel();
            Toast.makeText(getApplicationContext(), "Slideshow paused", Toast.LENGTH_LONG).show();
            isSlideShowStarted = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the photo editor is handled; its "RESULT_IMAGE_PATH" extra
        // holds where the edited copy was written.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_EDIT_REQUEST_CODE) {
                String resultPath = data.getStringExtra("RESULT_IMAGE_PATH");
                // A media scanner broadcast for that file makes the new copy appear in media store
                // queries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(resultPath))));
            }
        }
    }
}
