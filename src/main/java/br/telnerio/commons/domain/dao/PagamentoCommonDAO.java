/*
 * Loads payments and sums payment columns over the operations that match cash-register filters.
 * The four public sum methods only build conditions on the operation table and pass them to
 * somaDasOperacoes. That method first fetches the matching operation ids through OperacaoCommonDAO
 * and then runs a single SUM on this table, limited to those ids. Every Pagamento loaded by the
 * inherited queries goes through getObjeto, which attaches its card administrator.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PagamentoCommonDAO extends AbstractDAO<Pagamento> {

	// a administradora do cartão pela rede do comprovante (como a gravação da operação), que a geração do financeiro lê
	@Override
	protected Pagamento getObjeto(Sql sql) {
		// The superclass fills the pojo from the current row; the administrator is then resolved
		// from rede, nome da rede, bandeira code and bandeira name, one lookup per row loaded.
		Pagamento pagamento = super.getObjeto(sql);
		pagamento.setAdmCartao(AdministradoraCartaoRN.getInstance().getAdministradoraCartao(pagamento.getRede(), pagamento.getNomeRede(),
				pagamento.getCodigoBandeira(), pagamento.getNomeBandeira()));
		return pagamento;
	}

	/**
	 * Every payment of one operation, sorted by the given order.
	 */
	public List<Pagamento> buscarListaPorOperacao(Long idOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** OperacaoRN.getSaldoDia entrega o pdv antes da filial (SaldoDia 47: o codigo da filial em segundo). */
	public BigDecimal getPagamentos(String pdv, String filial, String operador, LocalDate dataCaixa, Integer[] agrupadores, Long idOperacao) {
		// Each null filter is left out rather than matched as null, so with every argument null
		// and no agrupadores all operations count; pdv "A" with filial null filters on pdv only.
		List<Condicao> condicoes = new ArrayList<>();
		if (filial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		}
		if (pdv != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
		}
		if (operador != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operador));
		}
		if (dataCaixa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataCaixa));
		}
		// An empty array is treated like null, which keeps an empty CONTIDO_EM list out of the
		// query.
		if (agrupadores != null && agrupadores.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) agrupadores));
		}
		// filial, pdv, operador, data do caixa e tipo sao da operacao (OperacaoRN.getSaldoDia)
		return somaDasOperacoes(XorStringDecoderB.decode(""), condicoes, idOperacao);
	}

	/**
	 * Same filters as getPagamentos but sums a different column; a filter changed in one method
	 * has to change in the other or the totals diverge.
	 */
	public BigDecimal getTroco(String pdv, String filial, String operador, LocalDate dataCaixa, Integer[] agrupadores, Long idOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (filial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		}
		if (pdv != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
		}
		if (operador != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operador));
		}
		if (dataCaixa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataCaixa));
		}
		if (agrupadores != null && agrupadores.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) agrupadores));
		}
		// filial, pdv, operador, data do caixa e tipo sao da operacao (OperacaoRN.getSaldoDia)
		return somaDasOperacoes(XorStringDecoderB.decode(""), condicoes, idOperacao);
	}

	/**
	 * A true filial adds a condition equal to EnumSimNao.SIM's id as an int; false adds nothing,
	 * so it does not select the other rows. idOperacao is always null here.
	 */
	public BigDecimal getValorPagamentoFechamento(Long idCaixa, boolean filial, Integer[] agrupadores) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idCaixa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaixa));
		}
		if (filial) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (agrupadores != null && agrupadores.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) agrupadores));
		}
		// fechamento, fechamento local e tipo sao da operacao (OperacaoRN.getSaldoFechamento)
		return somaDasOperacoes(XorStringDecoderB.decode(""), condicoes, null);
	}

	/**
	 * Mirrors getValorPagamentoFechamento for a different column.
	 */
	public BigDecimal getTrocoFechamento(Long idCaixa, boolean filial, Integer[] agrupadores) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idCaixa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaixa));
		}
		if (filial) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (agrupadores != null && agrupadores.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) agrupadores));
		}
		// fechamento, fechamento local e tipo sao da operacao (OperacaoRN.getSaldoFechamento)
		return somaDasOperacoes(XorStringDecoderB.decode(""), condicoes, null);
	}

	/** Soma da coluna nos pagamentos das operacoes que atendem as condicoes (o pagamento liga-se a operacao), como no fechamento. */
	private BigDecimal somaDasOperacoes(String coluna, List<Condicao> condicoesOperacao, Long idOperacao) {
		// Loads whole Operacao objects only to take their ids; an empty condition list selects
		// every operation.
		Long[] idsOperacao = new OperacaoCommonDAO().buscarLista(condicoesOperacao.toArray(new Condicao[condicoesOperacao.size()])).stream().map(Operacao::getId).toArray(Long[]::new);
		// Returning zero here also keeps an empty id list out of the IN condition below.
		if (idsOperacao.length == 0) {
			return BigDecimal.ZERO;
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, coluna, XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsOperacao));
		if (idOperacao != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// A SQL SUM over no rows gives null, and that null is mapped to ZERO on return.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Payments whose document column equals documento, sorted by the given order.
	 */
	public List<Pagamento> buscarPorDocumento(String documento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
