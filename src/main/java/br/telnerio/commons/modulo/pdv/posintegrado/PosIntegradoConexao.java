/*
 * Asks a bridge server for the state of a payment transaction sent to an integrated POS terminal.
 * getRetornoTransacao resolves the server URL with getEndereco and posts the request as JSON
 * through the Jersey Client this instance holds. It then checks the HTTP status and unwraps the
 * body with getConteudo before mapping it to PosIntegradoTransacaoResponse. Every failure surfaces
 * as UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.pdv.posintegrado;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoTransacaoRequest;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoTransacaoResponse;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import javax.ws.rs.core.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.RestUtil;
import unnamed.XorStringDecoderB;

/**
 * Conexão do PDV com o servidor que faz a ponte com o POS integrado: consulta a situação de uma transação de pagamento
 * enviada ao terminal. O endereço do servidor vem dos parâmetros de conexão do POS ({@link PosIntegrado#getParametros()})
 * ou, sem eles, dos do PDV.
 */
public class PosIntegradoConexao {

    /**
     * Created once in the constructor and reused for every query made by this instance.
     */
    private final Client client;

    public PosIntegradoConexao() {
        this.client = Client.create();
    }

    /** Situação da transação no POS (pendente, confirmada com o comprovante, ou rejeitada com a mensagem). */
    public PosIntegradoTransacaoResponse getRetornoTransacao(PosIntegradoTransacaoRequest request, PosIntegrado posIntegrado)
            throws UnicoMensagemUsuarioException {
        String endereco = getEndereco(posIntegrado);
        try {
            // The fixed path is appended to the resolved base URL, and the body is the JSON text
            // RestUtil builds from request.
            ClientResponse resposta = client.resource(endereco + XorStringDecoderB.decode(""))
                    .type(MediaType.APPLICATION_JSON)
                    .post(ClientResponse.class, RestUtil.getJSONObject(request).toString());
            // Any status other than 200 is an error, with the status code appended to the message:
            // a 500 reply ends in 500.
            if (resposta.getStatus() != ClientResponse.Status.OK.getStatusCode()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + resposta.getStatus());
            }
            return RestUtil.getObject(getConteudo(resposta.getEntity(String.class)), PosIntegradoTransacaoResponse.class);
        } catch (ClientHandlerException e) {
            // Connection-level failures from Jersey become the user-facing exception, carrying the
            // client's message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
    }

    // O POS relido a cada consulta (PagamentoPosIntegradoAcao) vem sem os parâmetros: vale a conexão do PDV, a que os outros chamadores lhe dão
    private String getEndereco(PosIntegrado posIntegrado) throws UnicoMensagemUsuarioException {
        // A null POS yields no parameters and therefore the error below; a POS without parameters
        // falls back to the PDV's connection parameters.
        ParametrosServidorPdv parametros = posIntegrado == null ? null : posIntegrado.getParametros() != null
                ? posIntegrado.getParametros() : PdvControl.getPdvControl().getPosIntegradoConexaoParametros();
        // Missing parameters or an empty URL stop the query before any request is sent.
        if (parametros == null || Util.stringNullOrEmpty(parametros.getUrl())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return parametros.getUrl();
    }

    /** O servidor devolve o objeto dentro do envelope de resposta; fora desse formato a resposta é lida como veio. */
    private String getConteudo(String resposta) {
        try {
            // Invalid JSON or a missing envelope key raises JSONException, which makes the method
            // return the raw body instead.
            JSONObject json = new JSONObject(resposta);
            return json.getJSONObject(XorStringDecoderB.decode("")).getString(XorStringDecoderB.decode(""));
        } catch (JSONException e) {
            return resposta;
        }
    }
}
