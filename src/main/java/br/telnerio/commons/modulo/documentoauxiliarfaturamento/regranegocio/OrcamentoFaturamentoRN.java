package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OrcamentoFaturamentoRN extends OrcamentoFaturamentoCommonRN {

    public static OrcamentoFaturamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoRN.class);
    }
}
