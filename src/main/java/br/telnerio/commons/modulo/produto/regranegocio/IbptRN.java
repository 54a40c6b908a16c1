package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class IbptRN extends IbptCommonRN {

    public boolean estadoPossuiIbpt(Long idEstado) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado)) > 0;
    }

    public static IbptRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IbptRN.class);
    }
}
