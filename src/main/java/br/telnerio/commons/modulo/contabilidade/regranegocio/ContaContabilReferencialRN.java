package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.ContaContabilReferencialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ContaContabilReferencialRN extends ContaContabilReferencialCommonRN {

    public static ContaContabilReferencialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaContabilReferencialRN.class);
    }
}
