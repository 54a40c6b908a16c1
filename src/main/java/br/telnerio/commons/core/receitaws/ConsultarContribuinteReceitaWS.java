/*
 * Looks up a CNPJ at a remote JSON service through a Jersey client and turns the reply into a
 * Contribuinte wrapped in a ReceitaConsultaContribuinte. The input is reduced to digits, and the
 * request URL is a fixed decoded prefix followed by those digits. The JSON body is mapped onto
 * RespostaReceitaWS, and its fields are then copied one by one. Every failure path ends in null,
 * so callers need only a null check: no digits, a status other than 200, an empty nome, or a
 * client or JSON error.
 */
package br.telnerio.commons.core.receitaws;

import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.receitaws.pojo.ReceitaConsultaContribuinte;
import br.telnerio.commons.core.receitaws.pojo.RespostaReceitaWS;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;

import unnamed.XorStringDecoderB;

/**
 * Consulta os dados cadastrais de um CNPJ no serviço público da ReceitaWS.
 */
public class ConsultarContribuinteReceitaWS {

    /**
     * Used as both the connect and the read timeout, in milliseconds: 15000 means each phase can
     * block the caller for about 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    /** Dados do CNPJ; null quando o serviço não responde ou não encontra o CNPJ. */
    public ReceitaConsultaContribuinte consultar(String cnpj) {
        // Strips formatting, so "12.345.678/0001-90" becomes "12345678000190"; the same digits go
        // into the URL and into the stored CNPJ.
        final String numeros = Util.apenasNumeros(cnpj);
        // Input with no digits at all (null, empty, or only punctuation) returns null before any
        // network call is made.
        if (Util.stringNullOrEmpty(numeros)) {
            return null;
        }
        try {
            final Client cliente = Client.create();
            cliente.setConnectTimeout(TIMEOUT);
            cliente.setReadTimeout(TIMEOUT);
            final ClientResponse resposta = cliente.resource(XorStringDecoderB.decryptWithFixedKey("") + numeros)
                    .accept(MediaType.APPLICATION_JSON_TYPE).get(ClientResponse.class);
            // Any status other than exactly 200, including other 2xx codes, is treated the same as
            // not found.
            if (resposta.getStatus() != Response.Status.OK.getStatusCode()) {
                return null;
            }
            final RespostaReceitaWS dados = JSONUtil.getObject(resposta.getEntity(String.class), RespostaReceitaWS.class);
            // An empty nome is the test for a usable answer, because a 200 reply can still carry
            // no company data.
            if (dados == null || Util.stringNullOrEmpty(dados.nome)) {
                return null;
            }
            final Contribuinte contribuinte = new Contribuinte();
            contribuinte.setCNPJ(numeros);
            contribuinte.setRazaoSocial(dados.nome);
            contribuinte.setFantasia(dados.fantasia);
            contribuinte.setEndereco(dados.logradouro);
            contribuinte.setNumero(dados.numero);
            contribuinte.setComplemento(dados.complemento);
            contribuinte.setBairro(dados.bairro);
            contribuinte.setMunicipio(dados.municipio);
            contribuinte.setUF(dados.uf);
            // The CEP is reduced to digits too, the same way as the CNPJ.
            contribuinte.setCEP(Util.apenasNumeros(dados.cep));
            contribuinte.setEmail(dados.email);
            contribuinte.setTelefone(dados.telefone);
            contribuinte.setDataFundacao(dados.abertura);
            // inativo is true only when situacao is present and differs, ignoring case, from a
            // fixed decoded value; a missing situacao leaves the contributor active.
            contribuinte.setInativo(dados.situacao != null && !dados.situacao.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")));
            final ReceitaConsultaContribuinte retorno = new ReceitaConsultaContribuinte();
            retorno.setContribuinte(contribuinte);
            return retorno;
        } catch (ClientHandlerException | UniformInterfaceException | JSONException e) {
            LogSistema.escreveErroFatal(e);
            return null;
        }
    }
}
