/*
 * Writes three level numbers onto a cost centre through BeanUtil under the names numeroNivel1 to
 * numeroNivel3, then reads them back. This proves those property names exist and round-trip their
 * values.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;

import org.junit.jupiter.api.Test;

/**
 * CentroCustoView.setValoresPorNiveis stores each level of a child cost centre by property name (BeanUtil.set) and
 * contaPertencePai reads the parent's levels back the same way (BeanUtil.get) for every level of the parent.
 */
class CentroCustoNiveisTest {

    @Test
    void niveisDoCentroFicamNoRegistro() {
        CentroCusto centro = new CentroCusto();
        // Each level has a different length, so a swapped or truncated value shows up in the
        // comparison.
        String[] niveis = {"01", "002", "0003"};
        for (int i = 0; i < niveis.length; i++) {
            // Uses i + 1 because the level properties are numbered from 1.
            BeanUtil.set(centro, "numeroNivel" + (i + 1), niveis[i]);
        }
        for (int i = 0; i < niveis.length; i++) {
            assertEquals(niveis[i], BeanUtil.get(centro, "numeroNivel" + (i + 1)));
        }
    }
}
