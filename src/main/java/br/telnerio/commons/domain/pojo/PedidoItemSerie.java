/*
 * Serial number row that adds the owning order item id to the base serial record;
 * PedidoItem.setNumerosSerie creates and fills these.
 */
package br.telnerio.commons.domain.pojo;

public class PedidoItemSerie extends AbstractFaturamentoItemSerie {

    private static final long serialVersionUID = 1L;
    private Long idDavItem;

    public void setIdDavItem(Long valor) {
        idDavItem = valor;
    }
}
