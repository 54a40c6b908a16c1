/*
 * Sends JSON requests to the Scanntech sales channels API. post and delete only choose the method
 * name passed to enviar. enviar serializes the data, builds the URL, logs the method and URL, and
 * runs the request through HttpClientUnico with the headers from getCabecalhos. The URL is the
 * configured base, a fixed segment, the empresa, and the caller's path, in that order. Any status
 * outside 200–299 becomes a ScanntechRequestException carrying the status and the response body.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;
import br.telnerio.commons.core.scanntechcanaisvenda.exception.ScanntechRequestException;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Requisições à API de canais de venda da Scanntech, com o usuário, a senha e a empresa da configuração. Os dados
 * vão em JSON; uma resposta de erro vira {@link ScanntechRequestException}.
 */
public class HttpClientScanntechCanaisVenda {

    /**
     * Shared mapper for all requests. Null fields are left out of the JSON, so an unset
     * Price.originalPrice or Stock.salesChannelId is not sent at all. LocalDate values are written
     * with toString, as year-month-day text.
     */
    private static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
        .registerModule(new SimpleModule().addSerializer(LocalDate.class, ToStringSerializer.instance));

    private final ConfiguracaoScanntechCanaisVenda configuracao;
    private final PdvLog log;

    public HttpClientScanntechCanaisVenda(ConfiguracaoScanntechCanaisVenda configuracao, PdvLog log) {
        this.configuracao = configuracao;
        this.log = log;
    }

    /** Envia os dados ao caminho da API da empresa (POST). */
    public void post(String caminho, Object dados) throws UnicoMensagemUsuarioException {
        enviar(XorStringDecoderB.decode(""), caminho, dados);
    }

    /** Remove os dados informados no caminho da API da empresa. */
    public void delete(String caminho, Object dados) throws UnicoMensagemUsuarioException {
        enviar(XorStringDecoderB.decode(""), caminho, dados);
    }

    private void enviar(String metodo, String caminho, Object dados) throws UnicoMensagemUsuarioException {
        String corpo;
        try {
            corpo = JSON.writeValueAsString(dados);
        } catch (JsonProcessingException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
        // caminho is appended exactly as given, with no separator added here, so each caller's
        // path must carry its own leading part.
        String url = configuracao.getUrlBase() + XorStringDecoderB.decode("") + configuracao.getEmpresa() + caminho;
        log.debug(XorStringDecoderB.decode(""), metodo, url);
        HttpClientResponse resposta = HttpClientUnico.executar(metodo, url, getCabecalhos(), corpo);
        // Only 2xx counts as success: 204 passes, while 199 or 301 throw with the status and the
        // body in the message.
        if (resposta.getStatus() < 200 || resposta.getStatus() >= 300) {
            throw new ScanntechRequestException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + resposta.getStatus() + ' ' + resposta.getEntity());
        }
    }

    /**
     * Builds the headers anew for every request; the LinkedHashMap keeps them in insertion order.
     */
    private Map<String, String> getCabecalhos() {
        // The configured senha is stored Base64-encoded. It is decoded to text, joined as
        // usuario:senha, then Base64-encoded again after a fixed prefix in the second header. A
        // senha that is not valid Base64 makes decode throw IllegalArgumentException, which enviar
        // does not catch.
        String senha = new String(Base64.getDecoder().decode(configuracao.getSenha().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        String credencial = configuracao.getUsuario() + ':' + senha;
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        cabecalhos.put(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("") + Base64.getEncoder().encodeToString(credencial.getBytes(StandardCharsets.UTF_8)));
        return cabecalhos;
    }
}
