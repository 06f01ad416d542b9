/*
 * Gives the app one shared entry point for purchase records, backed by a single PurchasesDao
 * created from the Context of the first getInstance call. Each method opens the database, makes
 * one DAO call and closes it again. These methods are not synchronized, unlike the roster
 * repository.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.PurchasesRepository;
import com.pelleno.itrackhockey.domain.model.Purchases;

import java.lang.ref.WeakReference;
import java.util.List;

public class PurchasesRepo implements PurchasesRepository {

    private WeakReference context;

    private PurchasesDao db;

    /**
     * The DAO is built only while none exists; later Contexts are ignored.
     */
    public static PurchasesRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null)
            SingletonHelper.INSTANCE.setDatabase(context);

        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final PurchasesRepo INSTANCE = new PurchasesRepo();
    }

    private void setDatabase(Context context) {
        this.context = new WeakReference<>(context);
        this.db = new PurchasesDao(context);
    }

    @Override
    public boolean deletePurchase(Purchases purchases) {
        db.read();

        boolean status = db.deletePurchase(purchases);

        db.close();

        return status;
    }

    @Override
    public List<Purchases> getPurchaseLog() {

        db.read();

        List<Purchases> allPurchases = db.getPurchaseLogs();

        db.close();

        return allPurchases;
    }

    @Override
    public long insertPurchaseRecords(Purchases purchases) {
        db.write();

        long id = db.insertPurchases(purchases);

        db.close();

        return id;
    }
}
