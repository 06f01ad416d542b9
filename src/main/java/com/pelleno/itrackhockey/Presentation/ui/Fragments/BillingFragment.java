/*
 * Shows a purchase dialog that lists three game-token packs with their store prices and hands the
 * chosen product to the host activity. The caller builds it through newInstance with the current
 * token count and the billing library's product list. onCreateView matches products to the three
 * packs by product id, fills in the price labels and wires each pack's tap to the activity
 * callback. The isResumed flag, set in onResume and cleared in onPause, lets show skip adding the
 * fragment again while it is already showing.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.R;

import java.util.ArrayList;

public class BillingFragment extends DialogFragment {

    /**
     * Token count as text. It is shown as given and is not parsed as a number.
     */
    String token = "0";
    /**
     * The hosting activity, cast in onCreateView; every buy tap goes through it.
     */
    BillingFragmentCallBack callBack;
    /**
     * Set directly by newInstance rather than through the Bundle, so it holds only what the
     * factory put there.
     */
    ArrayList<ProductDetails> productList = null;

    /**
     * Each field stays null until a product with the matching id turns up in productList.
     */
    ProductDetails oneTokenProduct,tenTokensProduct,fiftyTokensProduct;

    TextView currentTokensLabel,oneTokenLabel,tenTokensLabel,fiftyTokensLabel,oneTokenPriceLabel,tenTokensPriceLabel,fiftyTokensPriceLabel;
    Button closeButton;
    FrameLayout buyOneTokenLayout,buyTenTokensLayout,buyFiftyTokensLayout;

    public BillingFragment() {
    }

    /**
     * The token count is passed through the Bundle. The product list is not Serializable, so it is
     * kept in the field.
     */
    public static BillingFragment newInstance(String token, ArrayList<ProductDetails> productList) {
        BillingFragment fragment = new BillingFragment();
        Bundle args = new Bundle();
        args.putString("Token", token);
        fragment.productList = productList;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the count put there by newInstance; a fragment made without arguments would throw
        // here.
        token = getArguments().getString("Token");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.billing_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        currentTokensLabel = (TextView)view.findViewById(R.id.Current_GameToken);
        oneTokenLabel = (TextView)view.findViewById(R.id.TV_1GameToken);
        tenTokensLabel = (TextView)view.findViewById(R.id.TV_10GameToken);
        fiftyTokensLabel = (TextView)view.findViewById(R.id.TV_50GameToken);
        oneTokenPriceLabel = (TextView)view.findViewById(R.id.TV_1GameToken_Price);
        tenTokensPriceLabel = (TextView)view.findViewById(R.id.TV_10GameToken_Price);
        fiftyTokensPriceLabel = (TextView)view.findViewById(R.id.TV_50GameToken_Price);
        closeButton = (Button)view.findViewById(R.id.Dialog_Close);
        buyOneTokenLayout = (FrameLayout)view.findViewById(R.id.FL_buy1);
        buyTenTokensLayout = (FrameLayout)view.findViewById(R.id.FL_buy10);
        buyFiftyTokensLayout = (FrameLayout)view.findViewById(R.id.FL_buy50);

        // The host activity must implement BillingFragmentCallBack, or this cast throws
        // ClassCastException.
        callBack = (BillingFragmentCallBack)getActivity();
        // With a null list no price label is set and all three product fields stay null.
        if(productList!=null){
            for(ProductDetails productDetails : productList){
                // Ids are compared ignoring case, and each product fills the one pack whose id it
                // matches; products with other ids are ignored. The price is the one-time purchase
                // offer's formatted price, so the product must have such an offer.
                if(productDetails.getProductId().equalsIgnoreCase("com.itrackhockey.1gametoken")){
                    this.oneTokenPriceLabel.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    oneTokenProduct = productDetails;
                }
                else if(productDetails.getProductId().equalsIgnoreCase("com.itrackhockey.10gametokens")){
                    this.tenTokensPriceLabel.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    tenTokensProduct = productDetails;
                }
                else if(productDetails.getProductId().equalsIgnoreCase("com.itrackhockey.50gametokens")){
                    this.fiftyTokensPriceLabel.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    fiftyTokensProduct = productDetails;
                }
            }
        }

        // A token of "5" gives the label "You have 5 tokens".
        if (token!=null){
            currentTokensLabel.setText(String.format("%1$s %2$s %3$s","You have",token,"tokens"));
        }

        buyOneTokenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whichever product matched the one-token id (null if none did), then closes
                // the dialog.
                callBack.onPurchaseFlowInitiated(oneTokenProduct);
                dismiss();
            }
        });

        buyTenTokensLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onPurchaseFlowInitiated(tenTokensProduct);
                dismiss();
            }
        });

        buyFiftyTokensLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onPurchaseFlowInitiated(fiftyTokensProduct);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so show can add the fragment again after it has left the
        // resumed state.
        isResumed=false;
        super.onPause();
    }

    // tracks whether the fragment is resumed, so show adds it only while it is not showing
    @Override
    public void onResume() {
        super.onResume();
        isResumed=true;

    }
    boolean isResumed;
    // show fragment through fragment manager
    public void show(FragmentManager fragmentManager, String tag) {
        // beginTransaction and commit can throw IllegalStateException, for example after the
        // activity has saved its state; it is logged and sent to Crashlytics instead of crashing.
        try {
            if(!isResumed) {
                // Adding the fragment through a transaction shows it as a dialog under the given
                // tag.
                FragmentTransaction transaction = (FragmentTransaction) fragmentManager.beginTransaction();
                transaction.add(this, tag);
                transaction.commit();
            }
        } catch (IllegalStateException e) {
            //log the error
            Log.d("BillingFragment","Exception",e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Must be implemented by the activity that hosts this dialog.
     */
    public interface BillingFragmentCallBack {
        // invoke purchase flow
        void onPurchaseFlowInitiated(ProductDetails productDetails);
    }
}
