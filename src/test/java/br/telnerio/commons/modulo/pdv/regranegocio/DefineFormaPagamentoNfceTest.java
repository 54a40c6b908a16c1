/*
 * Checks that DefineFormaPagamentoNfce.porTipoDocumento maps the TEF form code stored on a payment
 * to the NFC-e payment form when the finalizer is of TEF type.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

import org.junit.jupiter.api.Test;

/**
 * The NFC-e payment form of a TEF payment, from the form the TEF screens record on the receipt
 * (debit 2, credit 3, PIX 5, digital wallet 6).
 */
class DefineFormaPagamentoNfceTest {

    /**
     * Builds the smallest input: a TEF finalizer and a payment carrying only the TEF form code, so
     * the result depends on that code alone.
     */
    private static FormaPagamentoNFE forma(int formaTef) {
        Finalizador finalizador = new Finalizador();
        finalizador.setTipoDocumento(TipoDocumentoFinalizador.TEF);
        Pagamento pagamento = new Pagamento();
        pagamento.setTefFormaPagamento(formaTef);
        return DefineFormaPagamentoNfce.porTipoDocumento(finalizador, pagamento);
    }

    @Test
    void formaDoPagamentoTefComoAsTelasTefARegistram() {
        // Codes 2, 3, 5 and 6 map one to one; no other code is exercised here.
        assertEquals(FormaPagamentoNFE.CARTAO_DEBITO, forma(2));
        assertEquals(FormaPagamentoNFE.CARTAO_CREDITO, forma(3));
        assertEquals(FormaPagamentoNFE.PIX, forma(5));
        assertEquals(FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL, forma(6));
    }
}
