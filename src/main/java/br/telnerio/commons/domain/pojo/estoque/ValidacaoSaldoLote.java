/*
 * Holds the product, stock location and lot ids plus the lot code for a lot balance check. Only id
 * can be written through this class. The other four fields are exposed by getters alone.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ValidacaoSaldoLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idLocalEstoque;
    private Long idLote;
    private String codigoLote;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public Long getIdLote() {
        return idLote;
    }

    public String getCodigoLote() {
        return codigoLote;
    }
}
