/*
 * Stock location owned by a branch id, with a code, a description and an inactive flag that starts
 * false.
 */
package br.telnerio.commons.domain.pojo;

public class LocalEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Links to the branch by id only.
     */
    private Long idFilial;
    /**
     * Primitive, so a new location is active until setInativo(true) is called.
     */
    private boolean inativo;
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

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public boolean isInativo() {
        return inativo;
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

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    @Override
    public String toString() {
        // Returns the description for display, or null when none was set.
        return descricao;
    }
}
