package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;

import unnamed.XorStringDecoderB;

public class VisaoGridRN extends VisaoGridCommonRN {

    public static VisaoGridRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoGridRN.class);
    }

    public VisaoGrid buscarVisaoGrid(Object visaoGrid) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, visaoGrid));
    }

    public VisaoGrid buscarVisaoGridGenerica(String visaoGridGenerica) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, visaoGridGenerica));
    }
}
