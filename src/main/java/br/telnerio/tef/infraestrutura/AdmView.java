/*
 * Base for views that block until the operator supplies a value through a UniTefView. The value is
 * polled every 100 ms until one arrives or cancellation is flagged.
 */
package br.telnerio.tef.infraestrutura;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.TefUtil;

public abstract class AdmView {
    protected final UniTefView view;

    public AdmView(UniTefView view) {
        this.view = view;
    }

    protected String aguardarValor() throws UniTefException {
        String vlr;
        while ((vlr = view.getValor()) == null && !view.isCancelar()) {
            TefUtil.esperar(100);
        }
        // Cancellation is checked after the loop, so it wins even if a value arrived on the same
        // pass.
        if (view.isCancelar()) {
            throw new UniTefException("Cancelado pelo operador");
        } else {
            return vlr;
        }
    }
}
