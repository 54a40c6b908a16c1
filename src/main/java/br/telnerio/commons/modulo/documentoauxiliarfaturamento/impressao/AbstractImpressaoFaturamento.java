/*
 * Builds the field catalogue for a printed billing order or billing quote, and supplies the
 * queries and value treatments that fill those fields. The constructor stores the document type
 * and a kit-printing flag, then calls the section builders in a fixed sequence. Each builder opens
 * a subdivision and registers header (CORPO) or item (ITEM) variables, some only when a feature,
 * module, branch property or document type applies. At print time getUSelectCorpo and
 * getUSelectItem give the rows, and trataValor turns each raw value into printable form by reading
 * sibling columns of the current row. inicializaCorpo fills resumoPorUnidades and the weight
 * totals that trataValor later returns, and the installment and POS caches are per-instance state
 * shared across calls. Subclasses supply the billing entity, the report parameters and the item
 * maps that executaRelatorioDefault uses for the default PDF.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoLoteVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AdministradoraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.BandeiraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Classe abstrata para o DAF
 *
 * Abstract billing print class. Among other things, it adds the withdrawal
 * and delivery data sections to the printed document, except when the
 * document type is a billing quote.
 */
public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento>
		extends
			ImpressaoDocumentoConfigurado {

    //Parametros Globais
    private String resumoPorUnidades;

	/**
	 * Template path handed to Util.executaRelatorioEmPDF in executaRelatorioDefault. It is set
	 * once from the constructor's arquivoPadrao argument and never changed afterwards.
	 */
	private String arquivoDefault;

	/**
	 * Document type given to the constructor, which decides which variables exist. Quotes
	 * (ORCAMENTO_FATURAMENTO) get no pickup or delivery sections, and several header, financial
	 * and item variables exist only for orders (PEDIDO_FATURAMENTO). It must be assigned before
	 * the section builders run, because each of them compares against it.
	 */
	private TipoDocumentoDAV tipoDocumento;

	/**
	 * Read from boolean branch property 387 in the constructor. When false, kit-parent rows are
	 * filtered out of getUSelectItem. When true, kit-parent rows stay in the item query, and in
	 * trataValor component rows get zeroed totals and a prefix on code and description.
	 */
	private boolean imprimirKitPai;

	/**
	 * Field initialisers run before the constructor body, so this flag is already set when the
	 * section builders check it. It adds the tax variables at registration time. In trataValor it
	 * also picks which columns feed the document and item totals, and whether the "without taxes"
	 * totals are computed or forced to zero.
	 */
	private boolean calcularImpostos = FuncionalidadeManager.getInstance()
			.isAtiva(
					Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);

	/**
	 * Document-wide gross weight, reset to zero and accumulated in inicializaCorpo, then returned
	 * unchanged for TOTAL_PESO_BRUTO_ITEM. It stays null until inicializaCorpo has run on this
	 * instance.
	 */
	private BigDecimal totalPesoBruto;

	/**
	 * Net-weight counterpart of totalPesoBruto, with the same lifecycle: zeroed and summed in
	 * inicializaCorpo, read by trataValor for TOTAL_PESO_LIQUIDO_ITEM.
	 */
	private BigDecimal totalPesoLiquido;

	/**
	 * Formatted installment lines cached by getParcelaFormatada. The first call that finds
	 * installments fills it, and every later slot number is served from it. The twenty-four
	 * PARCELA_VENCIMENTO_VALOR treatments therefore share one lookup, and the order id passed on
	 * later calls is no longer consulted.
	 */
	private List<String> pedidoDocumentoFinanceiro;

	/**
	 * Financial records cached by getDadosLancamentoPOS. The lookup runs again only while this
	 * field is null, so a non-null empty result is kept and reused. The POS detail treatments
	 * (authorisation, brand, administrator, installments, type, value) all read the same list.
	 */
	private List<PedidoDocumentoFinanceiro> listPedidoDocumentoFinanceiro;

	/**
	 * Sets tipoDocumento and imprimirKitPai before any builder runs, since the builders branch on
	 * them. The builders are then called in a fixed sequence, each opening its own subdivision, so
	 * reordering these calls changes the order in which subdivisions and their variables are
	 * registered.
	 */
	public AbstractImpressaoFaturamento(Sessao sessao, String cor,
			String arquivoPadrao, TipoDocumentoDAV doc) {
		super(sessao);
		this.tipoDocumento = doc;

		// The property is read once per instance from the session's branch, so a later change to
		// it only affects documents printed with a new instance.
		this.imprimirKitPai = PropriedadeRN.getInstance().getPropriedadeBoolean(
				sessao.getFilial(), 387);

		this.arquivoDefault = arquivoPadrao;

		// cor is used only by the header builder, which appends it to one title variable and then
		// reuses the parameter as a table name for the extra fields.
		adicionarDadosCabecalho(cor);
		adicionarDadosEmpresa();
		adicionarDadosCliente();
		adicionarDadosVendedor();
		adicionarDadosSegundoComissionado();
		adicionarTransportadora();
		adicionarFinanceiro();
		adicionarDadosRetirada();
		adicionarDadosEntrega();
		adicionarProdutosServicos();
		adicionarOutrasInformacoes();
	}

	/**
	 * Registers the header subdivision. It adds free-text title variables first (one carrying the
	 * colour suffix), then CORPO variables that are either bound to a ColunaSQL or computed
	 * through a Tratamento. Conditional blocks add installment slots and the representative number
	 * for orders, one quote-only column, tax columns when calcularImpostos is on, an image
	 * variable when a specific module is active, and stock-location columns with LOCAL_ESTOQUE. It
	 * finishes with one variable per configured extra field of the order or quote table.
	 */
	public void adicionarDadosCabecalho(String cor) {

		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
				null, null, false, false, true, true, true);
		// The only title variable that depends on the constructor argument: the caller's colour
		// text is concatenated to its fixed prefix before registration.
		adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
				+ cor, "", XorStringDecoderB.decode(""), null, null, false, true, true);

		adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), null, null, false, true, true);
		adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), null, null, false, true, true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
				new ColunaSQL("", null), null, false, true, true);
		// Order-only block: one column-bound variable, and, when FINANCEIRO_DETALHADO_PEDIDO is
		// active, twenty-four installment slots.
		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), new ColunaSQL(
							XorStringDecoderB.decode(""), null,
							XorStringDecoderB.decode("")), null, false, false, true);
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
				// Fixed slots, one per installment position, with no column binding. trataValor
				// fills each through getParcelaFormatada with its position. An order with 3
				// installments prints text in slots 1 to 3 and empty strings in slots 4 to 24; an
				// order with 30 installments shows only the first 24.
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR1, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR2, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR3, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR4, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR5, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR6, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR7, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR8, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR9, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR10, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR11, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR12, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR13, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR14, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR15, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR16, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR17, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR18, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR19, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR20, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR21, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR22, false, false,
						true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR23, false, false,
						true);
				// Last installment slot. A 25th position would need its own Tratamento constant, a
				// registration here and a case in trataValor, because each slot maps to exactly
				// one case.
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), null,
						Tratamento.PARCELA_VENCIMENTO_VALOR24, false, false,
						true);
			}
		}
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),
						null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(
						XorStringDecoderB.decode(""),
						null, XorStringDecoderB.decode("")), null, false, false, true);
		// Bound to a column but routed through Tratamento.PAUTA_PRECO, so the printed text is what
		// getDescricaoPautaPreco returns for the row, not the raw column value.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),
						null), Tratamento.PAUTA_PRECO, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),
						null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
				XorStringDecoderB.decode(""), "", new ColunaSQL("",
						null), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")), null, false, false,
				true);
		// Quote-only variable; order layouts never see it because registration is skipped for
		// every other document type.
		if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")), null, false, false,
					true);
		}
		// HORA_IMPRESSAO and DATA_IMPRESSAO have no column. trataValor replaces their value with
		// the current date-time or date from DataHoraFactory, so the print moment is shown, not a
		// stored timestamp.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), null, Tratamento.HORA_IMPRESSAO, false, false,
				true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null,
				Tratamento.DATA_IMPRESSAO, false, false,
				true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				"", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false,
				false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")), null, false,
				false, true);
		// Bound to the correlated subquery from getColunaSQLQuantidadeTotalItens, not a plain
		// column. The printed total counts only item rows that pass that subquery's filters, which
		// leave out kit-parent rows.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), getColunaSQLQuantidadeTotalItens(), null, false, false, true);

		// Computed entirely in trataValor from header-row columns. Its value depends on
		// calcularImpostos and on TRANSPORTADORA_PEDIDO, which decide which columns are added and
		// subtracted.
		adicionaVariavel(
				TipoVariavel.CORPO,
				XorStringDecoderB.decode(""),
				"",
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				null,
				Tratamento.TOTAL_BRUTO_DOCUMENTO,
				false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				null, Tratamento.VALOR_PRODUTOS, false,
				false, true);
		// DESCONTO_CABECALHO, TOTAL_DESCONTOS and TOTAL_LIQUIDO_CABECALHO each read one of two
		// column sets in trataValor, chosen by calcularImpostos. The header therefore shows
		// figures with or without taxes in the same mode as the items.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), null,
				Tratamento.DESCONTO_CABECALHO, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(
						XorStringDecoderB.decode(""),
						null), null, false,
				false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(
						XorStringDecoderB.decode(""), null), null, false,
				false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				null, Tratamento.TOTAL_DESCONTOS, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
				null, Tratamento.TOTAL_LIQUIDO_CABECALHO, false, false, true);

		// These two totals return totalPesoBruto and totalPesoLiquido, which inicializaCorpo
		// precomputes over all items of the document. They are null if that method has not run
		// before the values are treated.
		adicionaVariavel(
				TipoVariavel.CORPO,
				XorStringDecoderB.decode(""),
				"",
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				null,
				Tratamento.TOTAL_PESO_BRUTO_ITEM,
				false, false, true);
		adicionaVariavel(
				TipoVariavel.CORPO,
				XorStringDecoderB.decode(""),
				"",
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				null,
				Tratamento.TOTAL_PESO_LIQUIDO_ITEM,
				false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		// Bound to the observations column and passed through INFORMACOES_COMPLEMENTARES, which
		// strips carriage returns and rejoins the lines with CRLF so the line breaks are uniform
		// whatever the text was saved with.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null),
				Tratamento.INFORMACOES_COMPLEMENTARES, false, false, true);
		// Order-only fields. The representative's order number also needs
		// NUMERO_PEDIDO_REPRESENTANTE; the variable after it needs only the order type.
		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.NUMERO_PEDIDO_REPRESENTANTE)) {
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decode(""),
						"",
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			}
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), new ColunaSQL(
							XorStringDecoderB.decode(""), null),
					null, false, false, true);
		}

		// Tax columns and the two computed "without taxes" totals are registered only if
		// CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO was active when this instance was
		// created. Later changes to that feature do not affect an existing instance.
		if (this.calcularImpostos) {
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decode(""),
					"",
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""),
					null,
					Tratamento.TOTAL_BRUTO_DOCUMENTO_SEM_IMPOSTOS,
					false, false,
					true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decode(""),
					"",
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""),
					null,
					Tratamento.TOTAL_LIQUIDO_DOCUMENTO_SEM_IMPOSTOS,
					false, false,
					true);

			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
					null, false, false, true);

		}

		// Registered only while that module is active. The second argument starts with the id of
		// ComandoImpressao.COMANDO_IMPRIMIR_IMG, marking the variable with the image print command
		// instead of plain text.
		if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)) {
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decode(""),
					ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decode(""),
					"",
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""), null), null,
					false, false, true);
		}

		// Two stock-location columns, present only with LOCAL_ESTOQUE.
		if (FuncionalidadeManager.getInstance().isAtiva(
				Funcionalidade.LOCAL_ESTOQUE)) {
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), new ColunaSQL("", null,
							XorStringDecoderB.decode("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), new ColunaSQL(
							XorStringDecoderB.decode(""),
							null,
							XorStringDecoderB.decode("")), null, false, false, true);
		}

		// the parameter is reused as the name of the table whose extra fields are listed
		cor = (tipoDocumento
				.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) ? XorStringDecoderB.decode("")
				: XorStringDecoderB.decode("");
		// buscarPorNomeTabela may find no configuration. The null test then skips the extra-field
		// loop, and the header gets no extra variables.
		Extras extras = null;
		if ((extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(
				cor)) != null) {
			String campo = null;
			// Probes slots 1 to 10 on the Extras bean. It skips a slot whose label is null or
			// empty, or whose label contains a given marker text. Every other slot becomes a
			// variable named after its configured label and bound to the matching numbered column;
			// for example, slot 3 binds the column with suffix 3.
			for (int i = 1; i <= 10; i++) {

				// BeanUtil.get reads a property whose name is the fixed prefix plus the slot
				// number, so the loop follows the Extras bean's numbered properties. Each property
				// is cast to String.
				campo = (String) BeanUtil.get(extras, XorStringDecoderB.decode("") + i);

				if (Util.stringNullOrEmpty(campo)) {
					continue;
				} else if (campo.contains(XorStringDecoderB.decode(""))) {
					continue;
				}

				adicionaVariavel(
						TipoVariavel.CORPO,
						campo,
						"",
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + i,
						new ColunaSQL(XorStringDecoderB.decode("") + i),
						null, false,
						false,
						true);
			}
		}
	}

	/**
	 * Registers the company subdivision and a fixed list of column-bound CORPO variables. It ends
	 * with EMAIL, which has no column. Two of the calls use the adicionaVariavel overload with
	 * five trailing flags instead of three.
	 */
	public void adicionarDadosEmpresa() {

		adicionaSubdivisao(XorStringDecoderB.decode(""), true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, false, true, false);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, false, true, false);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		// EMAIL ignores the document row: trataValor asks CaixaEmailRN for the default mailbox of
		// the context user in the session's branch.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.EMAIL, false, false, true);

	}

	/**
	 * Adiciona os dados do cliente
	 */
	public void adicionarDadosCliente() {
		/*
		 * Cliente
		 */
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		// RAZAO_SOCIAL_CLIENTE keeps the bound value unless it is null or empty; in that case
		// trataValor substitutes another column of the same row.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.RAZAO_SOCIAL_CLIENTE, false, true, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		// CONTATO_CLIENTE prefers a contact name stored on the document. If that is blank and the
		// row has a customer id, the name comes from getNomeContatoByIdCliente.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.CONTATO_CLIENTE, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

		/*
		 * Campos extras
		 */
		Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));
		
		// Unlike the header extras, every customer extra-field slot up to
		// QuantidadeCampoExtra.ENTIDADE is registered with no skipping. super.getNomeCampoExtra
		// receives extras as fetched, null included, and supplies each slot's name.
		for (int i = 1; i <= QuantidadeCampoExtra.ENTIDADE.getQuantidade(); i++) {
				adicionaVariavel(TipoVariavel.CORPO, super.getNomeCampoExtra(extras, i), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i, new ColunaSQL(XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("")), null, false, false, true);
		}		
	}

	public void adicionarDadosVendedor() {
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		// The salesperson section has no feature or document-type check; these four column-bound
		// variables are always registered.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
	}

	public void adicionarDadosSegundoComissionado() {
		// The whole second-commission section, subdivision included, exists only when
		// SEGUNDO_COMISSIONADO is active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);			
		}
	}

	public void adicionarTransportadora() {
		// Carrier section, gated by TRANSPORTADORA_PEDIDO. trataValor checks the same feature
		// again for TIPO_FRETE and before subtracting a column from the gross document totals.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			// TIPO_FRETE turns the stored integer into a TipoFrete constant through
			// EnumUtils.getPorId.
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), Tratamento.TIPO_FRETE, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
		}
	}

	public void adicionarFinanceiro() {
		// Financial section, gated by FINANCEIRO_DAV. The POS payment variables inside it are
		// added only for orders.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DAV)) {
			adicionaSubdivisao(XorStringDecoderB.decode(""), true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			// This column gets setNaoCarregaModeloImpressao(true) before registration. The
			// assignment inside the expression keeps the reference so the same configured object
			// is passed to adicionaVariavel.
			ColunaSQL sql;
			(sql = new ColunaSQL(XorStringDecoderB.decode(""),null)).setNaoCarregaModeloImpressao(true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), sql, null, false, false, true);			
			
			// POS payment fields apply only to billing orders
			if(tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
				// The POS treatments take the order id from the row. LANCAMENTOS_POS and
				// VALOR_PAGO_POS query ordered records on every call; the detail treatments (type,
				// administrator, brand, authorisation, installments, value) share the cached
				// listPedidoDocumentoFinanceiro.
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.LANCAMENTOS_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.VALOR_PAGO_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.TIPO_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.ADM_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.BANDEIRA_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.AUTORIZACAO_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.PARCELAS_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.VALOR_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null,XorStringDecoderB.decode("")), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null,XorStringDecoderB.decode("")), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null,XorStringDecoderB.decode("")), null, false, false, true);
				}
		}
	}

	public void adicionarDadosRetirada() {
		// Quotes get no pickup data at all. Every other document type gets the subdivision and ten
		// column-bound variables, each with its own ColunaSQL configuration.
		if (!tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
			
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							new String[] {
									XorStringDecoderB
											.decryptWithFixedKey(""),
									XorStringDecoderB
											.decryptWithFixedKey("") }), null,
					false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL("", XorStringDecoderB
							.decryptWithFixedKey(""), new String[] {
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("") }), null,
					false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
		}

	}

	public void adicionarDadosEntrega() {
		// Same document-type rule as the pickup section: quotes get neither the delivery
		// subdivision nor its ten column-bound variables.
		if (!tipoDocumento
				.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
			
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);

				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);

				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);


			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null, XorStringDecoderB
									.decryptWithFixedKey("")), null,
					false, false, true);

			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB
					.decryptWithFixedKey(""), "",
					XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""), new ColunaSQL("",
							null, XorStringDecoderB
									.decryptWithFixedKey("")), null,
					false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null), null, false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null), null, false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null), null, false, false, true);
		}

	}

    /**
     * Registers the ITEM variables, which are evaluated once per row of getUSelectItem. Runtime
     * switches control part of the set: VARIACAO adds the variation grid, and the stock features
     * choose between a column and ENDERECO_PRODUTO_FILIAL. calcularImpostos adds a second net unit
     * price and the tax columns. Branch properties 173 and 37 each add columns. The expedition
     * module with the order type adds pickup/delivery data, and the document type adds
     * billed/cancelled/balance and stock balance columns. It ends with the numbered product extra
     * fields.
     */
    public void adicionarProdutosServicos() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        // CODIGO_PRODUTO and DESCRICAO_PRODUTO get a fixed prefix in trataValor on kit-component
        // rows when imprimirKitPai is on. Other rows are printed as read.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "",
                new ColunaSQL("", null, XorStringDecoderB.decode("")), Tratamento.CODIGO_PRODUTO, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.DESCRICAO_PRODUTO, false, true, true);

        // NUMERO_SERIE has no column. trataValor asks DavItemSerieCommonRN for the serial numbers
        // of the item identified by the row.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                null, Tratamento.NUMERO_SERIE, false, false, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.GRADE_VARIACAO, false, false, true);
        }

        // The print command id prefix marks this variable as an image. IMAGEM_PRODUTO resolves the
        // bytes from the row blob, a web download or a local file, depending on the platform.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.IMAGEM_PRODUTO, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        // ESTOQUE_PRODUTO takes precedence: with both stock features active, only the column-bound
        // variable is added and ENDERECO_PRODUTO_FILIAL never is.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.ENDERECO_PRODUTO_FILIAL, false, false, true);
        }

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.NCM, false, false, true);

        // The value is an SQL CASE: when the tested column equals 1 the first Constante is
        // selected, otherwise the second, so NULL also falls to the second.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), new Constante("")), new Constante("")), XorStringDecoderB.decode("")), null, false, false, true);

        // Same CASE shape with a greater-than-zero test, so 0, negative values and NULL all take
        // the else branch.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0), new Constante("")), new Constante("")), XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null, XorStringDecoderB.decode("")), Tratamento.UNIDADE_MEDIDA, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        // QUANTIDADE rounds the raw quantity in trataValor to a scale read from the row. QTD_PECA
        // on the next variable falls back to the quantity column when the piece count is zero.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.QUANTIDADE, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.QTD_PECA, false, false, true);

        // PRECO rounds the unit price to the row's decimal count, and a count of 0 is treated as 2
        // decimals.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PRECO, false, true, true);

        // With taxes the layout gets both net unit prices. Without taxes only the with-taxes
        // variant is registered, and it is then simply the item total divided by the quantity.
        if (calcularImpostos) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.PRECO_UNITARIO_LIQUIDO_COM_IMPOSTOS, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.PRECO_UNITARIO_LIQUIDO_SEM_IMPOSTOS, false, false, true);
        } else {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.PRECO_UNITARIO_LIQUIDO_COM_IMPOSTOS, false, false, true);
        }

        // TOTAL_BRUTO subtracts the item discount and TOTAL_BRUTO_SEM_DESC_ITEM does not. Both are
        // zero for kit components when imprimirKitPai is on, so the kit is not valued twice on the
        // print.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO_SEM_DESC_ITEM, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        // TOTAL_LIQUIDO is zero for kit components when imprimirKitPai is on, and for rows whose
        // tested column is 1. Otherwise it is the sum of two columns, each read with 2 decimals.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_LIQUIDO, false, true, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.FABRICANTE, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

        // Per-item weights are computed in trataValor as a product of three row columns; the
        // header weight totals come separately from inicializaCorpo.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.PESO_BRUTO_ITEM, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.PESO_LIQUIDO_ITEM, false, false, true);

        // isPautaPrecoItem is checked only here at registration, so a layout built while
        // PAUTA_PRECO_ITEM was inactive has no item price-list variable.
        if (this.isPautaPrecoItem())
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PAUTA_PRECO_ITEM, false, false, true);

        // Tax columns and derived item values, registered only with calcularImpostos.
        // ORIGEM_PRODUTO formats the origin code with its description, and
        // TOTAL_LIQUIDO_ITEM_SEM_IMPOSTOS subtracts three tax columns from two summed amounts.
        if (calcularImpostos) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, true, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.ORIGEM_PRODUTO, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, true, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    null, Tratamento.TOTAL_LIQUIDO_ITEM_SEM_IMPOSTOS, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        }

        // Two extra item columns, controlled by boolean branch property 173 of the context's
        // branch instead of the session's.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 173)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }


        // Pickup/delivery type per item needs both the expedition module and an order. Two more
        // columns are added only under an enterprise licence.
        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TIPO_RETIRADA_ENTREGA, false, false, true);

            if (LicencaManager.getInstance().isEnterprise()) {
                adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

                adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            }
        }

        // Billed, cancelled and remaining quantities, order-only. Each is zero when the row has no
        // linked order item id.
        if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.PED_FAT_FATURADO, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.PED_FAT_QTD_CANCELADA, false, false, true);

            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.PED_FAT_SALDO, false, false, true);
        }
        // Stock balance is offered for both billing types. trataValor returns zero for kit-parent
        // rows instead of querying their stock.
        if (tipoDocumento.in(TipoDocumentoDAV.PEDIDO_FATURAMENTO, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.SALDO_ESTOQUE_PRODUTO, false, false, true);
        }

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        // One more column, controlled by boolean branch property 37.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        // Campos extras do produto, numerados a partir de 1
        for (int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); i++) {
            // Product extra fields get a numbered name plus slot number, not a configured label,
            // and every slot up to QuantidadeCampoExtra.PRODUTO is registered.
            adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode("") + i, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i, new ColunaSQL(XorStringDecoderB.decode("") + i, null, XorStringDecoderB.decode("")), null, false, false, true);
        }

    }

	@Override
	public List<TipoImpressao> getListTiposImpressao() {
		// Five print modes are offered for this document. Arrays.asList returns a fixed-size list,
		// so callers cannot add or remove modes from the result.
		return Arrays.asList(TipoImpressao.DEFAULT, TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
	}

	@Override
	public boolean isProdutos() {
		// Always true, for either document type.
		return true;
	}

	@Override
	public int getNumeroMinimoLinhasDocumento() {
		// Fixed minimum line count, returned for every layout and document type.
		return 33;
	}

	/**
	 * Closes the catalogue: five free-text item lines, then a subdivision whose only variable is
	 * the unit-of-measure summary from inicializaCorpo, then a final subdivision with fifty
	 * free-text entries.
	 */
	public void adicionarOutrasInformacoes() {
		adicionaTextosLivresItem(XorStringDecoderB.decode(""), 5);
		
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		// RESUMO_UNIDADES_MEDIDA returns the resumoPorUnidades string built in inicializaCorpo,
		// not a column value.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.RESUMO_UNIDADES_MEDIDA, false, false, true);
				
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaTextosLivres(50);
	}

	/**
	 * Builds the header query for the document whose id is ids[0]; further ids are ignored, and an
	 * empty array throws ArrayIndexOutOfBoundsException. Besides plain columns it adds four
	 * correlated SUM subqueries and one text-aggregation subquery as extra columns. Each header
	 * row therefore carries its precomputed sums and text for the treatments to read by name.
	 */
	@Override
	public USelect getUSelectCorpo(Long... ids) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.IGUAL, ids[0]));
		
		//subconsultas de soma que desconsideram os itens do tipo kit pai
		USelect primeiraSubQuerySoma;
		// Each sum subquery is tied to the outer row through IGUAL_REFERENCIA_EXTERNA. An item row
		// is summed only if it also has a tested column other than 1 and a kit type other than
		// KIT_PAI's id, which leaves kit-parent rows out of the total.
		primeiraSubQuerySoma = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		primeiraSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""),	Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		primeiraSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		primeiraSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));	
		select.add(new ColunaSQL(primeiraSubQuerySoma));
				
		USelect segundaSubQuerySoma;
		// Same shape and filters as the first subquery, summing a different column.
		segundaSubQuerySoma = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		segundaSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""),	Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		segundaSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		segundaSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		select.add(new ColunaSQL(segundaSubQuerySoma));
		
		//somas restritas aos registros com a marcacao NAO ou sem marcacao
		USelect primeiraSubQuerySomaFiltrada;
		// Filtered variant that appends AND ( flag = NAO OR flag IS NULL ) using explicit
		// parenthesis tokens. Without them, AND binding tighter than OR would let any row with a
		// null flag through regardless of the outer-row link and the kit filter.
		primeiraSubQuerySomaFiltrada = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		primeiraSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.E));
		primeiraSubQuerySomaFiltrada.add(new Condicao(Separador.ABRE_PARENTESIS));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		primeiraSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.OU));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		primeiraSubQuerySomaFiltrada.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new ColunaSQL(primeiraSubQuerySomaFiltrada));
		
		USelect segundaSubQuerySomaFiltrada;
		// Same filtered construction as the previous subquery, summing a different column, so the
		// parenthesised OR stays inside the AND chain here too.
		segundaSubQuerySomaFiltrada = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		segundaSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.E));
		segundaSubQuerySomaFiltrada.add(new Condicao(Separador.ABRE_PARENTESIS));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));	
		segundaSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.OU));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		segundaSubQuerySomaFiltrada.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new ColunaSQL(segundaSubQuerySomaFiltrada));
				
		USelect subQueryTexto;
		// Aggregates one column of the related rows into a single string with
		// FuncaoUnico.TAB_TO_STRING, correlated to the outer row like the sum subqueries.
		subQueryTexto = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subQueryTexto.add(new Referencia(XorStringDecoderB.decode("")));
		subQueryTexto.add(new ColunaSQL(FuncaoUnico.TAB_TO_STRING, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ""));
		subQueryTexto.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			
		
		ColunaSQL colunaTexto = new ColunaSQL(subQueryTexto);
		// Alias and name are set on the wrapping column so the aggregated text can be addressed by
		// that name when reading the header row.
		colunaTexto.setAlias(XorStringDecoderB.decode(""));
		colunaTexto.setNome(XorStringDecoderB.decode(""));
		select.add(colunaTexto);		
		
		return select;

	}

	/**
	 * Builds the item query for document id: joined references, plain and aliased columns, and one
	 * CASE column. Rows whose tested column is 1 are dropped, and kit-parent rows are dropped too
	 * unless imprimirKitPai is set. Results are ordered by a single column. trataValor reads many
	 * of these columns by name for each item, so removing one here breaks the treatments that read
	 * it.
	 */
	@Override
	public USelect getUSelectItem(Long id) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		
		// CASE column that yields its first value when the tested column is 1 and its second
		// otherwise.
		select.add(new ColunaSQL(new Escolha( new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
		
		
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		//os itens do tipo kit pai so entram quando devem ser impressos
		if(!imprimirKitPai)
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		
		// A single ordering column decides item sequence; with imprimirKitPai, kit parents and
		// components appear wherever that ordering places them.
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * Post-processes each raw value by its Tratamento and reads any extra data from the current
	 * row of sql. Treatments without a case reach default and return valor untouched. Several
	 * branches change the value's type (BigDecimal to String, byte arrays, dates), and some return
	 * instance state filled earlier: resumoPorUnidades, the weight totals and the installment and
	 * POS caches.
	 */
	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object valor, Sql sql) {
		switch (variavelLayout.getTratamento()) {
		case ENDERECO_PRODUTO_FILIAL:
			// Ignores the raw value and returns the stock address configured for the product id in
			// the session's branch.
			valor = ComplementoProdutoFilialRN.getInstance().buscarConfiguracaoEstoque(sessao.getIdFilial(), sql.getLong(XorStringDecoderB.decode(""))).getEndereco();
			break;
		case QUANTIDADE:
			// Casts the raw value to BigDecimal and rounds with HALF_EVEN to a scale read from the
			// row. For example, 2.345 at scale 2 becomes 2.34, because the dropped 5 rounds to the
			// even neighbour 4.
			valor = ((BigDecimal) valor).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			break;
		case QTD_PECA:
			// The raw value is a Long piece count, scaled like a quantity. A null or zero result
			// falls back to the quantity column at the same scale; for example, 0 pieces with
			// quantity 3.5 at scale 2 prints 3.50.
			valor = new BigDecimal(((Long) valor)).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			if (Util.bigDecimalNullOrZero((BigDecimal) valor)) {
				valor = sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			}
			break;
		case TOTAL_LIQUIDO:
			// Kit components print zero when imprimirKitPai is on, and rows whose tested column is
			// 1 also print zero. Otherwise two 2-decimal columns are added; for example, 40.00
			// plus 2.50 gives 42.50.
			if (sql.getInt(XorStringDecoderB.decode("")) == TipoKit.KIT_COMPONENTE.getId() && imprimirKitPai) {
				valor = BigDecimal.ZERO;
			} else if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
				valor = BigDecimal.ZERO;
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			}
			break;
		case PRECO:
			int qtdCasasDecimaisPrecoUnitario = sql.getInt(XorStringDecoderB.decode(""));
			// A decimal count of 0 is replaced by 2. For example, a price of 10.005 with count 0
			// prints 10.00 (HALF_EVEN keeps the even 0), while 4.1235 with count 3 prints 4.124
			// (the odd 3 rounds up).
			valor = ((BigDecimal) valor).setScale(qtdCasasDecimaisPrecoUnitario == 0 ? 2 : qtdCasasDecimaisPrecoUnitario, BigDecimal.ROUND_HALF_EVEN);
			break;
		case TOTAL_BRUTO:
			if (sql.getInt(XorStringDecoderB.decode("")) == TipoKit.KIT_COMPONENTE.getId() && imprimirKitPai) {
				valor = BigDecimal.ZERO;
			} else {
				int qtdCasasDecimais = sql.getInt(XorStringDecoderB.decode(""));
				// Unit price at its scale (0 becomes 2), times the quantity at its own scale,
				// minus a 2-decimal discount, rounded to 2 places. For example, 12.50 × 3 − 1.25 =
				// 36.25.
				valor = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(qtdCasasDecimais == 0 ? 2 : qtdCasasDecimais, BigDecimal.ROUND_HALF_EVEN)
						.multiply(sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decode("")), BigDecimal.ROUND_HALF_EVEN))
						.subtract(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			}
			break;
		case TOTAL_BRUTO_SEM_DESC_ITEM:
			if (sql.getInt(XorStringDecoderB.decode("")) == TipoKit.KIT_COMPONENTE.getId() && imprimirKitPai) {
				valor = BigDecimal.ZERO;
			} else {
				int qtdCasasDecimais = sql.getInt(XorStringDecoderB.decode(""));
				// Same product as TOTAL_BRUTO without subtracting the discount and without the
				// final rounding to 2 places, so the result keeps the combined scale of the two
				// factors.
				valor = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(qtdCasasDecimais == 0 ? 2 : qtdCasasDecimais, BigDecimal.ROUND_HALF_EVEN)
						.multiply(sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decode("")), BigDecimal.ROUND_HALF_EVEN));
			}
			break;
		case HORA_IMPRESSAO:
			valor = DataHoraFactory.getDataHora();
			break;
		case DATA_IMPRESSAO:
			valor = DataHoraFactory.getData();
			break;
		case VALOR_PRODUTOS:
			// Both modes add two header columns; calcularImpostos decides which pair, so the
			// product value matches the tax mode of the other totals.
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
							.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
							.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
			break;
		case RESUMO_UNIDADES_MEDIDA:
			// Returns the summary string built in inicializaCorpo, or null if that method has not
			// run on this instance.
			valor = resumoPorUnidades;
			break;
		case EMAIL:
			valor = CaixaEmailRN.getInstance().getEmailPadrao(Contexto.getInstance().getUsuario(), sessao.getFilial());
			break;
		case IMAGEM_PRODUTO:
			// The row blob is read first on both platforms. On the web, it is replaced by a
			// download from the URL column whenever a web image handler is set; without a handler
			// the row blob is kept.
			byte[] blob = sql.getBytes(XorStringDecoderB.decode(""));
			if (UnicoSistema.isWeb()) {
				String imagemUrl = sql.getString(XorStringDecoderB.decode(""));
				try {
					if (this.getTrataImagemWeb() != null) {
						blob = this.getTrataImagemWeb().downloadImagem(imagemUrl);
					}
				} catch (UnicoMensagemUsuarioException e) {
					// The user-message exception from the download is rethrown as UnicoException
					// with the same error code and the original as cause.
					throw new UnicoException(e.getCodigoErro(), e);
				}
				valor = blob;
			} else {
				String imagemPath;
				File imagemFile;
				// On desktop, the file is read only when the row has no blob, the path column is
				// not blank and the file exists; otherwise the blob, possibly null or empty, is
				// returned. The assignments inside the condition happen only as far as
				// short-circuit evaluation gets.
				if ((blob == null || blob.length == 0) && !Util.stringNullOrEmpty(imagemPath = sql.getString(XorStringDecoderB.decode("")))
						&& (imagemFile = new File(imagemPath)).exists()) {
					try {
						valor = Util.file2ByteArray(imagemFile);
					} catch (UnicoMensagemUsuarioException e) {
						throw new UnicoException(XorStringDecoderB.decode(""), e);
					}
				} else {
					valor = blob;
				}
			}
			break;
		case NCM:
			// When the first column is empty the second column's text is used, otherwise a third
			// column's. The raw value is never used.
			valor = sql.getString(XorStringDecoderB.decode("")).isEmpty() ? sql.getString(XorStringDecoderB.decode("")) : sql.getString(XorStringDecoderB.decode(""));
			break;
		case TIPO_FRETE:
			// With TRANSPORTADORA_PEDIDO inactive the raw value passes through unchanged instead
			// of becoming a TipoFrete constant.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
				valor = EnumUtils.getPorId(TipoFrete.class, sql.getInt(XorStringDecoderB.decode("")));
			}
			break;
		case PAUTA_PRECO:
			// The header and item variants call the same getDescricaoPautaPreco helper and differ
			// only in the column name they pass.
			valor = getDescricaoPautaPreco(sessao, sql, XorStringDecoderB.decode(""));
			break;
		case PAUTA_PRECO_ITEM:
			valor = getDescricaoPautaPreco(sessao, sql, XorStringDecoderB.decode(""));
			break;
		case RAZAO_SOCIAL_CLIENTE:
			// The bound value wins; the second column is consulted only when it is null or empty.
			if (Util.stringNullOrEmpty((String) valor)) {
				valor = sql.getString(XorStringDecoderB.decode(""));
			}
			break;
		case TOTAL_BRUTO_DOCUMENTO:
			// Two columns chosen by the tax mode are added. A carrier-related column is subtracted
			// when TRANSPORTADORA_PEDIDO is active, and one more column is always subtracted. For
			// example, 100 + 5 − 10 − 2 = 93 with the carrier feature, or 103 without it.
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
						.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				valor = sql.getBigDecimal("")
						.add(sql.getBigDecimal(XorStringDecoderB.decode("")));			
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
				valor = ((BigDecimal) valor).subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
			valor = ((BigDecimal) valor).subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
			break;
		case TOTAL_DESCONTOS:
			// Discount total is the sum of two columns, with the pair chosen by the tax mode.
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
						.add(sql.getBigDecimal(XorStringDecoderB.decode("")));	
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
						.add(sql.getBigDecimal(XorStringDecoderB.decode("")));					
			}
			break;
		case TOTAL_LIQUIDO_CABECALHO:
			// Net header total is a single column, chosen by the tax mode.
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			} else {
				valor = sql.getBigDecimal("");				
			}
			break;
		case DESCONTO_CABECALHO:
			// Header discount is a single column, chosen by the tax mode, mirroring
			// TOTAL_LIQUIDO_CABECALHO.
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""));	
			}			
			break;
		case TIPO_RETIRADA_ENTREGA:
			// An unknown id gives null from EnumUtils.getPorId, which prints as an empty string
			// instead of failing.
			TipoRetiradaEntregaItem tipoRetiradaEntregaItem = EnumUtils.getPorId(TipoRetiradaEntregaItem.class, sql.getInt(XorStringDecoderB.decode("")));
			valor = tipoRetiradaEntregaItem != null ? tipoRetiradaEntregaItem.getDescricao() : "";
			break;
		case FABRICANTE:
			valor = sql.getString(XorStringDecoderB.decode(""));
			break;
		case NUMERO_SERIE:
			// Serial numbers come from DavItemSerieCommonRN for the item id and a second row
			// value, not from the raw value.
			valor = DavItemSerieCommonRN.getInstance().buscarNumerosSerieParaImpressao(sql.getLong(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")));
			break;
		case DESCRICAO_PRODUTO:
			// Lot data is looked up with the display mode from branch property 1010 and appended
			// after a space when not blank.
			String loteString = DavItemLoteCommonRN.getInstance().buscarDadosParaImpressao(sql.getLong(XorStringDecoderB.decode("")),
					(TipoExibicaoLoteVendas) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1010));
			if (!Util.stringNullOrEmpty(loteString)) {
				valor = valor + " " + loteString;
			}
			String codRefGradeComp = sql.getString(XorStringDecoderB.decode(""));
			// A reference code is appended only when present, when valor is non-null and when the
			// variable's command lacks a marker. Width is parsed from the mask after its first
			// character, up to a marker or to the end. If the text fits and the mask contains a
			// marker, spaces pad it so the code lines up: width 20 and a 12-character text give a
			// space, 8 padding spaces, then the code.
			if (!Util.stringNullOrEmpty(codRefGradeComp) && valor != null && !variavelLayout.getComando().contains(XorStringDecoderB.decode(""))) {
				String textoFormatado;
				int expected;
				if (variavelLayout.getMascara().contains(XorStringDecoderB.decode(""))) {
					expected = Util
							.string2int(variavelLayout.getMascara().substring(1, variavelLayout.getMascara().indexOf(XorStringDecoderB.decode(""))));
					textoFormatado = valor.toString();
				} else {
					expected = Util
							.string2int(variavelLayout.getMascara().substring(1));
					textoFormatado = valor.toString();
				}
				if (textoFormatado.length() <= expected && variavelLayout.getMascara().contains(XorStringDecoderB.decode(""))) {
					valor = valor + " " + Util.replicate(" ", (expected - valor.toString().length())) + codRefGradeComp;
				} else {
					valor = valor + " " + codRefGradeComp;
				}
			}
			BigDecimal desconto;
			// With boolean branch property 318 on and a positive discount, the description gets
			// the discount, the IPI value when positive, and then the unit and net unit prices,
			// each after a fixed label.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 318)
					&& (desconto = sql.getBigDecimal(XorStringDecoderB.decode(""))).compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal unitario = sql.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal unitLiq = sql.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal ipi = sql.getBigDecimal(XorStringDecoderB.decode(""));
				valor = valor + XorStringDecoderB.decode("") + desconto;
				if (ipi.compareTo(BigDecimal.ZERO) > 0) {
					valor = valor + XorStringDecoderB.decode("") + ipi;
				}
				valor = valor + XorStringDecoderB.decode("") + unitario + XorStringDecoderB.decode("") + unitLiq;
			}
			// Kit components are prefixed last, after lot, reference code and discount text have
			// been appended, and only when imprimirKitPai is on.
			if (imprimirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
				valor = XorStringDecoderB.decode("") + valor;
			}
			break;
		case CODIGO_PRODUTO:
			if (imprimirKitPai && TipoKit.KIT_COMPONENTE.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
				valor =  XorStringDecoderB.decode("") + valor;
			}
			break;
		case TOTAL_LIQUIDO_ITEM_SEM_IMPOSTOS:
			if (calcularImpostos) {
				// Two amounts are added and three tax columns subtracted; for example, 100 + 10 −
				// 12 − 3 − 5 = 90. Without taxes the value is zero.
				valor = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode("")))
								.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
								.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
								.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				valor = BigDecimal.ZERO;
			};
			break;
		case TOTAL_LIQUIDO_DOCUMENTO_SEM_IMPOSTOS:
			if (calcularImpostos) {
				// One header amount minus three tax columns, or zero when taxes are not
				// calculated.
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
							.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
							.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
							.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				valor = BigDecimal.ZERO;
			}
			break;
		case TOTAL_BRUTO_DOCUMENTO_SEM_IMPOSTOS:
			if (calcularImpostos) {
				// Like TOTAL_LIQUIDO_ITEM_SEM_IMPOSTOS at header level, also subtracting the
				// carrier column when TRANSPORTADORA_PEDIDO is active; zero when taxes are not
				// calculated.
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
							.add(sql.getBigDecimal(XorStringDecoderB.decode("")))
							.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
							.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
							.subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
					valor = ((BigDecimal) valor).subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}
			} else {
				valor = BigDecimal.ZERO;
			}			
			break;
		case PRECO_UNITARIO_LIQUIDO_SEM_IMPOSTOS:
			// Unit column times quantity minus accessory expenses, divided by quantity to 10
			// decimals with HALF_EVEN. It is then rescaled with rounding mode 6, which is
			// BigDecimal.ROUND_HALF_EVEN. For example, 10.00 × 4 − 2.00 = 38.00, / 4 = 9.5, which
			// prints 9.50 at 2 decimals.
			int qtdCasasDecimaisValorUnit = sql.getInt(XorStringDecoderB.decode(""));
			BigDecimal qtd = sql.getBigDecimal("");
			BigDecimal valorDespAcessoria = sql.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal valorSemImpostos = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(qtd).subtract(valorDespAcessoria);
			valor = valorSemImpostos.divide(qtd,10, RoundingMode.HALF_EVEN).setScale(qtdCasasDecimaisValorUnit, 6);
			break;
		case PESO_BRUTO_ITEM:
			// Three row columns are multiplied; for example, 2 × 3 × 0.5 gives a gross weight of
			// 3.0. The next case does the same for net weight.
			valor = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
			break;
		case PESO_LIQUIDO_ITEM:
			valor = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
			break;
		case TOTAL_PESO_BRUTO_ITEM:
			// Header totals come from inicializaCorpo, not from the current row.
			valor = totalPesoBruto;
			break;
		case TOTAL_PESO_LIQUIDO_ITEM:
			valor = totalPesoLiquido;
			break;
		case PRECO_UNITARIO_LIQUIDO_COM_IMPOSTOS:
			BigDecimal qtdItem = sql.getBigDecimal("");
			BigDecimal valorTotalItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
			int qtdCasasDecimaisVrUnit = sql.getInt(XorStringDecoderB.decode(""));
			// Zero quantity gives zero instead of dividing. Otherwise total / quantity is taken to
			// 10 decimals and rounded to the row's scale: 100 / 3 = 33.3333333333, which prints
			// 33.33 at scale 2.
			valor = qtdItem.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
					: valorTotalItem.divide(qtdItem,10, RoundingMode.HALF_EVEN).setScale(qtdCasasDecimaisVrUnit, BigDecimal.ROUND_HALF_EVEN);
			break;
		case UNIDADE_MEDIDA:
			// Util.getUnidadeMedidaEmbalagem combines the unit text with a packaging quantity and
			// an integer read from the row.
			valor = Util.getUnidadeMedidaEmbalagem((String) valor, sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
			break;
		case INFORMACOES_COMPLEMENTARES:
			// Drops every carriage return, splits on line feeds and rejoins with CRLF, with no
			// separator after the last line. For example, "a\r\nb\n" becomes "a\r\nb", since
			// String.split removes trailing empty strings.
			String obs = sql.getString(XorStringDecoderB.decode(""));
			StringBuilder sb = new StringBuilder();
			if (!Util.stringNullOrEmpty(obs)) {
				obs = obs.replaceAll("\r", "");
				String[] words = obs.split("\n");
				if (!Util.arrayNullOrEmpty(words)) {
					int totalLinhas = words.length;
					int count = 0;
					for (String line : words) {
						count++;
						sb.append(line).append((count < totalLinhas ? "\r\n" : ""));
					}
				}
			}
			valor = sb.toString();
			break;
		case AUTORIZACAO_POS:
			// Each POS detail treatment passes a property selector to getDadosLancamentoPOS, which
			// returns one line per record holding a POS payment type.
			valor = this.getDadosLancamentoPOS(sql.getLong(""), XorStringDecoderB.decode(""));
			break;
		case BANDEIRA_POS:
			valor = this.getDadosLancamentoPOS(sql.getLong(""), XorStringDecoderB.decode(""));
			break;
		case LANCAMENTOS_POS:
			valor = this.getLancamentosPOS(sql.getLong(""));
			break;
		case ADM_POS:
			valor = this.getDadosLancamentoPOS(sql.getLong(""), XorStringDecoderB.decode(""));
			break;
		case PARCELAS_POS:
			valor = this.getDadosLancamentoPOS(sql.getLong(""), XorStringDecoderB.decode(""));
			break;
		case TIPO_POS:
			valor = this.getDadosLancamentoPOS(sql.getLong(""), XorStringDecoderB.decode(""));
			break;
		case VALOR_POS:
			valor = this.getDadosLancamentoPOS(sql.getLong(""), XorStringDecoderB.decode(""));
			break;
		case VALOR_PAGO_POS:
			valor = this.getValorPagoPOS(sql.getLong(""));
			break;
		case PARCELA_VENCIMENTO_VALOR1:
			// The slot number passed to getParcelaFormatada matches the constant's suffix, so slot
			// 1 gets the first installment line.
			valor = getParcelaFormatada(sql.getLong(""), 1);
			break;
		case PARCELA_VENCIMENTO_VALOR2:
			valor = getParcelaFormatada(sql.getLong(""), 2);
			break;
		case PARCELA_VENCIMENTO_VALOR3:
			valor = getParcelaFormatada(sql.getLong(""), 3);
			break;
		case PARCELA_VENCIMENTO_VALOR4:
			valor = getParcelaFormatada(sql.getLong(""), 4);
			break;
		case PARCELA_VENCIMENTO_VALOR5:
			valor = getParcelaFormatada(sql.getLong(""), 5);
			break;
		case PARCELA_VENCIMENTO_VALOR6:
			valor = getParcelaFormatada(sql.getLong(""), 6);
			break;
		case PARCELA_VENCIMENTO_VALOR7:
			valor = getParcelaFormatada(sql.getLong(""), 7);
			break;
		case PARCELA_VENCIMENTO_VALOR8:
			valor = getParcelaFormatada(sql.getLong(""), 8);
			break;
		case PARCELA_VENCIMENTO_VALOR9:
			valor = getParcelaFormatada(sql.getLong(""), 9);
			break;
		case PARCELA_VENCIMENTO_VALOR10:
			valor = getParcelaFormatada(sql.getLong(""), 10);
			break;
		case PARCELA_VENCIMENTO_VALOR11:
			valor = getParcelaFormatada(sql.getLong(""), 11);
			break;
		case PARCELA_VENCIMENTO_VALOR12:
			valor = getParcelaFormatada(sql.getLong(""), 12);
			break;
		case PARCELA_VENCIMENTO_VALOR13:
			valor = getParcelaFormatada(sql.getLong(""), 13);
			break;
		case PARCELA_VENCIMENTO_VALOR14:
			valor = getParcelaFormatada(sql.getLong(""), 14);
			break;
		case PARCELA_VENCIMENTO_VALOR15:
			valor = getParcelaFormatada(sql.getLong(""), 15);
			break;
		case PARCELA_VENCIMENTO_VALOR16:
			valor = getParcelaFormatada(sql.getLong(""), 16);
			break;
		case PARCELA_VENCIMENTO_VALOR17:
			valor = getParcelaFormatada(sql.getLong(""), 17);
			break;
		case PARCELA_VENCIMENTO_VALOR18:
			valor = getParcelaFormatada(sql.getLong(""), 18);
			break;
		case PARCELA_VENCIMENTO_VALOR19:
			valor = getParcelaFormatada(sql.getLong(""), 19);
			break;
		case PARCELA_VENCIMENTO_VALOR20:
			valor = getParcelaFormatada(sql.getLong(""), 20);
			break;
		case PARCELA_VENCIMENTO_VALOR21:
			valor = getParcelaFormatada(sql.getLong(""), 21);
			break;
		case PARCELA_VENCIMENTO_VALOR22:
			valor = getParcelaFormatada(sql.getLong(""), 22);
			break;
		case PARCELA_VENCIMENTO_VALOR23:
			valor = getParcelaFormatada(sql.getLong(""), 23);
			break;
		case PARCELA_VENCIMENTO_VALOR24:
			valor = getParcelaFormatada(sql.getLong(""), 24);
			break;
		case PED_FAT_FATURADO:
			// Each of the three quantities is zero when the row's linked order-item id is null or
			// zero. Otherwise the DavItemBaixaCommonRN figure is rounded HALF_EVEN to the row's
			// quantity scale.
			valor = BigDecimal.ZERO;
			if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
				valor = DavItemBaixaCommonRN.getInstance().buscaTotalFaturadoPorItemPedido(sql.getLong(XorStringDecoderB.decode(""))).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			}
			break;
		case PED_FAT_QTD_CANCELADA:
			valor = BigDecimal.ZERO;
			if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
				valor = DavItemBaixaCommonRN.getInstance().buscaTotalCanceladoPorItemPedido(sql.getLong(XorStringDecoderB.decode(""))).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			}
			break;
		case PED_FAT_SALDO:
			valor = BigDecimal.ZERO;
			if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
				valor = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(sql.getLong(XorStringDecoderB.decode("")), sql.getBigDecimal("")).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			}
			break;
		case GRADE_VARIACAO:
			StringBuilder strBuilderGrade = new StringBuilder();
			Variacao variacao;
			// The row's variation string is parsed into position-to-value pairs. Each position is
			// looked up as a TIPO_VARIACAO variation of the product, and positions with no
			// matching variation are skipped. The result is the concatenated descriptions and
			// values.
			for (Map.Entry entry : VariacaoRN.getInstance().stringToMap(sql.getString(XorStringDecoderB.decode(""))).entrySet()) {
				if ((variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(sql.getLong(XorStringDecoderB.decode("")), TipoVariacao.TIPO_VARIACAO.getId(), (Integer) entry.getKey(), null, true)) != null) {
					strBuilderGrade.append(variacao.getDescricao() + XorStringDecoderB.decode("") + entry.getValue() + XorStringDecoderB.decode(""));
				}
			}
			valor = strBuilderGrade.toString();
			break;
		case SALDO_ESTOQUE_PRODUTO:
			valor = BigDecimal.ZERO;
			// Kit-parent rows print zero. Other rows query ProdutoRN with two ids and a third
			// value from the row, passing 0 as the third argument.
			if (sql.getInt(XorStringDecoderB.decode("")) != TipoKit.KIT_PAI.getId()) {
				valor = ProdutoRN.getInstance().getSaldoEstoque(sql.getLong(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")),
						0, sql.getLong(XorStringDecoderB.decode("")));
			}
			break;
		case ORIGEM_PRODUTO:
			OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class, sql.getInt(XorStringDecoderB.decode("")));
			// Prints the numeric origin code, a separator and the OrigemProduto description found
			// for that code.
			valor = sql.getInt(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + origemProduto.getDescricao();
			break;
		case CONTATO_CLIENTE:
			// The document's own contact name wins. If it is blank and a customer id exists, the
			// name is looked up; with neither, the raw value is kept.
			String nomeContatoDocumento = sql.getString(XorStringDecoderB.decode(""));
			if (Util.stringNullOrEmpty(nomeContatoDocumento)) {
				Long idCliente;
				if (!Util.longNullOuZero(idCliente = sql.getLong(XorStringDecoderB.decode("")))) {
					valor = getNomeContatoByIdCliente(idCliente);
				}
			} else {
				valor = nomeContatoDocumento;
			}
			break;
		default:
			break;
		}

		return valor;
	}

    /**
     * Returns the contact name for a customer from a query limited to one row, or null when none
     * matches. No ordering is added, so with several contacts the database decides which one comes
     * back.
     */
    private String getNomeContatoByIdCliente(Long idCliente) {
        String nomeContato = null;

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
        select.setLimit(1);

        Sql sql = new Sql(select);

        sql.executaQuery();

        if (sql.next())
            nomeContato = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

        sql.close();

        return nomeContato;
    }

    /**
     * Runs two queries for the document id read from sqlParametros and stores the results in
     * fields that trataValor returns later. The first builds resumoPorUnidades from quantity sums
     * grouped by unit. The second multiplies three columns per item row into the gross and net
     * weight totals. Both skip rows whose tested column is 1.
     */
    @Override
    public void inicializaCorpo(Layout layout, Sql sqlParametros) {
        // RESUMO_POR_UNIDADES
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Quantities are summed per group of three columns, so each result row is one unit of
        // measure with its total and the decimal count used to format it.
        select.add(new ColunaSQL(Funcao.SUM, "", ""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlParametros.getLong("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        // Reset before the loop, so calling this again replaces the summary instead of appending
        // to it. With no rows it stays an empty string.
        resumoPorUnidades = "";
        while (sql.next()) {

            // A separator goes only between entries. Each entry is the unit text, a label and the
            // summed quantity formatted with that row's own decimal count; for example, rows at 2
            // and 3 decimals keep their own precision.
            if (!resumoPorUnidades.isEmpty())
                resumoPorUnidades += XorStringDecoderB.decryptWithFixedKey("");

            resumoPorUnidades += sql.getString("") +
                                 XorStringDecoderB.decryptWithFixedKey("") +
                                 Util.bigDecimal2String(sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))), Util.getMascaraQuantidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        sql.close();

        // PESOS
        totalPesoBruto = BigDecimal.ZERO;
        // Both totals restart at zero before summing, so values from an earlier call are not
        // carried over.
        totalPesoLiquido = BigDecimal.ZERO;

        USelect selectPeso = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectPeso.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new ColunaSQL(""));
        selectPeso.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectPeso.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlParametros.getLong("")));
        selectPeso.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));

        Sql sqlPeso = new Sql(selectPeso);
        sqlPeso.executaQuery();

        while (sqlPeso.next()) {
            // Each item row adds the product of three of its columns to each total, using a
            // different weight column for gross and for net. For example, rows giving 2 × 1 × 1.5
            // and 3 × 1 × 0.2 make a gross total of 3.6.
            totalPesoBruto = totalPesoBruto.add(sqlPeso.getBigDecimal("").multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
            totalPesoLiquido = totalPesoLiquido.add(sqlPeso.getBigDecimal("").multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).multiply(sqlPeso.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        sqlPeso.close();
    }

    /**
     * Loads the billing entity through the subclass and merges its parameters into the
     * superclass's report parameter map; putAll overwrites keys already present. It then renders
     * arquivoDefault to PDF with the subclass's item maps and the requested copies.
     * resumoPorUnidades is null here unless inicializaCorpo ran first.
     */
    @Override
    public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int copias, Layout layout) throws UnicoMensagemUsuarioException {

        E faturamento = getAbstracFaturamento(sql.getLong(""));
        super.getParametrosJasper().putAll(getParametrosImpressao(sessao, faturamento, resumoPorUnidades));
        return Util.executaRelatorioEmPDF(arquivoDefault, super.getParametrosJasper(),
                getItensFaturamentoParaImpressao(sessao, faturamento), copias);
    }

    /**
     * Returns the billing entity for the id read from the report's row; executaRelatorioDefault
     * passes it to the two methods below.
     */
    public abstract E getAbstracFaturamento(Long id);

    /**
     * Builds report parameters from the entity and the unit summary; the result is merged into the
     * parameters the superclass already holds.
     */
    public abstract HashMap<String, Object> getParametrosImpressao(Sessao sessao, E faturamento, String resumoPorUnidades);

    /**
     * Supplies one map per printed item for the default PDF report.
     */
    public abstract List<Map<String, ?>> getItensFaturamentoParaImpressao(Sessao sessao, E faturamento);

    /**
     * Correlated SUM of one item column for the outer document, counting only rows whose tested
     * column is not 1 and whose kit type is not KIT_PAI, so kit parents are not counted.
     */
    private ColunaSQL getColunaSQLQuantidadeTotalItens() {

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));

        return new ColunaSQL(select);
    }

    /**
     * On the first call that finds installments, formats every installment of the order and caches
     * the list. Each line holds the position and the total count, both zero-padded to three
     * digits, then the due date and the value with two decimals; the third of 12 installments
     * starts with 003 and 012. A position beyond the list size returns an empty string. An empty
     * result is not cached, so the lookup repeats for each slot.
     */
    private String getParcelaFormatada(Long idPedido, int numero) {

        if (Util.listNullOrEmpty(pedidoDocumentoFinanceiro)) {
            List<PedidoDocumentoFinanceiro> parcelas = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedido(idPedido);
            if (!Util.listNullOrEmpty(parcelas)) {
                int i = 1;
                int parcelasTotal = parcelas.size();
                List<String> list = new ArrayList<>();
                for (AbstractDocumentoFinanceiro parcela : parcelas) {
                    list.add(Util.zeroEsquerda(String.valueOf(i), 3) + ""
                            + Util.zeroEsquerda(String.valueOf(parcelasTotal), 3) + " " + Util.formataDataHora(parcela.getVencimento(), "") + XorStringDecoderB.decryptWithFixedKey("")
                            + Util.formataNumero(parcela.getValor(), Util.getMascaraPreco(2)));

                    i++;
                }

                pedidoDocumentoFinanceiro = list;
            }
        }

        if (!Util.listNullOrEmpty(pedidoDocumentoFinanceiro)) {
            if (pedidoDocumentoFinanceiro.size() >= numero) {
                return pedidoDocumentoFinanceiro.get(numero - 1);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Reads records ordered by POS payment type and skips those without a payment type or POS
     * type. When the type changes it starts a new line with the type description; otherwise it
     * appends a separator. Each record then adds its POS type description and value, formatted at
     * the value's own scale. The ordering keeps records of the same type adjacent.
     */
    private String getLancamentosPOS(Long idPedido){
        TipoPagamentoPOS tipoPagamentoAtual = null;
        StringBuilder sbRetorno = new StringBuilder();

        List<PedidoDocumentoFinanceiro> pedidoDocumentoFinanceiro = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedidoOrderTipoPagamentoPOS(idPedido);

        if (!Util.listNullOrEmpty(pedidoDocumentoFinanceiro)) {
            for (PedidoDocumentoFinanceiro pedidoDocFin : pedidoDocumentoFinanceiro) {
                if(pedidoDocFin.getTipoPagamentoPOS() == null)
                    continue;
                if(pedidoDocFin.getTipoPOS() == null)
                    continue;

                BigDecimal valor;
                if(!pedidoDocFin.getTipoPagamentoPOS().equals(tipoPagamentoAtual)){
                    sbRetorno.append((Util.stringNullOrEmpty(sbRetorno.toString()) ? "" : Util.newLine()))
                            .append(pedidoDocFin.getTipoPagamentoPOS().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""));
                    tipoPagamentoAtual = pedidoDocFin.getTipoPagamentoPOS();
                    valor = pedidoDocFin.getValor();
                }
                else {
                    sbRetorno.append(XorStringDecoderB.decryptWithFixedKey(""));
                    valor = pedidoDocFin.getValor();
                }

                sbRetorno.append(pedidoDocFin.getTipoPOS().getDescricao())
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataNumero(valor, Util.getMascaraPreco(valor.scale()), valor.scale()));
            }
        }
        return sbRetorno.toString();
    }

    /**
     * The four recognised selectors produce the POS type, the card brand, the value or the card
     * administrator. Any other selector reads that property from the record with BeanUtil and adds
     * nothing when it is null. Each output is followed by a line break, and records without a POS
     * payment type are skipped.
     */
    private String getDadosLancamentoPOS(Long idPedido, String campo) {
        StringBuilder sbRetorno = new StringBuilder();

        if(listPedidoDocumentoFinanceiro == null)
            listPedidoDocumentoFinanceiro = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedido(idPedido);
        if (!Util.listNullOrEmpty(listPedidoDocumentoFinanceiro)) {
            for (PedidoDocumentoFinanceiro pedidoDocFin : listPedidoDocumentoFinanceiro) {
                if(pedidoDocFin.getTipoPagamentoPOS() == null)
                    continue;

                if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
                    sbRetorno.append(pedidoDocFin.getTipoPOS().getDescricao()).append(Util.newLine());
                else if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
                    Map<String, Object> bandeira = BandeiraCartaoCommonRN.getInstance().buscarValoresPorID(pedidoDocFin.getIdBandeiraPOS(), XorStringDecoderB.decryptWithFixedKey(""));
                    sbRetorno.append(!Util.mapNullOrEmpty(bandeira) ? bandeira.get(XorStringDecoderB.decryptWithFixedKey("")) : "").append(Util.newLine());
                }
                else if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    BigDecimal valor = pedidoDocFin.getValor();
                    sbRetorno.append(Util.formataNumero(valor, Util.getMascaraPreco(valor.scale()), valor.scale())).append(Util.newLine());
                }
                else if(campo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
                    Map<String, Object> administradora = AdministradoraCartaoCommonRN.getInstance().buscarValoresPorID(pedidoDocFin.getIdAdministradoraPOS(), XorStringDecoderB.decryptWithFixedKey(""));
                    sbRetorno.append(administradora.get(XorStringDecoderB.decryptWithFixedKey(""))).append(Util.newLine());
                }
                else if(BeanUtil.get(pedidoDocFin, campo) != null) {
                    sbRetorno.append(BeanUtil.get(pedidoDocFin, campo).toString()).append(Util.newLine());
                }
            }
        }

        return sbRetorno.toString();
    }

    /**
     * Sums record values per POS payment type, merging duplicates with BigDecimal::add. It prints
     * a cash line when that sum is non-zero and a deferred line when non-zero, with a line break
     * only when both appear. For example, cash 50 and 30 plus deferred 20 print 80 on one line and
     * 20 on the next.
     */
    private String getValorPagoPOS(Long idPedido){
        List<PedidoDocumentoFinanceiro> pedidoDocumentoFinanceiro = PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedidoOrderTipoPagamentoPOS(idPedido);

        StringBuilder sb = new StringBuilder();

        if(!Util.listNullOrEmpty(pedidoDocumentoFinanceiro)){
            Map<TipoPagamentoPOS, BigDecimal> mapOperacoesCartao = pedidoDocumentoFinanceiro.stream()
                    .collect(Collectors.toMap(PedidoDocumentoFinanceiro::getTipoPagamentoPOS, PedidoDocumentoFinanceiro::getValor, BigDecimal::add));

            BigDecimal valorAVista = mapOperacoesCartao.getOrDefault(TipoPagamentoPOS.AVISTA, BigDecimal.ZERO);
            if(!Util.bigDecimalNullOrZero(valorAVista))
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataNumero(valorAVista, Util.getMascaraPreco(valorAVista.scale()), valorAVista.scale()));

            BigDecimal valorAPrazo = mapOperacoesCartao.getOrDefault(TipoPagamentoPOS.APRAZO, BigDecimal.ZERO);
            if(!Util.bigDecimalNullOrZero(valorAPrazo)){
                sb.append((Util.stringNullOrEmpty(sb.toString()) ? "" : Util.newLine()));
                sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataNumero(valorAPrazo, Util.getMascaraPreco(valorAPrazo.scale()), valorAPrazo.scale()));
            }
        }

        return sb.toString();
    }

    /**
     * Checked only during item registration in adicionarProdutosServicos, so the feature state
     * when the instance is built decides whether the item price-list variable exists.
     */
    private boolean isPautaPrecoItem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
    }

}
