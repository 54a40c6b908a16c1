package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.regranegocio.ObjetoSerializadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ObjetoSerializadoRN extends ObjetoSerializadoCommonRN {

    public static ObjetoSerializadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoSerializadoRN.class);
    }
}
