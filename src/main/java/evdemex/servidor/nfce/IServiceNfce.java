package evdemex.servidor.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.ws.rs.core.Response;

import org.json.JSONException;

/**
 * Os serviços de NFC-e do servidor do PDV: transmissão, cancelamento, inutilização, contingência, DANFE e
 * os mesmos serviços para os terminais móveis. Cada um recebe o pedido em JSON e responde em JSON.
 */
public interface IServiceNfce {

    Response transmitirNfce(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response autorizarContigencia(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response inutilizarNumeracao(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response consultarProblemaAutorizacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response consultarRetaguarda(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response autorizarCancelamentoPendente(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response cancelarNfce(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response tratarTransmissaoInterrompida(String requestqStr) throws JSONException, UnicoMensagemUsuarioException;

    Response tratarCancelamentoInterrompido(String requestqStr) throws JSONException, UnicoMensagemUsuarioException;

    Response getDanfeNfce(String requestqStr) throws JSONException, UnicoMensagemUsuarioException;

    Response buscarRetornoAutorizacaoNoServidor(String json) throws JSONException;

    Response buscarRetornoCancelamentoNoServidor(String json) throws JSONException;

    Response buscarUltimoNumeroEmitido(String json) throws JSONException;

    Response transmitirNfceMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    Response gerarDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    Response cancelarNfceMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    Response enviarEmailDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    Response impressaoDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    Response existeContingenciaPendente(String json) throws JSONException;
}
