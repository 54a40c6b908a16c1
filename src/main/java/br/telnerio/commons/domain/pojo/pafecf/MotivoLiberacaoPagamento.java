/*
 * Payment release reason with an id, a description and an Integer code; in this class only the id
 * has a setter.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class MotivoLiberacaoPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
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

    /**
     * Uses the description as display text, so it returns null when descricao is unset.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
