/*
 * Holds a bandeira keyed by id, with a descricao and a numeric codigo, both settable.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class BandeiraConciflex extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    /**
     * This is an Integer rather than an int, so a missing codigo reads as null, and code that
     * unboxes it must check for null first.
     */
    private Integer codigo;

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

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
