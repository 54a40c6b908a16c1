/*
 * Queries PosIntegradoPagamento records by operation and transaction UUIDs. Single-record lookups
 * go through buscarPor with a leading 1 and an Ordem flagged true. List lookups go through
 * buscarLista with a plain Ordem and the filters given as varargs.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PosIntegradoPagamento;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoPosIntegrado;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PosIntegradoPagamentoDAO extends AbstractDAO<PosIntegradoPagamento> {

	public PosIntegradoPagamento buscarPorUUIDTransacao(String uuidTransacao) {
		// Returns one PosIntegradoPagamento, chosen by buscarPor under the flagged Ordem, for the
		// given transaction UUID.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidTransacao));
	}

	public PosIntegradoPagamento buscarPorUUIDOperacaoETransacao(String uuidOperacao, String uuidTransacao) {
		// Both UUIDs must match. The operation condition is listed first and the transaction
		// condition second.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidOperacao),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidTransacao));
	}

	public List<PosIntegradoPagamento> buscarPorUUIDOperacao(String uuidOperacao) {
		// Returns every payment of the operation, in the Ordem column's order.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidOperacao));
	}

	/** Pagamentos da operação ainda sem aceite do supervisor, fora os rejeitados. */
	public List<PosIntegradoPagamento> buscarPendentesAceitePorUUIDOperacao(String uuidOperacao) {
		// The status filter uses DIFERENTE against the id of REJEITADO, so every other status
		// passes. The IS_NULL condition carries no compared value.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidOperacao),
				new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusTransacaoPosIntegrado.REJEITADO.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	}
}
