/*
 * Turns the account's POS list from ClientMPPagamento.getCaixas into MPPos objects. A failed HTTP
 * answer becomes the exception built by MPErros. A body that is not the expected JSON becomes
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Caixas (POS) das lojas da conta do Mercado Pago, para escolher o caixa do PDV.
 */
public class ListaPOSMercadoPago {

    private final ClientMPPagamento client;

    public ListaPOSMercadoPago(ClientMPPagamento client) {
        this.client = client;
    }

    public List<MPPos> getLista() throws UnicoMensagemUsuarioException {
        HttpClientResponse resposta = client.getCaixas();
        if (!resposta.isOk()) {
            throw client.getErros(resposta).getException();
        }
        List<MPPos> lista = new ArrayList<>();
        try {
            // The three values of each entry go into setId, setNome and setNomeLoja through
            // optString, so a missing key gives an empty string, not null. An empty array gives an
            // empty list. If the array key itself is missing, JSONException is thrown, and it is
            // wrapped below.
            JSONArray caixas = new JSONObject(resposta.getEntity()).getJSONArray(XorStringDecoderB.decode(""));
            for (int i = 0; i < caixas.length(); i++) {
                JSONObject caixa = caixas.getJSONObject(i);
                MPPos pos = new MPPos();
                pos.setId(caixa.optString(XorStringDecoderB.decode("")));
                pos.setNome(caixa.optString(XorStringDecoderB.decode("")));
                pos.setNomeLoja(caixa.optString(XorStringDecoderB.decode("")));
                lista.add(pos);
            }
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        return lista;
    }
}
