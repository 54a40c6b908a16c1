package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;

import unnamed.XorStringDecoderB;

public class RotaRN extends RotaCommonRN {

    public static RotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RotaRN.class);
    }
}
