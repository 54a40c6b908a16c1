/*
 * Order item that extends the billing item base with serial numbers, a screen-only temporary id
 * and the chaveNfeRecebidaExportacao text. Serial numbers are kept as PedidoItemSerie objects, and
 * setNumerosSerie builds them from plain strings, linking each one to this item's id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.util.ArrayList;
import java.util.List;

public class PedidoItem extends AbstractFaturamentoItem {

    private static final long serialVersionUID = 1L;
    @BDTransient
    private List<PedidoItemSerie> itensNumeroSerie;
    /** Id do item guardado no pedido em digitacao (PedidoTemporarioItem); so vive na tela. */
    @BDTransient
    private Long idItemTemporario;
    private String chaveNfeRecebidaExportacao;

    public List<PedidoItemSerie> getItensNumeroSerie() {
        // Created lazily, so callers always get a list and never null; on a fresh item it returns
        // an empty list that can be added to directly.
        if (itensNumeroSerie == null) {
            itensNumeroSerie = new ArrayList<>();
        }
        return itensNumeroSerie;
    }

    public void setItensNumeroSerie(List<PedidoItemSerie> valor) {
        itensNumeroSerie = valor;
    }

    @Override
    public void setNumerosSerie(List<String> numeros) {
        // Builds a new list that replaces the old one instead of appending: passing two numbers
        // leaves exactly two entries, and earlier entries are dropped. A null argument throws
        // NullPointerException in the loop.
        List<PedidoItemSerie> itens = new ArrayList<>();
        for (String numero : numeros) {
            PedidoItemSerie itemSerie = new PedidoItemSerie();
            // Takes the id at call time; if the item has no id yet, every series gets a null
            // idDavItem, which is not updated later.
            itemSerie.setIdDavItem(getId());
            itemSerie.setNumeroSerie(numero);
            itens.add(itemSerie);
        }
        itensNumeroSerie = itens;
    }

    public Long getIdItemTemporario() {
        return idItemTemporario;
    }

    public void setIdItemTemporario(Long valor) {
        idItemTemporario = valor;
    }

    public String getChaveNfeRecebidaExportacao() {
        return chaveNfeRecebidaExportacao;
    }

    public void setChaveNfeRecebidaExportacao(String valor) {
        chaveNfeRecebidaExportacao = valor;
    }
}
