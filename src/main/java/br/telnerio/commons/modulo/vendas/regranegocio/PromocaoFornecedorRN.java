package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFornecedorCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFornecedorDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFornecedorRN extends PromocaoFornecedorCommonRN {

    public PromocaoFornecedorRN() {
        super(new PromocaoFornecedorDAO());
    }

    public static PromocaoFornecedorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorRN.class);
    }

    @Override
    public PromocaoFornecedorDAO getDao() {
        return (PromocaoFornecedorDAO) super.getDao();
    }

    public List<PromocaoFornecedor> buscarListaFornecedorPorIdPromocao(Long idFornecedorPorIdPromocao) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedorPorIdPromocao));
    }

    public PromocaoFornecedor buscaPorPromocaoFornecedor(Long id, Long id2) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
