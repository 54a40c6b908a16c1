package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PeriodoContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class PeriodoContabilRN extends PeriodoContabilCommonRN {

    public static PeriodoContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PeriodoContabilRN.class);
    }

    public boolean existePeriodoContabil(String periodoContabil) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodoContabil)) > 0;
    }
}
