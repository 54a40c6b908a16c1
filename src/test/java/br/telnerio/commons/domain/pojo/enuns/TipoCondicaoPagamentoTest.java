/*
 * Checks that id 1 still resolves to a payment condition type through EnumUtils.getPorId, because
 * discount rules store that id.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** Discount and price rules store a payment condition's type 1 as a discount (DescontoRN, NotaFiscalViewProduto); the OS billing window loads it by id. */
class TipoCondicaoPagamentoTest {

    @Test
    void tipoUmCarregaDesconto() {
        assertNotNull(EnumUtils.getPorId(TipoCondicaoPagamento.class, 1));
    }
}
