package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ProducaoOrdemEventoRN extends AbstractRegraNegocioSimplificada {

    public static ProducaoOrdemEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemEventoRN.class);
    }
}
