/*
 * Writes the RegraFiscalProduto list of one fiscal rule in a single call. Missing records are
 * deleted, items without an id are inserted under the rule, and the rest are updated. The stored
 * records are loaded before the loop, and the inherited incluir, alterar and excluir do each write
 * with the caller's session. The other methods forward lookup and deletion by rule id to
 * RegraFiscalProdutoDAO.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalProdutoDAO;

import java.util.Iterator;
import java.util.List;

public class RegraFiscalProdutoRN extends AbstractRegraNegocio<RegraFiscalProduto, RegraFiscalProdutoDAO> {

	/**
	 * Builds its own DAO; the second constructor takes one from the caller instead.
	 */
	public RegraFiscalProdutoRN() {
        super(new RegraFiscalProdutoDAO());
    }

    public RegraFiscalProdutoRN(RegraFiscalProdutoDAO dao) {
        super(dao);
    }

    public static RegraFiscalProdutoRN getInstance() {
		return (RegraFiscalProdutoRN) PoolRegraNegocio.getInstance().getRegraNegocio(RegraFiscalProdutoRN.class);
	}
	
	public void gravarLista(Sessao usuarioSessao, Long idRegra, List<RegraFiscalProduto> lista) throws UnicoMensagemUsuarioException {
		List listaExcecao = getDao().buscarPorIdRegra(idRegra);
		for (RegraFiscalProduto item : lista) {
			// Example: stored records 1, 2 and 3, list holds edited 1 and 3. Both are updated and,
			// when equal to the stored ones, spared, so only 2 is deleted.
			if (Util.longNullOuZero(item.getId())) {
				item.setIdRegraFiscal(idRegra);
				incluir(item, usuarioSessao);
			} else {
				alterar(item, usuarioSessao);
				listaExcecao.remove(item);
			}
		}
		// registros gravados que não vieram na lista são excluídos
		for (Iterator it = listaExcecao.iterator(); it.hasNext();) {
			RegraFiscalProduto bean = (RegraFiscalProduto) it.next();			
				excluir(bean, usuarioSessao);
		}
	}
	
	public void excluirPorIdRegra(Sessao usuarioSessao, Long idRegraFiscal) {
		getDao().excluirPorIdRegra(usuarioSessao, idRegraFiscal);
	}

	public List<RegraFiscalProduto> buscarPorIdRegra(Long idRegraFiscal) {
		return getDao().buscarPorIdRegra(idRegraFiscal);
	}

}
