/*
 * Tests the business rule directly, not a DAO, because the null case is decided there. A null
 * payment condition must yield true rather than throw an exception.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;

import org.junit.jupiter.api.Test;

class CondicaoPagamentoCommonDAOTest {

    /** JanelaDadosFaturamentoOrdemServico 136 le o prazo do combo da condicao de pagamento, que pode ficar vazio. */
    @Test
    void documentoSemCondicaoDePagamentoNaoTemPrazo() {
        assertTrue(new CondicaoPagamentoCommonRN().isCondicaoPagamentoPrazoZero(null));
    }
}
