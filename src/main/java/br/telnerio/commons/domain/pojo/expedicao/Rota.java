/*
 * Holds a route with a descricao and a codigo, both changeable through setters.
 */
package br.telnerio.commons.domain.pojo.expedicao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Rota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String codigo;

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

    public String getCodigo() {
        return codigo;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    /**
     * Shows only descricao, never codigo, and returns null when no descricao has been set.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
