package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class InutilizacaoNfeRN extends InutilizacaoNfeCommonRN {

    public static InutilizacaoNfeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoNfeRN.class);
    }
}
