/*
 * Looks up a Brazilian postal code over HTTP and maps the JSON reply to EnderecoCEP. The input is
 * reduced to digits and must have exactly eight. A Jersey client with connect and read timeouts
 * sends a GET that accepts JSON, and the body is parsed into RespostaCep. Only a reply with no
 * erro value and a non-empty localidade becomes an address. Every failure, from invalid input to
 * network or parse errors, ends in null, and caught exceptions are logged.
 */
package br.telnerio.commons.core.util.cep;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;

import unnamed.XorStringDecoderB;

/**
 * Consulta o endereço de um CEP no serviço público de CEP.
 */
public final class BuscaCepApi {

    /**
     * The value is in milliseconds and is used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * An eager singleton: the class holds no mutable state, and each call builds its own client.
     */
    private static final BuscaCepApi INSTANCE = new BuscaCepApi();

    private BuscaCepApi() {
    }

    public static BuscaCepApi getInstance() {
        return INSTANCE;
    }

    /** Endereço do CEP; null quando o CEP não existe ou o serviço não responde. */
    public EnderecoCEP buscaEnderecoPorCep(String cep) {
        final String numeros = Util.apenasNumeros(cep);
        // "01001-000" becomes "01001000" and passes; seven or nine digits return null without any
        // request.
        if (Util.stringNullOrEmpty(numeros) || numeros.length() != 8) {
            return null;
        }
        try {
            final Client cliente = Client.create();
            cliente.setConnectTimeout(TIMEOUT);
            cliente.setReadTimeout(TIMEOUT);
            // The eight digits go in the middle of the request URL.
            final ClientResponse resposta = cliente.resource(XorStringDecoderB.decryptWithFixedKey("") + numeros + XorStringDecoderB.decryptWithFixedKey(""))
                    .accept(MediaType.APPLICATION_JSON_TYPE).get(ClientResponse.class);
            // Any status other than 200 gives null without reading the body.
            if (resposta.getStatus() != Response.Status.OK.getStatusCode()) {
                return null;
            }
            final RespostaCep dados = JSONUtil.getObject(resposta.getEntity(String.class), RespostaCep.class);
            // A non-null erro of any JSON type, or a missing or empty city, counts as not found.
            if (dados == null || dados.erro != null || Util.stringNullOrEmpty(dados.localidade)) {
                return null;
            }
            final EnderecoCEP endereco = new EnderecoCEP();
            endereco.setLogradouro(dados.logradouro);
            endereco.setBairro(dados.bairro);
            endereco.setCidade(dados.localidade);
            endereco.setUf(dados.uf);
            final String ibge = Util.apenasNumeros(dados.ibge);
            // Only digits are kept, so "3550308" becomes 3550308L; an empty result leaves
            // codigoIBGE null.
            endereco.setCodigoIBGE(Util.stringNullOrEmpty(ibge) ? null : Long.valueOf(ibge));
            return endereco;
        } catch (ClientHandlerException | UniformInterfaceException | NumberFormatException | JSONException e) {
            LogSistema.escreveErroFatal(e);
            return null;
        }
    }

    /** Corpo JSON devolvido pelo serviço de CEP. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RespostaCep {

        /**
         * This field is parsed but never copied into EnderecoCEP.
         */
        public String cep;
        public String logradouro;
        public String bairro;
        public String localidade;
        public String uf;
        public String ibge;
        /**
         * Typed as Object so the flag parses whatever JSON type the service sends; only its
         * presence is checked.
         */
        public Object erro;
    }
}
