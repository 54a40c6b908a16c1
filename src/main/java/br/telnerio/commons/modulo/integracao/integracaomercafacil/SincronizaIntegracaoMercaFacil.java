/*
 * Asks a query URL up to when the BI data was already synchronized and returns the dates it
 * reports. getDataUltimaSincronizacao makes one HTTP call through HttpClientUnico and parses the
 * body with a shared Jackson ObjectMapper. If the body is an array, it uses the first element,
 * then keeps each object field whose text starts with a yyyy-mm-dd date, which getData extracts.
 * Every failure except unparseable JSON gives null instead of an exception.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;
import br.telnerio.commons.core.util.Util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Consulta, no endereço de consulta da integração de BI, até quando os dados já foram sincronizados, para a próxima
 * exportação partir dali.
 */
public final class SincronizaIntegracaoMercaFacil {

    /**
     * A configured ObjectMapper can be shared between threads, so one static instance serves all
     * calls.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Private constructor: the class offers only static methods.
     */
    private SincronizaIntegracaoMercaFacil() {
    }

    /**
     * As datas da última sincronização devolvidas pelo endereço de consulta, cada uma pelo nome do seu campo.
     *
     * @return null quando não há endereço, a consulta falha ou a resposta não traz data
     */
    public static HashMap<String, Object> getDataUltimaSincronizacao(String urlConsulta) throws UnicoMensagemUsuarioException {
        // A null or blank URL means there is nothing to query, so no request is made.
        if (Util.stringNullOrEmpty(urlConsulta)) {
            return null;
        }
        // The URL is trimmed, so spaces around a configured address do not reach the request; the
        // first argument comes from a decoded constant.
        HttpClientResponse resposta = HttpClientUnico.executar(XorStringDecoderB.decode(""), urlConsulta.trim(), null, null);
        // A non-OK status or an empty body returns null rather than throwing.
        if (!resposta.isOk() || Util.stringNullOrEmpty(resposta.getEntity())) {
            return null;
        }

        JsonNode raiz;
        try {
            raiz = JSON.readTree(resposta.getEntity());
        } catch (JsonProcessingException e) {
            // Malformed JSON, unlike a failed request, is raised as a UnicoException wrapping the
            // Jackson error.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
        if (raiz != null && raiz.isArray()) {
            // An array answer is reduced to its first element, so only the first object of a list
            // is read; an empty array gives null.
            raiz = raiz.size() > 0 ? raiz.get(0) : null;
        }
        // A scalar or missing root has no named fields to read.
        if (raiz == null || !raiz.isObject()) {
            return null;
        }

        HashMap<String, Object> range = new HashMap<>();
        // Each field is kept under its own name only if getData finds a date. Numbers, nulls,
        // nested objects and non-date text are skipped.
        for (Iterator<Map.Entry<String, JsonNode>> campos = raiz.fields(); campos.hasNext();) {
            Map.Entry<String, JsonNode> campo = campos.next();
            LocalDate data = getData(campo.getValue());
            if (data != null) {
                range.put(campo.getKey(), data);
            }
        }
        // An object without any date field returns null, the same result as a failed query.
        return range.isEmpty() ? null : range;
    }

    /** A data (aaaa-mm-dd, com ou sem a hora) de um campo texto da resposta. */
    private static LocalDate getData(JsonNode valor) {
        // Text shorter than 10 characters cannot hold a full yyyy-mm-dd date, and the check also
        // keeps substring from throwing.
        if (valor == null || !valor.isTextual() || valor.asText().length() < 10) {
            return null;
        }
        try {
            // Only the first 10 characters are parsed as an ISO date, so any time or zone suffix
            // is ignored; text that starts in another layout, such as dd/mm/yyyy, fails parsing
            // and gives null.
            return LocalDate.parse(valor.asText().substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
