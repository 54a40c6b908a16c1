/*
 * Stores and queries bank-statement identifiers tied to a current-account posting, through
 * IdentificadorConciliacaoDAO. Inserting clears each identifier's id and stamps the posting id
 * before calling incluir. A lookup by identifier can be narrowed to one current account by loading
 * each match's posting through ContaCorrenteLancamentoRN.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.IdentificadorConciliacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.IdentificadorConciliacaoDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Identificadores dos movimentos do extrato bancario ja conciliados com um lancamento de conta corrente.
 */
public class IdentificadorConciliacaoRN extends AbstractRegraNegocio<IdentificadorConciliacao, IdentificadorConciliacaoDAO> {

	public IdentificadorConciliacaoRN() {
		super(new IdentificadorConciliacaoDAO());
	}

	public static IdentificadorConciliacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IdentificadorConciliacaoRN.class);
	}

	/** Grava os identificadores conciliados no lancamento. */
	public void incluirIndentificadores(Sessao sessao, Long idContaCorrenteLancamento, List<IdentificadorConciliacao> identificadores)
			throws UnicoMensagemUsuarioException {
		// A null list is a no-op and an empty list inserts nothing; if incluir throws midway, the
		// items already inserted stay inserted.
		if (identificadores == null) {
			return;
		}
		for (IdentificadorConciliacao identificador : identificadores) {
			// Clearing the id makes incluir insert each item as a new record even if it arrived
			// with an id; the caller's objects are changed in place.
			identificador.setId(null);
			identificador.setIdContaCorrenteLancamento(idContaCorrenteLancamento);
			incluir(identificador, sessao);
		}
	}

	public void excluirPorIdContaCorrenteLancamento(Sessao sessao, Long idContaCorrenteLancamento) {
		getDao().excluirPorIdContaCorrenteLancamento(sessao, idContaCorrenteLancamento);
	}

	/** Identificadores iguais ao informado ja conciliados em lancamentos da conta corrente. */
	public List<IdentificadorConciliacao> buscarListaPorIdentificador(Long idContaCorrente, String identificador) {
		List<IdentificadorConciliacao> lista = new ArrayList<>();
		// A null identifier returns an empty, mutable list without querying.
		if (identificador == null) {
			return lista;
		}
		for (IdentificadorConciliacao item : getDao().buscarListaPorIdentificador(identificador)) {
			// With no current account given, every match is returned unfiltered.
			if (idContaCorrente == null) {
				lista.add(item);
				continue;
			}
			// Each match costs one posting lookup; matches with no posting id, or whose posting is
			// not found, are dropped. The account is compared against the primitive value of
			// idContaCorrente.
			ContaCorrenteLancamento lancamento = item.getIdContaCorrenteLancamento() == null ? null
					: ContaCorrenteLancamentoRN.getInstance().buscarPorId(item.getIdContaCorrenteLancamento());
			if (lancamento != null && lancamento.getIdcontacorrente() == idContaCorrente.longValue()) {
				lista.add(item);
			}
		}
		return lista;
	}

	public List<IdentificadorConciliacao> buscarListaPorIdContaCorrenteLancamento(Long idContaCorrenteLancamento) {
		return getDao().buscarListaPorIdContaCorrenteLancamento(idContaCorrenteLancamento);
	}
}
