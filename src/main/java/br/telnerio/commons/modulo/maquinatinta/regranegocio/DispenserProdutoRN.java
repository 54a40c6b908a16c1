package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.regranegocio.DispenserProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DispenserProdutoRN extends DispenserProdutoCommonRN {

    public static DispenserProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserProdutoRN.class);
    }
}
