/*
 * Exposes the DAV item serial-number rules inherited unchanged from DavItemSerieCommonRN, through
 * the instance that PoolRegraNegocio returns for this class.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.domain.regranegocio.DavItemSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DavItemSerieRN extends DavItemSerieCommonRN {

    public static DavItemSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemSerieRN.class);
    }
}
