/*
 * Records a quantity adjustment for one product on a production item, optionally tied to one of
 * that item's lots. The item and lot are held as object references rather than ids, and the lot
 * can be set but not read back here.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class RegistroProducaoAjuste extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private RegistroProducaoItem item;
    private RegistroProducaoItemLote lote;
    private Long idProduto;
    /**
     * Stored as given; no rounding, sign check or null default is applied.
     */
    private BigDecimal quantidadeAjustada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public RegistroProducaoItem getItem() {
        return item;
    }

    public void setItem(RegistroProducaoItem valor) {
        item = valor;
    }

    public void setLote(RegistroProducaoItemLote valor) {
        lote = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidadeAjustada() {
        return quantidadeAjustada;
    }

    public void setQuantidadeAjustada(BigDecimal valor) {
        quantidadeAjustada = valor;
    }
}
