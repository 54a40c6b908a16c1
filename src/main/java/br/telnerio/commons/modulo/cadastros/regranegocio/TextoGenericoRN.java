package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TextoGenericoCommonRN;

public class TextoGenericoRN extends TextoGenericoCommonRN {

    public static TextoGenericoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TextoGenericoRN.class);
    }
}
