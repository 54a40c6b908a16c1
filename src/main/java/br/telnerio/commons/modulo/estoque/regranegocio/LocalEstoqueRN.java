package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LocalEstoqueRN extends LocalEstoqueCommonRN {

    public static LocalEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LocalEstoqueRN.class);
    }

    public List<LocalEstoque> buscarListaScanntech(Long id, Long[] longs) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, longs));
    }
}
