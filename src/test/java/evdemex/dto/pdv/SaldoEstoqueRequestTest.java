/*
 * Checks that a SaldoEstoqueRequest survives a RestUtil round trip: it is serialised with
 * getJSONObject and read back with getObject. The variations must come back as Variacao objects
 * with their fields intact.
 */
package evdemex.dto.pdv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Variacao;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import evdemex.servidor.RestUtil;

/**
 * The stock-balance request as the PDV's REST client sends it and the server reads it: the variations the balance
 * window asks for (SaldoEstoqueFilialView) arrive as variations, one balance row each.
 */
class SaldoEstoqueRequestTest {

    @Test
    void variacoesChegamAoServidorComoVariacoes() {
        Variacao variacao = new Variacao();
        variacao.setOrdem(3);
        variacao.setDescricao("P");
        SaldoEstoqueRequest request = new SaldoEstoqueRequest();
        request.setVariacoes(Collections.singletonList(variacao));

        SaldoEstoqueRequest lido = RestUtil.getObject(RestUtil.getJSONObject(request).toString(), SaldoEstoqueRequest.class);

        // The element must be a Variacao instance for the cast in the next check to work;
        // asserting its class first gives a clear failure.
        assertEquals(Variacao.class, lido.getVariacoes().get(0).getClass());
        assertEquals(3, ((Variacao) lido.getVariacoes().get(0)).getOrdem());
    }
}
