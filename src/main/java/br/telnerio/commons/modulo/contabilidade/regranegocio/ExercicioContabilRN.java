package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class ExercicioContabilRN extends ExercicioContabilCommonRN {

    public static ExercicioContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ExercicioContabilRN.class);
    }
}
