/*
 * Holds one record tied to an operation and a branch, naming an EndPointMercafacil target, a
 * pending flag, a message body and tag, a request id, and the date and time it belongs to. Every
 * accessor reads or writes one field directly with no conversion or validation. A caller filling
 * the record must therefore keep the fields consistent with each other.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class EnvioMercafacil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private Long idFilial;
    private EndPointMercafacil endPoint;
    /**
     * Starts false on a new instance, so a record counts as not pending until setPendente(true) is
     * called.
     */
    private boolean pendente;
    private String inputValueMensagem;
    /**
     * data and dataHora are separate: setting one leaves the other untouched, so both must be set
     * when both are read.
     */
    private LocalDate data;
    private LocalDateTime dataHora;
    private String requestId;
    private String tagMensagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setEndPoint(EndPointMercafacil valor) {
        endPoint = valor;
    }

    public void setPendente(boolean valor) {
        pendente = valor;
    }

    public void setInputValueMensagem(String valor) {
        inputValueMensagem = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setRequestId(String valor) {
        requestId = valor;
    }

    public void setTagMensagem(String valor) {
        tagMensagem = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public EndPointMercafacil getEndPoint() {
        return endPoint;
    }

    public String getTagMensagem() {
        return tagMensagem;
    }

    public String getInputValueMensagem() {
        return inputValueMensagem;
    }

    public boolean isPendente() {
        return pendente;
    }

    public LocalDate getData() {
        return data;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public String getRequestId() {
        return requestId;
    }
}
