package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ArquivoMortoRN extends AbstractRegraNegocioSimplificada {

    public static ArquivoMortoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoMortoRN.class);
    }
}
