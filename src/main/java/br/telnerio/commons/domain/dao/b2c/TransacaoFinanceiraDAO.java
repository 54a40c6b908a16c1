/*
 * Financial transaction queries and one targeted update. The two is-checks count matching rows and
 * return true on any match. The buscarPor lookups return a single transaction for one equality
 * filter. atualizarEventoBaixa writes two columns of one row, chosen by id, through a UUpdate run
 * by Sql.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TransacaoFinanceiraDAO extends AbstractDAO<TransacaoFinanceira> {

	/**
	 * Example: when the id filter finds one row holding 0 in the second checked column, the count
	 * is 1 and the result is true; any other value there gives 0 and false.
	 */
	public boolean isFinanceiroQuitado(Long idTransacaoFinanceira) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTransacaoFinanceira));
		// so a transacao sem financeiro proprio (TransacaoFinanceira.financeiroProprio), como as telas (isFinanceiroQuitadoTransacaoFinanceira)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public boolean isIntermediadorShop(TransacaoFinanceira transacaoFinanceira) {
		List<Condicao> condicoes = new ArrayList<>();
		// transacaoFinanceira must be non-null, since its id is read to build the single equality
		// condition used for the count.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, transacaoFinanceira.getId()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public TransacaoFinanceira buscarPorIdEventoFinanceiroCadastro(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public TransacaoFinanceira buscarPorIdentificador(String valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void atualizarEventoBaixa(Long idTransacaoFinanceira, Long idEventoFinanceiroBaixa, TransacaoFinanceiraStatus status) {
		// A null status is written as null rather than failing; a non-null status is stored by its
		// getId.
		UUpdate update = new UUpdate(getTabela(), getClazz(), idTransacaoFinanceira,
				new ColunaUPD(XorStringDecoderB.decode(""), idEventoFinanceiroBaixa),
				new ColunaUPD(XorStringDecoderB.decode(""), status != null ? status.getId() : null));
		Sql sql = new Sql(update);
		sql.executaUpdate();
		sql.close();
	}

	public List<TransacaoFinanceira> buscarPorIdEventoFinanceiroBaixa(Long idEventoFinanceiroBaixa) {
		// Unlike the single-record lookups, this may return several transactions, and it passes no
		// explicit ordering.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEventoFinanceiroBaixa));
	}
}
