/*
 * Builds a fiscal-note mirror report for a single branch from one SQL query that returns one row
 * per note item, filtered by status, date range, branch and optional entity, note type, note
 * number and note id. The rows are folded into one record per note id, and within each note into
 * item records whose key depends on platform and layout. Each new item is enriched once with
 * profit percentages, previous purchase price, suggested price and stock balance, while amounts
 * are summed on every row. The notes are then sorted by number and date and rendered through
 * UViewer as either a standard listing or a detailed per-note layout. The fields sessao and
 * isMargemContribuicao are set at the start of getRelatorio and read later by the helpers, so each
 * call overwrites them for the whole instance.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.PercentuaisComposicaoPrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Report built on AbstractRelatorio, whose imprimirParametroFilias is used to print the branch
 * parameter. Only getRelatorio is public, and every other method here is a step it calls.
 */
public class EspelhoDaNotaRelatorio extends AbstractRelatorio {
	/**
	 * Session of the current getRelatorio call, kept so that verificaLucroMarkup can pass it to
	 * FormacaoPrecoRN.getFormacaoPrecoPorFilialProduto without another parameter.
	 */
	private Sessao sessao;
	/**
	 * Set at the start of each getRelatorio call from the branch property with id 203. When true,
	 * items take the gross-profit minimum and maximum from the product's composition percentages;
	 * when false, they take the markup minimum and maximum.
	 */
	private boolean isMargemContribuicao;
 
	/**
	 * Runs the query, groups its rows into notes and items, and hands the sorted notes to one of
	 * two renderers. A null entidade or tipoNota, an empty numeroNotaFiltro and a null or zero
	 * idNotaFiltro each add no filter. comValores is unboxed when the item key is built and when
	 * the layout is chosen, so it must not be null.
	 */
	public Remessa getRelatorio(Sessao sessaoAtual, SaidaRelatorio saida, Filial filial, LocalDate dataInicial, LocalDate dataFinal,
			Long idNotaFiltro, Entidade entidade, TipoNotaFiscal tipoNota, String numeroNotaFiltro, Boolean comValores) throws UnicoMensagemUsuarioException {
		// Stored before any query runs because verificaLucroMarkup, called from inside the row
		// loop, reads this field instead of the parameter.
		this.sessao = sessaoAtual;
		
		// A missing start date is replaced by a fixed early date so the lower-bound condition can
		// always be added and admits every earlier note. The replaced value is also what the
		// standard layout prints as the period start.
		if (dataInicial == null) {
			dataInicial = DataHoraFactory.of(1753, 1, 1);
		}

		// Same idea for the upper bound: a fixed far-future date keeps the upper-bound condition
		// in place without excluding any note.
		if (dataFinal == null) {
			dataFinal = DataHoraFactory.of(9999, 12, 31);
		}
		
		// The constant's id is compared by equals with the property's value. Any other value, or a
		// missing one, leaves the flag false, and the markup percentages are used for every item.
		isMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(
				 PropriedadeRN.getInstance().getPropriedadeInt(filial, 203));

		// Correlated subquery with a single column. One condition ties it to the outer query
		// through IGUAL_REFERENCIA_EXTERNA and another limits it to the report's branch. It only
		// takes effect once it is embedded as a column of the main query further down.
		final USelect select = new USelect(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL, filial.getId()));

		// Main query. Every column read later by name in the row loop, in verificaLucroMarkup and
		// in getDataEmissaoNota must be declared here or in addColunasPrecoFilial, or the read has
		// nothing to return.
		final USelect selectEspelho = new USelect(XorStringDecoderB.decode(""));

		selectEspelho.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		selectEspelho.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Embeds the branch-restricted subquery built above as one column, so it is evaluated per
		// row against the outer row it references.
		selectEspelho.add(new ColunaSQL(select)); 
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Appends the price columns, which come from per-branch subqueries when PRECO_POR_FILIAL
		// is active and from plain columns otherwise. This keeps the column set in step with the
		// fallback reads in the row loop, which check the same feature.
		addColunasPrecoFilial(selectEspelho, filial.getId());
		selectEspelho.add(new ColunaSQL(""));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// Three further references are added to the main query, ahead of the filtering conditions
		// below.
		selectEspelho.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectEspelho.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Only notes in one of the three listed statuses are read. Notes in any other status never
		// reach the report, whatever the other filters are.
		selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

		// The period bounds are inclusive on both ends, because of MAIOR_IGUAL_QUE here and
		// MENOR_IGUAL_QUE below.
		selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));

		selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		// Notes of type CONHECIMENTO_TRANSPORTE are always excluded, even when tipoNota asks for
		// that type, since both conditions are added together.
		selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
 
		// The extra reference is added only when filtering by entity, so the entity condition has
		// the source it tests. Without an entity neither is added.
		if (entidade != null) {
			selectEspelho.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
		}
		if (tipoNota != null) {
			selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNota.getId()));
		}

		// The number is compared as a string by equality, so a partial number matches nothing.
		if(!Util.stringNullOrEmpty(numeroNotaFiltro)){
			selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroNotaFiltro));
		}
		
		// Zero is treated like null, so an id of 0 adds no filter.
		if (!Util.longNullOuZero(idNotaFiltro)) {
			selectEspelho.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiltro));
		}
		
		// Rows are ordered in the database, but the notes are re-sorted after grouping because the
		// HashMap below does not keep insertion order.
		selectEspelho.add(new Ordem(XorStringDecoderB.decode("")));
		
		final Sql sql = new Sql(selectEspelho);
		// The whole result is read in the loop below and closed after it, and nothing reads from
		// sql once it is closed.
		sql.executaQuery();

		Long idNota;
		RegistroItemEspelhoNotaRelatorio item;
		RegistroNotaEspelhoNotaRelatorio registroNota;
		// One record per note id. The note header is taken from the first row seen for that id,
		// while some tax totals are summed over all of its rows.
		final Map<Long, RegistroNotaEspelhoNotaRelatorio> registrosPorNota = new HashMap<>();

		// Each row is one item of one note, so note-level columns repeat on every row of the same
		// note.
		while (sql.next()) {
			idNota = sql.getLong(XorStringDecoderB.decode(""));
			final String numeroNota = sql.getString(XorStringDecoderB.decode(""));
			final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			final TipoNotaFiscal tipoNotaFiscal = EnumUtils.getPorId(TipoNotaFiscal.class,	sql.getString(XorStringDecoderB.decode("")));
			final String codigoEntidade = sql.getString(XorStringDecoderB.decode(""));
			final String nomeEntidade = sql.getString(XorStringDecoderB.decode(""));
			final String endereco = sql.getString(XorStringDecoderB.decode(""));
			final String bairro = sql.getString(XorStringDecoderB.decode(""));
			final String cidade = sql.getString(XorStringDecoderB.decode(""));
			final String estado = sql.getString(XorStringDecoderB.decode(""));
			final String cep = sql.getString(XorStringDecoderB.decode(""));
			final String fone = sql.getString(XorStringDecoderB.decode(""));
			// CFOP text is two columns joined by a fixed separator. It is kept only from a note's
			// first row and is printed only in the detailed layout.
			final String cfop = new StringBuilder().append(sql.getString(XorStringDecoderB.decode(""))).append(
					XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString();

			final BigDecimal ipi = sql.getBigDecimal(XorStringDecoderB.decode(""));
			final BigDecimal totalProdutos = sql.getBigDecimal(XorStringDecoderB.decode(""));
			final BigDecimal totalNota = sql.getBigDecimal(XorStringDecoderB.decode(""));
			// The note discount is the sum of two discount columns, computed on every row but
			// stored only from the first row of each note.
			final BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(
					sql.getBigDecimal(XorStringDecoderB.decode("")));
			final BigDecimal frete = sql.getBigDecimal(XorStringDecoderB.decode(""));

			// First row of a note creates and fills its header; later rows reuse it, and their
			// header values are discarded.
			registroNota = registrosPorNota.get(idNota);
			if (registroNota == null) {
				registroNota = new RegistroNotaEspelhoNotaRelatorio();
				registroNota.numeroNota = numeroNota;
				registroNota.dataEmissao = dataEmissao;
				registroNota.tipoNotaFiscal = tipoNotaFiscal;
				registroNota.codigoEntidade = codigoEntidade;
				registroNota.nomeEntidade = nomeEntidade;
				registroNota.endereco = endereco;
				registroNota.bairro = bairro;
				registroNota.cidade = cidade;
				registroNota.estado = estado;
				registroNota.cep = cep;
				registroNota.fone = fone;
				registroNota.ipi = ipi;

				registroNota.totalProdutos = totalProdutos;
				registroNota.totalNota = totalNota;
				registroNota.desconto = desconto;
				registroNota.frete = frete;

				registroNota.seguro = sql.getBigDecimal(XorStringDecoderB.decode(""));
				registroNota.outrasDespesas = sql.getBigDecimal(XorStringDecoderB.decode(""));
				registroNota.ICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
				registroNota.incentivosFiscais = sql.getBigDecimal(XorStringDecoderB.decode(""));
				registroNota.cfop = cfop;

				registrosPorNota.put(idNota, registroNota);
			}

			// Runs on every row, not only the first: each row's ICMS ST amount goes into the
			// supplier total when the flag column equals SIM, and into the note's own ST total
			// otherwise. Both totals must start non-null for add to work.
			if (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue()) {
				registroNota.ICMSSTFornecedor = registroNota.ICMSSTFornecedor.add(sql
						.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				registroNota.ICMSST = registroNota.ICMSST.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			}

			// Also summed on every row, so the entry ICMS difference is the total over all item
			// rows of the note.
			registroNota.diferencialIcmsEntrada = registroNota.diferencialIcmsEntrada.add(sql
					.getBigDecimal(XorStringDecoderB.decode("")));

			Long idProduto;
			String codigoProduto;
			String nomeProduto;
			String cfopItem;
			String ncm;
			String codigoBarras;
			String situacaoTributaria;
			BigDecimal quantidadeApurada;
			BigDecimal custoApurado;
			int casasDecimaisCusto;
			BigDecimal totalItem;
			BigDecimal icmsItem;
			BigDecimal ipiItem;
			BigDecimal baseIcms;
			BigDecimal precoVenda;
			PercentuaisComposicaoPrecoProduto percentuais;

			idProduto = sql.getLong(XorStringDecoderB.decode(""));
			codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			nomeProduto = sql.getString(XorStringDecoderB.decode(""));
			cfopItem = sql.getString(XorStringDecoderB.decode(""));
			ncm = sql.getString(XorStringDecoderB.decode(""));
			codigoBarras = sql.getString(XorStringDecoderB.decode(""));
			situacaoTributaria = sql.getString(XorStringDecoderB.decode(""));
			casasDecimaisCusto = sql.getInt(XorStringDecoderB.decode(""));

			// Quantity is converted by Util.calculaFatorConversaoQuantidade from the row's values.
			// This converted quantity is what gets summed per item and multiplied by prices in the
			// detailed totals.
			quantidadeApurada = Util.calculaFatorConversaoQuantidade(
					sql.getBigDecimal(""),
					sql.getBigDecimal(XorStringDecoderB.decode("")),
					sql.getInt(XorStringDecoderB.decode("")));

			// Unit cost is converted the same way, using the product's cost decimal places. The
			// result becomes the item's precoUnitario and, where the key includes it, part of the
			// item key.
			custoApurado = Util
					.calculaFatorConversaoPrecoUnitario(
							sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")),
							casasDecimaisCusto);

			totalItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
			icmsItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
			ipiItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
			baseIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));

			// The selling price falls back in stages. Example: primary 0 and fallback 10 give 10;
			// if PRECO_POR_FILIAL is active and the branch value is 12, the result is 12; a branch
			// value of 0 keeps 10. A non-zero primary price is never replaced.
			precoVenda = sql.getBigDecimal("");
			// se nao achou ou for zero, usa o preco alternativo
			if (Util.bigDecimalNullOrZero(precoVenda)) {
				precoVenda = sql.getBigDecimal(XorStringDecoderB.decode(""));

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					final BigDecimal precoVendaFilial = sql.getBigDecimal(XorStringDecoderB.decode(""));
					if (!Util.bigDecimalNullOrZero(precoVendaFilial)) {
						precoVenda = precoVendaFilial;
					}
				}
			}

			// Looked up on every row, including rows that merge into an existing item, where the
			// result is not used because only new items copy these percentages.
			percentuais = PrecificacaoRN.getInstance().localizarPercentuaisComposicaoPreco(idProduto, filial);

			BigDecimal lucroBrutoMinimo = BigDecimal.ZERO;
			BigDecimal lucroBrutoMaximo = BigDecimal.ZERO;

			// The margin-contribution mode reads the gross-profit pair and any other mode reads
			// the markup pair. Both are stored in the same item fields, lucroMinimo and
			// lucroMaximo.
			if (isMargemContribuicao) {
				lucroBrutoMinimo = percentuais.getLucroBrutoMinimo();
				lucroBrutoMaximo = percentuais.getLucroBrutoMaximo();
			} else {
				lucroBrutoMinimo = percentuais.getPercentualMarkupMinimo();
				lucroBrutoMaximo = percentuais.getPercentualMarkupMaximo();
			}

			// When not on GnioOrPlus and in the standard layout, items merge by product code
			// alone. Otherwise the key adds unit cost and tax situation. Example: product A on two
			// rows costing 10 and 12 gives one line in the first case and two lines in the second.
			final String chaveItem = !UnicoSistema.isGnioOrPlus() && !comValores ? codigoProduto
					: new StringBuilder().append(codigoProduto).append("")
							.append(custoApurado).append(situacaoTributaria).toString();

			// Item lookup is scoped to the current note, so the same product in two notes always
			// gives two separate items.
			item = registroNota.getItem(chaveItem);
			// Everything inside this block is taken from the item's first row only; later rows
			// with the same key reach only the sums after the block.
			if (item == null) {
				item = new RegistroItemEspelhoNotaRelatorio();
				item.codigoProduto = codigoProduto;
				item.nomeProduto = nomeProduto;
				item.cfopItem = cfopItem;
				item.situacaoTributaria = situacaoTributaria;
				item.ncm = ncm;
				item.codigoBarras = codigoBarras;

				item.lucroMinimo = lucroBrutoMinimo;
				item.lucroMaximo = lucroBrutoMaximo;

				item.percentualIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
				item.aliquotaIcmsInterna = sql.getBigDecimal(XorStringDecoderB.decode(""));
				item.custo = sql.getBigDecimal(XorStringDecoderB.decode(""));
				item.precoUnitario = custoApurado;

				// Picks the date used to find the purchase before this note: the emission date for
				// the note's own entry notes, the row's note date otherwise. Both take hour and
				// minute from the emission timestamp column.
				final LocalDateTime dataEmissaoNota = getDataEmissaoNota(dataEmissao, 
						sql.getDate(XorStringDecoderB.decode("")), sql.getDateTime(XorStringDecoderB.decode("")), 
						tipoNotaFiscal, EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, sql.getString(XorStringDecoderB.decode(""))));

				// Price of the last purchase of this product at this branch before this note,
				// passing the note id and the date from getDataEmissaoNota.
				item.precoUltimaCompraAnterior = MovimentoEstoqueRN.getInstance().getPrecoUltimaCompraAnterior(filial.getId(), 
						idProduto, idNota, dataEmissaoNota); 
				
				item.precoVenda = precoVenda;

				item.casasDecimaisPreco = sql.getInt(XorStringDecoderB.decode(""));
				item.casasDecimaisCusto = casasDecimaisCusto;

				// The calculation mode is read per product row. It decides how the suggested price
				// is formed, independently of the branch-wide isMargemContribuicao flag.
				final ModoCalculoPreco modoCalculo = EnumUtils.getPorId(ModoCalculoPreco.class,
						Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
			
				item.percentualCustoIndireto = sql.getBigDecimal(XorStringDecoderB.decode(""));
				// In markup mode the suggested price is the cost plus the amount
				// FormacaoPrecoRN.calcularValor derives from the cost and the desired profit at
				// the cost's decimal places. Every other mode goes through a full price formation.
				if (modoCalculo == ModoCalculoPreco.MARKUP) {
					item.lucroDesejado = sql.getBigDecimal(XorStringDecoderB.decode(""));
					item.lucroObtido = sql.getBigDecimal(XorStringDecoderB.decode(""));
					item.precoSugerido = item.custo.add((FormacaoPrecoRN.getInstance().calcularValor(item.custo, item.lucroDesejado, casasDecimaisCusto)));
				} else {
					item.lucroDesejado = sql.getBigDecimal(XorStringDecoderB.decode(""));
					item.lucroObtido = sql.getBigDecimal(XorStringDecoderB.decode(""));

					// A fresh FormacaoPreco is filled with the cost and the sale-side percentages
					// read from the row. FormacaoPrecoRN.calcularPreco then fills the calculated
					// selling price that becomes precoSugerido.
					final FormacaoPreco formacaoPreco = new FormacaoPreco();
					formacaoPreco.setCustoCompra(item.custo);
					formacaoPreco.setPercentualIcmsSaida(sql.getBigDecimal(XorStringDecoderB.decode("")));
					formacaoPreco.setPercentualCustoIndireto(item.percentualCustoIndireto);
					formacaoPreco.setPercentualOutrosImpostosPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
					formacaoPreco.setPercentualPisCofinsSaida(sql.getBigDecimal(XorStringDecoderB.decode("")));
					formacaoPreco.setPercentualDespesasVariaveisVenda(sql.getBigDecimal(XorStringDecoderB.decode("")));
					formacaoPreco.setPercentualLucroCalculado(item.lucroDesejado);

					// formacaoPrecoRef is the same object as formacaoPreco, so the commission set
					// through it is part of the calculation on the next line.
					final FormacaoPreco formacaoPrecoRef = formacaoPreco; 
					formacaoPrecoRef.setPercentualComissao(sql.getBigDecimal(XorStringDecoderB.decode("")));
					FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
					
					item.precoSugerido = formacaoPreco.getPrecoVendaCalculado();
				}
				
				String origemPreco = sql.getString(XorStringDecoderB.decode(""));
				// Replaces lucroObtido and precoSugerido only when both came out null or zero. It
				// reads its extra columns from the current row, so it must run before the loop
				// advances.
				verificaLucroMarkup(sql, item, registroNota.numeroNota, origemPreco);

				// Stock balance is fetched once per item, when the item is created, not once per
				// row.
				item.saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(sessaoAtual, filial.getId(), idProduto);
				registroNota.addItem(chaveItem, item);
			}

			// These sums run for every row, including the first. agrupamento counts how many rows
			// were merged into the item, which the standard layout prints and totals.
			item.somaBaseIcms(baseIcms);
			item.somaIpiItem(ipiItem);
			item.somaIcmsItem(icmsItem);
			item.somaTotalItem(totalItem);
			item.somaQuantidade(quantidadeApurada);
			item.somaPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
			item.somaCofins(sql.getBigDecimal(XorStringDecoderB.decode(""))); 
			item.incrimentaAgrupamento();
		}

		sql.close();

		// Copies the note records out of the map so they can be sorted.
		final List<RegistroNotaEspelhoNotaRelatorio> listaRegistros = new ArrayList<>(registrosPorNota.values());

		Collections.sort(listaRegistros, new Comparator<RegistroNotaEspelhoNotaRelatorio>() {
			// The two arrays are reused on every comparison instead of being allocated per call,
			// which works only because this comparator serves this single sort.
			@SuppressWarnings("rawtypes")
			Comparable[] objs1 = new Comparable[2];
			@SuppressWarnings("rawtypes")
			Comparable[] objs2 = new Comparable[2];

			// Orders by note number and then by emission date, comparing the arrays through
			// Util.compararObjetos, so two notes with the same number are put in date order.
			@SuppressWarnings({ "unchecked" })
			@Override
			public int compare(RegistroNotaEspelhoNotaRelatorio primeiro, RegistroNotaEspelhoNotaRelatorio segundo) {
				objs1[0] = primeiro.numeroNota;
				objs1[1] = primeiro.dataEmissao;
				objs2[0] = segundo.numeroNota;
				objs2[1] = segundo.dataEmissao;
				return Util.compararObjetos(objs1, objs2);
			}
		});

		// The comValores flag picks the layout: detailed per-note blocks with their own titles and
		// totals, or the standard listing with one shared title row.
		if (comValores) {
			return criaRelatorioComValores(saida, listaRegistros);
		} else {
			return criaRelatorioPadrao(saida, filial, dataInicial, dataFinal, tipoNota, numeroNotaFiltro, listaRegistros);
		}
	}
 
	/**
	 * Appends the price columns read in the row loop. With PRECO_POR_FILIAL active it adds five
	 * columns, each a subquery limited to idFilial and wrapped in Coalesce with a fallback.
	 * Without the feature it adds six plain columns.
	 */
	private void addColunasPrecoFilial(final USelect selectEspelho, final Long idFilial) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			  
			USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

			// Coalesce supplies the fallback whenever the branch subquery yields null, so a
			// product with no branch row still gets a value in this column.
			selectEspelho.add(new ColunaSQL(new Coalesce(select, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			// Each of the four remaining subqueries repeats the same pattern: one column, two
			// references, a correlation to the outer row and a condition on the same branch id.
			USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select2.add(new Referencia(XorStringDecoderB.decode("")));
			select2.add(new Referencia(XorStringDecoderB.decode("")));
			select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

			selectEspelho.add(new ColunaSQL(new Coalesce(select2, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			USelect select3 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select3.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select3.add(new Referencia(XorStringDecoderB.decode("")));
			select3.add(new Referencia(XorStringDecoderB.decode("")));
			select3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			select3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

			selectEspelho.add(new ColunaSQL(new Coalesce(select3, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			
			USelect select4 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select4.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select4.add(new Referencia(XorStringDecoderB.decode("")));
			select4.add(new Referencia(XorStringDecoderB.decode("")));
			select4.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			select4.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

			selectEspelho.add(new ColunaSQL(new Coalesce(select4, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			USelect select5 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select5.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select5.add(new Referencia(XorStringDecoderB.decode("")));
			select5.add(new Referencia(XorStringDecoderB.decode("")));
			select5.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			select5.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

			selectEspelho.add(new ColunaSQL(new Coalesce(select5, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		} else {
			// Plain columns used when per-branch pricing is off. The row loop reads the
			// branch-price column only when the feature is active.
			selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEspelho.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		}
	}
 

	/**
	 * Standard layout: a parameters block, one title row, then for each note a header line, one
	 * line per item, a subtotal line when the note has more than one item, and a grand total at
	 * the end.
	 */
	private Remessa criaRelatorioPadrao(SaidaRelatorio saida, Filial filial, LocalDate dataInicial, LocalDate dataFinal, TipoNotaFiscal tipoNota,
		String numeroNotaFiltro, List<RegistroNotaEspelhoNotaRelatorio> registros) throws UnicoMensagemUsuarioException {
		UViewer viewer;
		// GnioOrPlus uses a 6-point font on the wider layout, which has 26 title columns against 5
		// elsewhere.
		if (UnicoSistema.isGnioOrPlus()) {
			viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
			viewer.setFonte(new Font(1, 6.0F, 0));
		} else {
			viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		}

		viewer.inicioRelatorio();
		// Prints the branch, then the period using the already-defaulted dates, so a run without
		// dates shows the fixed bounds set at the start.
		imprimirParametroFilias(viewer, Collections.singletonList(filial));
		viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "")
				+ XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));

		if (tipoNota != null) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), tipoNota.getDescricao());
		}

		if (!Util.stringNullOrEmpty(numeroNotaFiltro)) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), numeroNotaFiltro);
		}

		// The number of titles must match the number of columns written per item line: 26 on
		// GnioOrPlus and 5 otherwise, where the last title and the last column are both blank
		// placeholders.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		if (UnicoSistema.isGnioOrPlus()) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		}
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		if (UnicoSistema.isGnioOrPlus()) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		}
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

		if (UnicoSistema.isGnioOrPlus()) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		} else {
			viewer.escreveTitulo("", false);
		}

		viewer.fimTitulo();

		viewer.saltaLinha();
 		RegistroItemEspelhoNotaRelatorio item;
		StringBuilder builder;
 
		// Grand totals across all notes, filled from each note's subtotals after its item loop.
		BigDecimal somaQuantidade = BigDecimal.ZERO;
		BigDecimal somaTotal = BigDecimal.ZERO;
		BigDecimal somaIcms = BigDecimal.ZERO;
		BigDecimal somaBase = BigDecimal.ZERO;
		BigDecimal somaIpi = BigDecimal.ZERO;
		BigDecimal somaPis = BigDecimal.ZERO;
		BigDecimal somaCofins = BigDecimal.ZERO;
		BigDecimal somaLucro = BigDecimal.ZERO;
		BigDecimal somaPrecoSugerido = BigDecimal.ZERO;
		BigDecimal somaSaldo = BigDecimal.ZERO;
		
		int agrupamentoTotal = 0;
		
		// Counts every printed item across all notes and is the divisor for the average profit in
		// the grand total.
		int itensTotal = 0;
		
		for (RegistroNotaEspelhoNotaRelatorio registro : registros) {
			builder = new StringBuilder();
			// The note number is put in the header line only when no number filter was given,
			// because a filtered number is already printed among the parameters.
			builder.append(Util.stringNullOrEmpty(numeroNotaFiltro) ? new StringBuilder().append(XorStringDecoderB.decode(""))
					.append(registro.numeroNota).append(XorStringDecoderB.decode("")).toString() : "")
					.append(XorStringDecoderB.decode("")).append(registro.tipoNotaFiscal != null ? registro.tipoNotaFiscal.getDescricao() : "")
					.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(registro.dataEmissao, ""))
					.append(XorStringDecoderB.decode("")).append(registro.codigoEntidade).append("").append(registro.nomeEntidade); 

			viewer.inicioLinha();
			viewer.escreveTexto(builder.toString());
			viewer.fimLinha();
 
			BigDecimal subQuantidade = BigDecimal.ZERO;
			BigDecimal subTotal = BigDecimal.ZERO;
			BigDecimal subIcms = BigDecimal.ZERO;
			BigDecimal subBase = BigDecimal.ZERO;
			BigDecimal subIpi = BigDecimal.ZERO;
			BigDecimal subPis = BigDecimal.ZERO;
			BigDecimal subCofins = BigDecimal.ZERO;
			BigDecimal subLucro = BigDecimal.ZERO;
			BigDecimal subSaldo = BigDecimal.ZERO;
			
			int subAgrupamento = 0;

			// Items are printed in the order getOrdenadoPorProduto returns them, not in the order
			// their rows arrived.
			for (RegistroItemEspelhoNotaRelatorio itemAtual : registro.getOrdenadoPorProduto()) {
				item = itemAtual;

				viewer.inicioLinha();
				viewer.escreveColuna(item.codigoProduto);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.codigoBarras);
				}
				viewer.escreveColuna(itemAtual.nomeProduto);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.ncm);
					viewer.escreveColuna(itemAtual.cfopItem);
				}
				viewer.escreveColuna(itemAtual.quantidade);
				viewer.escreveColuna(itemAtual.agrupamento);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.percentualIcms);
					viewer.escreveColuna(itemAtual.aliquotaIcmsInterna);
					viewer.escreveColuna(itemAtual.precoUnitario, itemAtual.casasDecimaisCusto);
 					viewer.escreveColuna(itemAtual.precoUltimaCompraAnterior, itemAtual.casasDecimaisCusto);
					viewer.escreveColuna(itemAtual.custo, itemAtual.casasDecimaisCusto);
					// Total cost is computed at print time as unit cost times the summed quantity,
					// shown with the cost's decimal places.
					viewer.escreveColuna(itemAtual.custo.multiply(itemAtual.quantidade), itemAtual.casasDecimaisCusto);
					viewer.escreveColuna(itemAtual.precoVenda, itemAtual.casasDecimaisPreco);
					viewer.escreveColuna(itemAtual.percentualCustoIndireto);
					// Profit percentages are rounded to two places with HALF_EVEN only for
					// display; the sums use the unrounded values.
					viewer.escreveColuna(itemAtual.lucroObtido.setScale(2, RoundingMode.HALF_EVEN));
					viewer.escreveColuna(itemAtual.lucroMinimo.setScale(2, RoundingMode.HALF_EVEN));
					viewer.escreveColuna(itemAtual.lucroMaximo.setScale(2, RoundingMode.HALF_EVEN));
					viewer.escreveColuna(itemAtual.precoSugerido, itemAtual.casasDecimaisPreco);
					viewer.escreveColuna(itemAtual.totalItem);
					viewer.escreveColuna(itemAtual.situacaoTributaria);
					viewer.escreveColuna(itemAtual.baseIcms);
					viewer.escreveColuna(itemAtual.icmsItem);
					viewer.escreveColuna(itemAtual.ipiItem);
					viewer.escreveColuna(itemAtual.pis.add(itemAtual.cofins)); 
					viewer.escreveColuna(itemAtual.saldoEstoque);
				} else {
					// Single blank column that fills the last of the 5 non-GnioOrPlus title
					// columns.
					viewer.escreveColuna("");
				}

				viewer.fimLinha();

				subQuantidade = subQuantidade.add(itemAtual.quantidade);
				subTotal = subTotal.add(itemAtual.totalItem);
				subIcms = subIcms.add(itemAtual.icmsItem);
				subBase = subBase.add(itemAtual.baseIcms);
				subIpi = subIpi.add(itemAtual.ipiItem);
				subPis = subPis.add(itemAtual.pis);
				subCofins = subCofins.add(itemAtual.cofins);
				subAgrupamento += itemAtual.agrupamento;
				subLucro = subLucro.add(itemAtual.lucroObtido);
				somaLucro = somaLucro.add(itemAtual.lucroObtido);
				itensTotal++;
				somaPrecoSugerido = somaPrecoSugerido.add(itemAtual.precoSugerido);
				subSaldo = subSaldo.add(itemAtual.saldoEstoque);
			}
				
			// The subtotal is skipped for a note with one item, which also keeps the division from
			// seeing a zero count. Example: profits 10, 20 and 25 give 55 divided by 3, which is
			// 18.33.
			if (registro.itens.size() > 1) {	

				BigDecimal lucroMedio = subLucro.divide(new BigDecimal(registro.itens.size()), 2, RoundingMode.HALF_EVEN);
				escreveRodape(viewer, XorStringDecoderB.decode(""), subQuantidade, subAgrupamento, false, subTotal, subIcms, subIpi, 
						subBase, subCofins.add(subPis), lucroMedio, subSaldo);			 
			}
				
			viewer.saltaLinha();

			somaQuantidade = somaQuantidade.add(subQuantidade);
			somaTotal = somaTotal.add(subTotal);
			somaIcms = somaIcms.add(subIcms);
			somaBase = somaBase.add(subBase);
			somaIpi = somaIpi.add(subIpi);
			somaPis = somaPis.add(subPis);
			somaCofins = somaCofins.add(subCofins);
			agrupamentoTotal += subAgrupamento;
			somaSaldo = somaSaldo.add(subSaldo);
		}

		BigDecimal lucroMedioTotal = BigDecimal.ZERO;
				
		// Guards the division when no note had any item. The grand total line below is still
		// written, with zeros.
		if (itensTotal > 0) { 
			lucroMedioTotal =  somaLucro.divide(new BigDecimal(itensTotal), 2, RoundingMode.HALF_EVEN);
		}
					
		// The grand total uses isComValor false, so the footer writes quantity, row count, average
		// profit and the amounts at the standard layout's positions.
		escreveRodape(viewer, XorStringDecoderB.decode(""), somaQuantidade, agrupamentoTotal, false, somaTotal, somaIcms, somaIpi, somaBase, 
				somaCofins.add(somaPis), lucroMedioTotal, somaSaldo);
 
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Detailed layout: each note gets its own header with party and address lines, its own title
	 * row, item lines, a subtotal that is always printed, and a block of note totals paired with
	 * computed figures.
	 */
	private Remessa criaRelatorioComValores(SaidaRelatorio saida, List<RegistroNotaEspelhoNotaRelatorio> registros) throws UnicoMensagemUsuarioException {
		UViewer viewer;
		if (UnicoSistema.isGnioOrPlus()) {
			viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
			viewer.setFonte(new Font(1, 6.0F, 0));
		} else {
			viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		}

		viewer.inicioRelatorio();

		RegistroItemEspelhoNotaRelatorio item;

		BigDecimal somaQuantidade = BigDecimal.ZERO;
		BigDecimal somaTotal = BigDecimal.ZERO;
		BigDecimal somaIcms = BigDecimal.ZERO;
		BigDecimal somaIpi = BigDecimal.ZERO;
		BigDecimal somaPis = BigDecimal.ZERO;
		BigDecimal somaCofins = BigDecimal.ZERO;

		// Titles are written inside the loop, so the column header repeats for every note.
		for (RegistroNotaEspelhoNotaRelatorio registro : registros) {
			viewer.escreveTextoSemFundo("");
			viewer.saltaLinha();
			viewer.saltaLinha();

			// The header line puts the number, type, emission date and CFOP in one text, followed
			// by separate lines for the entity, address, district, city, state, postal code and
			// phone.
			viewer.escreveTexto(new StringBuilder().append(XorStringDecoderB.decode("")).append(registro.numeroNota)
					.append(XorStringDecoderB.decode("")).append(registro.tipoNotaFiscal.getDescricao())
					.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(registro.dataEmissao, ""))
					.append(XorStringDecoderB.decode("")).append(registro.cfop).toString());
			viewer.saltaLinha();

			viewer.escreveTexto(new StringBuilder().append(XorStringDecoderB.decode("")).append(registro.codigoEntidade)
					.append("").append(registro.nomeEntidade).toString());
			viewer.escreveTexto(new StringBuilder().append(XorStringDecoderB.decode("")).append(registro.endereco).toString());
			viewer.escreveTexto(new StringBuilder().append(XorStringDecoderB.decode("")).append(registro.bairro)
					.append(XorStringDecoderB.decode("")).append(registro.cidade)
					.append(XorStringDecoderB.decode("")).append(registro.estado)
					.append(XorStringDecoderB.decode("")).append(registro.cep).toString());
			viewer.escreveTexto(new StringBuilder().append(XorStringDecoderB.decode("")).append(registro.fone).toString());

			viewer.saltaLinha();

			// There are 25 titles on GnioOrPlus and 8 otherwise, matching the columns written per
			// item line below. Any change to one list needs the same change to the other.
			viewer.inicioTitulo();
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);			
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
			}
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
			}
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			}
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			}
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			}
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
			}
			viewer.fimTitulo();

			viewer.saltaLinha();

			BigDecimal subQuantidade = BigDecimal.ZERO;
			BigDecimal subTotal = BigDecimal.ZERO;
			BigDecimal subIcms = BigDecimal.ZERO;
			BigDecimal subBase = BigDecimal.ZERO;
			BigDecimal subIpi = BigDecimal.ZERO;
			BigDecimal subPis = BigDecimal.ZERO;
			BigDecimal subCofins = BigDecimal.ZERO; 
			BigDecimal subLucro = BigDecimal.ZERO;
			
			// Sums of quantity times selling price and quantity times unit cost. Example: quantity
			// 2, selling price 15 and unit cost 10 add 30 and 20, and their difference of 10 is
			// shown later beside the freight line.
			BigDecimal subVenda = BigDecimal.ZERO;
			BigDecimal subPrecoUnitario = BigDecimal.ZERO;
			BigDecimal subSaldo = BigDecimal.ZERO;
			
			int subAgrupamento = 0;

			List<RegistroItemEspelhoNotaRelatorio> itens = registro.getOrdenadoPorProduto();

			for (RegistroItemEspelhoNotaRelatorio itemAtual : itens) {
				item = itemAtual;

				viewer.inicioLinha();
				viewer.escreveColuna(item.codigoProduto);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.codigoBarras);
				}
				viewer.escreveColuna(itemAtual.nomeProduto);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.ncm);
					viewer.escreveColuna(itemAtual.cfopItem);
				}
				viewer.escreveColuna(itemAtual.quantidade);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.percentualIcms);
					viewer.escreveColuna(itemAtual.aliquotaIcmsInterna);
				}
				viewer.escreveColuna(itemAtual.precoUnitario, itemAtual.casasDecimaisCusto);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.precoUltimaCompraAnterior, itemAtual.casasDecimaisCusto);
					viewer.escreveColuna(itemAtual.custo, itemAtual.casasDecimaisCusto);
					viewer.escreveColuna(itemAtual.custo.multiply(itemAtual.quantidade), itemAtual.casasDecimaisCusto);
					viewer.escreveColuna(itemAtual.precoVenda, itemAtual.casasDecimaisPreco);
					viewer.escreveColuna(itemAtual.percentualCustoIndireto);
					viewer.escreveColuna(itemAtual.lucroObtido.setScale(2, RoundingMode.HALF_EVEN));
					viewer.escreveColuna(itemAtual.lucroMinimo.setScale(2, RoundingMode.HALF_EVEN));
					viewer.escreveColuna(itemAtual.lucroMaximo.setScale(2, RoundingMode.HALF_EVEN));
					viewer.escreveColuna(itemAtual.precoSugerido, itemAtual.casasDecimaisPreco);

				}
				viewer.escreveColuna(itemAtual.totalItem);
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.situacaoTributaria);
					viewer.escreveColuna(itemAtual.baseIcms);
				}
				viewer.escreveColuna(itemAtual.icmsItem);
				viewer.escreveColuna(itemAtual.ipiItem);
				// PIS and COFINS are summed into one printed column, while the subtotals below
				// keep them apart for the totals block.
				viewer.escreveColuna(itemAtual.pis.add(itemAtual.cofins)); 
				
				if (UnicoSistema.isGnioOrPlus()) {
					viewer.escreveColuna(itemAtual.saldoEstoque);
				}
				
				viewer.fimLinha();

				subQuantidade = subQuantidade.add(itemAtual.quantidade);
				subAgrupamento += itemAtual.agrupamento;
				subTotal = subTotal.add(itemAtual.totalItem);
				subIcms = subIcms.add(itemAtual.icmsItem);
				subBase = subBase.add(itemAtual.baseIcms);
				subIpi = subIpi.add(itemAtual.ipiItem);
				subPis = subPis.add(itemAtual.pis);
				subCofins = subCofins.add(itemAtual.cofins);
				subLucro = subLucro.add(itemAtual.lucroObtido);
				subVenda = subVenda.add(itemAtual.quantidade.multiply(itemAtual.precoVenda)); 
				subPrecoUnitario = subPrecoUnitario.add(itemAtual.quantidade.multiply(itemAtual.precoUnitario));
				subSaldo = subSaldo.add(itemAtual.saldoEstoque);
			}
			
			BigDecimal lucroMedio = BigDecimal.ZERO;
			
			// Average profit divides by the number of items in the note and is guarded against an
			// empty note, even though the footer is always written.
			if (itens.size() > 0) { 
				lucroMedio =  subLucro.divide(new BigDecimal(itens.size()), 2, RoundingMode.HALF_EVEN);
			}
				 
			// isComValor true moves the footer fields to this layout's positions. Outside
			// GnioOrPlus, total, ICMS, IPI and PIS plus COFINS land at positions 5 to 8, the same
			// as their item columns.
			escreveRodape(viewer, XorStringDecoderB.decode(""), subQuantidade, subAgrupamento, true, subTotal, subIcms, 
					subIpi, subBase, subCofins.add(subPis), lucroMedio, subSaldo);

			viewer.saltaLinha();

			//Escreve nivel de total nota e seus totais
			if (UnicoSistema.isGnioOrPlus()) {
				// On GnioOrPlus the totals block is wrapped in a level that must be closed with
				// fimNivel; both calls use the same condition so they stay paired.
				viewer.inicioNivel(new int[] {});
			}
			
			// Each totals row shows a stored note value on the left and, only on GnioOrPlus, a
			// value computed from this note's items or stored taxes on the right.
			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.totalProdutos, 
					XorStringDecoderB.decode(""), subVenda);
			
			escreveRodapeTotais(viewer, "", registro.desconto, 
					XorStringDecoderB.decode(""), subPrecoUnitario);
			
			//frete
			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.frete, 
					XorStringDecoderB.decode(""), subVenda.subtract(subPrecoUnitario));
			
			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.ipi, 
					XorStringDecoderB.decode(""), registro.ICMS);

			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.seguro, 
					XorStringDecoderB.decode(""), subPis);

			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.outrasDespesas, 
					XorStringDecoderB.decode(""), subCofins);

			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.ICMSST, 
					XorStringDecoderB.decode(""), registro.ICMSSTFornecedor);

			// Incentives and the entry ICMS difference are printed only when non-zero, so notes
			// without them get no empty rows.
			if (!Util.bigDecimalNullOrZero(registro.incentivosFiscais)) {			
				escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.incentivosFiscais,
						null, null);
			}
			
			if (!Util.bigDecimalNullOrZero(registro.diferencialIcmsEntrada)) {	
				escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.diferencialIcmsEntrada,
					null, null);
			}

			// The last row is always the stored note total, with nothing paired on the right.
			escreveRodapeTotais(viewer, XorStringDecoderB.decode(""), registro.totalNota,null, null);
			
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.fimNivel();
			}

			//Totais gerais
			somaQuantidade = somaQuantidade.add(subQuantidade);
			somaTotal = somaTotal.add(subTotal);
			somaIcms = somaIcms.add(subIcms);
			somaIpi = somaIpi.add(subIpi);
			somaPis = somaPis.add(subPis);
			somaCofins = somaCofins.add(subCofins);
 
			viewer.saltaLinha();
			viewer.saltaLinha();
		}

		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Writes one seven-position footer row: the title at position 2 and the total with two
	 * decimals at 3, with 1, 4 and 7 left blank. The right-hand pair goes at positions 5 and 6
	 * only on GnioOrPlus and only when both title and value are non-null; otherwise those
	 * positions are left unwritten.
	 */
	private void escreveRodapeTotais(UViewer viewer, String titulo, BigDecimal total, String tituloAdicional, BigDecimal valorAdicional) {

		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, titulo);
		viewer.escreveRodape(3, total, 2);
		viewer.escreveRodape(4, "");
		
		if ((tituloAdicional != null) && (valorAdicional != null)) {
			if (UnicoSistema.isGnioOrPlus()) {
				viewer.escreveRodape(5, tituloAdicional);
				viewer.escreveRodape(6, valorAdicional, 2);
			}
		}
		
		viewer.escreveRodape(7, "");
		viewer.fimRodape();
	}
   
    /**
     * Writes an item subtotal or grand total row. Field positions depend on the platform and on
     * isComValor. The row count goes out only in the standard layout, while the average profit
     * goes out only in the standard layout on GnioOrPlus.
     */
    private void escreveRodape(UViewer viewerRodape, String label, BigDecimal qtde, int totalAgrupamento, boolean isComValor,
			BigDecimal total, BigDecimal icms, BigDecimal ipiItem, BigDecimal base, BigDecimal pisCofins,
		    BigDecimal totalLucro, BigDecimal saldo) {
    	
		viewerRodape.inicioRodape();
		
		viewerRodape.escreveRodape(1, "");
		// Label position: 4 on GnioOrPlus in the detailed layout, 3 on GnioOrPlus in the standard
		// layout, and 2 outside GnioOrPlus in either layout.
		viewerRodape.escreveRodape(UnicoSistema.isGnioOrPlus() ? isComValor ? 4 : 3 : 2,	label);
		viewerRodape.escreveRodape(UnicoSistema.isGnioOrPlus() ? 6 : 3, qtde);
		
		if (isComValor) {
			if (UnicoSistema.isGnioOrPlus()) {	
			    viewerRodape.escreveRodape(18, total);
				viewerRodape.escreveRodape(20, base);
				viewerRodape.escreveRodape(21, icms);
				viewerRodape.escreveRodape(22, ipiItem);	
				viewerRodape.escreveRodape(23, pisCofins);	 
				viewerRodape.escreveRodape(24, saldo);	
			} else {
				viewerRodape.escreveRodape(5, total);
				viewerRodape.escreveRodape(6, icms);
				viewerRodape.escreveRodape(7, ipiItem);								
				viewerRodape.escreveRodape(8, pisCofins);				
			}

		} else {
			// Row count goes under the grouping column: position 7 on GnioOrPlus and 4 otherwise.
			// Outside GnioOrPlus nothing after it is written.
			viewerRodape.escreveRodape(UnicoSistema.isGnioOrPlus() ? 7	: 4, totalAgrupamento);
			if (UnicoSistema.isGnioOrPlus()) {
				viewerRodape.escreveRodape(16, totalLucro);
				viewerRodape.escreveRodape(19, total);
				viewerRodape.escreveRodape(21, base);
				viewerRodape.escreveRodape(22, icms);
				viewerRodape.escreveRodape(23, ipiItem);
				viewerRodape.escreveRodape(24, pisCofins);
				viewerRodape.escreveRodape(25, saldo);
			}
		}

		viewerRodape.fimRodape();
	}

	/**
	 * Fills lucroObtido and precoSugerido only when both are null or zero after the price
	 * formation step. It chooses between the values stored with the product's cost record and a
	 * recalculation from the product's branch price formation. It reads columns of the current row
	 * of sql.
	 */
	private void verificaLucroMarkup(final Sql sql, final RegistroItemEspelhoNotaRelatorio item, String identificacaoNota, String stringOrigem) {
		if (Util.bigDecimalNullOrZero(item.lucroObtido) && Util.bigDecimalNullOrZero(item.precoSugerido)) {
			final int idOrigem = sql.getInt(XorStringDecoderB.decode(""));
			final OrigemCusto origemCusto = EnumUtils.getPorId(OrigemCusto.class, Integer.valueOf(idOrigem));

			// Builds the text the cost origin would hold if the cost came from this very note: the
			// NOTA_FISCAL description, a separator and the note number. The reassignment changes
			// only the local parameter.
			identificacaoNota = new StringBuilder().append(OrigemCusto.NOTA_FISCAL.getDescricao()).append(
					XorStringDecoderB.decode("")).append(identificacaoNota).toString();

			final BigDecimal lucroMarkupItemCusto = sql.getBigDecimal(XorStringDecoderB.decode(""));
			final BigDecimal precoVendaItemCusto = sql.getBigDecimal(XorStringDecoderB.decode(""));

			boolean usaDadosProdutoLucroPreco = false;

			// Recalculation is chosen when the cost came from anywhere but a fiscal note, or from
			// a different note than this one. Example: origin NOTA_FISCAL with stringOrigem equal
			// to the text built for note 123, while reporting note 123, keeps the stored values.
			if (origemCusto != OrigemCusto.NOTA_FISCAL
					|| (origemCusto == OrigemCusto.NOTA_FISCAL && !stringOrigem.equals(identificacaoNota))) {
				usaDadosProdutoLucroPreco = true;
			}

			// Even when the cost came from this note, stored values that are both null or zero
			// fall back to recalculation.
			if (!usaDadosProdutoLucroPreco) {
				if (Util.bigDecimalNullOrZero(lucroMarkupItemCusto) && Util.bigDecimalNullOrZero(precoVendaItemCusto)) {
					usaDadosProdutoLucroPreco = true;
				}
			}

			if (usaDadosProdutoLucroPreco) {
				final Long produto = sql.getLong(XorStringDecoderB.decode(""));

				// The product's price formation is loaded with the session saved by getRelatorio.
				// That formation object receives this item's cost before the adjusted profit and
				// markup are computed against the item's selling price.
				final FormacaoPreco formacaoProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, produto);
				final FormacaoPreco formacaoPreco = formacaoProduto; 
				 
				formacaoProduto.setCustoCompra(item.custo);
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, item.precoVenda);

				// lucroObtido takes the adjusted profit percentage, and precoSugerido takes the
				// adjusted markup percentage from the same formation.
				item.lucroObtido = formacaoPreco.getPercentualLucroAjustado();
				item.precoSugerido = formacaoProduto.getPercentualMarkupAjustado();
			} else {
				item.lucroObtido = lucroMarkupItemCusto;
				item.precoSugerido = precoVendaItemCusto;
			}
		}
	}
	
	/**
	 * Returns the date and time used for the previous-purchase lookup, keeping only hour and
	 * minute from dataHoraEmissao. tipoNotaFiscal, tipoEmissaoNotaFiscal and dataHoraEmissao are
	 * dereferenced, so none can be null, nor can the date the chosen branch reads.
	 */
	private LocalDateTime getDataEmissaoNota(LocalDate dataRegistro, LocalDate dataEmissao, LocalDateTime dataHoraEmissao, 
			TipoNotaFiscal tipoNotaFiscal, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal) {

		// Only the note's own entry notes use the emission date. Every other combination of type
		// and emission uses dataRegistro, the note date the caller read for the header.
		if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) && tipoEmissaoNotaFiscal.equals(TipoEmissaoNotaFiscal.PROPRIA)) {
			return DataHoraFactory.of(dataEmissao.getYear(), dataEmissao.getMonth(), dataEmissao.getDayOfMonth(),
					dataHoraEmissao.getHour(), dataHoraEmissao.getMinute());
		}
		else {
	    	return DataHoraFactory.of(dataRegistro.getYear(), dataRegistro.getMonth(), dataRegistro.getDayOfMonth(),
	    					dataHoraEmissao.getHour(), dataHoraEmissao.getMinute());
	    }
	}

}
