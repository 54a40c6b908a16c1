/*
 * Business rule for the origin rows of financial events. It looks them up by event id or by
 * financeiro id and deletes all rows of a financeiro, each through one equality Condicao on the
 * DAO. It matches EventoFinanceiroDestinoCommonRN method for method.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.EventoFinanceiroOrigemCommonDAO;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EventoFinanceiroOrigemCommonRN extends AbstractRegraNegocio<EventoFinanceiroOrigem, EventoFinanceiroOrigemCommonDAO> {

	public EventoFinanceiroOrigemCommonRN() {
		super(new EventoFinanceiroOrigemCommonDAO());
	}

	public EventoFinanceiroOrigemCommonRN(EventoFinanceiroOrigemCommonDAO dao) {
		super(dao);
	}

	public static EventoFinanceiroOrigemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroOrigemCommonRN.class);
	}

	public List<EventoFinanceiroOrigem> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
		// Returns every row whose event column equals the id; the DAO's buscarLista decides what
		// is returned when nothing matches.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEventoFinanceiro));
	}

	public List<EventoFinanceiroOrigem> buscarPorIdFinanceiro(Long idFinanceiro) {
		// The same query, filtered on the financeiro column instead of the event column.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
	}

	public void excluirPorIdFinanceiro(Sessao sessao, Long idFinanceiro) {
		// Bulk delete by financeiro, with the session handed on to the DAO; no row is loaded
		// first.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
	}
}
