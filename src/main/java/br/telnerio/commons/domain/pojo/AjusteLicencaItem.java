/*
 * Single line of a licence adjustment: a product id and a BigDecimal quantity, tied to its header
 * through idAjusteLicenca.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class AjusteLicencaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    /**
     * Header link, settable but not readable through this class; it holds the id of the owning
     * AjusteLicenca.
     */
    private Long idAjusteLicenca;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdAjusteLicenca(Long valor) {
        idAjusteLicenca = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
