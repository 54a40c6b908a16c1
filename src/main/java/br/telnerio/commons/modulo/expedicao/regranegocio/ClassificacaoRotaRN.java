package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.expedicao.ClassificacaoRota;
import br.telnerio.commons.domain.regranegocio.ClassificacaoRotaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class ClassificacaoRotaRN extends ClassificacaoRotaCommonRN {

    public static ClassificacaoRotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaoRotaRN.class);
    }
}
