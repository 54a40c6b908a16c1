/*
 * Business rules for which empresas may sell a product: the permission check and the delete by
 * product go straight to ProdutoEmpresaCommonDAO, and gravar inserts one row per empresa id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ProdutoEmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoEmpresa;

import java.util.List;

public class ProdutoEmpresaCommonRN extends AbstractRegraNegocio<ProdutoEmpresa, ProdutoEmpresaCommonDAO> {

	public ProdutoEmpresaCommonRN() {
		super(new ProdutoEmpresaCommonDAO());
	}
	
	/**
	 * Allows a DAO other than the default one to be supplied.
	 */
	public ProdutoEmpresaCommonRN(ProdutoEmpresaCommonDAO dao) {
		super(dao);
	}

	public boolean isPermiteVenderProdutoEmpresa(final Long idEmpresa,
			final Long idProduto) {

		return getDao().isPermiteVenderProdutoEmpresa(idEmpresa, idProduto);
	}

	/**
	 * An empty list inserts nothing.
	 */
	public void gravar(Sessao sessao, List<Long> listaEmpresa, Long idProduto) throws UnicoMensagemUsuarioException {
		ProdutoEmpresa produtoEmpresa = new ProdutoEmpresa();
		// The same ProdutoEmpresa instance is refilled and passed to incluir for each empresa id,
		// in list order.
		for (int i = 0 ; i < listaEmpresa.size() ; i++) {
			produtoEmpresa.setIdEmpresa(listaEmpresa.get(i));
			produtoEmpresa.setIdProduto(idProduto);
			incluir(produtoEmpresa, sessao);
		}
	}

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		getDao().excluirPorProduto(sessao, idProduto);
	}
	
	public static ProdutoEmpresaCommonRN getInstance() {
		return (ProdutoEmpresaCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEmpresaCommonRN.class);
	}

}
