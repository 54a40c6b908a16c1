package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConcentradorArqTextoImportadoRN extends AbstractRegraNegocioSimplificada {

    public static ConcentradorArqTextoImportadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorArqTextoImportadoRN.class);
    }
}
