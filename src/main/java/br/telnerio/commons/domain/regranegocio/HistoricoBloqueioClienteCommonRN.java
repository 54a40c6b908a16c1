/*
 * Records and deletes a client's credit-block history. incluiHistorico records only the entries
 * that have no positive id yet. Before each insert it fills in the client, the inclusion date, the
 * responsible user and, when missing, the block value. excluiPorIdCliente removes all entries of a
 * client with one condition.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.HistoricoBloqueioClienteCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import java.util.List;
import unnamed.XorStringDecoderB;

public class HistoricoBloqueioClienteCommonRN extends AbstractRegraNegocio<HistoricoBloqueioCliente, HistoricoBloqueioClienteCommonDAO> {

	public HistoricoBloqueioClienteCommonRN() {
		super(new HistoricoBloqueioClienteCommonDAO());
	}

	public HistoricoBloqueioClienteCommonRN(HistoricoBloqueioClienteCommonDAO dao) {
		super(dao);
	}

	public static HistoricoBloqueioClienteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoBloqueioClienteCommonRN.class);
	}

	/**
	 * Grava os históricos novos de bloqueio do cliente (os já gravados ficam como estão).
	 */
	public void incluiHistorico(Sessao sessao, Long idCliente, List<HistoricoBloqueioCliente> historicos, Integer creditoRestritoOriginal) throws UnicoMensagemUsuarioException {
		// A null list records nothing.
		if (historicos == null) {
			return;
		}
		for (HistoricoBloqueioCliente historico : historicos) {
			// Entries with a positive id are skipped. An id of 0 or below counts as new: id 0
			// passes this test and is cleared to null before incluir.
			if (historico.getId() != null && historico.getId() > 0) {
				continue;
			}
			historico.setIdCliente(idCliente);
			// bloquear is filled from creditoRestritoOriginal only when the entry has none. If
			// both are null, the entry is recorded with a null bloquear.
			if (historico.getBloquear() == null && creditoRestritoOriginal != null) {
				historico.setBloquear(creditoRestritoOriginal);
			}
			// The date always comes from DataHoraFactory and the user from the session, replacing
			// any values already set on a new entry.
			historico.setDataInclusao(DataHoraFactory.getData());
			historico.setIdUsuarioResponsavel(sessao.getIdUsuario());
			historico.setId(null);
			incluir(historico, sessao);
		}
	}

	public void excluiPorIdCliente(Sessao sessao, Long idCliente) {
		// Deletes every entry whose client column, given by XorStringDecoderB.decode, equals
		// idCliente.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
	}
}
