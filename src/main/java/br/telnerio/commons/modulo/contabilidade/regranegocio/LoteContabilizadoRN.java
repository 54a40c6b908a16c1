package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.regranegocio.LoteContabilizadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoRN extends LoteContabilizadoCommonRN {

    public static LoteContabilizadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoRN.class);
    }
}
