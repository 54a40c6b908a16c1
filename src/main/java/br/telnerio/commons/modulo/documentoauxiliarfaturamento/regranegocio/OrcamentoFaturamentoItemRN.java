package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OrcamentoFaturamentoItemRN extends OrcamentoFaturamentoItemCommonRN {

    public static OrcamentoFaturamentoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemRN.class);
    }
}
