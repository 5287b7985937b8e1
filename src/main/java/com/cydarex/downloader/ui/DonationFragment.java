/*
 * Builds a donation screen whose six buttons map to product indexes 0 to 5, which are passed to
 * DonationManager.purchase. onCreateView wires the buttons, can swap in euro labels, registers a
 * listener on the DonationManager singleton and then requests prices. Each listener callback is
 * handed to the UI thread through postToUi. Setup completion triggers another price query, loaded
 * prices replace the button labels in order, and a completed purchase shows a thank-you toast.
 */
package com.cydarex.downloader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;
import com.cydarex.downloader.donation.DonationListener;
import com.cydarex.downloader.donation.DonationManager;
import com.cydarex.downloader.util.AmazonChecker;
import com.cydarex.downloader.util.LocaleUtil;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class DonationFragment extends BaseFragment {

    static {
        checkPkg();
    }

    /**
     * Runnables are dropped, not queued, when getActivity() returns null. Listener callbacks that arrive
     * then never update the screen.
     */
    private void postToUi(Runnable r) {
        if (getActivity() != null)
            getActivity().runOnUiThread(r);
    }

    /**
     * Only Amazon devices get a different header text; on other devices the layout's default text
     * stays.
     */
    private void updateHeader(View view) {
        if (AmazonChecker.isAmazonDevice(getContext())) {
            TextView textView = view.findViewById(com.cydarex.downloader.R.id.donation_header);
            textView.setText(com.cydarex.downloader.R.string.donation_description_amazon);
        }
    }

    // Terminates the process when the class cannot be found under its packaged name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . D o n a t i o n F r a g m e n t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cydarex.downloader.R.layout.fragment_donations, container, false);
        // One listener is shared by all six buttons, and the clicked view's id picks the index
        // passed to startPurchase. For example, donation_button3 gives 2. Clicks on any other id
        // do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . D o n a t i o n F r a g m e n t $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.cydarex.downloader.R.id.donation_button1:
                        startPurchase(0);
                        break;
                    case com.cydarex.downloader.R.id.donation_button2:
                        startPurchase(1);
                        break;
                    case com.cydarex.downloader.R.id.donation_button3:
                        startPurchase(2);
                        break;
                    case com.cydarex.downloader.R.id.donation_button4:
                        startPurchase(3);
                        break;
                    case com.cydarex.downloader.R.id.donation_button5:
                        startPurchase(4);
                        break;
                    case com.cydarex.downloader.R.id.donation_button6:
                        startPurchase(5);
                        break;
                }
            }
        };

        view.findViewById(com.cydarex.downloader.R.id.donation_button1).setOnClickListener(clickListener);
        view.findViewById(com.cydarex.downloader.R.id.donation_button2).setOnClickListener(clickListener);
        view.findViewById(com.cydarex.downloader.R.id.donation_button3).setOnClickListener(clickListener);
        view.findViewById(com.cydarex.downloader.R.id.donation_button4).setOnClickListener(clickListener);
        view.findViewById(com.cydarex.downloader.R.id.donation_button5).setOnClickListener(clickListener);
        view.findViewById(com.cydarex.downloader.R.id.donation_button6).setOnClickListener(clickListener);

        // Euro labels replace the layout's labels only when isDefaultCurrency returns true. Any
        // exception is logged and the labels set before the failure remain. Loaded prices later
        // overwrite whichever labels are shown.
        try {
            if (LocaleUtil.isDefaultCurrency()) {
                ((Button) view.findViewById(com.cydarex.downloader.R.id.donation_button1)).setText(R.string.donation_button_1_euro);
                ((Button) view.findViewById(com.cydarex.downloader.R.id.donation_button2)).setText(R.string.donation_button_2_euro);
                ((Button) view.findViewById(com.cydarex.downloader.R.id.donation_button3)).setText(R.string.donation_button_3_euro);
                ((Button) view.findViewById(com.cydarex.downloader.R.id.donation_button4)).setText(R.string.donation_button_4_euro);
                ((Button) view.findViewById(com.cydarex.downloader.R.id.donation_button5)).setText(R.string.donation_button_5_euro);
                ((Button) view.findViewById(com.cydarex.downloader.R.id.donation_button6)).setText(R.string.donation_button_6_euro);
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder.decode("ScKit-2a71c79777086c0f9bb035d5c4dddd0d67612da7f4d9b92bc2f291f93e22b96f",
                    "ScKit-c124a3817dec916c"));
            e.printStackTrace();
        }

        // Registered anew on each onCreateView. The anonymous listener keeps a reference to this
        // fragment through the postToUi calls.
        DonationManager.getInstance().setListener(new DonationListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . D o n a t i o n F r a g m e n t $ 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void onSetupFinished() {
                // When setup finishes, a fresh price query is sent on the UI thread, and its
                // result arrives through onPricesLoaded.
                postToUi(new Runnable() {
                    static {
                        checkPkg();
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . D o n a t i o n F r a g m e n t $ 2 $ 1 ".replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }

                    @Override
                    public void run() {
                        loadDonations();
                    }
                });

            }

            @Override
            public void onPricesLoaded(final String[] prices) {
                postToUi(new Runnable() {
                    static {
                        checkPkg();
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . D o n a t i o n F r a g m e n t $ 2 $ 2 ".replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }

                    @Override
                    public void run() {
                        // A null or empty price array leaves every button label unchanged.
                        if (prices == null || prices.length == 0) {
                            Logger.debug(StringDecoder.decode("ScKit-d2816790ba9a651d013f951374e13e3b",
                                    "ScKit-706450a0d29afcf2"));
                            return;
                        }

                        // When getView() returns null, the prices are discarded.
                        if (DonationFragment.this.getView() == null) {
                            Logger.debug(StringDecoder.decode("ScKit-f25ef35bf53af4d3887a8655b7e2e74f",
                                    "ScKit-706450a0d29afcf2"));
                            return;
                        }

                        int[] buttonids = new int[]{
                                R.id.donation_button1,
                                R.id.donation_button2,
                                R.id.donation_button3,
                                R.id.donation_button4,
                                R.id.donation_button5,
                                R.id.donation_button6
                        };

                        // Prices fill the buttons in order, capped at six. A four-element array
                        // updates buttons 1 to 4 and leaves buttons 5 and 6 as they were; entries
                        // beyond the sixth are ignored.
                        for (int i = 0; i < prices.length && i < 6; i++) {
                            Button button = DonationFragment.this.getView().findViewById(buttonids[i]);
                            button.setText(prices[i]);
                        }

                    }
                });
            }

            @Override
            public void onPurchaseCompleted() {
                postToUi(new Runnable() {
                    static {
                        checkPkg();
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . D o n a t i o n F r a g m e n t $ 2 $ 3 ".replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }

                    @Override
                    public void run() {
                        // The activity was non-null when postToUi queued this runnable.
                        Toast.makeText(DonationFragment.this.getActivity(), R.string.donation_thanks, Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
        // The price query runs only after the listener is registered, so the onPricesLoaded
        // callback has a receiver.
        updateHeader(view);
        loadDonations();
        return view;
    }

    /**
     * Results are not returned here; they come back through the listener's onPricesLoaded.
     */
    public void loadDonations() {
        DonationManager.getInstance().queryPrices();
    }

    /**
     * sku is the 0-based button index from the click listener, in the range 0 to 5.
     */
    protected void startPurchase(int sku) {
        // The purchase is skipped without notice when getActivity() returns null.
        if (getActivity() == null) return;
        DonationManager.getInstance().purchase(getActivity(), sku);
    }

}
