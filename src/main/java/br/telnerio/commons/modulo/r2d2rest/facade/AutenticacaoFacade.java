/*
 * Exposes supervisor validation to the app. It reads the login and password from the JSON request
 * body, asks AutenticacaoController to check them, and turns the outcome into an HTTP response
 * built by RESTUtil.
 */
package br.telnerio.commons.modulo.r2d2rest.facade;

import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.r2d2rest.controller.AutenticacaoController;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import javax.ws.rs.core.Response;

import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Autenticacoes pedidas pelo aplicativo alem do login: a liberacao por um supervisor.
 */
public class AutenticacaoFacade extends UnimobileFacade {

    private final AutenticacaoController autenticacaoController = new AutenticacaoController();

    public AutenticacaoFacade(boolean logR2D2, RequestREST requestREST) {
        super(logR2D2, requestREST);
    }

    /**
     * Confere o login e a senha do supervisor enviados no corpo do pedido: OK quando o usuario existe, a senha confere
     * e ele e supervisor; senao a resposta de erro com a mensagem.
     */
    public Response validarSupervisor(String json) {
        try {
            // Parses the body held by the RequestREST given at construction; malformed JSON or a
            // missing key throws here and ends in the catch.
            JSONObject body = new JSONObject(getRequestREST().getBody());
            String login = body.getString(XorStringDecoderB.decode(""));
            String senha = body.getString(XorStringDecoderB.decode(""));
            Boolean valido = autenticacaoController.validarSupervisor(login, senha);
            // Only Boolean.TRUE produces the text true. A false or null result from the controller
            // produces false, still with status OK.
            return RESTUtil.buildResponse(Response.Status.OK, String.valueOf(Boolean.TRUE.equals(valido)));
        } catch (Throwable e) {
            // Any failure rolls back the SQL connection before answering UNAUTHORIZED with the
            // exception's message as the body.
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(e, Response.Status.UNAUTHORIZED, e.getMessage());
        }
    }
}
