/*
 * Carries the state of one record that is keyed by id and linked to an operation and a branch
 * through idOperacao and idFilial. It holds a cancellation flag, a sent flag, the inclusion and
 * sending timestamps, and two exception strings. Every setter stores its argument unchanged with
 * no validation, and no value is derived from another, so callers alone keep the fields
 * consistent.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class EnvioCresceVendas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both flags start false on a new instance, so a record is neither a cancellation nor marked
     * as sent until a setter says so.
     */
    private boolean cancelamento;
    private boolean enviado;
    private LocalDateTime dataHoraInclusao;
    /**
     * Setting enviado does not fill this timestamp, so callers must set both.
     */
    private LocalDateTime dataHoraEnvio;
    private String excecao;
    private String mensagemExcecao;
    private Long idOperacao;
    private Long idFilial;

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

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public boolean isCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(boolean valor) {
        cancelamento = valor;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean valor) {
        enviado = valor;
    }

    public LocalDateTime getDataHoraInclusao() {
        return dataHoraInclusao;
    }

    public void setDataHoraInclusao(LocalDateTime valor) {
        dataHoraInclusao = valor;
    }

    public LocalDateTime getDataHoraEnvio() {
        return dataHoraEnvio;
    }

    public void setDataHoraEnvio(LocalDateTime valor) {
        dataHoraEnvio = valor;
    }

    public String getExcecao() {
        return excecao;
    }

    public void setExcecao(String valor) {
        excecao = valor;
    }

    public String getMensagemExcecao() {
        return mensagemExcecao;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }
}
