/*
 * Declares storage for Purchases records: an insert returning a long, a delete returning a
 * boolean, and a full log listing.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.Purchases;

import java.util.List;

public interface PurchasesRepository {

    long insertPurchaseRecords(Purchases purchases);

    boolean deletePurchase(Purchases purchases);

    List<Purchases> getPurchaseLog();
}
