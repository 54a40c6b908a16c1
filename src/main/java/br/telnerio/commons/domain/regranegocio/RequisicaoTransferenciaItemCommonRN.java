/*
 * Reads, inserts and deletes the items of a transfer request through
 * RequisicaoTransferenciaItemCommonDAO, with each item tied to its request by
 * idRequisicaoTransferencia. Writing only ever inserts, so rewriting a request's items means
 * deleting them by request id first. Calling gravarItens twice for the same request would insert
 * both sets.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.RequisicaoTransferenciaItemCommonDAO;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class RequisicaoTransferenciaItemCommonRN extends AbstractRegraNegocio<RequisicaoTransferenciaItem, RequisicaoTransferenciaItemCommonDAO> {

	public RequisicaoTransferenciaItemCommonRN() {
		super(new RequisicaoTransferenciaItemCommonDAO());
	}

	public RequisicaoTransferenciaItemCommonRN(RequisicaoTransferenciaItemCommonDAO dao) {
		super(dao);
	}

	public static RequisicaoTransferenciaItemCommonRN getInstance() {
		// Obtains the instance from PoolRegraNegocio by class instead of constructing one.
		return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaItemCommonRN.class);
	}

	public void excluirPorIdRequisicaoTransferencia(Sessao sessao, Long idRequisicaoTransferencia) {
		// Deletes, in the caller's session, every item whose request column equals the given id.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRequisicaoTransferencia));
	}

	public void gravarItens(Sessao sessao, List<RequisicaoTransferenciaItem> itens, Long idRequisicaoTransferencia) throws UnicoMensagemUsuarioException {
		// A null list is a no-op, and an empty list also writes nothing.
		if (itens == null) {
			return;
		}
		for (RequisicaoTransferenciaItem item : itens) {
			item.setIdRequisicaoTransferencia(idRequisicaoTransferencia);
			// Clearing the id means no id left from an earlier save is passed to incluir, so the
			// same objects can be copied onto this request.
			item.setId(null);
			incluir(item, sessao);
		}
	}

	public List<RequisicaoTransferenciaItem> buscarListaPorIdRequisicaoTransferencia(Long idRequisicaoTransferencia) {
		// Filters on the request id and sorts by one column, with no session needed.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRequisicaoTransferencia));
	}
}
