/*
 * Builds a note request with an ISS value nested under its data and values objects, turns it into
 * JSON through JSONUtil.getJSONObject, and checks that the value comes out at the same nested
 * path.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * UniRest.post sends the request that ProvedorPrefeituraModerna fills through JSONUtil.getJSONObject, which reads
 * the getters: the values set on the request must reach the body.
 */
class NfseEnvioModernaRequestTest {

    @Test
    void valoresDaNotaVaoNoCorpo() {
        ValoresModerna valores = new ValoresModerna();
        valores.setValorIss(new BigDecimal("5.00"));
        DadosNota dados = new DadosNota();
        dados.setValores(valores);
        NfseEnvioModernaRequest request = new NfseEnvioModernaRequest();
        request.setDadosNota(dados);
        JSONObject json = JSONUtil.getJSONObject(request);
        // Uses compareTo rather than equals, because BigDecimal.equals also compares scale, and
        // the JSON round trip may write 5.00 as 5 or 5.0.
        assertEquals(0, new BigDecimal("5.00").compareTo(json.getJSONObject("dadosNota").getJSONObject("valores").getBigDecimal("valorIss")));
    }
}
