/*
 * Holds a code with its description, an inactive flag and a descricaoNcm text, all through plain
 * accessors with no checks.
 */
package br.telnerio.commons.domain.pojo;

public class Cest extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;
    /**
     * This is a primitive flag, so isInativo returns false on a new instance until
     * setInativo(true) is called.
     */
    private boolean inativo;
    private String descricaoNcm;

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

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getDescricao() {
        return descricao;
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

    public void setDescricaoNcm(String valor) {
        descricaoNcm = valor;
    }

    public String getDescricaoNcm() {
        return descricaoNcm;
    }
}
