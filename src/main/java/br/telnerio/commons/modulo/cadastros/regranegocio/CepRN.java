package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CepRN extends CepCommonRN {

    public static CepRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CepRN.class);
    }

    public List<Cep> buscarCepsComEntregaEvlarix(String codigo, boolean flag) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, flag));
    }
}
