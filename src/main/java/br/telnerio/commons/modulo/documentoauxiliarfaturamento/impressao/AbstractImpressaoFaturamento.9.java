package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoLoteVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemSerieCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

	private String resumoPorUnidades;
	private boolean imprimirKitPai;
	private boolean calcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
	private BigDecimal totalPesoBruto;
	private BigDecimal totalPesoLiquido;

	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object valor, Sql sql) {
		switch (variavelLayout.getTratamento()) {
		case ENDERECO_PRODUTO_FILIAL:
			valor = ComplementoProdutoFilialRN.getInstance().buscarConfiguracaoEstoque(sessao.getIdFilial(), sql.getLong(XorStringDecoderB.decode(""))).getEndereco();
			break;
		case QUANTIDADE:
			valor = ((BigDecimal) valor).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			break;
		case QTD_PECA:
			valor = new BigDecimal(((Long) valor)).setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			if (Util.bigDecimalNullOrZero((BigDecimal) valor)) {
				valor = sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
			}
			break;
		case TOTAL_LIQUIDO:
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
			valor = ((BigDecimal) valor).setScale(qtdCasasDecimaisPrecoUnitario == 0 ? 2 : qtdCasasDecimaisPrecoUnitario, BigDecimal.ROUND_HALF_EVEN);
			break;
		case TOTAL_BRUTO:
			if (sql.getInt(XorStringDecoderB.decode("")) == TipoKit.KIT_COMPONENTE.getId() && imprimirKitPai) {
				valor = BigDecimal.ZERO;
			} else {
				int qtdCasasDecimais = sql.getInt(XorStringDecoderB.decode(""));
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
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
							.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
							.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
			break;
		case RESUMO_UNIDADES_MEDIDA:
			valor = resumoPorUnidades;
			break;
		case EMAIL:
			valor = CaixaEmailRN.getInstance().getEmailPadrao(Contexto.getInstance().getUsuario(), sessao.getFilial());
			break;
		case IMAGEM_PRODUTO:
			byte[] blob = sql.getBytes(XorStringDecoderB.decode(""));
			if (UnicoSistema.isWeb()) {
				String imagemUrl = sql.getString(XorStringDecoderB.decode(""));
				try {
					if (this.getTrataImagemWeb() != null) {
						blob = this.getTrataImagemWeb().downloadImagem(imagemUrl);
					}
				} catch (UnicoMensagemUsuarioException e) {
					throw new UnicoException(e.getCodigoErro(), e);
				}
				valor = blob;
			} else {
				String imagemPath;
				File imagemFile;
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
			valor = sql.getString(XorStringDecoderB.decode("")).isEmpty() ? sql.getString(XorStringDecoderB.decode("")) : sql.getString(XorStringDecoderB.decode(""));
			break;
		case TIPO_FRETE:
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
				valor = EnumUtils.getPorId(TipoFrete.class, sql.getInt(XorStringDecoderB.decode("")));
			}
			break;
		case PAUTA_PRECO:
			valor = getDescricaoPautaPreco(sessao, sql, XorStringDecoderB.decode(""));
			break;
		case PAUTA_PRECO_ITEM:
			valor = getDescricaoPautaPreco(sessao, sql, XorStringDecoderB.decode(""));
			break;
		case RAZAO_SOCIAL_CLIENTE:
			if (Util.stringNullOrEmpty((String) valor)) {
				valor = sql.getString(XorStringDecoderB.decode(""));
			}
			break;
		case TOTAL_BRUTO_DOCUMENTO:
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
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
						.add(sql.getBigDecimal(XorStringDecoderB.decode("")));	
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""))
						.add(sql.getBigDecimal(XorStringDecoderB.decode("")));					
			}
			break;
		case TOTAL_LIQUIDO_CABECALHO:
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			} else {
				valor = sql.getBigDecimal("");				
			}
			break;
		case DESCONTO_CABECALHO:
			if (calcularImpostos) {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			} else {
				valor = sql.getBigDecimal(XorStringDecoderB.decode(""));	
			}			
			break;
		case TIPO_RETIRADA_ENTREGA:
			TipoRetiradaEntregaItem tipoRetiradaEntregaItem = EnumUtils.getPorId(TipoRetiradaEntregaItem.class, sql.getInt(XorStringDecoderB.decode("")));
			valor = tipoRetiradaEntregaItem != null ? tipoRetiradaEntregaItem.getDescricao() : "";
			break;
		case FABRICANTE:
			valor = sql.getString(XorStringDecoderB.decode(""));
			break;
		case NUMERO_SERIE:
			valor = DavItemSerieCommonRN.getInstance().buscarNumerosSerieParaImpressao(sql.getLong(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")));
			break;
		case DESCRICAO_PRODUTO:
			String loteString = DavItemLoteCommonRN.getInstance().buscarDadosParaImpressao(sql.getLong(XorStringDecoderB.decode("")),
					(TipoExibicaoLoteVendas) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1010));
			if (!Util.stringNullOrEmpty(loteString)) {
				valor = valor + " " + loteString;
			}
			String codRefGradeComp = sql.getString(XorStringDecoderB.decode(""));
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
			int qtdCasasDecimaisValorUnit = sql.getInt(XorStringDecoderB.decode(""));
			BigDecimal qtd = sql.getBigDecimal("");
			BigDecimal valorDespAcessoria = sql.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal valorSemImpostos = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(qtd).subtract(valorDespAcessoria);
			valor = valorSemImpostos.divide(qtd,10, RoundingMode.HALF_EVEN).setScale(qtdCasasDecimaisValorUnit, 6);
			break;
		case PESO_BRUTO_ITEM:
			valor = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
			break;
		case PESO_LIQUIDO_ITEM:
			valor = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
			break;
		case TOTAL_PESO_BRUTO_ITEM:
			valor = totalPesoBruto;
			break;
		case TOTAL_PESO_LIQUIDO_ITEM:
			valor = totalPesoLiquido;
			break;
		case PRECO_UNITARIO_LIQUIDO_COM_IMPOSTOS:
			BigDecimal qtdItem = sql.getBigDecimal("");
			BigDecimal valorTotalItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
			int qtdCasasDecimaisVrUnit = sql.getInt(XorStringDecoderB.decode(""));
			valor = qtdItem.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
					: valorTotalItem.divide(qtdItem,10, RoundingMode.HALF_EVEN).setScale(qtdCasasDecimaisVrUnit, BigDecimal.ROUND_HALF_EVEN);
			break;
		case UNIDADE_MEDIDA:
			valor = Util.getUnidadeMedidaEmbalagem((String) valor, sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
			break;
		case INFORMACOES_COMPLEMENTARES:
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
			for (Map.Entry entry : VariacaoRN.getInstance().stringToMap(sql.getString(XorStringDecoderB.decode(""))).entrySet()) {
				if ((variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(sql.getLong(XorStringDecoderB.decode("")), TipoVariacao.TIPO_VARIACAO.getId(), (Integer) entry.getKey(), null, true)) != null) {
					strBuilderGrade.append(variacao.getDescricao() + XorStringDecoderB.decode("") + entry.getValue() + XorStringDecoderB.decode(""));
				}
			}
			valor = strBuilderGrade.toString();
			break;
		case SALDO_ESTOQUE_PRODUTO:
			valor = BigDecimal.ZERO;
			if (sql.getInt(XorStringDecoderB.decode("")) != TipoKit.KIT_PAI.getId()) {
				valor = ProdutoRN.getInstance().getSaldoEstoque(sql.getLong(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")),
						0, sql.getLong(XorStringDecoderB.decode("")));
			}
			break;
		case ORIGEM_PRODUTO:
			OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class, sql.getInt(XorStringDecoderB.decode("")));
			valor = sql.getInt(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + origemProduto.getDescricao();
			break;
		case CONTATO_CLIENTE:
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
}
