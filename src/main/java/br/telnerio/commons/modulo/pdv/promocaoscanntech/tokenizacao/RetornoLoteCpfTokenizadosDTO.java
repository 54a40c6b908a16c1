/*
 * Holds a queried tokenization batch: status text, message, and two lists that split the CPFs into
 * tokenized and not tokenized. It has getters only, so values come from the parsed JSON reply.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao;

import java.util.List;

/**
 * Resultado da consulta de um lote de tokenização de CPF na Scanntech.
 */
public class RetornoLoteCpfTokenizadosDTO {

    private String statusStrRetorno;
    private String mensagem;
    private List<DetalhesCpfTokenizadoDTO> cpfsTokenizados;
    private List<DetalhesCpfTokenizadoDTO> cpfsNaoTokenizados;

    public String getStatusStrRetorno() {
        return statusStrRetorno;
    }

    public String getMensagem() {
        return mensagem;
    }

    public List<DetalhesCpfTokenizadoDTO> getCpfsTokenizados() {
        return cpfsTokenizados;
    }

    public List<DetalhesCpfTokenizadoDTO> getCpfsNaoTokenizados() {
        return cpfsNaoTokenizados;
    }

    /**
     * `String.valueOf` and concatenation print null as "null". A status "OK" with no message gives
     * "OK null".
     */
    @Override
    public String toString() {
        return String.valueOf(statusStrRetorno) + ' ' + mensagem;
    }
}
