package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TotalizadorReducaoZCommonRN;

public class TotalizadorReducaoZRN extends TotalizadorReducaoZCommonRN {

    public static TotalizadorReducaoZRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TotalizadorReducaoZRN.class);
    }
}
