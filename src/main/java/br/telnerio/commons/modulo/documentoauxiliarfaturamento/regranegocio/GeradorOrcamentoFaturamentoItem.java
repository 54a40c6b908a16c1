/*
 * Supplies the shared DAV item generator with a factory for orçamento items, so the base class's
 * building logic produces OrcamentoFaturamentoItem objects.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDavItem;

import java.util.function.Supplier;

public class GeradorOrcamentoFaturamentoItem extends GeradorAbstractDavItem<OrcamentoFaturamentoItem> {

    @Override
    protected Supplier<OrcamentoFaturamentoItem> getNovoItem() {
        return OrcamentoFaturamentoItem::new;
    }
}
