/*
 * Rules for linking products to companies (ProdutoEmpresa) on top of ProdutoEmpresaCommonRN,
 * backed by ProdutoEmpresaDAO. Lookups go by product, or by product and company together.
 * populaProduto gathers all company ids from EmpresaCommonRN and, for each product the DAO reports
 * as having no company, passes them to the inherited gravar.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.ProdutoEmpresa;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoEmpresaCommonRN;
import br.telnerio.commons.modulo.produto.dao.ProdutoEmpresaDAO;

import java.util.List;
import java.util.stream.Collectors;

public class ProdutoEmpresaRN extends ProdutoEmpresaCommonRN {

    public ProdutoEmpresaRN() {
        super(new ProdutoEmpresaDAO());
    }

    /**
     * Empresas em que o produto pode ser vendido.
     */
    public List<ProdutoEmpresa> buscaIdsEmpresa(Long idProduto) {
        return getDao().buscarListaPorProduto(idProduto);
    }

    public ProdutoEmpresa buscaProduto(Long idProduto, Long idEmpresa) {
        return getDao().buscarPorProdutoEmpresa(idProduto, idEmpresa);
    }

    /**
     * Associa a todas as empresas os produtos que ainda não têm empresa associada.
     */
    public void populaProduto(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Companies are read once for the whole run; with none, the method returns before looking
        // for products.
        List<Long> idsEmpresas = EmpresaCommonRN.getInstance().buscarLista().stream().map(Empresa::getId).collect(Collectors.toList());
        if (idsEmpresas.isEmpty()) {
            return;
        }
        // Each product gets every company id in one gravar call, so a run with companies 1 and 2
        // links each such product to both.
        for (Long idProduto : getDao().buscarIdsProdutosSemEmpresa()) {
            gravar(sessao, idsEmpresas, idProduto);
        }
    }

    @Override
    public ProdutoEmpresaDAO getDao() {
        return (ProdutoEmpresaDAO) super.getDao();
    }

    public static ProdutoEmpresaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEmpresaRN.class);
    }
}
