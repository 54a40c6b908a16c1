/*
 * Exposes a pooled DispenserProdutoRN. All of its behaviour comes from DispenserProdutoCommonRN,
 * and getInstance only asks PoolRegraNegocio for the instance registered under this subclass.
 */
package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;
import br.telnerio.commons.domain.regranegocio.DispenserProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class DispenserProdutoRN extends DispenserProdutoCommonRN {

    public static DispenserProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserProdutoRN.class);
    }
}
