/*
 * Serializable holder of two untyped values. Serializing fails unless both values are
 * serializable.
 */
package app.product.model;

import java.io.Serializable;

public class ProductPair implements Serializable {
    public Object first;
    public Object second;
}
