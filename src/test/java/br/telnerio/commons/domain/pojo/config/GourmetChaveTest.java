/*
 * Checks that the integer ids of the PDV, product-grid and gourmet keys are unique across all
 * three enums taken together. Every constant's id goes into one set, and the test fails on the
 * first id already seen.
 */
package br.telnerio.commons.domain.pojo.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

/** MapConfig reads and writes every key by its id alone: a gourmet or product-grid key must not land on another key. */
class GourmetChaveTest {

    @Test
    void idsNaoColidemEntreAsChaves() {
        // The set is shared by all three enums, so a gourmet id equal to a PDV id fails as well,
        // not only a repeat inside one enum.
        Set<Integer> ids = new HashSet<>();
        for (Class<? extends AbstractEnum<Integer>> chaves : java.util.List.of(PdvChave.class, PdvGridProdChave.class, GourmetChave.class)) {
            for (AbstractEnum<Integer> chave : chaves.getEnumConstants()) {
                // Set.add returns false for an id already present, and the failure message names
                // the constant that repeated it.
                assertTrue(ids.add(chave.getId()), chave.toString());
            }
        }
    }
}
