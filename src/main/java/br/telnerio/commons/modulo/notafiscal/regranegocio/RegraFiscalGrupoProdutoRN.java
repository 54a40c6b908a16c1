/*
 * Saves the RegraFiscalGrupoProduto list of one fiscal rule as a whole. Records that are missing
 * from the list disappear, new entries are inserted and existing ones are altered. Deletion
 * candidates come from RegraFiscalGrupoProdutoDAO before any write, and each write goes through
 * the inherited incluir, alterar and excluir with the caller's session.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalGrupoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalGrupoProdutoDAO;

import java.util.Iterator;
import java.util.List;

public class RegraFiscalGrupoProdutoRN extends AbstractRegraNegocio<RegraFiscalGrupoProduto, RegraFiscalGrupoProdutoDAO> {

	public RegraFiscalGrupoProdutoRN() {
        super(new RegraFiscalGrupoProdutoDAO());
    }

    public RegraFiscalGrupoProdutoRN(RegraFiscalGrupoProdutoDAO dao) {
        super(dao);
    }

    public static RegraFiscalGrupoProdutoRN getInstance() {
		// Returns the object PoolRegraNegocio holds for this class, cast to this type.
		return (RegraFiscalGrupoProdutoRN) PoolRegraNegocio.getInstance().getRegraNegocio(RegraFiscalGrupoProdutoRN.class);
	}
	
	public void gravarLista(Sessao usuarioSessao, Long idRegra, List<RegraFiscalGrupoProduto> lista) throws UnicoMensagemUsuarioException {
		// Fetched first so that items inserted in this call are absent from it. An empty list here
		// means nothing is ever deleted.
		List listaExcecao = getDao().buscarPorIdRegra(idRegra);
		for (RegraFiscalGrupoProduto item : lista) {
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
			RegraFiscalGrupoProduto bean = (RegraFiscalGrupoProduto) it.next();
			excluir(bean, usuarioSessao);
		}
	}	

	/**
	 * Hands removal by rule id to the DAO in one call, without the per-record excluir that
	 * gravarLista uses.
	 */
	public void excluirPorIdRegra(Sessao usuarioSessao, Long idRegraFiscal) {
		getDao().excluirPorIdRegra(usuarioSessao, idRegraFiscal);
	}

	public List<RegraFiscalGrupoProduto> buscarPorIdRegra(Long idRegraFiscal) {
		return getDao().buscarPorIdRegra(idRegraFiscal);
	}

}
