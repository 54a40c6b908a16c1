/*
 * Keeps stock quantities per product, variation and stock location, and answers quantity sums.
 * Reads go through single SUM selects on the rule's table or through SaldoLocalEstoqueCommonDAO.
 * atualizarSaldo applies a signed movement to the row of the given variation and also to the
 * variation 0 row, creating rows that don't exist yet. alterarQuantidade only adjusts a row that
 * already exists. Inserts pass 0 and updates pass 1 to gravar, which are the values of
 * OPERACAO_INCLUIR and OPERACAO_ALTERAR in RegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.Map;
import java.util.Arrays;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.SaldoLocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SaldoLocalEstoqueCommonRN extends AbstractRegraNegocio<SaldoLocalEstoque, SaldoLocalEstoqueCommonDAO> {

	public SaldoLocalEstoqueCommonRN() {
		super(new SaldoLocalEstoqueCommonDAO());
	}

	public SaldoLocalEstoqueCommonRN(SaldoLocalEstoqueCommonDAO dao) {
		super(dao);
	}

	public static SaldoLocalEstoqueCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoLocalEstoqueCommonRN.class);
	}

	public BigDecimal buscarSaldoGeralProduto(Long idProduto, int valor2) {
		// Both filters, product and valor2, are always applied; a null idProduto is still compared
		// with IGUAL.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		USelect select = new USelect(getTabela());
		// There is a single SUM column, so the result is one row whose first column is read below.
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		// With no matching rows, SQL SUM yields null, which becomes zero here.
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Saldo do produto no local de estoque, apenas nas filiais consultadas (a lista vem das telas que consultam
	 * varias filiais).
	 */
	public BigDecimal getQuantidade(List<Filial> filiais, Long idLocalEstoque, int diasEntrega, Long idProduto) {
		// The DAO takes the product before the location, the reverse of this method's parameter
		// order.
		return getDao().getQuantidade(filiais, idProduto, diasEntrega, idLocalEstoque);
	}

	public BigDecimal getQuantidade(Long idLocalEstoque, int diasEntrega, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null location or product drops that filter, so the sum spans all locations or all
		// products, while diasEntrega is always filtered.
		if (idLocalEstoque != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, diasEntrega));
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/** Saldo de cada produto em cada local de estoque informado, para o aplicativo móvel. */
	public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobileLocalestoque(List<Long> idsLocalEstoque, int tipo, Long... idsProdutos) {
		// idsLocalEstoque must not be null, since it is converted to an array; a null product
		// array reaches the DAO as a null list.
		return getDao().getQuantidadeMobileLocalEstoque(idsProdutos == null ? null : Arrays.asList(idsProdutos), tipo,
				idsLocalEstoque.toArray(new Long[idsLocalEstoque.size()]));
	}

	/** Saldo de cada produto somado nos locais de estoque informados, para o aplicativo móvel. */
	public Map<Long, BigDecimal> getQuantidadeMobile(List<Long> idsLocalEstoque, int tipo, Long... idsProdutos) {
		return getDao().getQuantidadeMobile(idsProdutos == null ? null : Arrays.asList(idsProdutos), tipo,
				idsLocalEstoque.toArray(new Long[idsLocalEstoque.size()]));
	}

	/** Soma (ou subtrai) a quantidade no saldo do produto no local de estoque, e no saldo sem variação. */
	public void atualizarSaldo(Sessao sessao, Long idFilial, Long idLocalEstoque, Long idProduto, int variacao, BigDecimal quantidade, boolean subtrai)
			throws UnicoMensagemUsuarioException {
		// Example: variacao 3, quantity 5 and subtrai true give -5, applied to the variation 3 row
		// and then to the variation 0 row. With variacao 0 or below, only one row changes.
		// quantidade must not be null.
		BigDecimal movimento = subtrai ? quantidade.negate() : quantidade;
		atualizarSaldoVariacao(sessao, idFilial, idLocalEstoque, idProduto, variacao, movimento);
		if (variacao > 0) {
			atualizarSaldoVariacao(sessao, idFilial, idLocalEstoque, idProduto, 0, movimento);
		}
	}

	/** Soma a quantidade (negativa para baixar) ao saldo ja existente do produto e variacao no local de estoque. */
	public void alterarQuantidade(Sessao sessao, Long idLocalEstoque, Long idProduto, int variacao, BigDecimal quantidade)
			throws UnicoMensagemUsuarioException {
		SaldoLocalEstoque saldo = getDao().buscarSaldoLocalEstoque(idProduto, idLocalEstoque, variacao);
		// With no existing row, nothing is written. Only the given variation changes, never the
		// variation 0 row.
		if (saldo != null) {
			saldo.setQuantidade((saldo.getQuantidade() == null ? BigDecimal.ZERO : saldo.getQuantidade()).add(quantidade));
			gravar(1, saldo, sessao);
		}
	}

	private void atualizarSaldoVariacao(Sessao sessao, Long idFilial, Long idLocalEstoque, Long idProduto, int variacao, BigDecimal movimento)
			throws UnicoMensagemUsuarioException {
		SaldoLocalEstoque saldo = getDao().buscarSaldoLocalEstoque(idProduto, idLocalEstoque, variacao);
		// A new row starts at the movement itself, so a first subtraction stores a negative
		// quantity.
		if (saldo == null) {
			saldo = new SaldoLocalEstoque();
			saldo.setIdFilial(idFilial);
			saldo.setIdLocalEstoque(idLocalEstoque);
			saldo.setIdProduto(idProduto);
			saldo.setVariacao(variacao);
			saldo.setQuantidade(movimento);
			gravar(0, saldo, sessao);
		} else {
			// A null stored quantity counts as zero before the movement is added.
			saldo.setQuantidade((saldo.getQuantidade() == null ? BigDecimal.ZERO : saldo.getQuantidade()).add(movimento));
			gravar(1, saldo, sessao);
		}
	}

	/** Saldo (sem variação) dos produtos informados no local de estoque, um por produto. */
	public List<InterfaceSaldoEstoque> buscarSaldo(Long idLocalEstoque, List<Long> idsProdutos) {
		return getDao().buscarSaldo(idLocalEstoque, idsProdutos);
	}
}
