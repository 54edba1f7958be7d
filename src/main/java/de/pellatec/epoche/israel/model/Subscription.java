/*
 * Stores subscription products in their own table keyed by product id, with rows built through the
 * no-argument constructor.
 */
package de.pellatec.epoche.israel.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A subscription product of the publication.
 */
@DatabaseTable
public class Subscription {
    @DatabaseField(id = true)
    String _productId;

    Subscription() {
    }
}
