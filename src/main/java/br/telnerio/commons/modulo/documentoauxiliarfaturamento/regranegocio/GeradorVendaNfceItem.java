/*
 * Supplies the shared DAV item generator with VendaNfceItem instances, and adds a setter that
 * stores serial numbers on the item being built, both as one joined text and as a list.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDavItem;

import java.util.List;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

public class GeradorVendaNfceItem extends GeradorAbstractDavItem<VendaNfceItem> {

    @Override
    protected Supplier<VendaNfceItem> getNovoItem() {
        return VendaNfceItem::new;
    }

    public void setNumerosSerie(List<String> numerosSerie) {
        // a coluna unica do item e as linhas de numero de serie que VendaNfceItemRN grava com o item
        if (!Util.listNullOrEmpty(numerosSerie)) {
            // A null or empty list leaves both fields untouched; otherwise [A1, B2] becomes A1,
            // then the decoded separator, then B2.
            getItem().setNumeroSerie(String.join(XorStringDecoderB.decode(""), numerosSerie));
            getItem().setNumerosSerie(numerosSerie);
        }
    }
}
