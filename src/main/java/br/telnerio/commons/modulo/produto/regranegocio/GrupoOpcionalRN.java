package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.GrupoOpcionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GrupoOpcionalRN extends GrupoOpcionalCommonRN {

    public static GrupoOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoOpcionalRN.class);
    }
}
