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
        // o item da venda guarda os numeros de serie numa unica coluna
        if (!Util.listNullOrEmpty(numerosSerie)) {
            getItem().setNumeroSerie(String.join(XorStringDecoderB.decode(""), numerosSerie));
        }
    }
}
