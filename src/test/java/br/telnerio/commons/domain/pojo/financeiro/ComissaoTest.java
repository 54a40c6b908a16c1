/*
 * Exercises Comissao's validity and its billing-rate choice. A blank commission is invalid, cash
 * and term rates make it valid and are picked by the flag, and without billing rates the rate is
 * zero.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ComissaoTest {

    @Test
    void taxasInformadasValemEAVistaAPrazoSeparam() {
        assertFalse(new Comissao().isComissaoValida());
        Comissao comissao = new Comissao();
        // The general rate is zero, so validity here must come from the cash and term rates.
        comissao.setComissao(BigDecimal.ZERO);
        comissao.setComissaoAVista(new BigDecimal("3"));
        comissao.setComissaoAPrazo(new BigDecimal("5"));
        assertTrue(comissao.isComissaoValida());
        // true picks the cash rate 3 and false the term rate 5.
        assertEquals(new BigDecimal("3"), comissao.getTaxaComissaoFaturamento(true));
        assertEquals(new BigDecimal("5"), comissao.getTaxaComissaoFaturamento(false));
    }

    @Test
    void semTaxaDeFaturamentoATaxaEZero() {
        // ComissaoRN.getComissao devolve new Comissao() sem comissao, ou so com a taxa da quitacao;
        // ComissoesPorVendedorRelatorio.calcularComissao multiplica a taxa do faturamento
        assertEquals(0, new Comissao().getTaxaComissaoFaturamento(true).signum());
        Comissao soQuitacao = new Comissao();
        // With only the settlement rate set, the commission is valid, yet its billing rate stays
        // zero.
        soQuitacao.setComissaoQuitacao(new BigDecimal("2"));
        assertTrue(soQuitacao.isComissaoValida());
        assertEquals(0, soQuitacao.getTaxaComissaoFaturamento(false).signum());
    }
}
