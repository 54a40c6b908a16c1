/*
 * Compares a price log and a price formation that differ in commission percentage and expects
 * ComparadorPOJO to report them as different.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.ComparadorPOJO;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * FormacaoPrecoLogCommonRN writes a new price log only when ComparadorPOJO finds the last log's readable properties
 * different from the price being saved: a change of commission alone must count.
 */
class FormacaoPrecoLogComparacaoTest {

    @Test
    void comissaoAlteradaGeraLog() {
        FormacaoPrecoLog log = new FormacaoPrecoLog();
        log.setPercentualComissao(BigDecimal.ONE);
        FormacaoPreco preco = new FormacaoPreco();
        preco.setPercentualComissao(BigDecimal.TEN);
        // The commission, 1 against 10, is the only property set on either side, so the difference
        // must come from it.
        assertTrue(ComparadorPOJO.getInstance().isValoresDiferentes(log, preco));
    }
}
