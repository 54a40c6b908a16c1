/*
 * Serializes writers on a table through one semaphore row per table name, reached with native SQL.
 * travarTabela first makes sure the row exists via getSemaforoPorTabela, then writes the current
 * date-time to that row's id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import unnamed.XorStringDecoderB;

public class SemaforoCommonRN extends AbstractRegraNegocioSimplificada {

	/**
	 * The constructor is protected, so instances are obtained through getInstance.
	 */
	protected SemaforoCommonRN() {
	}

	public static SemaforoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SemaforoCommonRN.class);
	}

	/**
	 * Garante a linha de semáforo da tabela e devolve o seu id.
	 */
	public Long getSemaforoPorTabela(Sessao sessao, String tabela) {
		// When the lookup finds no row, a command is run for the table and the lookup is repeated;
		// if that still finds nothing, null is returned.
		Object id = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), tabela);
		if (id == null) {
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tabela);
			id = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), tabela);
		}
		return id == null ? null : ((Number) id).longValue();
	}

	/**
	 * Trava a linha de semáforo da tabela até o fim da transação corrente, serializando as gravações concorrentes.
	 */
	public void travarTabela(Sessao sessao, String tabela) {
		Long id = getSemaforoPorTabela(sessao, tabela);
		// Call this inside the transaction whose writes must be serialized, and before those
		// writes.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora(), id);
	}
}
