package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OrcamentoFaturamentoItemRN extends OrcamentoFaturamentoItemCommonRN {

    public static OrcamentoFaturamentoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemRN.class);
    }
}
