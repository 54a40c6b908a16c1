/*
 * Checks which financial actions getListaOpcoes offers for a given local use and kind of use. It
 * covers the receivable registration list and the payment-form lists of each side.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Without the local-use columns, TipoDocumentoFinanceiroDAO lists a receivable's document types by the actions' default local use and kind of use. */
class TipoAcaoFinanceiroTest {

    @Test
    void tiposDeDocumentoAReceberNaoTrazemAcoesDePagar() {
        // On the receivable side, for registration use, both card receipt and cheque must be
        // offered.
        List<TipoAcaoFinanceiro> lista = TipoAcaoFinanceiro.getListaOpcoes(LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO);
        assertTrue(lista.contains(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO) && lista.contains(TipoAcaoFinanceiro.CHEQUE));
        // Neither PAGAR nor CAIXA may appear, so payable and cash actions are left out of a
        // receivable's document types.
        assertFalse(lista.contains(TipoAcaoFinanceiro.PAGAR) || lista.contains(TipoAcaoFinanceiro.CAIXA));
    }

    /** FinanceiroBaixaParcelasView settles a title with a new receivable or payable (FinanceiroDadoCommonRN: a substitute). */
    @Test
    void formasDePagamentoTrazemReceberEPagar() {
        // Payment-form use on each side must offer that side's own action: RECEBER for receivables
        // here, and PAGAR for payables on the next line.
        assertTrue(TipoAcaoFinanceiro.getListaOpcoes(LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO).contains(TipoAcaoFinanceiro.RECEBER));
        assertTrue(TipoAcaoFinanceiro.getListaOpcoes(LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO).contains(TipoAcaoFinanceiro.PAGAR));
    }
}
