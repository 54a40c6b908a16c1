package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;

import org.junit.jupiter.api.Test;

class CondicaoPagamentoCommonDAOTest {

    /** DavView 5429 e AbstractFaturamentoView 1149 validam o combo da condicao de pagamento, que pode ficar vazio. */
    @Test
    void documentoSemCondicaoDePagamentoNaoTemPrazo() {
        assertTrue(new CondicaoPagamentoCommonRN().isCondicaoPagamentoPrazoZero(null));
    }
}
