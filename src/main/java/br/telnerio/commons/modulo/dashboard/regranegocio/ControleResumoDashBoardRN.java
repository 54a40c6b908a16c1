package br.telnerio.commons.modulo.dashboard.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ControleResumoDashBoardRN extends AbstractRegraNegocioSimplificada {

    public static ControleResumoDashBoardRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleResumoDashBoardRN.class);
    }
}
