/*
 * Business rule for the destination rows of financial events. It looks them up by event id or by
 * financeiro id and deletes all rows of a financeiro, each through one equality Condicao on the
 * DAO. It matches EventoFinanceiroOrigemCommonRN method for method.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.EventoFinanceiroDestinoCommonDAO;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EventoFinanceiroDestinoCommonRN extends AbstractRegraNegocio<EventoFinanceiroDestino, EventoFinanceiroDestinoCommonDAO> {

	public EventoFinanceiroDestinoCommonRN() {
		super(new EventoFinanceiroDestinoCommonDAO());
	}

	public EventoFinanceiroDestinoCommonRN(EventoFinanceiroDestinoCommonDAO dao) {
		super(dao);
	}

	public static EventoFinanceiroDestinoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroDestinoCommonRN.class);
	}

	public List<EventoFinanceiroDestino> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
		// Returns every row whose event column equals the id; the DAO's buscarLista decides what
		// is returned when nothing matches.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEventoFinanceiro));
	}

	public List<EventoFinanceiroDestino> buscarPorIdFinanceiro(Long idFinanceiro) {
		// The same query, filtered on the financeiro column instead of the event column.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
	}

	public void excluirPorIdFinanceiro(Sessao sessao, Long idFinanceiro) {
		// Bulk delete by financeiro, with the session handed on to the DAO; no row is loaded
		// first.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
	}
}
