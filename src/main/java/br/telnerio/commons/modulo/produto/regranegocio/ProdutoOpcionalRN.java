package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoOpcionalDAO;

import java.util.List;

public class ProdutoOpcionalRN extends AbstractRegraNegocio<ProdutoOpcional, ProdutoOpcionalDAO> {

    public ProdutoOpcionalRN() {
        super(new ProdutoOpcionalDAO());
    }

    public void excluirPorIdProduto(Sessao sessao, Long id, EnumComSem valor) {
        getDao().excluirPorIdProduto(sessao, id, valor);
    }

    public List<ProdutoOpcional> buscarPorIdProduto(Long id) {
        return getDao().buscarPorIdProduto(id);
    }

    public static ProdutoOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoOpcionalRN.class);
    }
}
