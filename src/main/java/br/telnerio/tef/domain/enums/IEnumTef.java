/*
 * Contract for enums that carry a numeric id and a text label, with helpers to test membership and
 * look a constant up by id.
 */
package br.telnerio.tef.domain.enums;

import java.util.Arrays;

public interface IEnumTef {
    Integer getId();

    String getDescricao();

    default boolean in(final IEnumTef... enums) {
        return Arrays.asList(enums).contains(this);
    }

    /**
     * Scans the constants in declaration order and returns the first whose id equals the argument,
     * or null when none does, including a null id.
     */
    static <E extends IEnumTef> E findById(final Class<E> enumClass, final Integer id) {
        for (final E enuma : enumClass.getEnumConstants()) {
            if (enuma.getId().equals(id)) {
                return enuma;
            }
        }
        return null;
    }

}
