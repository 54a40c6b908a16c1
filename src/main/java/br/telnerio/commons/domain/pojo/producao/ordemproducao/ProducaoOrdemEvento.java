/*
 * Stores one entry of an order's history: idOrdemProducao names the order, dataHora is a
 * LocalDateTime with no zone or offset, descricao is free text and idUsuario identifies a user.
 * Every field has a plain getter and setter, and nothing here fills dataHora automatically, so it
 * stays null unless set.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.time.LocalDateTime;

/** Evento registrado na ordem de producao (historico da ordem). */
public class ProducaoOrdemEvento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrdemProducao;
    private LocalDateTime dataHora;
    private String descricao;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOrdemProducao() {
        return idOrdemProducao;
    }

    public void setIdOrdemProducao(Long valor) {
        idOrdemProducao = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
