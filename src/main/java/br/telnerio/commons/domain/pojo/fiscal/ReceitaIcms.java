/*
 * Holds an ICMS receita code with its description, tied to one state by idEstado. All members are
 * plain accessors with no validation.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ReceitaIcms extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEstado;
    /**
     * Kept as text, so any leading zeros in the code are preserved.
     */
    private String codigo;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
