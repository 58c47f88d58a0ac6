package com.norroza.android.sdk.advertising.view.webbrowser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norroza.android.sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Browser layout.
 */
public final class BrowserLayout extends RelativeLayout implements WebBrowser {

    /**
     * Spinner holding the menu actions
     */
    private Spinner moreSpinner;

    /**
     * Address bar for showing url of current page
     */
    private TextView addressBar;

    /**
     * The Title bar.
     */
    private TextView titleBar;

    /**
     * The Progress bar.
     */
    private ProgressBar progressBar;

    /**
     * The web view showing the pages.
     */
    private BrowserWebView browser;

    /**
     * Save current url to get refresh data and etc...
     */
    private String url;

    /**
     * Save current headers from current intent
     * this may needed when webview tried to load a page for example about:blank
     * then webview need a load again to load current url.
     */
    private HashMap<String, String> headers;

    /**
     * true until the web view starts loading a url; the menu actions other than refresh
     * do nothing while this is true.
     */
    private boolean firstNavigationPending = true;

    /**
     * The Listener.
     */
    private BrowserWebView.WebViewListener listener; // web view listener

    /**
     * Instantiates a new Browser layout.
     *
     * @param context the context
     */
    public BrowserLayout(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Browser layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public BrowserLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Browser layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public BrowserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // No children are created here. initialize must run before load or any lifecycle method,
        // or browser is null.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reload page.
     */
    private void reloadPage() {
        // Prefers the address bar text, which is the last url shown, and reloads it without
        // headers. If the bar is empty, it falls back to the stored url with its headers.
        if (!addressBar.getText().toString().isEmpty()) {
            browser.loadUrl(addressBar.getText().toString());
        } else {
            browser.loadUrl(url, headers);
        }
    }

    /**
     * Close browser.
     */
    private void closeBrowser() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void initialize() {
        final View browserParent = View.inflate(getContext(), R.layout.web_browser, null);

        ImageButton closeButton = (ImageButton) browserParent.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBrowser();
            }
        });

        // progress bar in and the bottom of the title bar
        progressBar = (ProgressBar) browserParent.findViewById(R.id.progressBar);
        // progress is reported as 0-100 and scaled by 10
        progressBar.setMax(1000);

        // title bar
        titleBar = (TextView) browserParent.findViewById(R.id.title_bar);
        // address bar
        addressBar = (TextView) browserParent.findViewById(R.id.address_bar);

        // spinners
        moreSpinner = (Spinner) browserParent.findViewById(R.id.more_spinner);
        final AdapterView.OnItemSelectedListener itemListener = new ItemSelectedListener(getContext());

        // Posting defers attaching the listener until after the spinner has been set up. The
        // selection reported on first layout is the blank first item, which runs nothing.
        moreSpinner.post(new Runnable() {
            @Override
            public void run() {
                // now spinner and items are now ready so attach got select items
                moreSpinner.setOnItemSelectedListener(itemListener);
            }
        });
        // These strings are matched literally in ItemSelectedListener; renaming one requires
        // changing its case there too. The blank first item is selected again after each action,
        // so picking the same action twice runs it twice.
        String[] moreItems =
                new String[]{
                        "", "refresh", "share", "copy to clipboard",
                        "open with chrome"
                };

        ArrayAdapter<String> moreAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, moreItems) {
                    // The closed spinner shows no label; dropdown rows come from getDropDownView
                    // and keep their text.
                    @Override
                    @NonNull
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        // Creating the view normally by accessing the parent class
                        View v = super.getView(position, convertView, parent);
                        // Provide the text view and set the default text as "" (Empty)
                        ((TextView) v.findViewById(android.R.id.text1)).setText("");
                        return v;
                    }
                };
        moreSpinner.setAdapter(moreAdapter);


        // set webview
        browser = new BrowserWebView(getContext().getApplicationContext(), null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placed under the progress bar with a 2 px margin in raw pixels, not dp.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.progressBar);
        layoutParams.topMargin = 2;
        browser.setLayoutParams(layoutParams);
        ((RelativeLayout) browserParent).addView(browser);
        // listener is still null here; a working listener is set in onResume.
        browser.setWebStuffListener(listener);

        addView(browserParent);
    }

    @Override
    public void load(String url, Map<String, String> headers) {
        this.url = url;
        // The map must be a HashMap or null; any other Map type fails this cast.
        this.headers = (HashMap<String, String>) headers;
        browser.loadUrl(url, headers);
    }

    /**
     * Called as part of the activity lifecycle when an activity is becoming
     * visible to the user.
     */
    @Override
    public void onStart() {

    }

    /**
     * Called as part of the activity lifecycle when an activity is about to go
     * into the foreground as the result of user interaction.
     */
    @Override
    public void onResume() {
        // A fresh listener on each resume; a paused browser receives no events.
        browser.setWebStuffListener(new WebEventListener());
    }

    /**
     * Called as part of the activity lifecycle when an activity is about to go
     * into the background as the result of user choice.
     */
    @Override
    public void onPause() {
        browser.setWebStuffListener(null);
    }

    /**
     * Called as part of the activity lifecycle when an activity is no longer
     * visible to the user because another activity is in the foreground.
     */
    @Override
    public void onStop() {

    }

    /**
     * all imp items must be set to null for clear the leak.
     */
    @Override
    public void onDestroy() {
        // Teardown runs only while attached, so a second call finds no parent and does nothing.
        if (getParent() != null) {
            if (getParent() instanceof ViewGroup)
                ((ViewGroup) getParent()).removeView(this);
            removeAllViews();
            moreSpinner = null;
            // The listener is cleared before destroy so late callbacks cannot reach the views
            // being nulled.
            browser.setWebStuffListener(null);
            listener = null;
            browser.destroy();
            browser = null;
            progressBar = null;
            titleBar = null;
            addressBar = null;
        }
    }

    /**
     * Go back in current WebView history if possible.
     *
     * @return true if we did go back in history; otherwise false.
     */
    @Override
    public boolean handleBackPressed() {
        boolean result = false;
        if (canGoBack()) {
            goBackInHistory();
            result = true;
        }
        return result;
    }

    /**
     * Gets view.
     *
     * @return the view
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * Check if web view can go back or not
     *
     * @return the return value of @link{WebView#canGoBack()}
     */
    public boolean canGoBack() {
        return browser.canGoBack();
    }

    /**
     * Go back in WebView's history if possible, skipping blank pages.
     */
    public void goBackInHistory() {
        if (canGoBack()) {

            final WebBackForwardList history = browser.copyBackForwardList();
            final int currentIndex = history.getCurrentIndex();
            int backIndex = currentIndex;

            // Walks back to the nearest entry that is not about:blank. With history [page,
            // about:blank, current] at index 2, index 1 is skipped and index 0 is used.
            while (backIndex-- > 0) {
                WebHistoryItem backItem = history.getItemAtIndex(backIndex);
                if (backItem != null && !backItem.getUrl().equals("about:blank")) {
                    browser.goBackOrForward(backIndex - currentIndex);
                    addressBar.setText(backItem.getUrl());
                    titleBar.setText(backItem.getTitle());
                    break;
                }
            }
            if (backIndex < 0) {
                closeBrowser();
            }
        }
    }

    /**
     * The type Web event listener.
     */
    private class WebEventListener implements BrowserWebView.WebViewListener {

        /**
         * On load started.
         */
        @Override
        public void onLoadStarted() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * On progress changed.
         *
         * @param progress the progress
         */
        @Override
        public void onProgressChanged(final int progress) {
            if (progressBar != null) {
                // WebView reports 0 to 100; multiplying by 10 matches the bar maximum of 1000.
                progressBar.setProgress(progress * 10);
                if (progress >= 100) {
                    // Hides the bar one second after reaching 100. The runnable checks again
                    // because onDestroy may have nulled the bar in the meantime.
                    progressBar.postDelayed(new Runnable() {
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 1000);
                }
            }
        }

        /**
         * On url changed.
         *
         * @param url the url
         */
        @Override
        public void onUrlChanged(String url) {
            addressBar.setText(url);
        }

        /**
         * On a url opened outside the browser.
         */
        @Override
        public void onExternalOpened() {
            // Once another app has the url, this browser closes.
            closeBrowser();
        }

        /**
         * On title changed.
         *
         * @param title the title
         */
        @Override
        public void onTitleChanged(String title) {
            titleBar.setText(title);
        }

        /**
         * On blank page loaded.
         */
        @Override
        public void onBlankPageLoaded() {
            // A blank page triggers a reload of the current address or the stored url.
            reloadPage();
        }

        /**
         * On url loading.
         */
        @Override
        public void onUrlLoading() {
            // Clearing firstNavigationPending enables the share, copy and open actions after
            // the first navigation.
            firstNavigationPending = false;
        }
    }

    /**
     * <p>Capture select spinner items and load command to the underlying {@link BrowserWebView}</p>
     */
    private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        Context context;

        /**
         * Instantiates a new Item selected listener.
         *
         * @param context the context
         */
        ItemSelectedListener(Context context) {
            this.context = context;
        }

        /**
         * On item selected.
         *
         * @param parent   the parent
         * @param view     the view
         * @param pos      the pos
         * @param id       the id
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, final View view, final int pos, final long id) {

            // Compares the display string of the selected item, so it must match the item array
            // exactly.
            final String selectedItem = moreSpinner.getSelectedItem().toString();
            switch (selectedItem) {
                case "refresh":
                    reloadPage();
                    break;

                case "share":
                    if (!firstNavigationPending) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, addressBar.getText().toString());
                        context.startActivity(Intent.createChooser(shareIntent, "share via"));
                    }
                    break;

                case "copy to clipboard":
                    if (!firstNavigationPending) {
                        // Below API 11 only the older text ClipboardManager exists.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager cbm = (android.text.ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cbm.setText(addressBar.getText().toString());
                        } else {
                            android.content.ClipboardManager cm =
                                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData =
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                                    ClipData.newPlainText("url", addressBar.getText().toString()) : null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                cm.setPrimaryClip(clipData);
                        }
                    }
                    break;

                case "open with chrome":
                    if (!firstNavigationPending) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(addressBar.getText().toString()));
                        context.startActivity(intent);
                        // The browser closes after handing the url to the external viewer.
                        closeBrowser();
                    }
                    break;
                default:
                    break;

            }
            if (pos != 0)
                parent.setSelection(0);
        }

        /**
         * On nothing selected.
         *
         * @param parent   the parent
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
