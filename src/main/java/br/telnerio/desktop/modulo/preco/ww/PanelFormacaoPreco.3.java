package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import java.math.BigDecimal;
import java.util.Map;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	private final int origemChamada;

	private final Long idProduto;

	private final Long idFilial;

	private Long idNotaFiscal;

	boolean atualizaPrecoVenda;

	FormacaoPreco formacaoPreco;

	private UnicoNumberField txtValorUltimaCompra;

	private UnicoNumberField txtCustoUltimaCompraAux;

	private boolean isCustosAdicionais;

	@Override
	public void atribuiValoresParaCampos() {
		getComboTipoValorCusto().setSelectedItem(formacaoPreco.getTipoValorCalculoCusto());
		if (formacaoPreco.isCustoFichaTecnica()) {
			getComboTipoValorCusto().setEnabled(false);
			getComboTipoValorCusto().setSelectedIndex(0);
			getTxtValorUltimaCompra().setEnabled(false);
		} else {
			getComboTipoValorCusto().setEnabled(true);
			verificaDesabilitaCampos();
		}

		if (!Util.stringNullOrEmpty(formacaoPreco.getProduto().getCodigo())) {
			getTxtNome().setValor(
					new StringBuilder(0).append(formacaoPreco.getProduto().getCodigo()).append(XorStringDecoderA.decode("")).append(formacaoPreco.getProduto().getNome())
							.toString());
		}

		if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
			getTxtValorUltimaCompra().setValor(formacaoPreco.getPrecoUltimaCompra());
		} else {
			getTxtValorUltimaCompra().setValor(formacaoPreco.getCustoMedio());
		}

		getTxtCustoAtualProduto().setValor(formacaoPreco.getCustoAtualProduto());

		if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
			getTxtValorDesconto().setValor(formacaoPreco.getDesconto());
			getTxtValorRebaixa().setValor(formacaoPreco.getRebaixa());
			setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
			setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
			getTxtValorFreteOutrasDespesas().setValor(formacaoPreco.getValorFreteOutrasDespesas());
			getTxtValorFreteConhecimento().setValor(formacaoPreco.getValorFreteConhecimento());
			getTxtValorVendor().setValor(formacaoPreco.getValorVendor());
			getTxtPercentualFreteOutrasDespesas().setValor(formacaoPreco.getPercentualFreteOutrasDespesas());
			getTxtValorICMST().setValor(formacaoPreco.getValorIcmsStEntrada());
			getTxtPercentualICMST().setValor(formacaoPreco.getPercentualIcmsStEntrada());
			getTxtValorFcpST().setValor(formacaoPreco.getValorFcpStEntrada());
			getTxtPercentualFcpST().setValor(formacaoPreco.getPercentualFcpStEntrada());
			getTxtPercentualIPI().setValor(formacaoPreco.getPercentualIpi());
			getTxtValorIPI().setValor(formacaoPreco.getValorIpi());
			getTxtBaseIPI().setValor(formacaoPreco.getValorBaseIpi());

			if (isCustosAdicionais) {
				getTxtPercentualCustoAdicional().setValor(formacaoPreco.getPercentualCustoAdicional());
				getTxtValorCustoAdicional().setValor(formacaoPreco.getValorCustoAdicional());
			}

			getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().setValor(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
			getTxtValorDiferencialIcmsAliquotaEntradaCusto().setValor(formacaoPreco.getValorIcmsDiferencialEntrada());
			getTxtPercentualICMSEntrada().setValor(formacaoPreco.getPercentualIcmsEntrada());
			getTxtPercentualReducaoICMSEntrada().setValor(formacaoPreco.getPercentualReducaoIcmsEntrada());
			getTxtPercentualDiferimentoICMSEntrada().setValor(formacaoPreco.getPercentualDiferidoIcmsEntrada());
			getTxtValorICMSEntrada().setValor(formacaoPreco.getValorIcmsEntrada());
			getTxtValorICMSPisCofinsConhecimento().setValor(formacaoPreco.getValorIcmsPisCofinsConhecimento());
			getTxtPercentualOutrosImpostosCusto().setValor(formacaoPreco.getPercentualOutrosImpostosCusto());
			getTxtValorOutrosImpostosCusto().setValor(formacaoPreco.getValorOutrosImpostosCusto());
			getTxtValorLancamentoSpedCusto().setValor(formacaoPreco.getValorLancamentoSpedCusto());
			getTxtValorLancamentoSpedCustoDebito().setValor(formacaoPreco.getValorLancamentoSpedCustoDebito());
			getTxtPercentualOutrosValoresCusto().setValor(formacaoPreco.getPercentualOutrosValoresCusto());
			if (!Util.bigDecimalNullOrZero(formacaoPreco.getPercentualOutrosValoresCusto())) {
				FormacaoPrecoRN.getInstance().calcularValorOutrosValoresCusto(Contexto.getInstance().getSessao(), formacaoPreco,
						formacaoPreco.getPercentualOutrosValoresCusto());
			}
			getTxtValorOutrosValoresCusto().setValor(formacaoPreco.getValorOutrosValoresCusto());

			if (isCustosAdicionais) {
				if (!Util.bigDecimalNullOrZero(formacaoPreco.getValorCustoAdicional())) {
					FormacaoPrecoRN.getInstance().calculaPercentualCustoAdicional(formacaoPreco, formacaoPreco.getValorCustoAdicional());
				}
			}
		}

		getTxtValorCustoCompra().setValor(formacaoPreco.getCustoCompra());
		getTxtValorCustoAquisicao().setValor(formacaoPreco.getCustoAquisicao());
		getTxtValorPontoEquilibrio().setValor(formacaoPreco.getPontoEquilibrio());

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO) && origemChamada == 2) {
			preencherCustoAnteriorNotaAtual();
		} else {
			SwingUtilities.invokeLater(() -> getTxtOrigemCusto().setValor(formacaoPreco.getCustoAlteradoPor()));

			getTxtCustoUltimaCompraAux().setValor(formacaoPreco.getCustoAtualProduto());
			getEditDataPreco().setValor(formacaoPreco.getDataUltimaCompra());
		}

		getEditDataUltimaComposicaoPreco().setValor(formacaoPreco.getDataUltimaComposicaoPreco());

		getTxtValorCustoMedio().setValor(formacaoPreco.getCustoMedio());
		getTxtPercentualLucroAtual().setValor(formacaoPreco.getPercentualLucroAtual());

		if (isHabilitaPrecoPorFilial()) {
			Long idFilial = getComboFilial().getValorLong() != null ? getComboFilial().getValorLong() : Contexto.getInstance().getFilial().getId();

			if (formacaoPreco.getProduto().getId() != null) {
				FormacaoPrecoProduto formacaoPrecoProduto = null;
				formacaoPrecoProduto =
						FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);

				if (formacaoPrecoProduto != null) {
					getTxtPrecoVendaAtual().setValor(formacaoPrecoProduto.getPreco());
					formacaoPreco.setCustoAtualProduto(formacaoPrecoProduto.getPrecoCusto());
				} else {
					getTxtPrecoVendaAtual().setValor(formacaoPreco.getProduto().getPreco());
				}
			}
		} else {
			if (formacaoPreco.getProduto() != null) {
				getTxtPrecoVendaAtual().setValor(formacaoPreco.getProduto().getPreco());

				if(!Util.longNullOuZero(formacaoPreco.getProduto().getId())){
					Map custos = ProdutoRN.getInstance().buscarValoresPorID(formacaoPreco.getProduto().getId(), XorStringDecoderA.decode(""));
					formacaoPreco.setCustoAtualProduto((BigDecimal) custos.get(XorStringDecoderA.decode("")));
				}
			}
		}

		if (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			getTxtPercentualICMSEntrada().setEnabled(false);
			getTxtPercentualICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualReducaoICMSEntrada().setEnabled(false);
			getTxtPercentualReducaoICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualDiferimentoICMSEntrada().setEnabled(false);
			getTxtPercentualDiferimentoICMSEntrada().setValor(BigDecimal.ZERO);
			FormacaoPrecoRN.getInstance().calcularValorIcmsEntrada(formacaoPreco, getTxtPercentualICMSEntrada().getValor());
			getTxtValorICMSEntrada().setValor(formacaoPreco.getValorIcmsEntrada());
		}

		if (isHabilitaPisCofins() && formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {

			// Decide whether the PIS/COFINS entry base comes from the pricing record or is zeroed
			boolean fluxoBuscaCadastro = (origemChamada == 9
					&& (getTxtPercentualPisCofinsEntrada().isEnabled() || formacaoPreco
					.getPercentualPisCofinsEntrada().compareTo(BigDecimal.ZERO) > 0));

			fluxoBuscaCadastro = fluxoBuscaCadastro || (origemChamada == 2 && formacaoPreco.getPercentualPisCofinsEntrada()
					.compareTo(BigDecimal.ZERO) > 0);

			if (fluxoBuscaCadastro) {
				getTxtBasePisCofinsEntrada().setValor(formacaoPreco.getBasePisCofinsEntrada());
			} else {
				getTxtBasePisCofinsEntrada().setValor(BigDecimal.ZERO);
			}

			getTxtPercentualPisCofinsEntrada().setValor(formacaoPreco.getPercentualPisCofinsEntrada());
			getTxtValorPisCofinsEntrada().setValor(formacaoPreco.getValorPisCofinsEntrada());
		}

		if (isMargemContribuicao()) {
			getTxtAliquotaReducaoIcmsNfcESat().setValor(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
			getTxtValorAliquotaReducaoIcmsNfcESat().setValor(formacaoPreco.getValorAliquotaReducaoIcmsNfcESat());
			getTxtPercentualICMSSaida().setValor(formacaoPreco.getPercentualIcmsSaida());
			getTxtValorIcmsSaida().setValor(formacaoPreco.getValorIcmsSaida());
			getTxtPercentualCustoIndireto().setValor(formacaoPreco.getPercentualCustoIndireto());
			getTxtValorCustoIndireto().setValor(formacaoPreco.getValorCustoIndireto());
			getTxtPercentualOutrosImpostosPreco().setValor(formacaoPreco.getPercentualOutrosImpostosPreco());
			getTxtValorOutrosImpostosPreco().setValor(formacaoPreco.getValorOutrosImpostosPreco());
			setPercentualPisCofinsSaida(formacaoPreco.getPercentualPisCofinsSaida());
			setValorPisCofinsSaida(formacaoPreco.getValorPisCofinsSaida());
			setValorBaseAbatimentoIcmsSobrePisCofinsSaida();
			getTxtPercentualDespesasVariaveisVenda().setValor(formacaoPreco.getPercentualDespesasVariaveisVenda());
			getTxtValorDespesasVariaveisVenda().setValor(formacaoPreco.getValorIpiSaida());
			getTxtPercentualComissao().setValor(formacaoPreco.getPercentualComissao());
			getTxtValorComissao().setValor(formacaoPreco.getValorComissao());
			getTxtPercentualLucroCalculado().setValor(formacaoPreco.getPercentualLucroCalculado());
			getTxtValorLucroCalculado().setValor(formacaoPreco.getValorLucroCalculado());
			getTxtPercentualLucroAjustado().setValor(formacaoPreco.getPercentualLucroAjustado());
			getTxtValorLucroAjustado().setValor(formacaoPreco.getValorLucroAjustado());
		} else {
			//Markup
			getTxtPercentualMarkupCalculado().setValor(formacaoPreco.getPercentualMarkupCalculado());
			getTxtValorMarkupCalulado().setValor(formacaoPreco.getValorMarkupCalculado());
			getTxtPercentualMarkupAjustado().setValor(formacaoPreco.getPercentualMarkupAjustado());
			getTxtValorMarkupAjustado().setValor(formacaoPreco.getValorMarkupAjustado());
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			getJanelaPrecificacaoPauta().getPanelPautas().setDadosTabela(formacaoPreco.getPautasPreco());
		} else {
			//Pautas
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta1().setValor(formacaoPreco.getPercentualAjustadoPauta1());
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta2().setValor(formacaoPreco.getPercentualAjustadoPauta2());
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta3().setValor(formacaoPreco.getPercentualAjustadoPauta3());
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta4().setValor(formacaoPreco.getPercentualAjustadoPauta4());
		}

		/*atribuir valor de ajuste*/
		if (atualizaPrecoVenda) {
			setPrecoVendaAjustado(formacaoPreco.getPrecoVendaAjustado());
		} else {
			if (isMargemContribuicao()) {
				getTxtPercentualLucroCalculado().setValor(formacaoPreco.getPercentualLucroAjustado());
			} else {
				getTxtPercentualLucroCalculado().setValor(formacaoPreco.getPercentualMarkupAjustado());
			}
		}

		atualizaAviso();
		if (origemChamada == 2) {

			FormacaoPrecoRN.getInstance().calcularPercentualFreteOUtrasDesepesas(Contexto.getInstance().getSessao(), formacaoPreco,
					getTxtValorFreteOutrasDespesas().getValor(), false);
			FormacaoPrecoRN.getInstance().calcularValorOutrosImpostosCusto(formacaoPreco, getTxtPercentualOutrosImpostosCusto().getValor());
			if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
				FormacaoPrecoRN.getInstance().calcularValorIcmsEntrada(formacaoPreco, getTxtPercentualICMSEntrada().getValor());
			}

			FormacaoPrecoRN.getInstance().calcularValorIcmsEntradaAtravesDiferimento(formacaoPreco, getTxtPercentualDiferimentoICMSEntrada().getValor(),
					getTxtPercentualReducaoICMSEntrada().getValor());

		}

		getTxtValorCMV().setValor(FormacaoPrecoRN.getInstance().calcularCMV(formacaoPreco));
		formacaoPreco.setCmvAtual(getTxtValorCMV().getValor());

		preencherInformacoesLucro(getTxtPercentualMinimo().getValor(), getTxtPercentualMaximo().getValor());
		preencherPrecoPromocional();
		zeraPercentualFcpEntrada();
	}

	private void zeraPercentualFcpEntrada() {
		if (2 != origemChamada && !PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 589)) {
			formacaoPreco.setPercentualFcpEntrada(BigDecimal.ZERO);
			formacaoPreco.getProduto().setPercentualFcpEntrada(BigDecimal.ZERO);
		}
	}

	public void preencherCustoAnteriorNotaAtual() {
		if (idNotaFiscal != null) {
			NotaFiscalItem notaFiscalItem = NotaFiscalCommonRN.getInstance().buscarEntradaPosteriorNotaProduto(formacaoPreco.getIdFilial(), idNotaFiscal, idProduto);

			NotaFiscal notaFiscal = null;
			if (notaFiscalItem != null) {
				notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(notaFiscalItem.getIdnotafiscal());
			}

			if (notaFiscalItem != null && notaFiscal != null) {
				String numeronota = notaFiscal.getNumeroNotaFiscal();
				SwingUtilities.invokeLater(() -> getTxtOrigemCusto().setValor(new StringBuilder(0).append(XorStringDecoderA.decode("")).append(numeronota).toString()));
				getTxtCustoUltimaCompraAux().setValor(notaFiscalItem.getPrecoCusto());
				getEditDataPreco().setValor(notaFiscal.getEmissao());
			}

			getLbOrigemPreco().setComplementaTextoComSufixoForm(false);
			getLbCustoUltimaCompra().setComplementaTextoComSufixoForm(false);
			getLbOrigemPreco().setUtilizarSufixoLabel(false);
			getLbCustoUltimaCompra().setUtilizarSufixoLabel(false);
			getLbOrigemPreco().setText(XorStringDecoderA.decode(""));
			getLbCustoUltimaCompra().setText(XorStringDecoderA.decode(""));
		}
	}

	private boolean isBuscarImpostosCadastroProduto() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(idFilial), 668);
	}

}
