/*
 * Lists the products passed in the arguments, with their inventory, in a vertical RecyclerView
 * driven by InventoryAdapter. A tap on an item opens ProductDetailsFragmentActivity for that
 * item's productId. The adapter's action event goes to addToCart, which checks the Koin
 * SessionViewModel and either emits a one-item cart request on addToCartEvent or emits the item on
 * signInEvent. The two subjects are this fragment's only outputs, and because a PublishSubject
 * replays nothing, a listener must subscribe before the user acts to see the event.
 */
package com.lornelix.presentation.coreFragments.pagesForProductDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ProductParams;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;

import app.adapters.InventoryAdapter;
import app.api.response.SessionViewModel;
import app.callback.MessageCallback;
import app.product.model.ProductSearchItem;

import org.koin.java.KoinJavaComponent;

import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The products that go with a product (the "producsAssociatedKey" argument), with their stock
 * when known ("producsAssociatedInventoryKey"). A tap opens a product; its swipe action puts one
 * of it in the cart, through addToCartEvent, or asks a signed-out user to sign in (signInEvent).
 */
public class ProductsAssociatedFragment extends BaseFragment {

    /**
     * Carries the ProductSearchItem that a signed-out user tried to add.
     */
    public PublishSubject<Object> signInEvent = PublishSubject.create();
    /**
     * Carries a single-element List holding the params built for that productId with quantity "1".
     */
    public PublishSubject<Object> addToCartEvent = PublishSubject.create();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_products_associated;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Needs a non-null arguments bundle, or this throws NullPointerException; a missing list
        // becomes an empty one below.
        ArrayList<ProductSearchItem> items = (ArrayList<ProductSearchItem>) getArguments().getSerializable("producsAssociatedKey");
        // May be null and is handed to the adapter unchanged.
        LinkedHashMap<String, DataInventory> inventory = (LinkedHashMap<String, DataInventory>) getArguments().getSerializable("producsAssociatedInventoryKey");
        InventoryAdapter adapter = new InventoryAdapter(getActivity(), items != null ? items : new ArrayList<>(), inventory);
        adapter.onItemClick.subscribe(this::openProduct);
        // The action stream is cast item by item, so anything other than a ProductSearchItem would
        // throw ClassCastException.
        adapter.onActionClick.subscribe(item -> addToCart((ProductSearchItem) item));
        RecyclerView list = rootView.findViewById(R.id.associated_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return rootView;
    }

    private void openProduct(ProductSearchItem item) {
        Intent intent = new Intent(getActivity(), ProductDetailsFragmentActivity.class);
        // The detail screen gets the product id under "productDetailsHeilerNum" and
        // "productDetails" under "currentFragment".
        intent.putExtra("productDetailsHeilerNum", item.productId);
        intent.putExtra("currentFragment", "productDetails");
        startActivity(intent);
    }

    private void addToCart(ProductSearchItem item) {
        // For example, a signed-in user gets one list with a single params object for this
        // productId and quantity "1"; otherwise the item itself goes out on signInEvent.
        if (KoinJavaComponent.get(SessionViewModel.class).isLoggedIn()) {
            addToCartEvent.onNext(Collections.singletonList(ProductParams.buildProductParams(item.productId, "1")));
        } else {
            signInEvent.onNext(item);
        }
    }

    /**
     * The host activity must implement MessageCallback, or these casts throw ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MessageCallback) getActivity()).onSuccess(getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MessageCallback) getActivity()).onError2(getTag());
    }
}
