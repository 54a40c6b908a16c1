/*
 * Describes a printable document made of body and item variables, and the queries and value
 * formatting that fill it. The constructor registers subdivisions, body variables, item variables
 * and free-text slots. getUSelectCorpo builds the query for one body row, and getUSelectItem
 * builds the query for the item rows of a given id. trataValor then rewrites single item values
 * using other columns of the same row. The flag imprimirKitPai is read once when the object is
 * built, and both getUSelectItem and trataValor use it. The flag decides whether kit parent rows
 * appear and whether kit component rows get a prefix.
 */
package br.telnerio.commons.modulo.devolucao.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ImpressaoDevolucao extends ImpressaoDocumentoConfigurado {

	/**
	 * Read only in the constructor and never reassigned, so a change to the property after
	 * construction does not reach an existing instance. When true, kit parent rows stay in the
	 * item query, and kit component codes and descriptions get a leading marker in trataValor.
	 */
	private boolean imprimirKitPai;

	/**
	 * Registers the whole layout in a fixed sequence of calls: a subdivision, then its body
	 * variables, and so on, ending with the item variables and the free texts. The property is
	 * read before any registration, so the field is already set when the query and formatting
	 * methods run.
	 */
	public ImpressaoDevolucao(Sessao sessao) {
		super(sessao);
		// Boolean property 387 is looked up for the session's filial. Its value fixes the kit
		// behaviour for this instance's whole lifetime.
		this.imprimirKitPai = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 387);
		// First subdivision of the layout; the body variables registered next follow it in the
		// sequence.
		this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		// Body variables built this way have no Tratamento (null), so trataValor returns their
		// values unchanged through its default branch. Only the ColunaSQL and the labels differ
		// between these calls.
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "", new ColunaSQL("", null),
				null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				"", XorStringDecoderB.decode(""), "",
				new ColunaSQL("", null), null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, "", "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "",
				new ColunaSQL("", null), null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
		// Starts the next subdivision of the layout. Every ColunaSQL after this call also gets a
		// third argument.
		this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null,
						XorStringDecoderB.decode("")), null, false,
				false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		// Opens another subdivision of body variables. This group includes columns built with a
		// two-element String array in place of a single extra string.
		this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		// This column gets an array of two strings as its third argument, unlike the single string
		// used by its neighbours.
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null,
						new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }),
				null, false, false, true);
		// Same array form as the previous call, but this ColunaSQL has an empty first argument.
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL("", null,
						new String[] { XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") }),
				null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null,
						new String[] { XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") }),
				null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL("", null,
						new String[] { XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") }),
				null, false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		// Opens the last subdivision of body variables, which holds four more entries before the
		// item section begins.
		this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		// The subdivision registered here is followed only by ITEM variables. Those variables are
		// filled from the rows of getUSelectItem rather than the body query.
		this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		// Tagged CODIGO_PRODUTO, so trataValor may prefix this value for kit component rows when
		// imprimirKitPai is set.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
				new ColunaSQL("", null, XorStringDecoderB.decode("")),
				Tratamento.CODIGO_PRODUTO, false, false, true);
		// Tagged DESCRICAO_PRODUTO. trataValor appends the product's variation descriptions to
		// this value and may add the kit component prefix.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				Tratamento.DESCRICAO_PRODUTO, false, false, true);
		// The second argument joins the id of the image-print command with a further string. The
		// item variable therefore carries a print command instead of an empty value like its
		// neighbours.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""),
				ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(
						XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
				false, false, true);
		// Tagged UNIDADE_MEDIDA. trataValor replaces this unit with the result of
		// Util.getUnidadeMedidaEmbalagem, fed by two further columns of the same row.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL("", null, XorStringDecoderB.decode("")),
				Tratamento.UNIDADE_MEDIDA, false, false, true);
		// Tagged QUANTIDADE. trataValor rescales this value to the number of decimals read from
		// another column, so the column must yield a BigDecimal.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
				new ColunaSQL("", null), Tratamento.QUANTIDADE,
				false, false, true);
		// Tagged PRECO. trataValor rescales the value to the row's decimal count, falling back to
		// 2 decimals when that count is 0.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PRECO,
				false, false, true);
		// The column is a computed expression rather than a plain column: a Formula of three terms
		// joined with mais. The expression is given its own name as the second argument.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(new Formula(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")),
						XorStringDecoderB.decode("")),
				null, false, false, true);
		// Passes an empty second argument where most item variables pass a decoded value. No
		// Tratamento is set, so the value is printed as read.
		this.adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		// Another computed column, this time the sum of two terms built with one mais call.
		this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
						.mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), null,
				false, false, true);
		this.adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(
						XorStringDecoderB.decode(""), null), null, false, false, true);
		// Adds five free-text entries to the item area. This is the only free-text call that also
		// takes a name.
		this.adicionaTextosLivresItem(XorStringDecoderB.decode(""), 5);
		this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		// Adds 50 free-text entries after the final subdivision, outside the item list.
		this.adicionaTextosLivres(50);
	}

	/**
	 * Offers four print modes for this document: matrix, graphic, non-fiscal printer and
	 * configured report.
	 */
	@Override
	public List<TipoImpressao> getListTiposImpressao() {
		return Arrays.asList(TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL,TipoImpressao.IREPORT_CONFIGURADO);
	}

	/**
	 * No default report is built here; every call returns null whatever arguments are passed.
	 */
	@Override
	public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int sizeDocumentEntradas, Layout layout ) throws UnicoMensagemUsuarioException {
		return null;

	}

	/**
	 * Reports true, so this document is treated as one whose item rows are products.
	 */
	@Override
	public boolean isProdutos() {
		return true;
	}

	/**
	 * A minimum of 0 lines means no padding lines are required when there are few items.
	 */
	@Override
	public int getNumeroMinimoLinhasDocumento() {
		return 0;
	}

	/**
	 * Only the first id is used, so callers must pass at least one. Calling with no ids throws
	 * ArrayIndexOutOfBoundsException at ids[0].
	 */
	@Override
	public USelect getUSelectCorpo(Long... ids) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new Referencia(""));
		// Restricts the body query to the single record matching the first id with an equality
		// condition.
		usql.add(new Condicao("", Operador.IGUAL, ids[0]));
		return usql;
	}

	/**
	 * Builds the item query from three references and six columns. The last three columns take two
	 * extra arguments each. Rows are filtered by the given id, plus the kit filter below.
	 */
	@Override
	public USelect getUSelectItem(Long id) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Every item row returned belongs to the same id as the body.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));

		// kit parent rows are left out unless the property asks for them
		if (!this.imprimirKitPai) {
			// Compares the kit column against the numeric id of KIT_PAI with DIFERENTE. Components
			// and non-kit rows still pass, and only parent rows are removed.
			usql.add(new Condicao(
					XorStringDecoderB.decode(""),
					Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		}
		return usql;
	}

	/**
	 * Changes only variables whose Tratamento matches a case below and returns every other value
	 * unchanged. Each case reads extra columns from the current row of sql, so it must be called
	 * while that row is positioned on the item being printed.
	 */
	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object obj, Sql sql) {
		// The switch has no null check, so every variable passed in must carry a Tratamento.
		switch (variavelLayout.getTratamento()) {
		case PRECO:
			// Decimal count for the price. Example: count 0 gives scale 2, so 12.345 becomes 12.34
			// with half-even rounding. Count 3 turns 12.3456 into 12.346.
			int preco = sql.getInt(XorStringDecoderB.decode(""));

			// obj must be a BigDecimal here; any other type fails the cast.
			obj = ((BigDecimal) obj).setScale(
					(preco == 0 ? 2 : preco), BigDecimal.ROUND_HALF_EVEN);
			break;

		case QUANTIDADE:
			// Unlike the price case, there is no fallback. A count of 0 yields a whole number: 2.5
			// becomes 2 and 3.5 becomes 4 with half-even rounding.
			int qtde = sql.getInt(XorStringDecoderB.decode(""));

			obj = ((BigDecimal) obj).setScale(qtde, RoundingMode.HALF_EVEN);
			break;

		case UNIDADE_MEDIDA :
			// The unit string is combined with a BigDecimal column and an int column of the row by
			// the utility, and its result replaces the value.
			obj = Util.getUnidadeMedidaEmbalagem((String) obj, sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
			break;

		case CODIGO_PRODUTO :
			// The prefix is added only when imprimirKitPai is on and the row's kit column equals
			// the id of KIT_COMPONENTE. With the flag off, parent rows are already excluded in
			// getUSelectItem and codes print plain.
			if (this.imprimirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
				obj = (new StringBuilder(XorStringDecoderB.decode(""))).append(obj).toString();
			}
			break;

		case DESCRICAO_PRODUTO:
			// The row holds the variations as one string, which VariacaoRN turns into a map from
			// an integer key to a value.
			String variacoes = sql.getString(XorStringDecoderB.decode(""));
			Map<Integer, ?> mapVariacao = VariacaoRN.getInstance().stringToMap(variacoes);

			Variacao variacao;
			StringBuilder vars = new StringBuilder();
			// For each map entry, the variation is looked up by the row's product id,
			// TIPO_VARIACAO and the entry key. Entries with no match are skipped. Each match adds
			// its description, a separator, the entry value and a space, in the map's iteration
			// order.
			for (Map.Entry<Integer, ?> entry : mapVariacao.entrySet()) {
				if ((variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(sql.getLong(XorStringDecoderB.decode("")), TipoVariacao.TIPO_VARIACAO, entry.getKey())) != null) {
					vars.append(variacao.getDescricao()).append(XorStringDecoderB.decode("")).append(entry.getValue()).append(" ");
				}
			}

			// The variation text is joined after one space. With an empty map the result is the
			// original value followed by a single space.
			obj = obj + " " + vars;

			// Same kit component test as CODIGO_PRODUTO, applied after the variations are
			// appended, so the prefix sits in front of the complete description.
			if (this.imprimirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
				obj = (new StringBuilder(XorStringDecoderB.decode(""))).append(obj).toString();
			}
			break;
		default:
			break;
		}

		return obj;
	}

	/**
	 * Does nothing, so neither the layout nor the current row is changed before the body is
	 * filled.
	 */
	@Override
	public void inicializaCorpo(Layout layout, Sql sql) {
	}
}
