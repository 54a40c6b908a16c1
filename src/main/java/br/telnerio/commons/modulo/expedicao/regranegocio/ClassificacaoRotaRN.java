package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.ClassificacaoRotaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ClassificacaoRotaRN extends ClassificacaoRotaCommonRN {

    public static ClassificacaoRotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaoRotaRN.class);
    }
}
