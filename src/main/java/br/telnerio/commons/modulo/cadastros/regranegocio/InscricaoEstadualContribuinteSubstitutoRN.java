package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.InscricaoEstadualContribuinteSubstitutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class InscricaoEstadualContribuinteSubstitutoRN extends InscricaoEstadualContribuinteSubstitutoCommonRN {

    public static InscricaoEstadualContribuinteSubstitutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InscricaoEstadualContribuinteSubstitutoRN.class);
    }
}
