/*
 * Serves a summary table of shop products that holds one row per product and branch. Lookups
 * either fetch one summary by product id or take a capped, ordered list of product ids for a
 * branch and then load those records. Regeneration empties the table and reads the products that
 * pass fixed flag filters. For each product it sums its reviews, prices it once per branch through
 * ProdutoRN and writes a row with incluir. Finally it stamps sync data on the configuration and
 * returns distinct grouping ids.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;
import br.telnerio.commons.domain.pojo.b2c.ProdutoResumido;
import br.telnerio.commons.domain.pojo.enuns.b2c.OrigemAgrupamento;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoOpiniaoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoRelacionadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Data access for ProdutoResumido; table name, single and list queries, and inserts all come from
 * AbstractDAO.
 */
public class ProdutoResumidoDAO extends AbstractDAO<ProdutoResumido> {
	
	/**
	 * Uses a single equality condition on the product id; what happens with no match or several
	 * matches depends on buscarPor.
	 */
	public ProdutoResumido buscarPorIdProduto(Long idProduto) {
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
	}

	/**
	 * Works in two queries: a limited, ordered id query joined through a reference and filtered by
	 * branch, then a load of the full records whose key is among those ids.
	 */
	@SuppressWarnings("unchecked")
	public List<ProdutoResumido> buscarListaPorIdFilial(Long idFilial, int qtd) {
		List<Long> idsProdutos = new ArrayList<>();
		USelect u = new USelect(getTabela()).add(new ColunaSQL(""))
				.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
				.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial))
				.add(new Ordem(""));
		// Caps the number of ids, so qtd 10 yields at most ten ids and at most ten records from
		// the second query.
		u.setLimit(qtd);
		Sql s = new Sql(u);
		s.executaQuery();
		while (s.next())
			idsProdutos.add(s.getLong(""));
		// Closes the first cursor before the second query is issued.
		s.close();
		// With no ids the second query is skipped and an immutable empty list is returned.
		if (Util.listNullOrEmpty(idsProdutos))
			return Collections.emptyList();
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
	}

	/**
	 * Rebuilds the summary table from scratch and returns the grouping ids of the products that
	 * were written.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Long> gerarResumosProduto(Sessao sessao, ConfiguracaoShop configuracao) throws UnicoMensagemUsuarioException {
		// Runs before any read, so rows from an earlier run are never kept or merged.
		SGBDManager.getInstance().truncarTabela(getTabela());
		List<ProdutoResumido> lista = new ArrayList<ProdutoResumido>();
		List<Long> listaIdsProdutos = new ArrayList<>();
		// Branches are loaded once and reused for every product.
		List<Filial> listaFiliais = FilialRN.getInstance().buscarLista();
		// Built once with a sum and a count and reused for every product; only its conditions
		// change inside the loop.
		USelect uAvaliacoes = new USelect(ProdutoOpiniaoRN.getInstance().getTabela()).add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		USelect uProduto = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL("")).add(new ColunaSQL(""));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		// Wholesale columns are added only for a non-null, non-zero price-list number from 1 to 4;
		// the number is appended to the column prefix, so price list 3 selects the prefix followed
		// by "3".
		if (!Util.longNullOuZero(configuracao.getPautaPrecoAtacado()) && configuracao.getPautaPrecoAtacado() >= 1 && configuracao.getPautaPrecoAtacado() <= 4) {
			uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("") + configuracao.getPautaPrecoAtacado(), XorStringDecoderB.decryptWithFixedKey("")));
			uProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("") + configuracao.getPautaPrecoAtacado(), XorStringDecoderB.decryptWithFixedKey("")));
		}
		// Three fixed equality filters on flag columns restrict which products are summarised at
		// all.
		uProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		uProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		uProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		// Feature flags are read once, before the loop, rather than once per row.
		boolean exibeEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
		boolean exibeAtacado = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
		boolean exibePrecoFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		// Counts products that pass the stock filter, not rows inserted; with two branches, five
		// kept products give qtd 5.
		int qtd = 0;
		Sql s = new Sql(uProduto);
		s.executaQuery();
		while (s.next()) {
			// A stock location is passed to the balance check only when the stock-location feature
			// is active; otherwise it stays null.
			Long idLocalEstoque = null;
			if (exibeEstoque) {
				idLocalEstoque = configuracao.getIdLocalEstoque();
			}
			// Skips the product when the shop uses stock, syncs only items with stock, and the
			// forecast balance at the stock branch is zero or less; a balance of 0 skips it, 0.5
			// keeps it.
			if (configuracao.isStock() && configuracao.isSincronizarApenasComSaldoEstoque()
					&& ProdutoRN.getInstance().getSaldoPrevistoEstoque(configuracao.getIdFilialEstoque(), idLocalEstoque,
							s.getLong(""), 0, (Long) null, null).compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}
			qtd++;
			ProdutoResumido produto = new ProdutoResumido();
			produto.setIdProduto(s.getLong(""));
			produto.setCodigo(s.getString(""));
			produto.setReferencia(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setEan(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// If the first name column is an empty string, the name comes from the second column;
			// otherwise it comes from the third.
			produto.setNome(s.getString(XorStringDecoderB.decryptWithFixedKey("")).isEmpty() ? s.getString(XorStringDecoderB.decryptWithFixedKey("")) : s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setDescricao(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setInformacaoAdicional(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdUnidadeMedida(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setUnidadeMedida(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdFamilia(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdHierarquia(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdGrupoShop(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdFabricante(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdMarca(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			// Integer flags count as true only when exactly 1.
			produto.setPossuiVariacao(s.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
			produto.setDescricaoLinha(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setDescricaoColuna(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setPeso(s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setEnviarFeed(s.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
			produto.setIdGrupoGoogle(s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setTipoComponenteDescricao(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setTipoComponenteAdicional(s.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// A weight that is non-null and non-zero is replaced by another column's value; a null
			// or zero weight is left as read.
			if (!Util.bigDecimalNullOrZero(produto.getPeso())) {
				produto.setPeso(s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			}
			BigDecimal largura = s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal altura = s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal profundidade = s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// All three sizes non-zero give three values joined by a separator; width and height
			// alone give two, e.g. 10, 20, 0 gives 10, separator, 20; otherwise no dimension is
			// set.
			if (!Util.bigDecimalNullOrZero(largura) && !Util.bigDecimalNullOrZero(altura) && !Util.bigDecimalNullOrZero(profundidade)) {
				produto.setDimensao(largura + XorStringDecoderB.decryptWithFixedKey("") + altura + XorStringDecoderB.decryptWithFixedKey("") + profundidade);
			} else if (!Util.bigDecimalNullOrZero(largura) && !Util.bigDecimalNullOrZero(altura)) {
				produto.setDimensao(largura + XorStringDecoderB.decryptWithFixedKey("") + altura);
			}
			// Avaliacoes
			int notaAvaliacao = 0;
			int quantAvaliacoes = 0;
			// The reused query would otherwise keep the previous product's condition alongside the
			// new one.
			uAvaliacoes.getCondicoes().clear();
			uAvaliacoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getIdProduto()));
			Sql sAvaliacao = new Sql(uAvaliacoes);
			sAvaliacao.executaQuery();
			// A product with no result row keeps 0 for both the count and the score.
			if (sAvaliacao.next()) {
				quantAvaliacoes = sAvaliacao.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				notaAvaliacao = sAvaliacao.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			}
			sAvaliacao.close();
			produto.setNotaAvaliacao(notaAvaliacao);
			produto.setQuantidadeAvaliacao(quantAvaliacoes);
			// Each branch gets its own session, so prices are looked up with that branch and the
			// configured price list.
			for (Filial filial : listaFiliais) {
				Sessao sesFilial = Sessao.createSessao(sessao.getIdUsuario(), filial.getId());
				ConsultaPrecoProduto consultaProdutoPreco = new ConsultaPrecoProduto(sesFilial.getFilial(), produto.getIdProduto(), configuracao.getPautaPreco());
				ProdutoPreco produtoAux = ProdutoRN.getInstance().getPreco(consultaProdutoPreco);
				// The same price query object is switched to the wholesale price list; wholesale
				// values are set only for a non-null result and a price list from 1 to 4, matching
				// the columns added earlier.
				if (exibeAtacado) {
					consultaProdutoPreco.setPauta(configuracao.getPautaPrecoAtacado());
					ProdutoPreco produtoAux2 = ProdutoRN.getInstance().getPreco(consultaProdutoPreco);
					if (produtoAux2 != null && configuracao.getPautaPrecoAtacado() >= 1 && configuracao.getPautaPrecoAtacado() <= 4) {
						produto.setPrecoAtacado(produtoAux2.getPreco());
						produto.setQuantidadeAtacado(s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					}
				} else {
					produto.setQuantidadeAtacado(BigDecimal.ZERO);
				}
				produto.setIdFilial(filial.getId());
				// A non-null, non-zero promotional price wins; promo 9.90 over regular 12.00 gives
				// 9.90, promo 0 gives 12.00.
				produto.setPreco(!Util.bigDecimalNullOrZero(produtoAux.getPrecoPromocao()) ? produtoAux.getPrecoPromocao() : produtoAux.getPreco());
				// Previous price comes from the branch's original price with per-branch pricing,
				// from a product column without it, and from the regular looked-up price when
				// integration is off.
				if (configuracao.isIntegracao()) {
					if (exibePrecoFilial) {
						produto.setPrecoAnterior(FormacaoPrecoProdutoCommonRN.getInstance().getPrecoOriginal(filial.getId(), produto.getIdProduto()));
					} else {
						produto.setPrecoAnterior(s.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					}
				} else {
					produto.setPrecoAnterior(produtoAux.getPreco());
				}
				// Called once per branch with the same object after its branch fields are set, so
				// 50 kept products and 3 branches give 150 calls.
				incluir(sessao, produto);
			}
			// Chooses which column supplies the grouping id by whether grouping is by product
			// group.
			listaIdsProdutos.add(configuracao.getAgrupamento().equals(OrigemAgrupamento.GRUPO_PRODUTO) ? s.getLong(XorStringDecoderB.decryptWithFixedKey("")) : s.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			// Holds one object per kept product, used below for related products.
			lista.add(produto);
		}
		s.close();
		// Related products are written only after the product cursor is closed and every summary
		// is inserted.
		if (configuracao.isRelatedProducts()) {
			ProdutoRelacionadoRN.getInstance().gravarProdutosRelacionados(sessao, configuracao, lista);
		}
		// Sets the sync time and the product count on the configuration object; nothing in this
		// method saves it.
		configuracao.setUltimaSincronizacao(DataHoraFactory.getDataHora());
		configuracao.setQtdProdutosSync(qtd);
		// distinct keeps first-seen order, so ids 5, 7, 5 return 5, 7.
		return listaIdsProdutos.stream().distinct().collect(Collectors.toList());
	}
}
