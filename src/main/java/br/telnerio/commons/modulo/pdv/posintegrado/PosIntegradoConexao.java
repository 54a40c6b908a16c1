package br.telnerio.commons.modulo.pdv.posintegrado;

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

import evdemex.servidor.RestUtil;
import unnamed.XorStringDecoderB;

/**
 * Conexão do PDV com o servidor que faz a ponte com o POS integrado: consulta a situação de uma transação de pagamento
 * enviada ao terminal. O endereço do servidor vem dos parâmetros de conexão do POS ({@link PosIntegrado#getParametros()}).
 */
public class PosIntegradoConexao {

    private final Client client;

    public PosIntegradoConexao() {
        this.client = Client.create();
    }

    /** Situação da transação no POS (pendente, confirmada com o comprovante, ou rejeitada com a mensagem). */
    public PosIntegradoTransacaoResponse getRetornoTransacao(PosIntegradoTransacaoRequest request, PosIntegrado posIntegrado)
            throws UnicoMensagemUsuarioException {
        String endereco = getEndereco(posIntegrado);
        try {
            ClientResponse resposta = client.resource(endereco + XorStringDecoderB.decode(""))
                    .type(MediaType.APPLICATION_JSON)
                    .post(ClientResponse.class, RestUtil.getJSONObject(request).toString());
            if (resposta.getStatus() != ClientResponse.Status.OK.getStatusCode()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + resposta.getStatus());
            }
            return RestUtil.getObject(getConteudo(resposta.getEntity(String.class)), PosIntegradoTransacaoResponse.class);
        } catch (ClientHandlerException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
    }

    private String getEndereco(PosIntegrado posIntegrado) throws UnicoMensagemUsuarioException {
        if (posIntegrado == null || posIntegrado.getParametros() == null
                || Util.stringNullOrEmpty(posIntegrado.getParametros().getUrl())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return posIntegrado.getParametros().getUrl();
    }

    /** O servidor devolve o objeto dentro do envelope de resposta; fora desse formato a resposta é lida como veio. */
    private String getConteudo(String resposta) {
        try {
            JSONObject json = new JSONObject(resposta);
            return json.getJSONObject(XorStringDecoderB.decode("")).getString(XorStringDecoderB.decode(""));
        } catch (JSONException e) {
            return resposta;
        }
    }
}
