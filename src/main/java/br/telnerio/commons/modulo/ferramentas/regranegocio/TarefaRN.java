package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TarefaCommonRN;

public class TarefaRN extends TarefaCommonRN {

    public static TarefaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TarefaRN.class);
    }
}
