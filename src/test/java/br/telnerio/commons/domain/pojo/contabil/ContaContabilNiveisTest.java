/*
 * Writes three level numbers onto an account through the built property names numeroNivel1 to
 * numeroNivel3, then reads each one back to prove each name maps to its own field.
 */
package br.telnerio.commons.domain.pojo.contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;

import org.junit.jupiter.api.Test;

/**
 * ContaContabilView.getValoresPorNiveis and the accounting-plan imports (SistemaContabilWK, Questor, SCI ...) store
 * each level of an account by property name; contaPertencePai reads the parent's levels back the same way.
 */
class ContaContabilNiveisTest {

    @Test
    void niveisDaContaFicamNoRegistro() {
        ContaContabil conta = new ContaContabil();
        String[] niveis = {"1", "01", "001"};
        for (int i = 0; i < niveis.length; i++) {
            // Levels are 1-based in the property name: index 0 writes numeroNivel1, so "1" goes to
            // level one, "01" to level two and "001" to level three.
            BeanUtil.set(conta, "numeroNivel" + (i + 1), niveis[i]);
        }
        for (int i = 0; i < niveis.length; i++) {
            // Each level holds a distinct value, so two names sharing one field are caught: the
            // later write would overwrite the earlier one and a comparison would fail.
            assertEquals(niveis[i], BeanUtil.get(conta, "numeroNivel" + (i + 1)));
        }
    }
}
