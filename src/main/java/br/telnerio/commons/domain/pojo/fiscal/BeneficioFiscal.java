/*
 * Tax benefit code with description and state id, buildable empty or with its three values.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class BeneficioFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;
    private Long idEstado;

    /**
     * Leaves every field null, for callers that fill it through setters.
     */
    public BeneficioFiscal() {
    }

    /**
     * Sets code, description and state id but not id, which stays null until setId.
     */
    public BeneficioFiscal(String codigo, String descricao, Long idEstado) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.idEstado = idEstado;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
