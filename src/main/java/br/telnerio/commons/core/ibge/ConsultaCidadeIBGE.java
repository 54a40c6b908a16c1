/*
 * Finds a municipality's IBGE code. It asks the IBGE service, through HttpClientUnico, for every
 * municipality of the state, then compares names after accent removal, trimming and ignoring case.
 * It returns null on missing input, a non-200 response or no match, and also after logging a JSON
 * or user-message error.
 */
package br.telnerio.commons.core.ibge;

import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Código IBGE de um município, pelo nome, consultado no serviço de localidades do IBGE para a UF.
 */
public class ConsultaCidadeIBGE {

    /** Código do município de nome informado na UF (código IBGE da UF); null quando não encontrado. */
    public Long consultarCodigoIBGE(Integer codigoUf, String municipio) {
        if (codigoUf == null || Util.stringNullOrEmpty(municipio)) {
            return null;
        }
        try {
            HttpClientResponse resposta = HttpClientUnico.executar(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + codigoUf + XorStringDecoderB.decode(""), null, null);
            // Any non-200 status, for example a 404 for a state code the service does not know,
            // gives null without logging.
            if (!resposta.isOk()) {
                return null;
            }
            String procurado = Util.removerAcentos(municipio).trim();
            JSONArray municipios = new JSONArray(resposta.getEntity());
            for (int i = 0; i < municipios.length(); i++) {
                JSONObject item = municipios.getJSONObject(i);
                // Both sides go through Util.removerAcentos and trim before a case-insensitive
                // comparison, and the first match wins.
                if (Util.removerAcentos(item.optString(XorStringDecoderB.decode(""))).trim().equalsIgnoreCase(procurado)) {
                    return item.getLong(XorStringDecoderB.decode(""));
                }
            }
        } catch (JSONException | br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException e) {
            LogSistema.escreveErroFatal(e);
        }
        return null;
    }
}
