/*
 * Exposes the DAV item lot rules inherited unchanged from DavItemLoteCommonRN, reached through the
 * instance that PoolRegraNegocio returns for this class.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DavItemLoteRN extends DavItemLoteCommonRN {

    public static DavItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemLoteRN.class);
    }
}
