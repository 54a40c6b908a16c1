package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento>
		extends
			ImpressaoDocumentoConfigurado {

	private String resumoPorUnidades;

	private String arquivoDefault;

	private TipoDocumentoDAV tipoDocumento;

	private boolean imprimirKitPai;

	private boolean calcularImpostos = FuncionalidadeManager.getInstance()
			.isAtiva(
					Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);

	private BigDecimal totalPesoBruto;

	private BigDecimal totalPesoLiquido;

	private List<String> pedidoDocumentoFinanceiro;

	private List<PedidoDocumentoFinanceiro> listPedidoDocumentoFinanceiro;

	public AbstractImpressaoFaturamento(Sessao sessao, String cor,
			String arquivoPadrao, TipoDocumentoDAV doc) {
		super(sessao);
		this.tipoDocumento = doc;

		this.imprimirKitPai = PropriedadeRN.getInstance().getPropriedadeBoolean(
				sessao.getFilial(), 387);

		this.arquivoDefault = arquivoPadrao;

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

	public void adicionarDadosCabecalho(String cor) {

		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
				null, null, false, false, true, true, true);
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
		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), new ColunaSQL(
							XorStringDecoderB.decode(""), null,
							XorStringDecoderB.decode("")), null, false, false, true);
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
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
		if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					new ColunaSQL(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("")), null, false, false,
					true);
		}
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
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), getColunaSQLQuantidadeTotalItens(), null, false, false, true);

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
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null),
				Tratamento.INFORMACOES_COMPLEMENTARES, false, false, true);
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
		Extras extras = null;
		if ((extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(
				cor)) != null) {
			String campo = null;
			for (int i = 1; i <= 10; i++) {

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

}
