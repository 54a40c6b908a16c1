package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoLocalEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.dao.SaldoLocalEstoqueDAO;

import unnamed.XorStringDecoderB;

public class SaldoLocalEstoqueRN extends SaldoLocalEstoqueCommonRN {

    public SaldoLocalEstoqueRN() {
        super(new SaldoLocalEstoqueDAO());
    }

    public static SaldoLocalEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoLocalEstoqueRN.class);
    }

    @Override
    public SaldoLocalEstoqueDAO getDao() {
        return (SaldoLocalEstoqueDAO) super.getDao();
    }

    public SaldoLocalEstoque buscarSaldoLocalEstoque(Long id, Long id2, int valor) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }
}
