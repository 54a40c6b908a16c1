/*
 * Item generator that creates PedidoItem instances for GeradorPedido and can attach serial numbers
 * to the current item, returning itself so calls can be chained.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDavItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class GeradorPedidoItem extends GeradorAbstractDavItem<PedidoItem> {
   @Override
   protected Supplier<PedidoItem> getNovoItem() {
      return PedidoItem::new;
   }

   /**
    * Wraps the single string in a one-element list; a null string becomes a list holding null,
    * which is not empty, so one serial entry with a null number is created.
    */
   public GeradorPedidoItem setNumerosSerie(String numerosSerie) {
      return this.setNumerosSerie(Arrays.asList(numerosSerie));
   }

   public GeradorPedidoItem setNumerosSerie(List<String> numerosSerie) {
      // A null or empty list leaves the item's current serial numbers unchanged.
      if (!Util.listNullOrEmpty(numerosSerie)) {
         List<PedidoItemSerie> pedidoItemSeries = new ArrayList();

         // Each string becomes one PedidoItemSerie, kept in order and including duplicates, and
         // the new list replaces the item's series as a whole.
         for (String s :numerosSerie) {
            PedidoItemSerie pedidoItemSerie = new PedidoItemSerie();
            pedidoItemSerie.setNumeroSerie(s);
            pedidoItemSeries.add(pedidoItemSerie);
         }
         ((PedidoItem)this.getItem()).setItensNumeroSerie(pedidoItemSeries);
      }
      return this;
   }
}
