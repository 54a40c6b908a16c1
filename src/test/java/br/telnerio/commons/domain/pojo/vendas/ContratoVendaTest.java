/*
 * Checks that a new contract is ABERTO, that a null item list is replaced so items can still be
 * added, and that the last billing date defaults to the final date.
 */
package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/** A contract as the contract screen, the billing and the readjustment lists use it. */
class ContratoVendaTest {

    @Test
    void contratoNovoAbertoItensRecriadosEUltimoFaturamentoNaDataFinal() {
        ContratoVenda contrato = new ContratoVenda();
        assertEquals(StatusContrato.ABERTO, contrato.getStatus());

        // getItens must not stay null after this, or the add on the next line would throw.
        contrato.setItens(null);
        contrato.getItens().add(new ContratoVendaItem());
        assertEquals(1, contrato.getItens().size());

        LocalDate dataFinal = LocalDate.of(2026, 5, 31);
        contrato.setDataFinal(dataFinal);
        assertEquals(dataFinal, contrato.getDataParaUltimoFaturamento());
    }
}
