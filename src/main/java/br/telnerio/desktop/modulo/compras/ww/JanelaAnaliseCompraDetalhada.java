/*
 * Shows a read-only, scrollable dialog that lays out purchase-analysis figures for one product as
 * HTML text. Both constructors store the summaries, build the whole page once through
 * carregaDados, and then show the dialog through init. carregaDados writes a product header and
 * then five sections, in a fixed order, into one StringBuilder that each add method appends to. It
 * hands the finished text to a lazily created JEditorPane backed by an HTMLEditorKit. Whether
 * resumoFilial is set decides the mode: with it, every section shows that one branch. Without it,
 * the per-branch sections loop over resumosFiliais and the yearly history queries the branches
 * FilialRN lists for the context company.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoVendaMensalRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

import unnamed.XorStringDecoderA;

/**
 * Dialog that holds the summaries it renders; the text is not rebuilt after construction, since
 * carregaDados is called only from the two constructors.
 */
public class JanelaAnaliseCompraDetalhada extends UnicoDialog {

	/**
	 * Created on first use by getEditorPane, which both carregaDados and criarContentPanel call,
	 * so they share the one pane that receives the text.
	 */
	private JEditorPane editorPane;
	/**
	 * Kept in a field so the pane's content type, editor kit and document all come from the same
	 * HTMLEditorKit instance.
	 */
	private HTMLEditorKit editorKit;
	/**
	 * Set by both constructors. The header, the yearly history query and, in multi-branch mode,
	 * the stock section read from it.
	 */
	private ResumoReposicaoProdutoEmpresa resumoEmpresa;
	/**
	 * Only the second constructor sets this. A non-null value switches every section to
	 * single-branch output and leaves resumosFiliais unread.
	 */
	private ResumoReposicaoProduto resumoFilial;
	/**
	 * Set only by the first constructor and iterated in the else branches of the sales, orders and
	 * suggestion sections, so it must be non-null there. An empty list just yields no branch rows.
	 */
	private List<ResumoReposicaoProduto> resumosFiliais;

	/**
	 * Multi-branch mode, where resumoFilial stays null. The fields must be assigned before
	 * carregaDados because the builders read them, and init comes last so the dialog appears with
	 * its text already set.
	 */
	public JanelaAnaliseCompraDetalhada(ResumoReposicaoProdutoEmpresa resumo, List<ResumoReposicaoProduto> resumosFiliais) {

		// The title is the text from XorStringDecoderA.decode followed by the string form of the
		// company that EmpresaRN finds for the summary's idEmpresa. Java string concatenation
		// turns a null lookup result into the text null.
		super(XorStringDecoderA.decode("") + EmpresaRN.getInstance().buscarPorId(resumo.getIdEmpresa()));

		this.resumoEmpresa = resumo;
		this.resumosFiliais = resumosFiliais;
		carregaDados();

		init();
	}

	/**
	 * Single-branch mode. resumosFiliais stays null here, which works because every section tests
	 * resumoFilial before touching the list.
	 */
	public JanelaAnaliseCompraDetalhada(ResumoReposicaoProdutoEmpresa resumo, ResumoReposicaoProduto resumoFilial) {

		// The title names the branch found by resumoFilial's idFilial, not the company of resumo.
		super(XorStringDecoderA.decode("") + FilialRN.getInstance().buscarPorId(resumoFilial.getIdFilial()));

		this.resumoEmpresa = resumo;
		this.resumoFilial = resumoFilial;
		carregaDados();
		init();
	}

	private void init() {
		// Positions the dialog relative to the frame from getFramePai. Swing centers it on the
		// screen when that frame is null.
		setLocationRelativeTo(getFramePai());
		// Runs after carregaDados, so the content is complete before the dialog is shown.
		setVisible(true);
	}

	/**
	 * Builds the whole page in one StringBuilder and sets it on the pane once, instead of updating
	 * the pane section by section.
	 */
	private void carregaDados() {
		StringBuilder sb = new StringBuilder(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		// Product line with the code and name from the company summary, used in both modes.
		sb.append(XorStringDecoderA.decode("")).append(resumoEmpresa.getCodigoProduto()).append(XorStringDecoderA.decode("")).append(resumoEmpresa.getProduto());

		// The variation text is appended only when Util.stringNullOrEmpty returns false for it, so
		// a product without a variation gets no extra segment.
		if (!Util.stringNullOrEmpty(resumoEmpresa.getDescricaoVariacao())) {
			sb.append(XorStringDecoderA.decode("") + resumoEmpresa.getDescricaoVariacao());
		}

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

		// The order of these calls is the order on screen. Each helper appends to the end of sb,
		// so moving a call moves its whole block.
		addInformacoesUltimosAnos(sb);
		addVendasUltimosMeses(sb);
		addInformacoesPedidos(sb);
		addInformacoesEstoque(sb);
		addInformacoesSugestao(sb);

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

		// setText replaces any previous document content, and the pane parses it with the HTML kit
		// installed in getEditorPane.
		getEditorPane().setText(sb.toString());
		getEditorPane().setCaretPosition(0); // Este comando é necessario para fazer o scroll subir caso dê scroll
												// ao carregar a tela.
	}

	/**
	 * Appends the pricing and suggested-quantity block: a fixed heading, then one row for
	 * resumoFilial, or one row per element of resumosFiliais in list order.
	 */
	private void addInformacoesSugestao(StringBuilder sb) {

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

		if (resumoFilial != null) {
			sb.append(XorStringDecoderA.decode(""));
			// Money values keep two decimals with HALF_EVEN rounding, so 12.345 shows as 12.34 and
			// 12.355 as 12.36. Percentages below are rounded to whole numbers: 2.5 becomes 2 and
			// 3.5 becomes 4.
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getPrecoVendaAtual().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getPercentualMarkupAtual().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getPrecoVendaPromocional().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getPercentualMarkupPromo().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorizacaoCusto().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorizacaoPrecoCompra().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getUltimoPrecoCompra().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getMediaPrecoCompra().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			// Quantities are shown as integers. A getter that returns null here would make
			// setScale throw NullPointerException, so the summaries need zero rather than null.
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQuantidadeSugerida().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQuantidadeEfetivada().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode(""));
		} else {
			// Same ten columns as the single-branch row, repeated per branch. Both branches must
			// change together to keep the table aligned.
			resumosFiliais.stream().forEach(resumo -> {
				sb.append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getPrecoVendaAtual().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getPercentualMarkupAtual().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getPrecoVendaPromocional().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getPercentualMarkupPromo().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorizacaoCusto().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorizacaoPrecoCompra().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getUltimoPrecoCompra().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getMediaPrecoCompra().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQuantidadeSugerida().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQuantidadeEfetivada().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode(""));
			});
		}

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

	}

	/**
	 * Unlike the other sections, stock info is one set of values in both modes: the branch summary
	 * when resumoFilial is set, otherwise the company-wide resumoEmpresa.
	 */
	private void addInformacoesEstoque(StringBuilder sb) {
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

		// The first-movement date comes from the same source the resumoFilial check selects, and
		// Util.formataDataHora formats it.
		sb.append(XorStringDecoderA.decode("")).append(
				Util.formataDataHora(resumoFilial != null ? resumoFilial.getDataPrimeiraMovimentacao() : resumoEmpresa.getDataPrimeiraMovimentacao(), "")).append(
				XorStringDecoderA.decode(""));

		// Lead time and safety-stock days are appended as returned, without rounding.
		sb.append(XorStringDecoderA.decode("")).append(resumoFilial != null ? resumoFilial.getLeadTimeCompra() : resumoEmpresa.getLeadTimeCompra()).append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode("")).append(resumoFilial != null ? resumoFilial.getDiaEstoqueSeguro() : resumoEmpresa.getDiaEstoqueSeguro()).append(XorStringDecoderA.decode(""));
		// Each BigDecimal from here on is rounded to a whole number. That includes the last
		// purchase price, which the suggestion section shows with two decimals.
		sb.append(XorStringDecoderA.decode(""))
				.append((resumoFilial != null ? resumoFilial.getQuantidadeEstoque() : resumoEmpresa.getQuantidadeEstoque()).setScale(0, RoundingMode.HALF_EVEN))
				.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""))
				.append((resumoFilial != null ? resumoFilial.getValorizacaoCusto() : resumoEmpresa.getValorizacaoCusto()).setScale(0, RoundingMode.HALF_EVEN))
				.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""))
				.append((resumoFilial != null ? resumoFilial.getValorizacaoPrecoCompra() : resumoEmpresa.getValorizacaoPrecoCompra()).setScale(0, RoundingMode.HALF_EVEN))
				.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""))
				.append((resumoFilial != null ? resumoFilial.getUltimoPrecoCompra() : resumoEmpresa.getUltimoPrecoCompra()).setScale(0, RoundingMode.HALF_EVEN))
				.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode("")).append((resumoFilial != null ? resumoFilial.getMediaPrecoCompra() : resumoEmpresa.getMediaPrecoCompra()).setScale(0, RoundingMode.HALF_EVEN))
				.append(XorStringDecoderA.decode(""));

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
	}

	/**
	 * Appends the order block covering open orders, the current month, one month and two months.
	 * Each is shown as a quantity rounded to units and a value rounded to two decimals.
	 */
	private void addInformacoesPedidos(StringBuilder sb) {
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

		// Single-branch mode emits one row. The else branch emits one row per list element with
		// the same eight columns.
		if (resumoFilial != null) {
			sb.append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdPedidoAberto().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorPedidoAberto().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdPedidoMesAtual().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorPedidoMesAtual().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdPedidoUmMes().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorPedidoUmMes().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdPedidoDoisMeses().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorPedidoDoisMeses().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

			sb.append(XorStringDecoderA.decode(""));
		} else {
			resumosFiliais.stream().forEach(resumo -> {
				sb.append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdPedidoAberto().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorPedidoAberto().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdPedidoMesAtual().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorPedidoMesAtual().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdPedidoUmMes().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorPedidoUmMes().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdPedidoDoisMeses().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorPedidoDoisMeses().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode(""));
			});
		}

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
	}

	/**
	 * Appends sales for the Trinta and Noventa windows: a fixed heading, then the selected
	 * branch's row or one row per branch summary.
	 */
	private void addVendasUltimosMeses(StringBuilder sb) {
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));

		if (resumoFilial != null) {
			sb.append(XorStringDecoderA.decode(""));
			// The branch label comes from getFilial() through StringBuilder.append(Object), which
			// uses String.valueOf, so a null branch prints as null.
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getFilial()).append(XorStringDecoderA.decode(""));
			// Day counts are appended unscaled. Quantities and averages are rounded to units and
			// values to two decimals.
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdDiasVendaTrinta()).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdVendidaTrinta().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdMediaVendidaTrinta().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorVendidoTrinta().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdDiasVendaNoventa()).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdVendidaNoventa().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getQtdMediaVendidaNoventa().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("")).append(resumoFilial.getValorVendidoNoventa().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

			sb.append(XorStringDecoderA.decode(""));
		} else {
			// One row per branch summary in list order, with the same column layout as the single
			// row above.
			resumosFiliais.stream().forEach(resumo -> {
				sb.append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getFilial()).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdDiasVendaTrinta()).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdVendidaTrinta().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdMediaVendidaTrinta().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorVendidoTrinta().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));

				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdDiasVendaNoventa()).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdVendidaNoventa().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getQtdMediaVendidaNoventa().setScale(0, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode("")).append(resumo.getValorVendidoNoventa().setScale(2, RoundingMode.HALF_EVEN)).append(XorStringDecoderA.decode(""));
				sb.append(XorStringDecoderA.decode(""));
			});
		}

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
	}

	/**
	 * Appends the monthly sales history table, with one row per key returned by
	 * ResumoVendaMensalRN, a cell per month and a total.
	 */
	private void addInformacoesUltimosAnos(StringBuilder sb) {
		// Branch ids for the query are the selected branch alone in single-branch mode, otherwise
		// the ids of the branches FilialRN lists for the company of the current Contexto branch.
		Long[] filiaIds = null;

		if (resumoFilial != null) {
			filiaIds = new Long[1];
			filiaIds[0] = resumoFilial.getIdFilial();
		} else {
			// The generator passed to toArray sizes the Long array to the stream's element count,
			// so an empty branch list gives an empty array.
			filiaIds = FilialRN.getInstance().getFiliaisPorEmpresa(Contexto.getInstance().getFilial().getIdEmpresa()).stream().map(filial -> filial.getId())
					.toArray(tamanho -> new Long[tamanho]);
		}
		// Outer keys label the rows. The inner maps are read below by lower-cased MesFiscal
		// descriptions, so their keys must use that form.
		Map<String, Map<String, BigDecimal>> dados = ResumoVendaMensalRN.getInstance().getDadosVendas(filiaIds, resumoEmpresa.getIdProduto(), resumoEmpresa.getVariacao());

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		// An integer property, number 447, read for the current context branch, is inserted into
		// the heading text as returned.
		sb.append(XorStringDecoderA.decode(""))
				.append(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 447))
				.append(XorStringDecoderA.decode(""));

		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
		// Rows follow the iteration order of the map that getDadosVendas returns.
		dados.entrySet().forEach(resumo -> {
			sb.append(XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode("") + resumo.getKey() + XorStringDecoderA.decode(""));

			// The total restarts at zero for each row, so rows never accumulate into each other.
			BigDecimal total = BigDecimal.ZERO;

			for (MesFiscal mes : MesFiscal.values()) {
				if (mes != MesFiscal.TODOS) {
					// The key is the month description lower-cased with the default locale. A
					// month missing from the map, or stored under a different spelling, is shown
					// as 0.
					BigDecimal valor = resumo.getValue().get(mes.getDescricao().toLowerCase());
					if (valor == null) {
						valor = BigDecimal.ZERO;
					}
					sb.append(XorStringDecoderA.decode("") + valor.setScale(0, RoundingMode.HALF_EVEN) + XorStringDecoderA.decode(""));
					// The total adds the unrounded values and is rounded once at the end. Two
					// months of 1.4 each display as 1 and 1, but the total shows 3 because 2.8
					// rounds up.
					total = total.add(valor);
				}
			}
			sb.append(XorStringDecoderA.decode("") + total.setScale(0, RoundingMode.HALF_EVEN) + XorStringDecoderA.decode(""));
			sb.append(XorStringDecoderA.decode(""));

		});
		sb.append(XorStringDecoderA.decode(""));
		sb.append(XorStringDecoderA.decode(""));
	}

	/**
	 * Hook from UnicoDialog that supplies the body. It removes the OK button from the button panel
	 * and gives the cancel button new text and a tooltip.
	 */
	@Override
	protected JPanel criarContentPanel() {
		getPanelBotoes().remove(getBotaoOk());
		getBotaoCancelar().setText(XorStringDecoderA.decode(""));
		getBotaoCancelar().setToolTipText(XorStringDecoderA.decode(""));

		UnicoFormPanel painelForm = new UnicoFormPanel();
		// The scroll pane lets the editor, with its 1100x500 preferred size, scroll when the text
		// is longer. It is the same lazily created pane that carregaDados fills.
		painelForm.add(new JScrollPane(getEditorPane()));

		return painelForm;
	}

	/**
	 * Retorna o componente para visualização em HTML
	 * 
	 * @return JEditorPane
	 */
	private JEditorPane getEditorPane() {

		// Built once. The content type, editor kit and document all come from getEditorKit, so
		// setText is parsed as HTML, and editing is off because the text is generated.
		if (editorPane == null) {
			editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setContentType(getEditorKit().getContentType());
			editorPane.setEditorKit(getEditorKit());
			editorPane.setDocument(getEditorKit().createDefaultDocument());
			// This preferred size drives the dialog's initial layout inside the scroll pane.
			editorPane.setPreferredSize(new Dimension(1100, 500));
		}

		return editorPane;
	}

	private HTMLEditorKit getEditorKit() {
		// Lazy creation shared with getEditorPane. The single instance keeps the pane's kit and
		// its document from coming from different kits.
		if (editorKit == null) {
			editorKit = new HTMLEditorKit();
		}
		return editorKit;
	}
}
