/*
 * Holds a Petrocard product code and description, built either empty or with both values.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoPetrocard extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;

    public ProdutoPetrocard() {
    }

    /**
     * Sets codigo and descricao only, so id stays null. toString then returns codigo, or null when
     * codigo was null.
     */
    public ProdutoPetrocard(String codigo, String descricao) {
        this.codigo = codigo;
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

    public String getCodigo() {
        return codigo;
    }

    /** Texto do combo do produto Petrocard no cadastro de produto: o codigo gravado. */
    @Override
    public String toString() {
        return codigo;
    }
}
