/*
 * Checks that the ICMS getters of a new AtivoNotaFiscalItem give zero rather than null, so that a
 * stream reduce over imported and manually entered items can add them.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AtivoNotaFiscalItemTest {

    @Test
    void itensImportadosDaNotaSomamOIcmsDoAtivo() {
        // JanelaImportarNotaAtivo.buscarItensSelecionados sets no ICMS; AbstractAtivoImobilizadoTransacao.getObjeto
        // and AbstractAtivoImobilizadoView.atualizarValoresCiap then reduce them with BigDecimal::add
        AtivoNotaFiscalItem importado = new AtivoNotaFiscalItem();
        importado.setValorItem(new BigDecimal("1000.00"));
        AtivoNotaFiscalItem ciap = new AtivoNotaFiscalItem();
        ciap.setValorICMSOperacaoPropria(new BigDecimal("120.00"));
        List<AtivoNotaFiscalItem> itens = Arrays.asList(importado, ciap);
        // The imported item adds 0 and the other adds 120.00, giving 120.00. BigDecimal::add would
        // throw NullPointerException on a null getter result. assertEquals uses BigDecimal.equals,
        // which counts scale, so the default zero must not carry more than two decimals.
        assertEquals(new BigDecimal("120.00"), itens.stream().map(AtivoNotaFiscalItem::getValorICMSOperacaoPropria).reduce(BigDecimal.ZERO, BigDecimal::add));
        // signum is used so that a zero of any scale passes.
        assertEquals(0, itens.stream().map(AtivoNotaFiscalItem::getValorICMSST).reduce(BigDecimal.ZERO, BigDecimal::add).signum());
    }
}
