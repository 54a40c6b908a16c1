package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** A contract item's cancellation without movement moves no licence (ContratoVendaItemRN.movimentarLicenca). */
class TipoMovimentacaoContratoVendaTest {

    @Test
    void cancelamentoSemMovimentoNaoMovimentaLicenca() {
        assertNull(TipoMovimentacaoContratoVenda.CANCELAMENTO_SEM_MOVIMENTO.getTipoMovimentacaoLicenca());
    }
}
