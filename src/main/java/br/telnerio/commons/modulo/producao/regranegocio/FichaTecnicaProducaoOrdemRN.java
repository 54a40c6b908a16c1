package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class FichaTecnicaProducaoOrdemRN extends AbstractRegraNegocioSimplificada {

    public static FichaTecnicaProducaoOrdemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaProducaoOrdemRN.class);
    }
}
