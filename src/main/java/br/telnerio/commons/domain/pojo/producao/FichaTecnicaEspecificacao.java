/*
 * Holds one technical-sheet specification entry for a product. Its id overrides the AbstractPojo
 * accessors. The description and specification text can only be read here, and the product id can
 * only be written.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FichaTecnicaEspecificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String especificacao;
    private Long idProduto;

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

    public String getEspecificacao() {
        return especificacao;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
