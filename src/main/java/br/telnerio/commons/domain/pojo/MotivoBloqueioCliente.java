/*
 * Reason for blocking a customer: a description, a codigoMercos string, a TipoMotivo type and an
 * inactive flag over a Long id. The accessors only store and return values.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.financeiro.enums.TipoMotivo;

public class MotivoBloqueioCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String codigoMercos;
    private TipoMotivo tipo;
    /**
     * inativo is a primitive boolean, so a new reason reads false until setInativo(true) is
     * called.
     */
    private boolean inativo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoMercos() {
        return codigoMercos;
    }

    public void setCodigoMercos(String valor) {
        codigoMercos = valor;
    }

    public TipoMotivo getTipo() {
        return tipo;
    }

    public void setTipo(TipoMotivo valor) {
        tipo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }
}
