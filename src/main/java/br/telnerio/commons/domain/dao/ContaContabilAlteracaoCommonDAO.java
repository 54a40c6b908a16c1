/*
 * Deletes the ContaContabilAlteracao rows of an account and finds its latest alteration date up to
 * a cutoff. The lookup combines an inclusive MENOR_IGUAL_QUE date bound with an account equality,
 * then asks buscarPor for one row under an Ordem flagged true.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ContaContabilAlteracao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContaContabilAlteracaoCommonDAO extends AbstractDAO<ContaContabilAlteracao> {

	/**
	 * Removes every alteration row of the account in the caller's Sessao.
	 */
	public void excluirPorContaContabil(Sessao sessao, Long idContaContabil) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaContabil));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Data da alteracao mais recente da conta ate a data de agrupamento, ou null quando nao houve alteracao. */
	public LocalDate buscarDataUltimaAlteracao(LocalDate dataAgrupamento, ContaContabil contaContabil) {
		List<Condicao> condicoes = new ArrayList<>();
		// The bound is inclusive. With alterations on day 5 and day 20 and dataAgrupamento on day
		// 10, only day 5 passes; an alteration on day 10 itself would also pass.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataAgrupamento));
		// contaContabil must not be null, since getId is called on it directly.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, contaContabil.getId()));
		// The limit of 1 with the Ordem flagged true keeps only the first row of that ordering.
		// When no row passes both filters, alteracao is null and the method returns null.
		ContaContabilAlteracao alteracao = buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
		return alteracao != null ? alteracao.getData() : null;
	}
}
