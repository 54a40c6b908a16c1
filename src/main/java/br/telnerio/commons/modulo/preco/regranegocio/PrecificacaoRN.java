/*
 * Builds, stores and reads per-user pricing rows (Precificacao), one per product or
 * incoming-invoice item and per selected branch (Filial). buscarItensPrecificacao first clears the
 * user's stored rows through the DAO, then assembles new rows with buscarItensPorProduto or
 * buscarItensNotaFiscal and saves each with incluir; the two web search paths assemble rows the
 * same way but only return them. Assembling a row loads a FormacaoPreco and, for invoice items,
 * may recompute its cost and price from the item when the branch replication setting allows. It
 * then copies costs, prices, margins, stock balance and price-list values into the row. Margin
 * bounds come from localizarPercentuaisComposicaoPreco, which falls back from product to family,
 * hierarchy and branch, and the calcularPreco* helpers turn a percentage into a selling price. The
 * remaining public methods build the listing grid and mark, refill and save rows after the user
 * edits them.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumPrecificado;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.PercentuaisComposicaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Precificacao;
import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;
import br.telnerio.commons.domain.pojo.Precificado;
import br.telnerio.commons.domain.pojo.PrecificadoPautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PrecificacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PrecificacaoPautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.preco.dao.PrecificacaoDAO;
import br.telnerio.commons.modulo.preco.enums.TipoFiltroPrecificacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCustoBaseCalculoPreco;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for pricing rows; instances are normally obtained through getInstance, which
 * asks PoolRegraNegocio for the shared PrecificacaoRN, and several methods below call
 * getInstance() rather than this to reach the same logic.
 */
public class PrecificacaoRN extends PrecificacaoCommonRN {

	/**
	 * The DAO handed to the superclass here is the object that getDao later casts back to
	 * PrecificacaoDAO, so the two must stay the same type or that cast fails.
	 */
	public PrecificacaoRN() {
		super(new PrecificacaoDAO());
	}

	/**
	 * Pure delegation to the inherited insert; buscarItensPrecificacao relies on it to persist
	 * each row it assembles, one call per row.
	 */
	@Override
	public Long incluir(Precificacao precificacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		return super.incluir(precificacao, sessao);
	}

	/**
	 * Builds the grid that lists the pricing rows stored for one user. The column set depends on
	 * the filter: invoice-item mode adds note-related columns, product mode adds a correlated
	 * sub-select column, and any other filter value, including PRECIFICADOS or null, takes the
	 * else branch. Extra columns are appended for each price list enabled in the session branch's
	 * properties and for price-readjustment scheduling when that property is on. The grid always
	 * filters by idUsuario and shows checkboxes.
	 */
	public GridControler<PrecificacaoRN> getGridTipoFiltroIdUsuario(Sessao sessao, TipoFiltroPrecificacao filtro, Long idUsuario, boolean usarPaginacao) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		// Columns are appended in list order, so inserting a new column here shifts the position
		// of every later one; the fixed block below is shared by all filter modes before the
		// mode-specific columns are added.
		colunas.add(new ColunaSQL("", "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 28, true));
		// Only this column and the next take the caller's usarPaginacao flag, so turning
		// pagination on or off changes just these two columns while the rest keep fixed settings.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), "", 10, usarPaginacao, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, usarPaginacao, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), "", 10, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 140, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));

		// Appended before the two shared columns that follow, so in invoice-item mode this column
		// sits ahead of them; other modes skip it entirely.
		if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(filtro)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
		}
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));

		// Product mode adds six plain columns plus a sub-select column, while every other mode
		// adds eight plain columns instead; keep the counts in mind when relying on column
		// positions.
		if (TipoFiltroPrecificacao.PRODUTOS.equals(filtro)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));

			// Correlated sub-select: the IGUAL_REFERENCIA_EXTERNA condition ties it to the outer
			// row, the Ordem with the true flag orders it, and setLimit(1) keeps a single value so
			// it can be used as one column.
			USelect subSelectDataUltimaPrecificacao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			subSelectDataUltimaPrecificacao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			subSelectDataUltimaPrecificacao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subSelectDataUltimaPrecificacao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			subSelectDataUltimaPrecificacao.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			subSelectDataUltimaPrecificacao.setLimit(1);
			colunas.add(new ColunaSQL(subSelectDataUltimaPrecificacao, XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		} else {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, false));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, false));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		}

		// colunas das pautas de preco habilitadas nas propriedades da filial
		for (int i = 1; i <= 4; i++) {
			String atributoPauta = XorStringDecoderB.decryptWithFixedKey("") + i;
			// Property keys follow 6 + (i - 1) * 3 for the flag and 7 + (i - 1) * 3 for the label,
			// so i = 1 reads keys 6 and 7, i = 2 reads 9 and 10, and i = 4 reads 15 and 16.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6 + (i - 1) * 3)) {
				String label = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 7 + (i - 1) * 3);
				// When the label property is null or empty, a default label is built by appending
				// the list index i to a fixed prefix, so the column still gets a distinct heading.
				if (Util.stringNullOrEmpty(label)) {
					label = XorStringDecoderB.decryptWithFixedKey("") + i;
				}
				colunas.add(new ColunaSQL(atributoPauta, label, 30, true));
			}
		}

		// Three more columns only for invoice-item mode; they come after the price-list columns,
		// so their position shifts with the number of enabled lists.
		if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(filtro)) {

			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true,
					new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true,
					new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		}

		// The scheduling column is added last, so it appears only when the session branch has
		// price-readjustment programming enabled.
		if (PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		}

		// The grid receives this instance as its data provider; the default reference and
		// condition added next restrict every query to the rows of the given idUsuario.
		GridControler<PrecificacaoRN> grid = new GridControler<PrecificacaoRN>(sessao, this, colunas, false);
		grid.setUsarCheckbox(true);
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idUsuario));

		// Default orderings differ by mode: four keys for invoice items, three for products, and
		// none for any other filter, in which case the grid keeps whatever order it applies by
		// itself.
		if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(filtro)) {
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		} else if (TipoFiltroPrecificacao.PRODUTOS.equals(filtro)) {
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
			grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		}
		return grid;

	}

	/**
	 * Replaces the user's working set: rows previously stored for idUsuario are deleted before the
	 * new ones are built, so a search never mixes old and new rows. For PRODUTOS or
	 * ITENS_NOTAFISCAL the matching rows are assembled and inserted; for any other filter the
	 * deletion still happens but the list stays empty and nothing is inserted.
	 */
	public void buscarItensPrecificacao(Sessao sessao, TipoFiltroPrecificacao tipoFiltro, Long idUsuario, Long idProduto, String grupo, Long idGrupo, Long idSubgrupo, Long familia, Long fornecedor, LocalDateTime inicio, LocalDateTime fim, boolean ignorarNaoCadastrados, boolean somentePendentes,
			Long[] idsFiliais, Long[] idsNotas, List<Long> idsNecessidades) throws UnicoMensagemUsuarioException {

		getDao().excluirPorIdUsuario(sessao, idUsuario);
		List<Precificacao> precificacoes = new ArrayList<Precificacao>();

		if (TipoFiltroPrecificacao.PRODUTOS.equals(tipoFiltro)) {
			precificacoes = buscarItensPorProduto(sessao, idProduto, grupo, idGrupo, idSubgrupo, familia, idsFiliais, idsNecessidades);
		} else if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(tipoFiltro)) {
			precificacoes = buscarItensNotaFiscal(sessao, fornecedor, inicio, fim, ignorarNaoCadastrados, somentePendentes, idsFiliais, idsNotas, idsNecessidades);
		}

		// PRECIFICADOS never gets rows inserted here; together with the empty list for other
		// unknown filters, this means only the two searching modes add data after the deletion.
		if (!TipoFiltroPrecificacao.PRECIFICADOS.equals(tipoFiltro)) {
			for (Precificacao precificacao : precificacoes) {
				incluir(precificacao, sessao);
			}
		}
	}

	/**
	 * Web variant that returns the assembled rows without deleting or inserting anything;
	 * ITENS_NOTAFISCAL goes to the invoice search and every other filter value, including
	 * PRECIFICADOS and null, goes to the product search.
	 */
	public List<Precificacao> buscarPrecificacaoWeb(Sessao sessao, List<Long> idsSelecionados, List<Long> idsFiliais, TipoFiltroPrecificacao tipoFiltro, Long idProduto, String grupo, Long idGrupo, Long idSubgrupo, Long familia) throws UnicoMensagemUsuarioException {

		List<Precificacao> precificacoes = new ArrayList<Precificacao>();
		if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(tipoFiltro)) {
			precificacoes = buscarItensNotaFiscalWeb(sessao, idsSelecionados, idsFiliais);
		} else {
			precificacoes = buscarItensPorProdutoWeb(sessao, idsFiliais, idProduto, grupo, idGrupo, idSubgrupo, familia);
		}

		return precificacoes;
	}

	/**
	 * Queries products matching the optional filters and builds one row per product per selected
	 * branch through montarDadoProdutos. Null or zero ids and empty strings disable their filters;
	 * idsFiliais must not be null, since it is iterated directly. The calculation mode and the two
	 * tax flags are read once and shared by all rows.
	 */
	private List<Precificacao> buscarItensPorProduto(Sessao sessao, Long idProduto, String grupo, Long idGrupo, Long idSubgrupo, Long familia, Long[] idsFiliais, List<Long> idsNecessidades) {

		boolean preco_por_filial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		List<Filial> filiais = new ArrayList<Filial>();
		// Each branch is loaded once up front and reused for every product row, so the per-row
		// loop below does no branch lookups.
		for (Long idFilial : idsFiliais) {
			Filial filial = FilialRN.getInstance().buscarQualquerFilialPorId(idFilial);
			filiais.add(filial);
		}
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		// When grupo contains the separator token, it is split on that token and each piece
		// becomes a CONTEM condition joined by E inside parentheses, so every piece must match;
		// for two pieces a and b the result is ( CONTEM a E CONTEM b ). Without the token a single
		// CONTEM condition is used.
		if (!Util.stringNullOrEmpty(grupo)) {
			if (grupo.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				String[] itens = grupo.split(XorStringDecoderB.decryptWithFixedKey(""));
				// k and i advance together; k indexes the piece and also decides whether an E
				// connector is needed, so no connector follows the last piece.
				int k = 0;
				for (int i = 0; i < itens.length; i++) {
					select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, itens[k]));
					k++;
					if (k < itens.length) {
						select.add(new Condicao(OperadorLogico.E));
					}
				}
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			} else {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, grupo));
			}
		}

		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Condicao("", Operador.IGUAL, idProduto));
		}

		// The list is copied into a Long array because CONTIDO_EM takes an array; a null or empty
		// list adds no restriction.
		if (idsNecessidades != null && idsNecessidades.size() > 0) {
			Long[] itens = new Long[idsNecessidades.size()];
			int i = 0;
			for (Long id : idsNecessidades) {
				itens[i++] = id;
			}
			select.add(new Condicao("", Operador.CONTIDO_EM, itens));
		}

		// Group and subgroup filters each add their own join before the equality condition; both
		// can be active at once.
		if (!Util.longNullOuZero(idGrupo)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupo));
		}

		if (!Util.longNullOuZero(idSubgrupo)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idSubgrupo));
		}

		// The family filter applies only when the FAMILIA_PRODUTO feature is active; with the
		// feature off, a family id passed in is ignored.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			if (!Util.longNullOuZero(familia)) {
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, familia));
			}
		}

		// This join and the equality with 0 are added unconditionally, so every query carries this
		// restriction regardless of the other filters.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

		// The calculation mode is read once from the session branch and passed into every row,
		// even when rows are built for other branches.
		String modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);

		Sql sql = new Sql(select);
		sql.executaQuery();

		// lucroBruto is read from the branch reloaded by id, while regimeNormalEntrada uses the
		// session branch object directly; regimeNormalEntrada is true only when the branch is not
		// Simples Nacional and property 170 is set.
		Filial filialPropriedade = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
		boolean lucroBruto = PropriedadeRN.getInstance().getPropriedadeBoolean(filialPropriedade, 668);
		boolean regimeNormalEntrada = (sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),
				170));
		List<Precificacao> lista = new ArrayList<Precificacao>();
		// Rows are the cross product of query results and branches: 3 products and 2 selected
		// branches give 6 rows, and an empty branch list gives none.
		while (sql.next()) {
			for (Filial filial : filiais) {
				lista.add(montarDadoProdutos(sessao, filial, sql.getLong(""), modoCalculo, lucroBruto, regimeNormalEntrada, preco_por_filial));
			}
		}
		// The query is closed only after all rows are built, because montarDadoProdutos runs while
		// the result set is still open.
		sql.close();
		return lista;
	}

	/**
	 * Web version of the product search: the same filters plus extra selected columns (a
	 * correlated last-pricing date, unit decimals, EAN, code, description, unit) that are copied
	 * into each row, and per-row minimum and maximum prices computed for display. idsFiliais must
	 * not be null. Product-need ids are not supported here.
	 */
	private List<Precificacao> buscarItensPorProdutoWeb(Sessao sessao, List<Long> idsFiliais, Long idProduto, String grupo, Long idGrupo, Long idSubgrupo, Long familia) {

		boolean preco_por_filial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		List<Filial> filiais = new ArrayList<Filial>();
		for (Long idFilial : idsFiliais) {
			Filial filial = FilialRN.getInstance().buscarQualquerFilialPorId(idFilial);
			filiais.add(filial);
		}
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Same correlated one-row sub-select pattern used in the grid, selected here so each row
		// can show its last pricing date without another query.
		USelect subSelectDataUltimaPrecificacao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subSelectDataUltimaPrecificacao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		subSelectDataUltimaPrecificacao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelectDataUltimaPrecificacao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		subSelectDataUltimaPrecificacao.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelectDataUltimaPrecificacao.setLimit(1);
		select.add(new ColunaSQL(subSelectDataUltimaPrecificacao));

		// Identical grupo handling to the non-web search: split pieces joined by E inside
		// parentheses, or a single CONTEM when the separator token is absent.
		if (!Util.stringNullOrEmpty(grupo)) {
			if (grupo.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				String[] itens = grupo.split(XorStringDecoderB.decryptWithFixedKey(""));
				int k = 0;
				for (int i = 0; i < itens.length; i++) {
					select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, itens[k]));
					k++;
					if (k < itens.length) {
						select.add(new Condicao(OperadorLogico.E));
					}
				}
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			} else {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, grupo));
			}
		}

		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}

		if (!Util.longNullOuZero(idGrupo)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupo));
		}

		if (!Util.longNullOuZero(idSubgrupo)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idSubgrupo));
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			if (!Util.longNullOuZero(familia)) {
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, familia));
			}
		}

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		// Unlike the non-web search, results are ordered, so rows come back grouped in a stable
		// order for display.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(""));

		String modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);

		Sql sql = new Sql(select);
		sql.executaQuery();

		Filial filialPropriedade = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
		boolean lucroBruto = PropriedadeRN.getInstance().getPropriedadeBoolean(filialPropriedade, 668);
		boolean regimeNormalEntrada = (sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),
				170));
		List<Precificacao> lista = new ArrayList<Precificacao>();
		while (sql.next()) {
			// The product id is read once per result row and reused for every branch, including
			// the embalagem lookups and the percentuais search below.
			final Long idProdutoAux = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			for (Filial filial : filiais) {
				Precificacao precificacao = montarDadoProdutos(sessao, filial, idProdutoAux, modoCalculo, lucroBruto, regimeNormalEntrada, preco_por_filial);
				// These display fields are not set by montarDadoProdutos, so they are filled here
				// from the current result row; code and name come from the loop branch.
				precificacao.setCasasDecimaisUnd(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				precificacao.setCodigoFilial(filial.getCodigo());
				precificacao.setNomeFilial(filial.getRazaoSocialCompleta());
				precificacao.setEan(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				precificacao.setCodigoProduto(sql.getString(""));
				precificacao.setDescricaoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				precificacao.setUnidade(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				precificacao.setDataUltimaPrecificacao(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));

				// Sales packaging is attached only when the product has any, leaving the
				// formation's embalagens untouched otherwise.
				if (EmbalagemRN.getInstance().possuiEmbalagemVenda(idProdutoAux)) {
					precificacao.getFormacaoPreco().setEmbalagens(EmbalagemRN.getInstance().buscarEmbalagensVendaPorIdProduto(idProdutoAux));
				}

				// Overrides the mode montarDadoProdutos stored in the formation, this time reading
				// property 203 as an int and resolving it through EnumUtils, so the min/max
				// calculation below uses this value.
				ModoCalculoPreco mod = (ModoCalculoPreco) EnumUtils.getPorId(ModoCalculoPreco.class, Integer.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 203)));
				precificacao.getFormacaoPreco().setModoCalculoPreco(mod);

				FormacaoPreco formacao = precificacao.getFormacaoPreco();
				// Here the percentuais are looked up for the loop branch, while montarDadoProdutos
				// used the session branch for the row's own margin fields, so the two may differ
				// when several branches are selected.
				PercentuaisComposicaoPrecoProduto percentuais = getInstance().localizarPercentuaisComposicaoPreco(formacao.getProduto().getId(), filial);

				// Margin-contribution mode uses the gross-profit bounds; any other mode uses the
				// markup bounds, matching the choice made inside calcularPrecoMinimo and
				// calcularPrecoMaximo.
				if (formacao.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
					formacao.setPercentualCalculadoPrecoMinimo(percentuais.getLucroBrutoMinimo());
					formacao.setPercentualCalculadoPrecoMaximo(percentuais.getLucroBrutoMaximo());
				} else {
					formacao.setPercentualCalculadoPrecoMinimo(percentuais.getPercentualMarkupMinimo());
					formacao.setPercentualCalculadoPrecoMaximo(percentuais.getPercentualMarkupMaximo());
				}

				// Minimum and maximum prices are computed through calcularPrecoMinimo and
				// calcularPrecoMaximo, which work on the object returned by duplicarFormacaoPreco
				// and only read back its adjusted selling price.
				formacao.setPrecoMinimoCalculado(getInstance().calcularPrecoMinimo(precificacao.getFormacaoPreco(), percentuais, precificacao.getFormacaoPreco().getModoCalculoPreco()));
				formacao.setPrecoMaximoCalculado(getInstance().calcularPrecoMaximo(precificacao.getFormacaoPreco(), percentuais, precificacao.getFormacaoPreco().getModoCalculoPreco()));

				lista.add(precificacao);
			}
		}

		sql.close();
		return lista;
	}

	/**
	 * Builds one product row for one branch. It picks the branch-specific formation when
	 * per-branch pricing is on and the branch has an id, otherwise the session formation. It then
	 * copies cost, price, equilibrium point, margins and price lists, applies the gross-profit tax
	 * adjustments and recalculates profit for the configured mode. Numeric fields copied from the
	 * formation are rounded HALF_EVEN to the formation's price decimals.
	 */
	private Precificacao montarDadoProdutos(Sessao sessao, Filial filial, Long idProduto, String modoCalculo, boolean lucroBruto, boolean regimeNormalEntrada, boolean preco_por_filial) {
		Precificacao precificacao = new Precificacao();

		precificacao.setIdProduto(idProduto);
		precificacao.setDataHora(DataHoraFactory.getDataHora());
		precificacao.setIdFilial(filial.getId());
		// Origin code 9 marks rows built by this product path; the invoice path starts at 9 too
		// and switches to 2 when cost is replicated.
		precificacao.setOrigem(9);

		precificacao.setIdUsuario(sessao.getIdUsuario());

		FormacaoPreco formacao;
		List<Long> idsFiliais = new ArrayList<Long>();
		List<Filial> filiais = new ArrayList<Filial>();
		// The branch id list and branch list built here feed only the stock-balance lookup, so the
		// balance covers exactly the branch whose formation was loaded.
		if (preco_por_filial && !Util.longNullOuZero(filial.getId())) {
			formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, filial.getId(), precificacao.getIdProduto());
			idsFiliais.add(filial.getId());
			filiais.add(filial);
		} else {
			formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, precificacao.getIdProduto());
			idsFiliais.add(sessao.getIdFilial());
			filiais.add(sessao.getFilial());
		}

		// Only on the web the cost base for price calculation comes from property 1072 of the loop
		// branch.
		if (UnicoSistema.isWeb()) {
			formacao.setTipoCustoBaseCalculoPreco((TipoCustoBaseCalculoPreco) PropriedadeRN.getInstance().getPropriedadeEnum(filial, 1072));
		}
		precificacao.setSaldoEstoque(buscaSaldoEstoqueProduto(sessao, precificacao.getIdProduto(), idsFiliais, filiais));
		precificacao.setPrecoCompra(formacao.getPrecoUltimaCompra());
		// Current and new cost are filled only when a last purchase price exists and is non-zero;
		// otherwise both stay at whatever the new Precificacao holds by default.
		if (!Util.bigDecimalNullOrZero(formacao.getPrecoUltimaCompra())) {
			precificacao.setCustoAtual(formacao.getCustoCompra());
			precificacao.setCustoNovo(formacao.getCustoCompra());
		}
		precificacao.setRebaixa(formacao.getRebaixa());
		// Margin bounds are taken for the session branch here, not for the loop branch.
		PercentuaisComposicaoPrecoProduto percentuais = localizarPercentuaisComposicaoPreco(formacao.getProduto().getId(), sessao.getFilial());
		precificacao.setLucroBrutoMinimo(percentuais.getLucroBrutoMinimo());
		precificacao.setLucroBrutoMaximo(percentuais.getLucroBrutoMaximo());
		precificacao.setPercentualMarkupMinimo(percentuais.getPercentualMarkupMinimo());
		precificacao.setPercentualMarkupMaximo(percentuais.getPercentualMarkupMaximo());
		precificacao.setPrecoAtual(formacao.getPrecoVendaAjustado());
		precificacao.setPrecoNovo(formacao.getPrecoVendaAjustado());
		// HALF_EVEN to the price decimals: with 2 decimals 10.125 becomes 10.12 and 10.135 becomes
		// 10.14, because a tie rounds to the even neighbour.
		precificacao.setPontoEquilibrio(formacao.getPontoEquilibrio().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
		precificacao.setCustoAquisicao(formacao.getCustoAquisicao());
		// A product with no date of last price composition is flagged as new, so freshly
		// registered products can be told apart in the list.
		precificacao.setProdutoNovo(formacao.getProduto().getDataUltimaComposicaoPreco() == null ? EnumSimNao.SIM : EnumSimNao.NAO);

		// Gross-profit mode fills the outgoing taxes from the product record: ICMS only when the
		// formation has none, PIS plus COFINS only under the normal regime, and IPI according to
		// the product's IPI mode.
		if (lucroBruto) {

			if (Util.bigDecimalNullOrZero(formacao.getPercentualIcmsSaida())) {
				formacao.setPercentualIcmsSaida(formacao.getProduto().getAliquotaIcmsInterna());
			}

			if (regimeNormalEntrada) {
				// The outgoing rate is the plain sum of the two product rates, e.g. PIS 1.65 plus
				// COFINS 7.6 gives 9.25.
				formacao.setPercentualPisCofinsSaida(formacao.getProduto().getAliquotaPis().add(formacao.getProduto().getAliquotaCofins()));
			}

			// In ALIQUOTA mode the IPI rate is treated as a variable sales expense percentage; in
			// UNIDADE mode the IPI value goes to the outgoing IPI amount and the expense
			// percentage is zeroed. Any other mode leaves both untouched.
			if (ModoCalculoIPI.ALIQUOTA.equals(formacao.getProduto().getModoCalculoIPI())) {
				formacao.setPercentualDespesasVariaveisVenda(formacao.getProduto().getIpi());
			} else if (ModoCalculoIPI.UNIDADE.equals(formacao.getProduto().getModoCalculoIPI())) {
				formacao.setValorIpiSaida(formacao.getProduto().getIpi());
				formacao.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
			}
		}

		// The mode falls back to MARGEM_CONTRIBUICAO when the property does not resolve, but the
		// branches below compare the raw string, so a value matching neither id skips both profit
		// recalculations and leaves the four profit fields unset.
		formacao.setModoCalculoPreco(EnumUtils.getPorId(ModoCalculoPreco.class, modoCalculo, ModoCalculoPreco.MARGEM_CONTRIBUICAO));
		formacao.setManterPrecoVendaRecalcularMargem(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 816));
		// Each mode recalculates from the current adjusted selling price and then copies desired
		// and obtained profit, both as value and percentage, rounded to the price decimals.
		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(modoCalculo)) {
			FormacaoPrecoRN.getInstance().calcularLucroAjustado(formacao, formacao.getPrecoVendaAjustado());
			precificacao.setLucroDesejado(formacao.getValorLucroCalculado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			precificacao.setLucroObtido(formacao.getValorLucroAjustado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			precificacao.setLucroDesejadoPercentual(formacao.getPercentualLucroCalculado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			precificacao.setLucroObtidoPercentual(formacao.getPercentualLucroAjustado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
		} else if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) {
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
			precificacao.setLucroDesejado(formacao.getValorMarkupCalculado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			precificacao.setLucroObtido(formacao.getValorMarkupAjustado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));

			precificacao.setLucroDesejadoPercentual(formacao.getPercentualMarkupCalculado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			precificacao.setLucroObtidoPercentual(formacao.getPercentualMarkupAjustado().setScale(formacao.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
		}

		// With the PAUTA_PRECO_CADASTRO feature the row gets a list of price-list entries; without
		// it, the four fixed price-list fields are copied instead, so only one of the two
		// representations is filled.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			precificacao.setPautasPreco(getPautasFormacaoPreco(formacao.getPautasPreco()));
		} else {
			precificacao.setPrecoPauta1(formacao.getPrecoVendaAjustadoPauta1());
			precificacao.setPrecoPauta2(formacao.getPrecoVendaAjustadoPauta2());
			precificacao.setPrecoPauta3(formacao.getPrecoVendaAjustadoPauta3());
			precificacao.setPrecoPauta4(formacao.getPrecoVendaAjustadoPauta4());
		}
		precificacao.setCasasDecimaisPreco(formacao.getCasasDecimaisPreco());
		precificacao.setCasasDecimaisCusto(formacao.getCasasDecimaisCusto());
		precificacao.setFormacaoPreco(formacao);
		// compareTo ignores scale, so 10.0 and 10.00 count as equal and give SEM_ALTERACAO;
		// precoCompra must not be null here or the comparison throws.
		precificacao.setStatusPrecoCompra(precificacao.getPrecoCompra().compareTo(precificacao.getPrecoNovo()) != 0 ? StatusPrecoCompra.PRECO_ALTERADO : StatusPrecoCompra.SEM_ALTERACAO);

		// Current price and cost come from the per-branch product formation when per-branch
		// pricing is on, and from the product record otherwise; when the per-branch record is
		// missing, both stay as the formation had them.
		if (formacao.getProduto() != null && formacao.getProduto().getId() != null) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacao.getProduto().getId(), filial.getId());
				if (formacaoPrecoProduto != null) {
					formacao.setCustoAtualProduto(formacaoPrecoProduto.getPrecoCusto());
					formacao.setPrecoVendaAtual(formacaoPrecoProduto.getPreco());
				}
			} else {
				formacao.setPrecoVendaAtual(formacao.getProduto().getPreco());
				if (!Util.longNullOuZero(formacao.getProduto().getId())) {
					// The current product cost is fetched as a single value from a map returned by
					// buscarValoresPorID and cast to BigDecimal.
					formacao.setCustoAtualProduto((BigDecimal) ProdutoRN.getInstance().buscarValoresPorID(formacao.getProduto().getId(), XorStringDecoderB.decryptWithFixedKey("")).get(XorStringDecoderB.decryptWithFixedKey("")));
				}
			}
		}

		return precificacao;
	}

	/**
	 * Sums the product's stock over the given branches. Balances with no stock location, or with
	 * the location the session user works in, are added; other locations are skipped. Returns zero
	 * when nothing matches.
	 */
	private BigDecimal buscaSaldoEstoqueProduto(Sessao sessao, Long idProduto, List<Long> idsFiliais, List<Filial> filiais) {
		BigDecimal saldo = BigDecimal.ZERO;
		// Stock locations are loaded only when the LOCAL_ESTOQUE feature is active; otherwise an
		// empty list is passed and the same flag tells buscarSaldoPorFilial not to split by
		// location.
		boolean FUNCIONALIDADE_LOCAL_ESTOQUE = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
		List locais = new ArrayList<>();
		if (FUNCIONALIDADE_LOCAL_ESTOQUE) {
			locais = LocalEstoqueCommonRN.getInstance().buscarLista();
		}
		List<HashMap<String, Object>> dados = ProdutoRN.getInstance().buscarSaldoPorFilial(idProduto, idsFiliais, null, filiais, locais, false, FUNCIONALIDADE_LOCAL_ESTOQUE, true, false, true);
		for (HashMap<String, Object> hashMap : dados) {
			// soma apenas saldos sem local de estoque ou do local de trabalho do usuario
			if (Util.longNullOuZero((Long) hashMap.get(XorStringDecoderB.decryptWithFixedKey(""))) || hashMap.get(XorStringDecoderB.decryptWithFixedKey("")).equals(sessao.getUsuario().getIdLocalEstoqueTrabalho())) {
				saldo = saldo.add((BigDecimal) hashMap.get(XorStringDecoderB.decryptWithFixedKey("")));
			}
		}

		return saldo;
	}

	/**
	 * Converts formation price-list entries into row price-list entries, copying only the list id
	 * and price; a null or empty input yields an empty list, never null.
	 */
	public List<PrecificacaoPautaPreco> getPautasFormacaoPreco(List<FormacaoPrecoPautaPreco> formacaoPrecoPautas) {
		List<PrecificacaoPautaPreco> pautas = new ArrayList<PrecificacaoPautaPreco>();
		if (!Util.listNullOrEmpty(formacaoPrecoPautas)) {
			for (FormacaoPrecoPautaPreco formacaoPrecoPauta : formacaoPrecoPautas) {
				PrecificacaoPautaPreco precificacaoPauta = new PrecificacaoPautaPreco();
				precificacaoPauta.setIdPauta(formacaoPrecoPauta.getIdPauta());
				precificacaoPauta.setPreco(formacaoPrecoPauta.getPreco());
				pautas.add(precificacaoPauta);
			}
		}

		return pautas;
	}

	/**
	 * Packs the four margin bounds into a new PercentuaisComposicaoPrecoProduto so each fallback
	 * level below can be expressed in one call.
	 */
	private PercentuaisComposicaoPrecoProduto preecheValor(BigDecimal lucroBrutoMinimo, BigDecimal lucroBrutoMaximo,
			BigDecimal percentualMarkupMinimo, BigDecimal percentualMarkupMaximo) {
		PercentuaisComposicaoPrecoProduto percentual = new PercentuaisComposicaoPrecoProduto();
		percentual.setLucroBrutoMinimo(lucroBrutoMinimo);
		percentual.setLucroBrutoMaximo(lucroBrutoMaximo);
		percentual.setPercentualMarkupMinimo(percentualMarkupMinimo);
		percentual.setPercentualMarkupMaximo(percentualMarkupMaximo);
		return percentual;
	}

	/**
	 * Resolves margin bounds by falling back from product to family to hierarchy to branch. A
	 * level counts as set when, for the active mode, its minimum or maximum is non-zero: markup
	 * values in MARKUP mode, gross-profit values otherwise. Each visited level replaces the
	 * result, so the returned values are those of the first level that counts as set, or of the
	 * last level visited when none does. Example: MARKUP mode, product markup 0/0 but gross profit
	 * 30/40, family markup 20/35, so the family's four values are returned.
	 */
	public PercentuaisComposicaoPrecoProduto localizarPercentuaisComposicaoPreco(Long idProduto, Filial filial) {

		boolean percentualLucro = false;
		String modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(filial, 203);
		// The product must exist; its family and hierarchy ids drive the next two fallback
		// lookups.
		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		PercentuaisComposicaoPrecoProduto percentual = preecheValor(produto.getLucroBrutoMinimo(), produto.getLucroBrutoMaximo(), produto.getPercentualMarkupMinimo(), produto.getPercentualMarkupMaximo());
		if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) {
			if (!Util.bigDecimalNullOrZero(produto.getPercentualMarkupMinimo()) || !Util.bigDecimalNullOrZero(produto.getPercentualMarkupMaximo())) {
				percentualLucro = true;
			}
		} else {
			if (!Util.bigDecimalNullOrZero(produto.getLucroBrutoMinimo()) || !Util.bigDecimalNullOrZero(produto.getLucroBrutoMaximo())) {
				percentualLucro = true;
			}
		}

		// Family fallback runs only when the product had no usable bounds for the mode; a missing
		// family leaves the product's values in place.
		if (percentualLucro == false) {
			FamiliaProduto familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
			if (familiaProduto != null) {
				percentual = preecheValor(familiaProduto.getLucroBrutoMinimo(), familiaProduto.getLucroBrutoMaximo(), familiaProduto.getPercentualMarkupMinimo(), familiaProduto.getPercentualMarkupMaximo());
				if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) {
					if (!Util.bigDecimalNullOrZero(familiaProduto.getPercentualMarkupMinimo()) || !Util.bigDecimalNullOrZero(familiaProduto.getPercentualMarkupMaximo())) {
						percentualLucro = true;
					}
				} else {
					if (!Util.bigDecimalNullOrZero(familiaProduto.getLucroBrutoMinimo()) || !Util.bigDecimalNullOrZero(familiaProduto.getLucroBrutoMaximo())) {
						percentualLucro = true;
					}
				}
			}
		}

		// Hierarchy fallback runs when neither product nor family had usable bounds; if the family
		// existed with zeros, its values are replaced here only when a hierarchy is found.
		if (percentualLucro == false) {
			HierarquiaGrupoProduto hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
			if (hierarquiaGrupoProduto != null) {
				percentual = preecheValor(hierarquiaGrupoProduto.getLucroBrutoMinimo(), hierarquiaGrupoProduto.getLucroBrutoMaximo(), hierarquiaGrupoProduto.getPercentualMarkupMinimo(), hierarquiaGrupoProduto.getPercentualMarkupMaximo());
				if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) {
					if (!Util.bigDecimalNullOrZero(hierarquiaGrupoProduto.getPercentualMarkupMinimo()) || !Util.bigDecimalNullOrZero(hierarquiaGrupoProduto.getPercentualMarkupMaximo())) {
						percentualLucro = true;
					}
				} else {
					if (!Util.bigDecimalNullOrZero(hierarquiaGrupoProduto.getLucroBrutoMinimo()) || !Util.bigDecimalNullOrZero(hierarquiaGrupoProduto.getLucroBrutoMaximo())) {
						percentualLucro = true;
					}
				}
			}
		}

		// The branch is the last fallback and its values are taken as they are, even if they are
		// zero; with a null branch the previous level's values are returned.
		if (filial != null && percentualLucro == false) {
			percentual = preecheValor(filial.getLucroBrutoMinimo(), filial.getLucroBrutoMaximo(), filial.getPercentualMarkupMinimo(), filial.getPercentualMarkupMaximo());
		}

		return percentual;
	}

	/**
	 * Queries incoming invoice items for products, excluding kit children, optionally filtered by
	 * supplier, selected notes, product needs and an inclusive emission date range. It builds one
	 * row per item per selected branch through montarPrecificacaoItensNota. Rows that method
	 * rejects come back null and are dropped. idsFiliais and idsNotas must not be null.
	 */
	private List<Precificacao> buscarItensNotaFiscal(Sessao sessao, Long idFornecedor, LocalDateTime from, LocalDateTime to, boolean ignorarNaoCadastrados, boolean somentePendentes, Long[] idsFiliais, Long[] idsNotas, List<Long> idsNecessidades)
			throws UnicoMensagemUsuarioException {

		boolean preco_por_filial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		List<Filial> filiais = new ArrayList<Filial>();
		for (Long idFilial : idsFiliais) {
			Filial filial = FilialRN.getInstance().buscarQualquerFilialPorId(idFilial);
			filiais.add(filial);
		}
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Only kit parents and items with no kit are kept, together with the product-type and
		// entry-note conditions that follow, so kit components never produce rows.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.KIT_PAI.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));

		if (!Util.longNullOuZero(idFornecedor)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
		}

		// An empty idsNotas array skips the note filter, so every matching note is considered.
		if (idsNotas.length != 0) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNotas));
		}

		if (idsNecessidades != null && idsNecessidades.size() > 0) {
			Long[] itens = new Long[idsNecessidades.size()];
			int i = 0;
			for (Long id : idsNecessidades) {
				itens[i++] = id;
			}
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, itens));
		}

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Both bounds are inclusive and each is optional; with both null no date restriction is
		// added.
		if (from != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, from));
		}
		if (to != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, to));
		}
		String modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);

		Sql sql = new Sql(select);
		sql.executaQuery();

		Filial filialPropriedade = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
		boolean lucroBruto = PropriedadeRN.getInstance().getPropriedadeBoolean(filialPropriedade, 668);
		boolean regimeNormalEntrada = (sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),
				170));

		// These caches live for one call and are shared across all rows and branches, so the same
		// product, operation nature or note is kept once per id; putIfAbsent keeps the first
		// instance stored.
		Map<Long, Produto> produtos = new HashMap<Long, Produto>();
		Map<Long, NaturezaOperacao> naturezas = new HashMap<Long, NaturezaOperacao>();
		Map<Long, NotaFiscal> notas = new HashMap<Long, NotaFiscal>();
		List<Precificacao> precificacoes = new ArrayList<Precificacao>();
		Precificacao precificacao;
		while (sql.next()) {
			for (Filial filial : filiais) {
				// The web flag is false here, so the web-only enrichment inside
				// montarPrecificacaoItensNota is skipped; ignorarNaoCadastrados and
				// somentePendentes are passed through from the caller.
				precificacao = montarPrecificacaoItensNota(sessao, filial, produtos, naturezas, notas, sql.getLong(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), modoCalculo, preco_por_filial, lucroBruto,
						regimeNormalEntrada, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), ignorarNaoCadastrados, somentePendentes, false, sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
				if (precificacao != null) {
					precificacoes.add(precificacao);
				}
			}
		}
		sql.close();
		return precificacoes;
	}

	/**
	 * Web invoice search restricted to the item ids the user selected, with extra display columns
	 * and a correlated last-pricing-date sub-select. It never filters out already priced or
	 * non-pending items, and it asks for the web enrichment. idsSelecionados and idsFiliais must
	 * not be null.
	 */
	private List<Precificacao> buscarItensNotaFiscalWeb(Sessao sessao, List<Long> idsSelecionados, List<Long> idsFiliais) throws UnicoMensagemUsuarioException {

		boolean preco_por_filial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		List<Filial> filiais = new ArrayList<Filial>();
		for (Long idFilial : idsFiliais) {
			Filial filial = FilialRN.getInstance().buscarQualquerFilialPorId(idFilial);
			filiais.add(filial);
		}
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true, new String[] { XorStringDecoderB.decryptWithFixedKey("") }));
		USelect sub = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		sub.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sub.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		sub.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		sub.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		sub.setLimit(1);

		select.add(new ColunaSQL(sub));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.KIT_PAI.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		// The selected ids become an array for CONTIDO_EM; an empty list produces an empty array
		// condition, whose effect is decided by the condition builder.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsSelecionados.toArray(new Long[0])));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(""));
		String modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);

		Sql sql = new Sql(select);
		sql.executaQuery();

		Filial filialPropriedade = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
		boolean lucroBruto = PropriedadeRN.getInstance().getPropriedadeBoolean(filialPropriedade, 668);
		boolean regimeNormalEntrada = (sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),
				170));

		Map<Long, Produto> produtos = new HashMap<Long, Produto>();
		Map<Long, NaturezaOperacao> naturezas = new HashMap<Long, NaturezaOperacao>();
		Map<Long, NotaFiscal> notas = new HashMap<Long, NotaFiscal>();

		List<Precificacao> precificacoes = new ArrayList<Precificacao>();

		Precificacao precificacao;
		while (sql.next()) {
			// Read once per result row so every branch of that row uses the same product id for
			// the formation, packaging and percentuais lookups.
			final Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			for (Filial filial : filiais) {
				precificacao = montarPrecificacaoItensNota(sessao, filial, produtos, naturezas, notas, sql.getLong(""), idProduto, sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), modoCalculo, preco_por_filial, lucroBruto, regimeNormalEntrada,
						sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), false, false, true, sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
				if (precificacao != null) {
					// These display fields are filled only for accepted rows, after the null
					// check, because rejected rows have no object to fill.
					precificacao.setNumeroNotaFiscal(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					precificacao.setIdNotaFiscal(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
					precificacao.setEmissao(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
					precificacao.setCasasDecimaisUnd(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
					precificacao.setDataUltimaPrecificacao(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
					// Same mode override and min/max price calculation as in the web product
					// search, using the loop branch for the percentuais.
					ModoCalculoPreco mod = (ModoCalculoPreco) EnumUtils.getPorId(ModoCalculoPreco.class, Integer.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 203)));
					precificacao.getFormacaoPreco().setModoCalculoPreco(mod);

					if (EmbalagemRN.getInstance().possuiEmbalagemVenda(idProduto)) {
						precificacao.getFormacaoPreco().setEmbalagens(EmbalagemRN.getInstance().buscarEmbalagensVendaPorIdProduto(idProduto));
					}

					FormacaoPreco formacao = precificacao.getFormacaoPreco();
					PercentuaisComposicaoPrecoProduto percentuais = getInstance().localizarPercentuaisComposicaoPreco(formacao.getProduto().getId(), filial);

					if (formacao.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
						formacao.setPercentualCalculadoPrecoMinimo(percentuais.getLucroBrutoMinimo());
						formacao.setPercentualCalculadoPrecoMaximo(percentuais.getLucroBrutoMaximo());
					} else {
						formacao.setPercentualCalculadoPrecoMinimo(percentuais.getPercentualMarkupMinimo());
						formacao.setPercentualCalculadoPrecoMaximo(percentuais.getPercentualMarkupMaximo());
					}

					formacao.setPrecoMinimoCalculado(getInstance().calcularPrecoMinimo(precificacao.getFormacaoPreco(), percentuais, precificacao.getFormacaoPreco().getModoCalculoPreco()));
					formacao.setPrecoMaximoCalculado(getInstance().calcularPrecoMaximo(precificacao.getFormacaoPreco(), percentuais, precificacao.getFormacaoPreco().getModoCalculoPreco()));

					precificacoes.add(precificacao);
				}
			}
		}
		sql.close();
		return precificacoes;
	}

	/**
	 * Builds one invoice-item row for one branch, or returns null when the row is rejected.
	 * Rejection happens when ignorarNaoCadastrados is set and the item is already priced or
	 * pending, when the operation nature does not count toward average cost, or when
	 * somentePendentes is set and the item price is not pending. Accepted rows may have cost and
	 * price recomputed from the item, depending on the replication setting for this branch.
	 */
	private Precificacao montarPrecificacaoItensNota(Sessao sessao, Filial filial, Map<Long, Produto> produtos, Map<Long, NaturezaOperacao> naturezas, Map<Long, NotaFiscal> notas, Long idItem, Long idProduto, Long idNaturezaOperacao, String modoCalculo, boolean preco_por_filial,
			boolean lucroBruto, boolean regimeNormalEntrada, Integer precificado, boolean ignorarNaoCadastrados, boolean somentePendentes, boolean web, Long idNotaFiscal) throws UnicoMensagemUsuarioException {

		Long idFilial = filial.getId();

		Precificacao precificacao = null;

		// precificado is read only when ignorarNaoCadastrados is true, thanks to short-circuit
		// evaluation, so a null precificado is tolerated in the web path, which passes false.
		if (ignorarNaoCadastrados && (precificado.equals(EnumPrecificado.SIM.getId()) || precificado.equals(EnumPrecificado.PENDENTE.getId()))) {
			return null;
		} else {
			// The operation nature must resolve to an object, because isConsideracustomedio is
			// called on it right after.
			NaturezaOperacao natureza = naturezas.getOrDefault(idNaturezaOperacao, NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaOperacao));
			naturezas.putIfAbsent(idNaturezaOperacao, natureza);

			// Natures that do not count toward average cost produce no row: precificacao stays
			// null and is returned as is.
			if (natureza.isConsideracustomedio()) {

				// The invoice item is always fetched by its id; its note and product are then
				// taken from the caches when present.
				NotaFiscalItem itemNota = NotaFiscalItemRN.getInstance().buscarPorId(idItem);

				NotaFiscal notaFiscal = notas.getOrDefault(itemNota.getIdnotafiscal(), NotaFiscalRN.getInstance().buscarPorId(itemNota.getIdnotafiscal()));
				notas.putIfAbsent(itemNota.getIdnotafiscal(), notaFiscal);

				Produto produto = produtos.getOrDefault(itemNota.getIdProduto(), ProdutoRN.getInstance().buscarPorId(itemNota.getIdProduto()));
				produtos.putIfAbsent(itemNota.getIdProduto(), produto);

				FormacaoPreco formacao;
				List<Long> idsFiliais = new ArrayList<Long>();
				List<Filial> filiais = new ArrayList<Filial>();
				// Same formation choice as in the product path; the branch lists built here are
				// used only for the stock balance.
				if (preco_por_filial && !Util.longNullOuZero(idFilial)) {
					formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, idFilial, idProduto);
					idsFiliais.add(filial.getId());
					filiais.add(filial);
				} else {
					formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);
					idsFiliais.add(sessao.getIdFilial());
					filiais.add(sessao.getFilial());
				}

				if (formacao.getProduto() != null && formacao.getProduto().getId() != null) {
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
						FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacao.getProduto().getId(), idFilial);
						if (formacaoPrecoProduto != null) {
							formacao.setPrecoVendaAtual(formacaoPrecoProduto.getPreco());
						}
					} else {
						formacao.setPrecoVendaAtual(formacao.getProduto().getPreco());
					}
				}

				// Here the property 1072 is read for the formation's branch id, not for the loop
				// branch object as in montarDadoProdutos.
				if (UnicoSistema.isWeb()) {
					formacao.setTipoCustoBaseCalculoPreco((TipoCustoBaseCalculoPreco) PropriedadeRN.getInstance().getPropriedadeEnum(formacao.getIdFilial(), 1072));
				}

				// If a later entry of the same product exists after this note, the current cost
				// and last purchase date are taken from that later item and its note; both must be
				// found for the values to change.
				if (idNotaFiscal != null) {
					NotaFiscalItem itemAux = NotaFiscalCommonRN.getInstance().buscarEntradaPosteriorNotaProduto(formacao.getIdFilial(), idNotaFiscal, idProduto);
					NotaFiscal nf = null;
					if (itemAux != null) {
						nf = NotaFiscalCommonRN.getInstance().buscarPorId(itemAux.getIdnotafiscal());
					}

					if (itemAux != null && nf != null) {
						formacao.setCustoAtualProduto(itemAux.getPrecoCusto());
						formacao.setDataUltimaCompra(nf.getEmissao());
					}
				}

				// Discounts are turned into a per-unit value: desconto 10 plus subtotal discount 5
				// plus incentivised ICMS 0 gives 15, and with quantity 3 times packaging 5 (15
				// units) the unit discount is 1.00 at the product's cost decimals.
				BigDecimal descontoTotal = itemNota.getDesconto().add(itemNota.getDescontoSubtotal()).add(itemNota.getValorIcmsIncentivado());
				if (!Util.bigDecimalNullOrZero(descontoTotal)) {
					descontoTotal = descontoTotal.divide(itemNota.getQuantidade().multiply(itemNota.getEmbalagem()), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
				}
				formacao.setDesconto(descontoTotal);

				// Whether to keep the selling price and recalculate the margin is read from
				// property 816 of this branch.
				formacao.setManterPrecoVendaRecalcularMargem(PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 816));

				precificacao = new Precificacao();
				precificacao.setIdProduto(idProduto);
				precificacao.setIdNotaFiscal(idNotaFiscal);
				precificacao.setIdNotaFiscalItem(idItem);
				precificacao.setDataHora(DataHoraFactory.getDataHora());
				precificacao.setIdFilial(idFilial);
				precificacao.setIdUsuario(sessao.getIdUsuario());
				precificacao.setCodigoFilial(filial.getCodigo());
				precificacao.setNomeFilial(filial.getRazaoSocialCompleta());
				precificacao.setDescricaoProduto(produto.getNome());
				precificacao.setCodigoProduto(produto.getCodigo());
				precificacao.setEan(produto.getEan());
				precificacao.setPrecificado(precificado);
				// Stock balance covers the branch list chosen above, so with per-branch pricing it
				// is this branch only.
				precificacao.setSaldoEstoque(buscaSaldoEstoqueProduto(sessao, idProduto, idsFiliais, filiais));
				precificacao.setQuantidadeItesNota(itemNota.getQuantidade());
				precificacao.setCustoAtual(formacao.getCustoCompra());
				precificacao.setRebaixa(formacao.getRebaixa());
				PercentuaisComposicaoPrecoProduto percentuais = localizarPercentuaisComposicaoPreco(formacao.getProduto().getId(), sessao.getFilial());
				precificacao.setLucroBrutoMinimo(percentuais.getLucroBrutoMinimo());
				precificacao.setLucroBrutoMaximo(percentuais.getLucroBrutoMaximo());
				precificacao.setPercentualMarkupMinimo(percentuais.getPercentualMarkupMinimo());
				precificacao.setPercentualMarkupMaximo(percentuais.getPercentualMarkupMaximo());
				precificacao.setCasasDecimaisPreco(formacao.getCasasDecimaisPreco());
				precificacao.setCasasDecimaisCusto(formacao.getCasasDecimaisCusto());
				precificacao.setProdutoNovo(produto.getDataUltimaComposicaoPreco() == null ? EnumSimNao.SIM : EnumSimNao.NAO);
				// Origin starts at 9 and is changed to 2 below when cost replication applies to
				// this branch.
				precificacao.setOrigem(9);

				// Cost is updated before price so that calcularPreco in atualizaPreco runs on the
				// formation after calcularCustoCompra; swapping the two calls would price from the
				// cost as loaded.
				if (isReplicaCusto(sessao, idFilial)) {
					precificacao.setOrigem(2);
					formacao = atualizaCusto(sessao, formacao, itemNota, notaFiscal, idFilial, produto, natureza, descontoTotal, regimeNormalEntrada);
				}

				// isReplicaCusto and isReplicaPreco return true for the session's own branch, so
				// both updates always run there and only the other branches depend on the
				// replication setting.
				if (isReplicaPreco(sessao, idFilial)) {
					formacao = atualizaPreco(sessao, formacao, itemNota, lucroBruto, regimeNormalEntrada, modoCalculo);
				}

				// These fields are read after the optional updates, so they reflect recomputed
				// cost and price when replication applied and the loaded formation otherwise.
				precificacao.setPrecoCompra(formacao.getPrecoUltimaCompra());
				precificacao.setCustoNovo(formacao.getCustoCompra());
				precificacao.setPrecoNovo(formacao.getPrecoVendaAjustado());
				precificacao.setPrecoAtual(formacao.getPrecoVendaAjustado());
				precificacao.setPontoEquilibrio(formacao.getPontoEquilibrio());
				precificacao.setCustoAquisicao(formacao.getCustoAquisicao());
				precificacao.setStatusPrecoCompra(itemNota.getStatusPrecoItem());

				// The pending check comes after the cost, price and stock work, so a rejected row
				// still costs those lookups but is discarded here.
				if (somentePendentes) {
					if (!itemNota.isPrecoPendente()) {
						return null;
					}
				}

				// Markup profit values are calculated for every mode before the branch below, so
				// the markup figures on the formation are current even in margin-contribution
				// mode.
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
				// Unlike montarDadoProdutos, values are copied without rounding, and a mode string
				// matching neither id leaves the profit fields unset.
				if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(modoCalculo)) {
					FormacaoPrecoRN.getInstance().calcularLucroAjustado(formacao, formacao.getPrecoVendaAjustado());
					precificacao.setLucroDesejado(formacao.getValorLucroCalculado());
					precificacao.setLucroObtido(formacao.getValorLucroAjustado());
					precificacao.setLucroDesejadoPercentual(formacao.getPercentualLucroCalculado());
					precificacao.setLucroObtidoPercentual(formacao.getPercentualLucroAjustado());
				} else if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) {
					FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
					precificacao.setLucroDesejado(formacao.getValorMarkupCalculado());
					precificacao.setLucroObtido(formacao.getValorMarkupAjustado());
					precificacao.setLucroDesejadoPercentual(formacao.getPercentualMarkupCalculado());
					precificacao.setLucroObtidoPercentual(formacao.getPercentualMarkupAjustado());
				}

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					precificacao.setPautasPreco(getPautasFormacaoPreco(formacao.getPautasPreco()));
				} else {
					precificacao.setPrecoPauta1(formacao.getPrecoVendaAjustadoPauta1());
					precificacao.setPrecoPauta2(formacao.getPrecoVendaAjustadoPauta2());
					precificacao.setPrecoPauta3(formacao.getPrecoVendaAjustadoPauta3());
					precificacao.setPrecoPauta4(formacao.getPrecoVendaAjustadoPauta4());
				}

				// Web-only enrichment: the most recent note affecting average cost, the note
				// quantities, and the purchase price from a later entry when one exists.
				if (web) {

					// The note must not be null here, because its branch and emission date and
					// time are read; it comes from the cache or from NotaFiscalRN.
					MovimentoEstoque estoque = MovimentoEstoqueRN.getInstance().buscaMovimentoNotaFiscalCustoMedioMaisRecente(notaFiscal.getIdFilial(), notaFiscal.getDataHoraEmissao(), idProduto);

					if (estoque != null) {
						precificacao.setNotaMaisRecente(NotaFiscalRN.getInstance().buscarNumerosNotaFiscalPorListaId(Collections.singletonList(estoque.getIdOriginal())));
					}

					formacao.setQuantidadeItemNf(itemNota.getQuantidade());
					formacao.setFatorConversaoNf(itemNota.getFatorConversao());
					// Total quantity is item quantity times conversion factor, e.g. 2 boxes with
					// factor 12 give 24.
					formacao.setQuantidadeTotalItemNf(itemNota.getQuantidade().multiply(itemNota.getFatorConversao()));

					Map<String, Object> mapItem = NotaFiscalCommonRN.getInstance().buscarEntradaPosteriorNotaProdutoWeb(idFilial, notaFiscal.getId(), idProduto);

					if (mapItem != null) {

						// The cost-changed-by text is a fixed prefix followed by a value from the
						// later-entry map.
						formacao.setCustoAlteradoPor(XorStringDecoderB.decryptWithFixedKey("") + mapItem.get(XorStringDecoderB.decryptWithFixedKey("")));

						BigDecimal qtde = (BigDecimal) mapItem.get(XorStringDecoderB.decryptWithFixedKey(""));
						BigDecimal qtdeNovoPrecCompra = (BigDecimal) mapItem.get(XorStringDecoderB.decryptWithFixedKey(""));

						// A null or zero quantity is treated as 1, so the division below never
						// divides by zero; e.g. 50 over 4 gives 12.5000000000, kept at 10 decimals
						// with HALF_EVEN.
						if (Util.bigDecimalNullOrZero(qtde)) {
							qtde = BigDecimal.ONE;
						}

						formacao.setPrecoUltimaCompraAtual(qtdeNovoPrecCompra.divide(qtde, 10, RoundingMode.HALF_EVEN));
						formacao.setDataUltimaCompra(notaFiscal.getEmissao());
					}

					precificacao.setUnidade(itemNota.getUnidade());
				}

				// The formation is attached last so the row carries the object as modified by
				// cost, price and web steps.
				precificacao.setFormacaoPreco(formacao);
			}
		}

		return precificacao;
	}

	/**
	 * Recomputes the formation's incoming costs from one invoice item: ICMS percentages, unit
	 * purchase price, commission, ICMS-ST and FCP-ST, freight and expenses, PIS/COFINS, ICMS
	 * differential, IPI and extra per-unit costs. Per-unit values divide by quantity times
	 * packaging and mostly use the product's cost decimals. It then runs the ICMS, deferral and
	 * purchase-cost calculations in that order and returns the same formation.
	 */
	private FormacaoPreco atualizaCusto(Sessao sessao, FormacaoPreco formacao, NotaFiscalItem itemNota, NotaFiscal notaFiscal, Long idFilial, Produto produto, NaturezaOperacao natureza, BigDecimal descontoTotal, boolean regimeNormalEntrada)
			throws UnicoMensagemUsuarioException {

		NotaFiscalItem item = itemNota;
		// When ICMS is attributed, the incoming ICMS rate includes the internal FCP, e.g. ICMS 18
		// plus FCP 2 gives 20; otherwise ICMS, reduction and deferral are zeroed, while the FCP
		// entry rate keeps its previous value.
		if (isAtribuiICMS(sessao, notaFiscal, itemNota)) {
			formacao.setPercentualFcpEntrada(itemNota.getPercIcmsFundoPobrezaInterno());
			formacao.setPercentualIcmsEntrada(itemNota.getPercentualIcms().add(itemNota.getPercIcmsFundoPobrezaInterno()));
			formacao.setPercentualReducaoIcmsEntrada(itemNota.getPercentualReducaoIcms());
			formacao.setPercentualDiferidoIcmsEntrada(itemNota.getPercentualIcmsDiferido());
		} else {
			formacao.setPercentualIcmsEntrada(BigDecimal.ZERO);
			formacao.setPercentualReducaoIcmsEntrada(BigDecimal.ZERO);
			formacao.setPercentualDiferidoIcmsEntrada(BigDecimal.ZERO);
		}

		// Unit purchase price is the item unit price divided by packaging, e.g. 120 over a
		// packaging of 12 gives 10 at the product's cost decimals.
		BigDecimal precoUnitario = item.getPrecoUnitario().divide(itemNota.getEmbalagem(), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
		formacao.setCasasDecimaisPreco(produto.getCasasDecimais());
		formacao.setPrecoUltimaCompra(precoUnitario);

		// Commission is set only when price replication applies; the item's commission is used if
		// non-zero, otherwise the rate comes from ComissaoRN for the session branch.
		if (isReplicaPreco(sessao, idFilial)) {
			if (Util.bigDecimalNullOrZero(itemNota.getComissao())) {
				Comissao comissao = ComissaoRN.getInstance().getComissao(sessao.getFilial(), null, produto.getId(), null, 0L, itemNota);
				formacao.setPercentualComissao(comissao.getTaxaComissaoFaturamento(true));
			} else {
				formacao.setPercentualComissao(itemNota.getComissao());
			}
		}

		// ST is zeroed when the nature generates ST credit or the item has no ST. Otherwise the
		// unit ST is the total over quantity times packaging, and its percentage is taken against
		// the unit price minus the unit discount, e.g. ST 30 over 15 units gives 2, measured
		// against 10 minus 1.
		if (natureza.isGerarCreditoIcmsST() || Util.bigDecimalNullOrZero(itemNota.getIcmsSubstituicao())) {

			formacao.setValorIcmsStEntrada(BigDecimal.ZERO);
			formacao.setPercentualIcmsStEntrada(BigDecimal.ZERO);

			formacao.setValorFcpStEntrada(BigDecimal.ZERO);
			formacao.setPercentualFcpStEntrada(BigDecimal.ZERO);

		} else {

			BigDecimal valorIcmsSt = itemNota.getIcmsSubstituicao().divide(itemNota.getQuantidade().multiply(itemNota.getEmbalagem()), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
			formacao.setValorIcmsStEntrada(valorIcmsSt);
			formacao.setPercentualIcmsStEntrada(Util.percentual(valorIcmsSt, precoUnitario.subtract(descontoTotal)));

			// FCP-ST is set only when the item has it; a zero value leaves the FCP-ST fields of
			// the formation as loaded.
			if (!Util.bigDecimalNullOrZero(itemNota.getIcmsFundoPobrezaST())) {
				BigDecimal valorFcpSt = itemNota.getIcmsFundoPobrezaST().divide(itemNota.getQuantidade().multiply(itemNota.getEmbalagem()), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
				formacao.setValorFcpStEntrada(valorFcpSt);
				formacao.setPercentualFcpStEntrada(Util.percentual(valorFcpSt, precoUnitario.subtract(descontoTotal)));
			}
		}

		// Freight, other expenses and insurance are summed and divided per unit only when
		// positive, e.g. 30 over 15 units gives 2; zero is stored as it is.
		BigDecimal freteOutrasDespesas = item.getFrete().add(item.getOutrasDespesas()).add(item.getSeguro());

		if (freteOutrasDespesas.compareTo(BigDecimal.ZERO) > 0) {
			freteOutrasDespesas = freteOutrasDespesas.divide(item.getQuantidade().multiply(itemNota.getEmbalagem()), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
		}
		formacao.setValorFreteOutrasDespesas(freteOutrasDespesas);

		BigDecimal pisCofinsEntrada = BigDecimal.ZERO;
		BigDecimal pisCofinsBase = BigDecimal.ZERO;
		BigDecimal pisCofinsPercentualEntrada = BigDecimal.ZERO;
		// PIS/COFINS credit is computed only under the normal regime and when the item has PIS or
		// COFINS. Example: base 100, rates 1.65 plus 7.6 equal 9.25, total 9.25; with 5 units that
		// is 1.85 per unit on a unit base of 20. Otherwise all three stay zero.
		if (regimeNormalEntrada) {
			BigDecimal pisCosfinsTotal = itemNota.getPis().add(itemNota.getCofins());
			if (pisCosfinsTotal.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal aliquota = itemNota.getAliquotaCofins().add(itemNota.getAliquotaPis());
				BigDecimal totalPisCofins = itemNota.getBasePis().multiply(aliquota.divide(Util.CEM, 10, RoundingMode.HALF_EVEN));
				pisCofinsEntrada = totalPisCofins.divide(itemNota.getQuantidade().multiply(itemNota.getEmbalagem()), 10, RoundingMode.HALF_EVEN);

				pisCofinsBase = itemNota.getBasePis().divide(itemNota.getQuantidade().multiply(itemNota.getEmbalagem()), 10, RoundingMode.HALF_EVEN);
				pisCofinsPercentualEntrada = Util.percentual(pisCofinsEntrada, pisCofinsBase);
			}
		}

		// Value and base are rounded to the cost decimals here, while the percentage is stored as
		// computed.
		formacao.setValorPisCofinsEntrada(pisCofinsEntrada.setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		formacao.setBasePisCofinsEntrada(pisCofinsBase.setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		formacao.setPercentualPisCofinsEntrada(pisCofinsPercentualEntrada);

		BigDecimal icmsDiferencialEntrada = BigDecimal.ZERO;
		BigDecimal aliquotaIcmsDiferencialEntrada = BigDecimal.ZERO;
		// A per-unit ICMS differential value from the item takes priority; otherwise the pricing
		// differential rate is applied to the unit price through Util.valorDesconto. With neither,
		// both stay zero.
		if (!Util.bigDecimalNullOrZero(item.getValorIcmsDiferencialEntrada())) {
			icmsDiferencialEntrada = item.getValorIcmsDiferencialEntrada().divide(itemNota.getQuantidade().multiply(itemNota.getEmbalagem()), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
			aliquotaIcmsDiferencialEntrada = item.getAliquotaIcmsDiferencialEntrada();
		} else if (!Util.bigDecimalNullOrZero(item.getIcmsDiferencialComporPreco())) {
			aliquotaIcmsDiferencialEntrada = item.getPercIcmsDiferencialComporPreco();
			icmsDiferencialEntrada = Util.valorDesconto(precoUnitario, aliquotaIcmsDiferencialEntrada, produto.getCasasDecimaisPrecoCusto());
		}

		formacao.setValorIcmsDiferencialEntrada(icmsDiferencialEntrada);
		formacao.setAliquotaIcmsDiferencialEntrada(aliquotaIcmsDiferencialEntrada);

		// IPI enters the cost only when the nature does not generate IPI credit; a missing IPI
		// mode counts as ALIQUOTA. In ALIQUOTA mode the base is made per unit, dividing by
		// quantity and then by packaging, each skipped when zero, e.g. 240 over 2 over 12 gives
		// 10. In UNIDADE mode the item's IPI field is divided by packaging and used as the unit
		// IPI value.
		if (!natureza.isGerarCreditoIPI()) {
			ModoCalculoIPI modoCalculoIPI = item.getModoCalculoIPI() == null ? ModoCalculoIPI.ALIQUOTA : item.getModoCalculoIPI();
			if (modoCalculoIPI.equals(ModoCalculoIPI.ALIQUOTA)) {
				BigDecimal baseIpi = itemNota.getBaseIpi();
				if (!Util.bigDecimalNullOrZero(itemNota.getBaseIpi())) {
					if (!Util.bigDecimalNullOrZero(itemNota.getQuantidade())) {
						baseIpi = baseIpi.divide(itemNota.getQuantidade(), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
					}

					if (!Util.bigDecimalNullOrZero(itemNota.getEmbalagem())) {
						baseIpi = baseIpi.divide(itemNota.getEmbalagem(), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
					}
				}

				formacao.setValorBaseIpi(baseIpi);
				formacao.setPercentualIpi(itemNota.getPercentualIpi());
				formacao.setValorIpi(Util.valorDesconto(baseIpi, itemNota.getPercentualIpi(), produto.getCasasDecimaisPrecoCusto()));
			} else if (modoCalculoIPI.equals(ModoCalculoIPI.UNIDADE)) {
				formacao.setPercentualIpi(BigDecimal.ZERO);
				if (!Util.bigDecimalNullOrZero(itemNota.getPercentualIpi())) {
					formacao.setValorIpi(itemNota.getPercentualIpi().divide(itemNota.getEmbalagem(), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
				}
			}
		}

		// Each of these extra costs is set only when the item has it, using the per-unit helpers
		// in NotaFiscalItemRN; zero values leave the formation's field as loaded.
		if (!Util.bigDecimalNullOrZero(item.getFreteConhecimento())) {
			formacao.setValorFreteConhecimento(NotaFiscalItemRN.getInstance().getFreteUnitarioConhecimento(itemNota, produto));
		}
		if (!Util.bigDecimalNullOrZero(item.getValorVendor())) {
			formacao.setValorVendor(NotaFiscalItemRN.getInstance().getVendorUnitarioConhecimento(itemNota, produto));
		}
		if (!Util.bigDecimalNullOrZero(item.getValorLancamentoSpedCusto())) {
			formacao.setValorLancamentoSpedCusto(NotaFiscalItemRN.getInstance().getValorUnitarioLancamentoSped(itemNota, produto));
		}
		if (!Util.bigDecimalNullOrZero(item.getValorLancamentoSpedCustoDebito())) {
			formacao.setValorLancamentoSpedCustoDebito(NotaFiscalItemRN.getInstance().getValorUnitarioLancamentoSpedDebito(itemNota, produto));
		}

		// Order matters: the incoming ICMS value and the deferral adjustment are computed before
		// calcularCustoCompra, which runs last on the formation as it stands after every step
		// above.
		FormacaoPrecoRN.getInstance().calcularValorIcmsEntrada(formacao, formacao.getPercentualIcmsEntrada());
		FormacaoPrecoRN.getInstance().calcularValorIcmsEntradaAtravesDiferimento(formacao, formacao.getPercentualDiferidoIcmsEntrada(), formacao.getPercentualReducaoIcmsEntrada());
		FormacaoPrecoRN.getInstance().calcularCustoCompra(formacao, formacao.getTipoValorCalculoCusto());

		return formacao;
	}

	/**
	 * Applies the item's outgoing taxes and margins to the formation when the item carries an
	 * adjusted selling price, then always sets the calculation mode and recalculates the price.
	 * With no adjusted price on the item, only the mode is set and calcularPreco runs on the
	 * formation as it is.
	 */
	private FormacaoPreco atualizaPreco(Sessao sessao, FormacaoPreco formacao, NotaFiscalItem itemNota, boolean lucroBruto, boolean regimeNormalEntrada, String modoCalculo) {

		if (!Util.bigDecimalNullOrZero(itemNota.getPrecoVendaAjustado())) {

			// For gross-profit branches with a taxed product, outgoing taxes come from the product
			// record; in every other case they come from the invoice item.
			if (lucroBruto && formacao.getProduto().getTributacao().equals(TributacaoProduto.TRIBUTADO.getId())) {

				formacao.setPercentualIcmsSaida(formacao.getProduto().getAliquotaIcmsInterna());
				if (regimeNormalEntrada) {
					formacao.setPercentualPisCofinsSaida(formacao.getProduto().getAliquotaPis().add(formacao.getProduto().getAliquotaCofins()));
				}

				if (ModoCalculoIPI.ALIQUOTA.equals(formacao.getProduto().getModoCalculoIPI())) {
					formacao.setPercentualDespesasVariaveisVenda(formacao.getProduto().getIpi());
				} else if (ModoCalculoIPI.UNIDADE.equals(formacao.getProduto().getModoCalculoIPI())) {
					formacao.setValorIpiSaida(formacao.getProduto().getIpi());
					formacao.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
				}
			} else {
				formacao.setPercentualIcmsSaida(itemNota.getValorICMSSaida());
				formacao.setPercentualPisCofinsSaida(itemNota.getAliquotaPisCofinsSaidaPreco());
				if (ModoCalculoIPI.ALIQUOTA.equals(formacao.getProduto().getModoCalculoIPI())) {
					formacao.setPercentualDespesasVariaveisVenda(itemNota.getPercentualIPISaida());
				} else if (ModoCalculoIPI.UNIDADE.equals(formacao.getProduto().getModoCalculoIPI())) {
					formacao.setValorIpiSaida(itemNota.getPercentualIPISaida());
					formacao.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
				}
			}
			formacao.setPercentualOutrosImpostosPreco(itemNota.getOutrosImpostosPreco());
			formacao.setValorCustoIndireto(itemNota.getCustoOperacional());
			// Other taxes and other values on cost are copied only when FormacaoPrecoRN permits
			// them for this session, so the formation keeps its own values otherwise.
			if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(sessao)) {
				formacao.setPercentualOutrosImpostosCusto(itemNota.getOutrosImpostosCusto());
				formacao.setValorOutrosImpostosCusto(itemNota.getValorOutrosImpostosCusto());
			}
			if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(sessao)) {
				formacao.setValorOutrosValoresCusto(itemNota.getOutrosValoresCusto());
				formacao.setPercentualOutrosValoresCusto(itemNota.getPercentualOutrosValoresCusto());
			}
			formacao.setPercentualComissao(itemNota.getComissao());
			formacao.setPercentualLucroAjustado(itemNota.getPercentualLucroAjustado());
			formacao.setPercentualMarkupAjustado(itemNota.getPercentualMarkupAjustado());
		}
		// The mode string falls back to MARGEM_CONTRIBUICAO when it does not resolve, and
		// calcularPreco always runs after it, so the returned formation reflects that mode.
		formacao.setModoCalculoPreco(EnumUtils.getPorId(ModoCalculoPreco.class, modoCalculo, ModoCalculoPreco.MARGEM_CONTRIBUICAO));
		FormacaoPrecoRN.getInstance().calcularPreco(formacao);

		return formacao;

	}

	/**
	 * Returns whether incoming ICMS is credited. An entry note not issued by the branch itself
	 * loses the credit when property 209 is on and the item has a CST that isCST1070 accepts.
	 * Separately, a Simples Nacional branch, or a normal-regime branch with property 177 off,
	 * never gets the credit; only a normal-regime branch with 177 on can return true.
	 */
	private boolean isAtribuiICMS(Sessao pSessao, NotaFiscal nota, NotaFiscalItem itemNota) {
		boolean atribuiICMS = true;

		if (nota.isNotaEntrada() && !nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
			boolean considerarAtribuicaoICMS = PropriedadeRN.getInstance().getPropriedadeBoolean(pSessao.getFilial(), 209);
			if (considerarAtribuicaoICMS) {
				boolean isCst1070 = NotaFiscalItemCommonRN.getInstance().isCST1070(itemNota, pSessao.getFilial());
				if (isCst1070) {
					atribuiICMS = false;
				}
			}
		}

		if (pSessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL || (pSessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && !PropriedadeRN.getInstance().getPropriedadeBoolean(pSessao.getFilial(), 177))) {
			atribuiICMS = false;
		}

		return atribuiICMS;
	}

	/**
	 * Cost is replicated for the session's own branch in every case; for another branch only when
	 * property 588 is REPLICAR_CUSTO_PRECO or REPLICAR_CUSTO. Example: session branch 1, target 2,
	 * setting REPLICAR_PRECO gives false.
	 */
	private boolean isReplicaCusto(Sessao sessao, Long idFilial) {
		int replicacao = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);
		if (!sessao.getIdFilial().equals(idFilial) && replicacao != TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId().intValue() && replicacao != TipoReplicacaoPrecoCusto.REPLICAR_CUSTO.getId().intValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Mirror of isReplicaCusto for price: the session's own branch is always true, other branches
	 * need REPLICAR_CUSTO_PRECO or REPLICAR_PRECO.
	 */
	private boolean isReplicaPreco(Sessao sessao, Long idFilial) {
		int replicacao = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);
		if (!sessao.getIdFilial().equals(idFilial) && replicacao != TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId().intValue() && replicacao != TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId().intValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a new row from a stored priced record, copying ids, date, stock, prices, costs,
	 * equilibrium point, profit values, origin, item id and schedule; the profit percentages and
	 * display fields are not copied.
	 */
	public Precificacao getPrecificacao(Precificado precificado) {
		Precificacao precificacao = new Precificacao();
		precificacao.setIdProduto(precificado.getIdProduto());
		precificacao.setIdFilial(precificado.getIdFilial());
		precificacao.setIdUsuario(precificado.getIdUsuario());
		precificacao.setDataHora(precificado.getDataHora());
		precificacao.setSaldoEstoque(precificado.getSaldoEstoque());
		precificacao.setPrecoCompra(precificado.getPrecoCompra());
		precificacao.setCustoAtual(precificado.getCustoAtual());

		precificacao.setCustoNovo(precificado.getCustoNovo());
		precificacao.setPrecoAtual(precificado.getPrecoAtual());
		precificacao.setPrecoNovo(precificado.getPrecoNovo());
		precificacao.setPontoEquilibrio(precificado.getPontoEquilibrio());
		precificacao.setCustoAquisicao(precificado.getCustoAquisicao());

		precificacao.setLucroDesejado(precificado.getLucroDesejado());
		precificacao.setLucroObtido(precificado.getLucroObtido());

		precificacao.setOrigem(precificado.getOrigem());
		precificacao.setIdNotaFiscalItem(precificado.getIdNotaFiscalItem());

		precificacao.setDataProgramacao(precificado.getDataProgramacao());

		// As elsewhere, price lists are copied either as a list or as four fixed fields depending
		// on the PAUTA_PRECO_CADASTRO feature.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			precificacao.setPautasPreco(getPautasPrecificacao(precificado.getPautasPreco()));
		} else {
			precificacao.setPrecoPauta1(precificado.getPrecoPauta1());
			precificacao.setPrecoPauta2(precificado.getPrecoPauta2());
			precificacao.setPrecoPauta3(precificado.getPrecoPauta3());
			precificacao.setPrecoPauta4(precificado.getPrecoPauta4());
		}

		return precificacao;
	}

	/**
	 * Same conversion as getPautasFormacaoPreco but from stored priced entries; null or empty
	 * gives an empty list.
	 */
	private List<PrecificacaoPautaPreco> getPautasPrecificacao(List<PrecificadoPautaPreco> pautaPrecos) {
		List<PrecificacaoPautaPreco> pautas = new ArrayList<PrecificacaoPautaPreco>();
		if (!Util.listNullOrEmpty(pautaPrecos)) {
			for (PrecificadoPautaPreco pautaPreco : pautaPrecos) {
				PrecificacaoPautaPreco precificacaoPauta = new PrecificacaoPautaPreco();
				precificacaoPauta.setIdPauta(pautaPreco.getIdPauta());
				precificacaoPauta.setPreco(pautaPreco.getPreco());
				pautas.add(precificacaoPauta);
			}
		}

		return pautas;
	}

	/**
	 * Marks rows of the listed products as pending with a user-changed price status. Rows of
	 * idFilial always qualify; rows of other branches qualify when replicacao is any of the three
	 * replicating types, so a null replicacao limits marking to idFilial. Changes are made in
	 * memory only; gravarLista saves them.
	 */
	public void marcarItemComoPrecificadoProdutoFilial(List<Long> idsProdutos, Long idFilial, List<Precificacao> listaPrecificacaoItens, TipoReplicacaoPrecoCusto replicacao) {

		for (Precificacao precificacaoAux : listaPrecificacaoItens) {

			if (idsProdutos.contains(precificacaoAux.getIdProduto())) {

				if (precificacaoAux.getIdFilial().equals(idFilial) || TipoReplicacaoPrecoCusto.REPLICAR_PRECO.equals(replicacao) || TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.equals(replicacao) || TipoReplicacaoPrecoCusto.REPLICAR_CUSTO.equals(replicacao)) {
					precificacaoAux.setPrecificado(EnumPrecificado.PENDENTE.getId());
					precificacaoAux.setStatusPrecoCompra(StatusPrecoCompra.PRECO_ALTERADO_USUARIO);
				}
			}
		}
	}

	/**
	 * Marks every row as pending, with no product or branch check; nothing is saved until
	 * gravarLista runs.
	 */
	public void marcarItensComoPrecificado(List<Precificacao> lista) {
		for (Precificacao precificacaoAux : lista) {
			precificacaoAux.setPrecificado(EnumPrecificado.PENDENTE.getId());
		}
	}

	/**
	 * Updates each row through the DAO, then saves its price-list entries under the row id when
	 * the PAUTA_PRECO_CADASTRO feature is active; the rows must already have ids.
	 */
	public void gravarLista(Sessao sessao, List<Precificacao> lista) throws UnicoMensagemUsuarioException {

		for (Precificacao precificacaoAux : lista) {
			getDao().alterar(sessao, precificacaoAux);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				PrecificacaoPautaPrecoRN.getInstance().gravarLista(sessao, precificacaoAux.getId(), precificacaoAux.getPautasPreco());
			}
		}
	}

	/**
	 * Matches rows and formations by product id and branch id and copies the formation values into
	 * each match. Every pair is checked, so when several formations match one row each is applied
	 * in turn and the last one wins.
	 */
	public void preencherValoresDasFormacoesDePrecoNasPrecificacoes(List<Precificacao> precificacoes, List<FormacaoPreco> formacoes, String modoCalculo) {
		for (Precificacao precificacao : precificacoes) {
			for (FormacaoPreco formacao : formacoes) {

				if (formacao.getProduto().getId().equals(precificacao.getIdProduto()) && formacao.getIdFilial().equals(precificacao.getIdFilial())) {
					preencherValoresDaFormacaoDePrecoNaPrecificacao(precificacao, formacao, modoCalculo);
				}
			}
		}
	}

	/**
	 * Same matching as the previous overload, with the mode read once from idFilial's branch, but
	 * a formation is applied only when the row's branch qualifies, as in
	 * marcarItemComoPrecificadoProdutoFilial. It must also share the product, family, hierarchy or
	 * supplier given. Null family or supplier on the product never matches.
	 */
	public void preencherValoresDasFormacoesDePrecoNasPrecificacoes(List<Precificacao> precificacoes, List<FormacaoPreco> formacoes, Long idFilial, Long idProduto, Long idFamilia, Long idHierarquia, Long idFornecedor, TipoReplicacaoPrecoCusto replicacao) {
		String modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(FilialRN.getInstance().buscarPorId(idFilial), 203);
		for (Precificacao precificacao : precificacoes) {
			for (FormacaoPreco formacao : formacoes) {
				if (formacao.getProduto().getId().equals(precificacao.getIdProduto()) && formacao.getIdFilial().equals(precificacao.getIdFilial())) {
					boolean atualizarTodos = false;
					boolean mesmoProduto = formacao.getProduto().getId().equals(idProduto);
					boolean mesmaFamilia = ((formacao.getProduto().getIdFamilia() != null && formacao.getProduto().getIdFamilia().equals(idFamilia)));
					boolean mesmaHierarquia = formacao.getProduto().getIdHierarquia().equals(idHierarquia);
					boolean mesmoFornecedor = ((formacao.getProduto().getIdFornecedor() != null && formacao.getProduto().getIdFornecedor().equals(idFornecedor)));
					if (precificacao.getIdFilial().equals(idFilial) || TipoReplicacaoPrecoCusto.REPLICAR_PRECO.equals(replicacao) || TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.equals(replicacao) || TipoReplicacaoPrecoCusto.REPLICAR_CUSTO.equals(replicacao)) {
						atualizarTodos = true;
					}
					if (atualizarTodos && (mesmoProduto || mesmaFamilia || mesmaHierarquia || mesmoFornecedor)) {
						preencherValoresDaFormacaoDePrecoNaPrecificacao(precificacao, formacao, modoCalculo);
					}
				}
			}
		}
	}

	/**
	 * Copies profit, equilibrium point, acquisition cost, purchase price, new price, new cost,
	 * price lists and schedule from a formation into a row. A null mode is resolved from the
	 * formation's branch property 203. MARKUP uses markup figures and any other value uses
	 * margin-contribution figures.
	 */
	public void preencherValoresDaFormacaoDePrecoNaPrecificacao(Precificacao precificacao, FormacaoPreco formacao, String modoCalculo) {
		if (modoCalculo == null) {
			modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(FilialRN.getInstance().buscarPorId(formacao.getIdFilial()), 203);
		}
		if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) {
			precificacao.setLucroDesejado(formacao.getValorMarkupCalculado());
			precificacao.setLucroObtido(formacao.getValorMarkupAjustado());
			precificacao.setLucroDesejadoPercentual(formacao.getPercentualMarkupCalculado());
			precificacao.setLucroObtidoPercentual(formacao.getPercentualMarkupAjustado());
		} else {
			precificacao.setLucroDesejado(formacao.getValorLucroCalculado());
			precificacao.setLucroObtido(formacao.getValorLucroAjustado());
			precificacao.setLucroDesejadoPercentual(formacao.getPercentualLucroCalculado());
			precificacao.setLucroObtidoPercentual(formacao.getPercentualLucroAjustado());
		}
		precificacao.setPontoEquilibrio(formacao.getPontoEquilibrio());
		precificacao.setCustoAquisicao(formacao.getCustoAquisicao());
		precificacao.setDescricaoReplicacaoProduto(formacao.getDescricaoTipoReplicacaoPrecoProduto());
		precificacao.setPrecoCompra(formacao.getPrecoUltimaCompra());
		precificacao.setPrecoNovo(formacao.getPrecoVendaAjustado());
		precificacao.setCustoNovo(formacao.getCustoCompra());

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			precificacao.setPautasPreco(getPautasFormacaoPreco(formacao.getPautasPreco()));
		} else {
			precificacao.setPrecoPauta1(formacao.getPrecoVendaAjustadoPauta1());
			precificacao.setPrecoPauta2(formacao.getPrecoVendaAjustadoPauta2());
			precificacao.setPrecoPauta3(formacao.getPrecoVendaAjustadoPauta3());
			precificacao.setPrecoPauta4(formacao.getPrecoVendaAjustadoPauta4());
		}
		precificacao.setDataProgramacao(formacao.getDataProgramada());
		precificacao.setDescricaoReplicacaoProduto(formacao.getDescricaoTipoReplicacaoPrecoProduto());
	}

	/**
	 * Deletes the user's stored rows through the DAO; buscarItensPrecificacao runs the same
	 * deletion before inserting a new set.
	 */
	public void excluirPorIdUsuario(Sessao sessao, Long idUsuario) {
		getDao().excluirPorIdUsuario(sessao, idUsuario);
	}

	/**
	 * Loads the user's stored rows and, when the PAUTA_PRECO_CADASTRO feature is active, attaches
	 * each row's price-list entries with one lookup per row.
	 */
	public List<Precificacao> buscaListaPorIdUsuario(Long idUsuario) {
		List<Precificacao> lista = getDao().buscaListaPorIdUsuario(idUsuario);

		if (!Util.listNullOrEmpty(lista)) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				for (Precificacao precificacao : lista) {
					List<PrecificacaoPautaPreco> pautas = PrecificacaoPautaPrecoRN.getInstance().buscarListaPorIdPrecificacao(precificacao.getId());
					precificacao.setPautasPreco(pautas);
				}
			}
		}

		return lista;
	}

	@Override
	public PrecificacaoDAO getDao() {
		return (PrecificacaoDAO) super.getDao();
	}

	/**
	 * Returns the instance held by PoolRegraNegocio rather than creating one, so calls through
	 * getInstance share that instance.
	 */
	public static PrecificacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificacaoRN.class);
	}

	/**
	 * Convenience overload: one percentage is stored as both markup and gross-profit minimum, so
	 * the delegated call finds it whichever mode is used.
	 */
	public BigDecimal calcularPrecoMinimo(FormacaoPreco formacao, BigDecimal percentualLucro, ModoCalculoPreco modo) {
		PercentuaisComposicaoPrecoProduto percentuais = new PercentuaisComposicaoPrecoProduto();
		percentuais.setPercentualMarkupMinimo(percentualLucro);
		percentuais.setLucroBrutoMinimo(percentualLucro);
		return calcularPrecoMinimo(formacao, percentuais, modo);
	}

	/**
	 * Sets the minimum percentage for the chosen mode on the object returned by
	 * duplicarFormacaoPreco, recalculates the adjusted selling price from that percentage and
	 * returns it. A null or non-MARKUP mode uses margin contribution.
	 */
	public BigDecimal calcularPrecoMinimo(FormacaoPreco fopreco, PercentuaisComposicaoPrecoProduto percentuais, ModoCalculoPreco modo) {

		FormacaoPreco formacao = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(fopreco);
		if (modo != null && modo.equals(ModoCalculoPreco.MARKUP)) {
			formacao.setPercentualMarkupAjustado(percentuais.getPercentualMarkupMinimo());
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARKUP.getId().toString());
		} else {
			formacao.setPercentualLucroAjustado(percentuais.getLucroBrutoMinimo());
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
		}

		return formacao.getPrecoVendaAjustado();
	}

	/**
	 * Same single-percentage overload as calcularPrecoMinimo, filling both maximum fields.
	 */
	public BigDecimal calcularPrecoMaximo(FormacaoPreco formacao, BigDecimal percentualLucro, ModoCalculoPreco modo) {
		PercentuaisComposicaoPrecoProduto percentuais = new PercentuaisComposicaoPrecoProduto();
		percentuais.setPercentualMarkupMaximo(percentualLucro);
		percentuais.setLucroBrutoMaximo(percentualLucro);
		return calcularPrecoMaximo(formacao, percentuais, modo);
	}

	/**
	 * Maximum-price counterpart of calcularPrecoMinimo: the maximum markup or gross-profit
	 * percentage is set for the mode and the recalculated adjusted selling price is returned.
	 */
	public BigDecimal calcularPrecoMaximo(FormacaoPreco fopreco, PercentuaisComposicaoPrecoProduto percentuais, ModoCalculoPreco modo) {

		FormacaoPreco formacao = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(fopreco);
		if (modo != null && modo.equals(ModoCalculoPreco.MARKUP)) {
			formacao.setPercentualMarkupAjustado(percentuais.getPercentualMarkupMaximo());
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARKUP.getId().toString());
		} else {
			formacao.setPercentualLucroAjustado(percentuais.getLucroBrutoMaximo());
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
		}

		return formacao.getPrecoVendaAjustado();
	}

	/**
	 * Turns a given percentage into a selling price the same way, with a null or non-MARKUP mode
	 * treated as margin contribution.
	 */
	public BigDecimal calcularPrecoSugerido(FormacaoPreco fopreco, BigDecimal percentual, ModoCalculoPreco modo) {
		FormacaoPreco formacao = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(fopreco);
		if (modo != null && modo.equals(ModoCalculoPreco.MARKUP)) {
			formacao.setPercentualMarkupAjustado(percentual);
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARKUP.getId().toString());
		} else {
			formacao.setPercentualLucroAjustado(percentual);
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
		}

		return formacao.getPrecoVendaAjustado();
	}

	/**
	 * Like calcularPrecoSugerido, but the mode is taken from the formation passed in, so a
	 * formation with no mode or a non-MARKUP mode is priced by margin contribution.
	 */
	public BigDecimal calcularPrecoPeloPercentualDefinido(FormacaoPreco fopreco, BigDecimal percentual) {
		FormacaoPreco formacao = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(fopreco);
		if (ModoCalculoPreco.MARKUP.equals(fopreco.getModoCalculoPreco())) {
			formacao.setPercentualMarkupAjustado(percentual);
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARKUP.getId().toString());
		} else {
			formacao.setPercentualLucroAjustado(percentual);
			FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(formacao, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
		}

		return formacao.getPrecoVendaAjustado();

	}

}
