/*
 * Queries, counts and deletes the lancamentos of a financeiro record. One lookup also keeps only
 * the lancamentos that have commissions, by asking ComissaoVendedorRN about each one. Conditions
 * are built per call and handed to inherited AbstractDAO helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroLancamentoCommonDAO extends AbstractDAO<FinanceiroLancamento> {

	/**
	 * When valor2 is false only the financeiro id filters; when true, a second condition also
	 * requires the flag column to equal the int value of EnumSimNao.SIM's id.
	 */
	public List<FinanceiroLancamento> buscarPorIdFinanceiro(Long id, boolean valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		if (valor2) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Loads every lancamento of the financeiro record first, then discards the ones without
	 * commissions in memory.
	 */
	public List<FinanceiroLancamento> buscarLancamentosPorIdFinanceiroComComissaoGerada(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		List<FinanceiroLancamento> lancamentos = buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
		// Runs one commission lookup per lancamento, so ten lancamentos cost ten extra queries.
		// removeIf needs the list from buscarLista to be modifiable, and a lancamento is dropped
		// when the commission list is null or empty.
		lancamentos.removeIf(lancamento -> Util.listNullOrEmpty(ComissaoVendedorRN.getInstance().buscarListaComissaoPorIdBaixaFinanceiro(lancamento.getId())));
		return lancamentos;
	}

	/**
	 * Deletes every lancamento of the financeiro record within the sessao.
	 */
	public void excluirPorIdFinanceiro(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Uses the single-condition buscarLista overload, so no Ordem is given here, unlike the other
	 * lists.
	 */
	public List<FinanceiroLancamento> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEventoFinanceiro));
	}

	public boolean isPossuiLancamentos(Long idFinanceiro) {
		// Counts the matching rows instead of loading them; any count above zero gives true.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro)) > 0;
	}
}
