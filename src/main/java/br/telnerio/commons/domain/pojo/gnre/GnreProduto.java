/*
 * Holds one product option for a revenue record: an Integer code and a description, linked by
 * idReceita.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GnreProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer codigo;
    private Long idReceita;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setIdReceita(Long valor) {
        idReceita = valor;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    @Override
    public String toString() {
        // Shows the description only, not the Integer code, and returns null when no description
        // was set.
        return descricao;
    }
}
