/*
 * Link pojo between one product price and one branch; a price valid in several branches needs one
 * such record per branch.
 */
package br.telnerio.commons.modulo.produto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

/**
 * Filial em que vale uma precificação de produto, quando o preço é por filial.
 */
public class PrecoProdutoFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPrecoProduto;
    private Long idFilial;

    public PrecoProdutoFilial() {
    }

    /**
     * Convenience constructor that fills both links and leaves id null until setId is called.
     */
    public PrecoProdutoFilial(Long idPrecoProduto, Long idFilial) {
        this.idPrecoProduto = idPrecoProduto;
        this.idFilial = idFilial;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPrecoProduto() {
        return idPrecoProduto;
    }

    public void setIdPrecoProduto(Long valor) {
        idPrecoProduto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
