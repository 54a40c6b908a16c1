package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MovimentoNumeroSerieRN extends MovimentoNumeroSerieCommonRN {

    public static MovimentoNumeroSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoNumeroSerieRN.class);
    }
}
