package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class EmpresaRN extends EmpresaCommonRN {

    public static EmpresaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EmpresaRN.class);
    }
}
