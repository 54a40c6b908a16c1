/*
 * Gives PDVs a Goomer access token obtained on the server. The body becomes a
 * GetAccessTokenGoomerRequest, and its refresh flag, current token and session go to
 * AutenticadorGoomer together with one HTTPS client shared by every call.
 */
package evdemex.servidor.service;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import evlarix.integracao.goomer.GoomerLog;
import evlarix.integracao.goomer.client.AutenticadorGoomer;
import evlarix.integracao.goomer.client.GoomerHttpsClient;
import evlarix.pojo.dto.goomer.GetAccessTokenGoomerRequest;

/**
 * O serviço do servidor do PDV que dá aos PDVs o token de acesso à Goomer (ClientTokenGoomerRest), guardado e renovado
 * no servidor, como ClientTokenGoomerLocal faz na base do PDV.
 */
@Path("/tokengoomer")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class TokenGoomerService extends AbstractServicePdv {

    /**
     * Created once when the class loads and reused by all requests; it logs under
     * GoomerLog.INT_FIS.
     */
    private static final GoomerHttpsClient HTTPS_CLIENT = new GoomerHttpsClient(GoomerLog.INT_FIS);

    /**
     * The refresh flag and current token are forwarded unchanged, and whatever AutenticadorGoomer
     * returns becomes the response body.
     */
    @POST
    @Path("/getaccesstoken/read")
    public Response getAccessToken(String json) {
        GetAccessTokenGoomerRequest request = getObject(json, GetAccessTokenGoomerRequest.class);

        return okRequest(AutenticadorGoomer.getAccessToken(HTTPS_CLIENT, request.isRefresh(), request.getTokenAtual(), request.getSessao()));
    }
}
