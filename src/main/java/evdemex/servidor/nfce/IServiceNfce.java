/*
 * JAX-RS contract: every operation is a POST under /nfce whose path ends in /read. Each takes the
 * raw JSON body as a String and returns a Response. Parsing is left to the implementation, which
 * is why every method declares JSONException.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;

/**
 * Os serviços de NFC-e do servidor do PDV: transmissão, cancelamento, inutilização, contingência, DANFE e
 * os mesmos serviços para os terminais móveis. Cada um recebe o pedido em JSON e responde em JSON.
 */
@Path("/nfce")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface IServiceNfce {

    /**
     * Every method here also declares UnicoMensagemUsuarioException except
     * buscarRetornoAutorizacaoNoServidor, buscarRetornoCancelamentoNoServidor,
     * buscarUltimoNumeroEmitido and existeContingenciaPendente.
     */
    @POST
    @Path("/transmitirnfce/read")
    Response transmitirNfce(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/autorizarcontigencia/read")
    Response autorizarContigencia(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/inutilizarnumeracao/read")
    Response inutilizarNumeracao(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/consultarproblemaautorizacao/read")
    Response consultarProblemaAutorizacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/consultarretaguarda/read")
    Response consultarRetaguarda(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/autorizarcancelamentopendente/read")
    Response autorizarCancelamentoPendente(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/cancelarnfce/read")
    Response cancelarNfce(String json) throws JSONException, UnicoMensagemUsuarioException;

    /**
     * This method and the next two name their parameter requestqStr. The name has no effect on
     * binding, since an unannotated String parameter receives the whole body.
     */
    @POST
    @Path("/tratartransmissaointerrompida/read")
    Response tratarTransmissaoInterrompida(String requestqStr) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/tratarcancelamentointerrompido/read")
    Response tratarCancelamentoInterrompido(String requestqStr) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getdanfenfce/read")
    Response getDanfeNfce(String requestqStr) throws JSONException, UnicoMensagemUsuarioException;

    /**
     * This and the next two declare only JSONException, so an implementation can't let a
     * UnicoMensagemUsuarioException out of them.
     */
    @POST
    @Path("/buscarretornoautorizacaonoservidor/read")
    Response buscarRetornoAutorizacaoNoServidor(String json) throws JSONException;

    @POST
    @Path("/buscarretornocancelamentonoservidor/read")
    Response buscarRetornoCancelamentoNoServidor(String json) throws JSONException;

    @POST
    @Path("/buscarultimonumeroemitido/read")
    Response buscarUltimoNumeroEmitido(String json) throws JSONException;

    @POST
    @Path("/transmitirnfcemobile/read")
    Response transmitirNfceMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/gerardanfemobile/read")
    Response gerarDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/cancelarnfcemobile/read")
    Response cancelarNfceMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/enviaremaildanfemobile/read")
    Response enviarEmailDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/impressaodanfemobile/read")
    Response impressaoDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException;

    /**
     * Declares only JSONException, like the three lookups above.
     */
    @POST
    @Path("/existecontingenciapendente/read")
    Response existeContingenciaPendente(String json) throws JSONException;
}
