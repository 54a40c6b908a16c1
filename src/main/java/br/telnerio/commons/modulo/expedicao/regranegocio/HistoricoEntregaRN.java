package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;
import br.telnerio.commons.domain.regranegocio.HistoricoEntregaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class HistoricoEntregaRN extends HistoricoEntregaCommonRN {

    public static HistoricoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoEntregaRN.class);
    }
}
