package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DavItemRN extends DavItemCommonRN {

    public static DavItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemRN.class);
    }
}
