/*
 * Supplies DavItem instances to GeradorAbstractDavItem and adds serial-number handling: each
 * serial string becomes a DavItemSerie set on the item being built. Both setters return this, so
 * they chain with the inherited setters.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDavItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class GeradorDavItem extends GeradorAbstractDavItem<DavItem> {

    @Override
    protected Supplier<DavItem> getNovoItem() {
        return DavItem::new;
    }

    public GeradorDavItem setNumerosSerie(String numerosSerie) {
        // A null or empty single string leaves the item unchanged.
        return Util.stringNullOrEmpty(numerosSerie) ? this : setNumerosSerie(Arrays.asList(numerosSerie));
    }

    public GeradorDavItem setNumerosSerie(List<String> numerosSerie) {
        if (!Util.listNullOrEmpty(numerosSerie)) {
            List<DavItemSerie> series = new ArrayList<>();
            for (String numero : numerosSerie) {
                DavItemSerie serie = new DavItemSerie();
                serie.setNumeroSerie(numero);
                series.add(serie);
            }
            // Each call passes a new list to setItensNumeroSerie; a null or empty input skips
            // this, keeping any earlier series.
            getItem().setItensNumeroSerie(series);
        }
        return this;
    }
}
