/*
 * Queries digital wallet transactions in two ways: a list by status, or a single record by its
 * payment id string.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TransacaoCarteiraDigitalDAO extends AbstractDAO<TransacaoCarteiraDigital> {

	public List<TransacaoCarteiraDigital> buscarListaPorStatus(StatusTransacaoCarteiraDigital status) {
		// The enum constant itself is passed as the compared value, with no conversion done here.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status));
	}

	public TransacaoCarteiraDigital buscarPorIdPagamento(String idPagamento) {
		// buscarPor returns one transaction, so a payment id is treated as naming at most one row.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPagamento));
	}
}
