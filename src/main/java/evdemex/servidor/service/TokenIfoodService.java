/*
 * Gives PDVs an iFood access token obtained on the server. Only the session is taken from the
 * StatelessRequest body and passed, with a shared HTTPS client, to AutenticadorIfood, whose result
 * is the response.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.sistema.StatelessRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.client.AutenticadorIfood;
import evlarix.integracao.ifood.client.IfoodHttpsClient;

/**
 * O serviço do servidor do PDV que dá aos PDVs o token de acesso ao iFood (ClientTokenIfoodRest), guardado e renovado
 * no servidor, como ClientTokenIfoodLocal faz na base do PDV.
 */
@Path("/tokenifood")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class TokenIfoodService extends AbstractServicePdv {

    /**
     * One client for the whole class, reused across requests and logging under IFoodLog.INT_FIS.
     */
    private static final IfoodHttpsClient HTTPS_CLIENT = new IfoodHttpsClient(IFoodLog.INT_FIS);

    /**
     * Unlike the Goomer endpoint, no refresh flag or current token travels; the session alone
     * drives the call.
     */
    @POST
    @Path("/getaccesstoken/read")
    public Response getAccessToken(String json) {
        StatelessRequest request = getObject(json, StatelessRequest.class);

        return okRequest(AutenticadorIfood.getAccessToken(HTTPS_CLIENT, request.getSessao()));
    }
}
