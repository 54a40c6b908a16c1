package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TrocaPdvItemCommonRN;

public class TrocaPdvItemRN extends TrocaPdvItemCommonRN {

    public static TrocaPdvItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TrocaPdvItemRN.class);
    }
}
