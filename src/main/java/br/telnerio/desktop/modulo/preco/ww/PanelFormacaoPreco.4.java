package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import java.math.BigDecimal;
import java.util.List;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	private final int origemChamada;
	boolean atualizaPrecoVenda;
	FormacaoPreco formacaoPreco;
	private UnicoEnumComboBox<TipoValorCalculoCusto> comboTipoValorCusto;
	private boolean naoGravarNoBanco;

	public void buscaValoresPorFilial(Long idFilial) {

		BigDecimal percentualCasasDecimaisDespesaLiquida = BigDecimal.ZERO;
		BigDecimal valorCasasDecimaisDespesaLiquida = BigDecimal.ZERO;
		BigDecimal percentualComissao = BigDecimal.ZERO;

		// With origemChamada 2 and price per branch enabled, the entry ICMS percent and value are
		// kept from the current object and written back after the reload, so the branch record
		// does not overwrite them.
		if ((origemChamada == 2) && (isHabilitaPrecoPorFilial())) {
			percentualCasasDecimaisDespesaLiquida = formacaoPreco.getPercentualIcmsEntrada();
			valorCasasDecimaisDespesaLiquida = formacaoPreco.getValorIcmsEntrada();
		}

		// A disabled commission field holds a fixed value that must be carried to the new branch;
		// an enabled field leaves the commission as zero here, so the branch value is kept.
		if (!getTxtPercentualComissao().isEnabled()) {
			percentualComissao = getTxtPercentualComissao().getValor();
		}

		// MONTA FORMACAO PRECO COM DADOS DO PRODUTO NA FILIAL SELECIONADA
		BigDecimal precoVendaAjustadoPauta1 = this.formacaoPreco.getPrecoVendaAjustadoPauta1();
		// Pauta prices, quantities and the pauta list are saved before the reload below and put
		// back after it, so values typed on the pauta screen survive the switch of branch.
		BigDecimal precoVendaAjustadoPauta2 = this.formacaoPreco.getPrecoVendaAjustadoPauta2();
		BigDecimal precoVendaAjustadoPauta3 = this.formacaoPreco.getPrecoVendaAjustadoPauta3();
		BigDecimal precoVendaAjustadoPauta4 = this.formacaoPreco.getPrecoVendaAjustadoPauta4();

		BigDecimal quantidadePauta1 = this.formacaoPreco.getQuantidadePauta1();
		BigDecimal quantidadePauta2 = this.formacaoPreco.getQuantidadePauta2();
		BigDecimal quantidadePauta3 = this.formacaoPreco.getQuantidadePauta3();
		BigDecimal quantidadePauta4 = this.formacaoPreco.getQuantidadePauta4();

		List<FormacaoPrecoPautaPreco> pautasPreco = this.formacaoPreco.getPautasPreco();

		if (!naoGravarNoBanco) {
			// This replaces the whole formation object, so every value not saved above is taken
			// from the selected branch; when naoGravarNoBanco is set, the current object is kept
			// and only refreshed.
			this.formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(
					Contexto.getInstance().getSessao().getFilial(), idFilial, getIdProduto());
		}

		this.formacaoPreco.setPrecoVendaAjustadoPauta1(precoVendaAjustadoPauta1);
		this.formacaoPreco.setPrecoVendaAjustadoPauta2(precoVendaAjustadoPauta2);
		this.formacaoPreco.setPrecoVendaAjustadoPauta3(precoVendaAjustadoPauta3);
		this.formacaoPreco.setPrecoVendaAjustadoPauta4(precoVendaAjustadoPauta4);

		this.formacaoPreco.setQuantidadePauta1(quantidadePauta1);
		this.formacaoPreco.setQuantidadePauta2(quantidadePauta2);
		this.formacaoPreco.setQuantidadePauta3(quantidadePauta3);
		this.formacaoPreco.setQuantidadePauta4(quantidadePauta4);

		this.formacaoPreco.setPautasPreco(pautasPreco);

		if ((origemChamada == 2) && (isHabilitaPrecoPorFilial())) {
			formacaoPreco.setPercentualIcmsEntrada(percentualCasasDecimaisDespesaLiquida);
			formacaoPreco.setValorIcmsEntrada(valorCasasDecimaisDespesaLiquida);
		}

		// Se o valor do campo Percentual de Comissão foi informado, passa este valor para a calculadora
		if (!Util.bigDecimalNullOrZero(percentualComissao)) {
			formacaoPreco.setPercentualComissao(percentualComissao);
		}

		// Tax percentages from the register are applied before buscaValores, so the search works
		// on the reloaded object with these taxes already set.
		preencherPercentualImpostosDoCadastroNaFormacaoDePreco();

		buscaValores();

		// Decimal places are set last because they come from the reloaded formation of the chosen
		// branch.
		setCasasDecimaisCusto(formacaoPreco.getCasasDecimaisCusto());
		setCasasDecimaisPreco(formacaoPreco.getCasasDecimaisPreco());
	}

	/**
	 * Copies the screen fields into the formation, computes cost, price and adjusted profit or
	 * markup for the main price and each pauta, then writes the results back to the fields.
	 * calcularPercentuais turns the adjusted percentage into the calculated one and prices again.
	 */
	public void calcularValores(boolean calcularPercentuais, boolean atualizarCampos) {
		configuraComponentesTipoCalculoCusto();

		preencherInformacoesLucro(getTxtPercentualMinimo().getValor(), getTxtPercentualMaximo().getValor());
		preencherPrecoPromocional();

		if (origemChamada == 2 && atualizarCampos) {
			atribuiValoresParaCampos();
		}

		// The purchase value field feeds the last purchase price or the average cost, depending on
		// the cost type, except when origemChamada is 24, where neither is changed.
		if (origemChamada != 24) {
			if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
				formacaoPreco.setPrecoUltimaCompra(getTxtValorUltimaCompra().getValor());
			} else {
				formacaoPreco.setCustoMedio(getTxtValorUltimaCompra().getValor());
			}
		}

		if (isMargemContribuicao()) {
			this.formacaoPreco.setAliquotaReducaoIcmsNfcESat(getTxtAliquotaReducaoIcmsNfcESat().getValor());
			this.formacaoPreco.setPercentualIcmsSaida(getTxtPercentualICMSSaida().getValor());
			this.formacaoPreco.setPercentualCustoIndireto(getTxtPercentualCustoIndireto().getValor());
			this.formacaoPreco.setPercentualOutrosImpostosPreco(getTxtPercentualOutrosImpostosPreco().getValor());
			this.formacaoPreco.setPercentualComissao(getTxtPercentualComissao().getValor());
			// While the user types in the adjusted sale price, the calculated percentage is not
			// read back from the screen, so it cannot overwrite the value that is being derived
			// from that price.
			if (!getTxtPrecoVendaAjustado().hasFocus()) {
				formacaoPreco.setPercentualLucroCalculado(getTxtPercentualLucroCalculado().getValor());
			}
			if (isHabilitaPisCofins()) {
				this.formacaoPreco.setPercentualPisCofinsSaida(getTxtPercentualPisCofinsSaida().getValor());
			}
			this.formacaoPreco.setPercentualDespesasVariaveisVenda(getTxtPercentualDespesasVariaveisVenda().getValor());
		} else if (!getTxtPrecoVendaAjustado().hasFocus()) {
			formacaoPreco.setPercentualMarkupCalculado(getTxtPercentualMarkupCalculado().getValor());
		}

		FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco,
				(TipoValorCalculoCusto) getComboTipoValorCusto().getSelectedItem());
		FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
		BigDecimal precoVendaAjustado = null;
		// The adjusted price comes from the calculation when atualizaPrecoVenda is set or when the
		// field holds zero; otherwise the typed price wins.
		if (atualizaPrecoVenda) {
			FormacaoPrecoRN.getInstance().aplicaPrecoCalculado(formacaoPreco);
			precoVendaAjustado = formacaoPreco.getPrecoVendaAjustado();
		} else if (getTxtPrecoVendaAjustado().getValor().compareTo(BigDecimal.ZERO) == 0) {
			precoVendaAjustado = formacaoPreco.getPrecoVendaAjustado();
		} else {
			precoVendaAjustado = getTxtPrecoVendaAjustado().getValor();
		}

		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustado);

		// With pauta registration active, the pautas come from the table; a pauta with a null or
		// zero price uses the adjusted price that FormacaoPrecoRN gives for its pauta id.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			List<FormacaoPrecoPautaPreco> dados = getJanelaPrecificacaoPauta().getPanelPautas().getDadosTabela();
			if (!Util.listNullOrEmpty(dados)) {
				dados.forEach(pautaDado -> {
					BigDecimal precoPauta = pautaDado.getPreco();
					if (Util.bigDecimalNullOrZero(precoPauta)) {
						precoPauta = FormacaoPrecoRN.getInstance().getPrecoAjustadoPorPauta(formacaoPreco, pautaDado.getIdPauta());
					}

					FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoPauta, pautaDado.getIdPauta());
				});
			}
		} else {
			// Without pauta registration there are exactly four fixed pautas, ids 1 to 4; a zero
			// field falls back to the price stored in the formation.
			BigDecimal precoVendaAjustadoPauta1 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta1() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().getValor();

			BigDecimal precoVendaAjustadoPauta2 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta2() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().getValor();

			BigDecimal precoVendaAjustadoPauta3 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta3() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().getValor();

			BigDecimal precoVendaAjustadoPauta4 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta4() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().getValor();

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta1, 1L);

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta2, 2L);

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta3, 3L);

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta4, 4L);

		}

		// The adjusted percentage becomes the new calculated one, and the price is computed again
		// so that it matches that percentage.
		if (calcularPercentuais) {
			if (isMargemContribuicao()) {
				setPercentualLucroCalculado(formacaoPreco.getPercentualLucroAjustado());
			} else {
				setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupAjustado());
			}
			FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
		}
		// The fields are always refreshed, even when no percentage was recalculated.
		atribuiValoresParaCampos();
		recalcularPrecosEmbalagens();
	}

	protected BigDecimal getPercentualMarkupCalculado() {
		return getTxtPercentualMarkupCalculado().getValor();
	}

	protected BigDecimal getValorMarkupCalculado() {
		return getTxtValorMarkupCalulado().getValor();
	}

	protected BigDecimal getPercentualMarkupAjustado() {
		return getTxtPercentualMarkupAjustado().getValor();
	}

	protected BigDecimal getValorMarkupAjustado() {
		return getTxtValorMarkupAjustado().getValor();
	}

	private BigDecimal getPercentualIPI() {
		return formacaoPreco.getPercentualIpi();
	}

	public void setRebaixa(BigDecimal valor) {
		formacaoPreco.setRebaixa(valor);
	}

	public void setDesconto(BigDecimal valor) {
		formacaoPreco.setDesconto(valor);
	}

	public void setCustoMedio(BigDecimal valor) {
		formacaoPreco.setCustoMedio(valor);
	}

	public void setValorUltimaCompra(BigDecimal valor) {
		formacaoPreco.setPrecoUltimaCompra(valor);
	}

	/**
	 * The index follows the order of the items in the cost type combo.
	 */
	public void setTipoValorCusto(int index) {
		comboTipoValorCusto.setSelectedIndex(index);
	}

	protected int getTipoValorCusto() {
		return comboTipoValorCusto.getSelectedIndex();
	}

	/**
	 * The screen is set up for the calculation mode before the fields are filled; a full search
	 * and recalculation runs only when calcular is true.
	 */
	public void setModoCalculoPreco(boolean calcular) {
		configuraTelaPorModoCalculoPreco();
		atribuiValoresParaCampos();
		if (calcular) {
			buscaValores();
			calcularValores(false, true);
		}
	}

	public void setPercentualReducaoICMSEntrada(BigDecimal percentual) {
		this.formacaoPreco.setPercentualReducaoIcmsEntrada(percentual);
		getTxtPercentualReducaoICMSEntrada().setValor(percentual);
	}

	public void setPercentualDiferimentoICMSEntrada(BigDecimal percentual) {
		this.formacaoPreco.setPercentualDiferidoIcmsEntrada(percentual);
		getTxtPercentualDiferimentoICMSEntrada().setValor(percentual);
	}

	public void setFreteOutrasDespesas(BigDecimal percentual) {
		this.formacaoPreco.setValorFreteOutrasDespesas(percentual);
		getTxtValorFreteOutrasDespesas().setValor(percentual);
	}

	public void setICMSEntrada(BigDecimal percentual) {
		this.formacaoPreco.setPercentualIcmsEntrada(percentual);
		getTxtPercentualICMSEntrada().setValor(percentual);
	}

	public void setICMSST(BigDecimal valor) {
		this.formacaoPreco.setValorIcmsStEntrada(valor);
		getTxtValorICMST().setValor(valor);
	}

	public void setPercentualICMSST(BigDecimal percentual) {
		this.formacaoPreco.setPercentualIcmsStEntrada(percentual);
		getTxtPercentualICMST().setValor(percentual);
	}

	public void setFcpST(BigDecimal valor) {
		this.formacaoPreco.setValorFcpStEntrada(valor);
		getTxtValorFcpST().setValor(valor);
	}

	public void setPercentualFcpST(BigDecimal percentual) {
		this.formacaoPreco.setPercentualFcpStEntrada(percentual);
		getTxtPercentualFcpST().setValor(percentual);
	}

	/**
	 * The IPI percent field is hidden in UNIDADE mode but never shown again here for other modes.
	 */
	public void setModoCalculoIPIEntrada(ModoCalculoIPI modo) {
		this.formacaoPreco.setModoCalculoIPIEntrada(modo);
		if (ModoCalculoIPI.UNIDADE.equals(modo)) {
			getTxtPercentualIPI().setVisible(false);
		}
	}

	public void setIPI(BigDecimal percentual) {
		this.formacaoPreco.setPercentualIpi(percentual);
		getTxtPercentualIPI().setValor(percentual);
	}

	/**
	 * This writes to the variable sales expenses percent and its field, not to an IPI field.
	 */
	public void setIPISaida(BigDecimal percentual) {
		this.formacaoPreco.setPercentualDespesasVariaveisVenda(percentual);
		getTxtPercentualDespesasVariaveisVenda().setValor(percentual);
	}

	public void setValorIPI(BigDecimal valor) {
		this.formacaoPreco.setValorIpi(valor);
		getTxtValorIPI().setValor(valor);
	}

	public void setBaseIPI(BigDecimal percentual) {
		this.formacaoPreco.setValorBaseIpi(percentual);
		getTxtBaseIPI().setValor(percentual);
	}

	/**
	 * The value goes to the IPI output value of the formation but is shown in the variable sales
	 * expenses field.
	 */
	public void setValorIPISaida(BigDecimal valor) {
		this.formacaoPreco.setValorIpiSaida(valor);
		getTxtValorDespesasVariaveisVenda().setValor(valor);
	}

	public void setValorPisCofinsEntrada(BigDecimal valor) {
		this.formacaoPreco.setValorPisCofinsEntrada(valor);
		getTxtValorPisCofinsEntrada().setValor(valor);
	}

	public void setPercentualOutrosImpostosCusto(BigDecimal valor) {
		this.formacaoPreco.setPercentualOutrosImpostosCusto(valor);
		getTxtPercentualOutrosImpostosCusto().setValor(valor);
	}

	public void setValorOutrosImpostosCusto(BigDecimal valor) {
		this.formacaoPreco.setValorOutrosImpostosCusto(valor);
		getTxtValorOutrosImpostosCusto().setValor(valor);
	}

	public void setValorLancamentoSpedCusto(BigDecimal valor) {
		this.formacaoPreco.setValorLancamentoSpedCusto(valor);
		getTxtValorLancamentoSpedCusto().setValor(valor);
	}

	public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
		this.formacaoPreco.setValorLancamentoSpedCustoDebito(valor);
		getTxtValorLancamentoSpedCustoDebito().setValor(valor);
	}

	public void setValorDiferencialIcmsEntrada(BigDecimal valor) {
		this.formacaoPreco.setValorIcmsDiferencialEntrada(valor);
		getTxtValorDiferencialIcmsAliquotaEntradaCusto().setValor(valor);
	}

	public void setAliquotaDiferencialIcmsEntrada(BigDecimal percentual) {
		this.formacaoPreco.setAliquotaIcmsDiferencialEntrada(percentual);
		getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().setValor(percentual);
	}

	/**
	 * When PIS/COFINS is disabled the value is ignored, and both the formation and the field keep
	 * their old values.
	 */
	public void setPercentualPisCofinsEntrada(BigDecimal valor) {
		if (isHabilitaPisCofins()) {
			this.formacaoPreco.setPercentualPisCofinsEntrada(valor);
			getTxtPercentualPisCofinsEntrada().setValor(valor);
		}
	}

	public void setBasePisCofinsEntrada(BigDecimal valor) {
		if (isHabilitaPisCofins()) {
			this.formacaoPreco.setBasePisCofinsEntrada(valor);
			getTxtBasePisCofinsEntrada().setValor(valor);
		}
	}

	public void setCustoIndireto(BigDecimal percentual) {
		this.formacaoPreco.setPercentualCustoIndireto(percentual);
		getTxtPercentualCustoIndireto().setValor(percentual);
	}

	public void setPercentualOutrosValoresCusto(BigDecimal valor) {
		this.formacaoPreco.setPercentualOutrosValoresCusto(valor);
		this.getTxtPercentualOutrosValoresCusto().setValor(valor);
	}

	public void setValorOutrosValoresCusto(BigDecimal valor) {
		this.formacaoPreco.setValorOutrosValoresCusto(valor);
		this.getTxtValorOutrosValoresCusto().setValor(valor);
	}

	public void setValorFreteConhecimento(BigDecimal valor) {
		this.formacaoPreco.setValorFreteConhecimento(valor);
		this.getTxtValorFreteConhecimento().setValor(valor);
	}

	public void setValorVendor(BigDecimal valor) {
		this.formacaoPreco.setValorVendor(valor);
		this.getTxtValorVendor().setValor(valor);
	}
}
