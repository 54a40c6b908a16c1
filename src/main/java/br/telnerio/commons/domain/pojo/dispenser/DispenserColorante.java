/*
 * Holds one colorant record: its own code, description, sigla and FabricanteTintas, plus the id,
 * code and description of a referenced product. The alterado flag starts false and changes only
 * through setAlterado.
 */
package br.telnerio.commons.domain.pojo.dispenser;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;

public class DispenserColorante extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Stays null until set, so readers must allow for a record with no referenced product.
     */
    private Long idProdutoReferenciado;
    private boolean alterado;
    private String codigo;
    private FabricanteTintas fabricante;
    private String descricao;
    private String sigla;
    private String codigoProdutoReferenciado;
    private String descricaoProdutoReferenciado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoReferenciado() {
        return idProdutoReferenciado;
    }

    public void setIdProdutoReferenciado(Long valor) {
        idProdutoReferenciado = valor;
    }

    public boolean isAlterado() {
        return alterado;
    }

    public void setAlterado(boolean valor) {
        alterado = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setFabricante(FabricanteTintas valor) {
        fabricante = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setSigla(String valor) {
        sigla = valor;
    }

    /**
     * These two texts are set independently of idProdutoReferenciado, and nothing here keeps them
     * consistent with that id.
     */
    public void setCodigoProdutoReferenciado(String valor) {
        codigoProdutoReferenciado = valor;
    }

    public void setDescricaoProdutoReferenciado(String valor) {
        descricaoProdutoReferenciado = valor;
    }
}
