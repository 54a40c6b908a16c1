/*
 * Business-rule entry point for Widget records. It ties AbstractRegraNegocio to a WidgetDAO,
 * either built by the no-arg constructor or injected, and offers the pooled instance through
 * getInstance.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.WidgetDAO;

public class WidgetRN extends AbstractRegraNegocio<Widget, WidgetDAO> {

    public WidgetRN() {
        super(new WidgetDAO());
    }

    public WidgetRN(WidgetDAO dao) {
        super(dao);
    }

    public static WidgetRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(WidgetRN.class);
    }

    @Override
    public WidgetDAO getDao() {
        // The cast is sound because every constructor passes a WidgetDAO to the superclass.
        return (WidgetDAO) super.getDao();
    }
}
