/*
 * Tracks a product's state on the tax-data side: the local product id, a StatusSystax value, and
 * the name, EAN and origin reported there. Each setter stores its value as given, with no checks.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.systax.StatusSystax;

public class SystaxProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Refers to the local product by id, not by object.
     */
    private Long idProduto;
    private StatusSystax status;
    private String nomeProdutoSystax;
    private String eanSystax;
    private OrigemProduto origemSystax;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setStatus(StatusSystax valor) {
        status = valor;
    }

    public void setNomeProdutoSystax(String valor) {
        nomeProdutoSystax = valor;
    }

    public void setEanSystax(String valor) {
        eanSystax = valor;
    }

    public OrigemProduto getOrigemSystax() {
        return origemSystax;
    }

    public void setOrigemSystax(OrigemProduto valor) {
        origemSystax = valor;
    }
}
