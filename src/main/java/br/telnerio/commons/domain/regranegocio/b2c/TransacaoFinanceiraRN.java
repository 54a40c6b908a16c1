/*
 * Business rules for financial transactions. Lookups pass through to the DAO, and three methods
 * tie transactions to the financial event that settled their documents, or untie them. A
 * settlement links the matching transactions to the settlement event and marks them APROVADO. A
 * reversal finds the transactions by that event and clears the link, rewriting each with its
 * current status.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import java.util.Set;
import java.util.List;
import java.util.HashSet;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.b2c.TransacaoFinanceiraDAO;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TransacaoFinanceiraRN extends AbstractRegraNegocio<TransacaoFinanceira, TransacaoFinanceiraDAO> {

	public TransacaoFinanceiraRN() {
		super(new TransacaoFinanceiraDAO());
	}

	public TransacaoFinanceiraRN(TransacaoFinanceiraDAO dao) {
		super(dao);
	}

	public static TransacaoFinanceiraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TransacaoFinanceiraRN.class);
	}

	public boolean isFinanceiroQuitado(Long idTransacaoFinanceira) {
		// A null id gives false without reaching the DAO.
		return idTransacaoFinanceira != null && getDao().isFinanceiroQuitado(idTransacaoFinanceira);
	}

	public boolean isIntermediadorShop(TransacaoFinanceira transacaoFinanceira) {
		return getDao().isIntermediadorShop(transacaoFinanceira);
	}

	public TransacaoFinanceira buscarPorIdEventoFinanceiroCadastro(Long id) {
		return getDao().buscarPorIdEventoFinanceiroCadastro(id);
	}

	public List<TransacaoFinanceira> buscarPorIdEventoFinanceiroBaixa(Long idEventoFinanceiroBaixa) {
		return getDao().buscarPorIdEventoFinanceiroBaixa(idEventoFinanceiroBaixa);
	}

	public TransacaoFinanceira buscarPorIdentificador(String valor1) {
		return getDao().buscarPorIdentificador(valor1);
	}

	/** Liga a transacao ao evento financeiro que baixou o documento que ela gerou. */
	public void atualizaTransacaoFinanceira(Long idEventoBaixa, TransacaoFinanceira transacaoFinanceira, Sessao sessao) {
		if (transacaoFinanceira == null || transacaoFinanceira.getId() == null) {
			return;
		}
		// The link and the APROVADO status are saved in one DAO call. The status is then mirrored
		// on the object, so callers see it without reloading.
		getDao().atualizarEventoBaixa(transacaoFinanceira.getId(), idEventoBaixa, TransacaoFinanceiraStatus.APROVADO);
		transacaoFinanceira.setStatus(TransacaoFinanceiraStatus.APROVADO);
	}

	/** Liga ao evento da baixa as transacoes cujos documentos (gerados pelo evento de cadastro da transacao) foram baixados. */
	public void atualizaTransacaoFinanceiraPorLista(Long idEventoBaixa, List<TransacaoFinanceira> transacoes, List<FinanceiroDado> documentos,
			Sessao sessao) {
		if (Util.listNullOrEmpty(transacoes) || Util.listNullOrEmpty(documentos)) {
			return;
		}
		// Collects the documents' event ids, skipping null and zero. The set ignores duplicates
		// and makes the per-transaction lookup cheap.
		Set<Long> eventos = new HashSet<>();
		for (FinanceiroDado documento : documentos) {
			if (!Util.longNullOuZero(documento.getEvento())) {
				eventos.add(documento.getEvento());
			}
		}
		for (TransacaoFinanceira transacao : transacoes) {
			// For example, documents with events 10, 0 and 12 give {10, 12}. A transaction created
			// by event 12 is linked; one created by event 11, or with no event, is not.
			if (transacao.getIdEventoFinanceiroCadastro() != null && eventos.contains(transacao.getIdEventoFinanceiroCadastro())) {
				atualizaTransacaoFinanceira(idEventoBaixa, transacao, sessao);
			}
		}
	}

	/** Desfaz a ligacao das transacoes com o evento de baixa estornado. */
	public void estornaBaixaTransacaoFinanceira(Sessao sessao, Long idEventoBaixa) {
		// A null or zero event id means there is nothing to reverse.
		if (Util.longNullOuZero(idEventoBaixa)) {
			return;
		}
		for (TransacaoFinanceira transacao : getDao().buscarPorIdEventoFinanceiroBaixa(idEventoBaixa)) {
			// The event is set to null and the stored status is written back unchanged, so a
			// reversal does not restore the status held before approval.
			getDao().atualizarEventoBaixa(transacao.getId(), null, transacao.getStatus());
		}
	}
}
