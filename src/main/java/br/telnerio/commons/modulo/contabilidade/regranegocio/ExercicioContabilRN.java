package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ExercicioContabilRN extends ExercicioContabilCommonRN {

    public static ExercicioContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ExercicioContabilRN.class);
    }
}
