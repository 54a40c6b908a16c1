/*
 * Immutable two-part key whose equality and hash depend on both parts, so it can index hash-based
 * maps.
 */
package br.telnerio.commons.core.util;

import java.util.Objects;

/**
 * Chave composta de dois valores, para mapas.
 */
public class DoubleKeyMap<A, B> {

    private final A chave1;
    private final B chave2;

    public DoubleKeyMap(A chave1, B chave2) {
        this.chave1 = chave1;
        this.chave2 = chave2;
    }

    public A getV1() {
        return chave1;
    }

    public B getV2() {
        return chave2;
    }

    /**
     * Compares both parts null-safely. Type arguments are not checked at run time, so any two keys
     * holding equal values are equal, whatever they were declared as.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DoubleKeyMap)) {
            return false;
        }
        DoubleKeyMap<?, ?> outro = (DoubleKeyMap<?, ?>) o;
        return Objects.equals(chave1, outro.chave1) && Objects.equals(chave2, outro.chave2);
    }

    @Override
    public int hashCode() {
        // Built from the same two parts as equals, which keeps equal keys in the same hash bucket.
        // The hash only stays stable while those parts do not change.
        return Objects.hash(chave1, chave2);
    }
}
