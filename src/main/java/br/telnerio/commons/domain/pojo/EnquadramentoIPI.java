/*
 * Holds one IPI enquadramento entry with codigo, grupoCST and descricao, which can be set one by
 * one or all at once.
 */
package br.telnerio.commons.domain.pojo;

public class EnquadramentoIPI extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String grupoCST;
    private String descricao;
    private String codigo;

    public EnquadramentoIPI() {
    }

    /**
     * Sets the three text fields and leaves id null. The parameters come in the order codigo,
     * grupoCST, descricao, which differs from the field declaration order, so positional callers
     * must follow the parameter list.
     */
    public EnquadramentoIPI(String codigo, String grupoCST, String descricao) {
        this.codigo = codigo;
        this.grupoCST = grupoCST;
        this.descricao = descricao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setGrupoCST(String valor) {
        grupoCST = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getGrupoCST() {
        return grupoCST;
    }

    public String getDescricao() {
        return descricao;
    }
}
