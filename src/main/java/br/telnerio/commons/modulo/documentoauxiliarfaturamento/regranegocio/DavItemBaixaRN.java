package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DavItemBaixaRN extends DavItemBaixaCommonRN {

    public static DavItemBaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemBaixaRN.class);
    }
}
