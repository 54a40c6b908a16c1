/*
 * Lists webhook notifications whose status column holds WebHookStatus.PENDENTE, optionally limited
 * to a recent time window. It builds a condition list and hands it, with a sort order, to the
 * inherited buscarLista.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookStatus;
import br.telnerio.commons.core.util.DataHoraFactory;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;

public class WebHookNotificacaoDAO extends AbstractDAO<WebHookNotificacao> {

	/** Notificações ainda não verificadas; com dias informado, só as recebidas nesse número de dias. */
	public List<WebHookNotificacao> buscarPendentes(Integer... dias) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, WebHookStatus.PENDENTE.getId()));
		// Only the first vararg is read. No argument, an empty array or a null first element
		// leaves out the date filter. With dias = 7, the lower bound is the current
		// DataHoraFactory moment minus 7 days, and that bound is inclusive.
		if (dias != null && dias.length > 0 && dias[0] != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getDataHora().minusDays(dias[0])));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
