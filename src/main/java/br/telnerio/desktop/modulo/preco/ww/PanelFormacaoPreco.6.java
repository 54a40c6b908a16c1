package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import javax.swing.ButtonGroup;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	private UnicoLabel labelCustoIndireto;
	private UnicoLabel labelCustoIndiretoInformativo;
	private UnicoLabel labelOutrosImpostos;
	private UnicoLabel labelPontoEquilibrio;
	private UnicoLabel labelCMV;
	private UnicoLabel labelOutrosImpostosInformativo;
	private UnicoLabel labelPontoEquilibrioInformativo;
	private UnicoLabel labelCMVInformativo;
	private UnicoLabel labelLucroCalculado;
	private UnicoLabel labelMarkupCalculado;
	private UnicoLabel labelInfMarkupAjustado;
	private UnicoLabel labelLucroCaluladoInformativo;
	private UnicoLabel labelLucroAjustadoInformativo;
	private UnicoLabel labelFreteOutrasDespesas;
	private UnicoLabel labelFreteOutrasDespesasInformativo;
	private UnicoLabel labelPisCofins;
	private UnicoLabel labelPisCofinsInformativo;
	private UnicoLabel labelIPISaida;
	private UnicoLabel labelDespesasVariaveisVendaInformativo;
	private UnicoCheckBox chkRecalcularPrecoEmbalagem;
	private UnicoLabel labelLinkInformarRebaixa;

	private UnicoNumberField txtValorCustoCompra;
	private UnicoNumberField txtValorICMSEntrada;
	private UnicoNumberField txtPercentualComissao;
	private UnicoNumberField txtPercentualCustoIndireto;
	private UnicoNumberField txtPercentualICMSSaida;
	private UnicoNumberField txtPercentualLucroCalculado;
	private UnicoNumberField txtPercentualLucroAjustado;
	private UnicoNumberField txtPercentualMarkupCalculado;
	private UnicoNumberField txtPercentualMarkupAjustado;
	private UnicoNumberField txtPercentualOutrosImpostosCusto;
	private UnicoNumberField txtPercentualOutrosImpostosPreco;
	private UnicoNumberField txtPrecoVendaAjustado;
	private UnicoNumberField txtPrecoVenda;
	private UnicoNumberField txtValorFreteConhecimento;
	private UnicoNumberField txtValorVendor;
	private UnicoNumberField txtValorICMSPisCofinsConhecimento;
	private UnicoTextField txtNome;
	private UnicoTextField txtFamilia;
	private ButtonGroup buttonGroupTipoPreco;
	private UnicoNumberField txtQuantidadeItemNota;
	private UnicoNumberField txtFatorConversaoItemNota;
	private UnicoNumberField txtQuantidadeTotalItemNota;

	private UnicoLabel getLabelPontoEquilibrioInformativo() {

		if (labelPontoEquilibrioInformativo == null) {

			labelPontoEquilibrioInformativo = criaLabelInformativo(true, true);

		}
		return labelPontoEquilibrioInformativo;

	}

	private UnicoLabel getLabelCMVInformativo() {

		if (labelCMVInformativo == null) {

			labelCMVInformativo = criaLabelInformativo(true, true);

		}
		return labelCMVInformativo;

	}

	private UnicoLabel getLabelCustoIndireto() {

		if (labelCustoIndireto == null) {

			labelCustoIndireto = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelCustoIndireto;

	}

	private UnicoLabel getLabelCustoIndiretoInformativo() {

		if (labelCustoIndiretoInformativo == null) {

			labelCustoIndiretoInformativo = criaLabelInformativo(true, false);

		}
		return labelCustoIndiretoInformativo;

	}

	private UnicoLabel getLabelLucroCalculado() {
		if (labelLucroCalculado == null) {
			labelLucroCalculado = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelLucroCalculado;
	}

	private UnicoLabel getLabelMarkupCalculado() {
		if (labelMarkupCalculado == null) {
			labelMarkupCalculado = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelMarkupCalculado;
	}

	private UnicoLabel getLabelInformativoMarkupAjustado() {
		if (labelInfMarkupAjustado == null) {
			labelInfMarkupAjustado = criaLabelInformativo(true, true);
		}
		return labelInfMarkupAjustado;
	}

	private UnicoLabel getLabelLucroCalculadoInformativo() {

		if (labelLucroCaluladoInformativo == null) {

			labelLucroCaluladoInformativo = criaLabelInformativo(true, true);

		}
		return labelLucroCaluladoInformativo;

	}

	private UnicoLabel getLabelLucroAjustadoInformativo() {
		if (labelLucroAjustadoInformativo == null) {
			labelLucroAjustadoInformativo = criaLabelInformativo(true, true);
		}
		return labelLucroAjustadoInformativo;
	}

	private UnicoLabel getLabelOutrosImpostos() {

		if (labelOutrosImpostos == null) {

			labelOutrosImpostos = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelOutrosImpostos;

	}

	private UnicoLabel getLabelPontoEquilibrio() {

		if (labelPontoEquilibrio == null) {

			labelPontoEquilibrio = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelPontoEquilibrio;

	}

	/**
	 * Obtem labelCMV
	 */
	private UnicoLabel getLabelCMV() {

		if (labelCMV == null) {

			labelCMV = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelCMV;

	}

	private UnicoLabel getLabelOutrosImpostosInformativo() {

		if (labelOutrosImpostosInformativo == null) {

			labelOutrosImpostosInformativo = criaLabelInformativo(true, false);

		}
		return labelOutrosImpostosInformativo;

	}

	private UnicoLabel getLabelPisCofins() {

		if (labelPisCofins == null) {

			labelPisCofins = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelPisCofins;

	}

	private UnicoLabel getLabelDespesasVariaveisVenda() {
		if (labelIPISaida == null) {

			labelIPISaida = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelIPISaida;
	}

	private UnicoLabel getLabelPisCofinsInformativo() {

		if (labelPisCofinsInformativo == null) {

			labelPisCofinsInformativo = criaLabelInformativo(true, false);

		}
		return labelPisCofinsInformativo;

	}

	private UnicoLabel getLabelDespesasVariaveisVendaInformativo() {
		if (labelDespesasVariaveisVendaInformativo == null) {

			labelDespesasVariaveisVendaInformativo = criaLabelInformativo(true, false);

		}
		return labelDespesasVariaveisVendaInformativo;

	}

	/**
	 * This method initializes chkRecalcularPrecoEmbalagem
	 * 
	 * @return br.telnerio.desktop.UnicoCheckBox
	 */
	private UnicoCheckBox getChkRecalcularPrecoEmbalagem() {

		if (chkRecalcularPrecoEmbalagem == null) {

			chkRecalcularPrecoEmbalagem = new UnicoCheckBox("");

			chkRecalcularPrecoEmbalagem.addActionListener(evento -> recalcularPrecosEmbalagens());

		}
		return chkRecalcularPrecoEmbalagem;

	}

	/**
	 * This method initializes labelLinkInformarRebaixa
	 * 
	 * @return br.telnerio.desktop.UnicoLabel
	 */
	private UnicoLabel getLabelInformarRebaixa() {
		if (labelLinkInformarRebaixa == null) {
			labelLinkInformarRebaixa = new UnicoLabel();
			labelLinkInformarRebaixa.setLinkText(true);
			labelLinkInformarRebaixa.setText(XorStringDecoderA.decode(""));
			labelLinkInformarRebaixa.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					informarRebaixa();
				}

			});
		}

		labelLinkInformarRebaixa.setForeground(Color.BLUE);

		return labelLinkInformarRebaixa;
	}

	private UnicoLabel getLabelFreteOutrasDespesas() {

		if (labelFreteOutrasDespesas == null) {

			labelFreteOutrasDespesas = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelFreteOutrasDespesas;

	}

	private UnicoLabel getLabelFreteOutrasDespesasInformativo() {

		if (labelFreteOutrasDespesasInformativo == null) {

			labelFreteOutrasDespesasInformativo = criaLabelInformativo(true, false);

		}
		return labelFreteOutrasDespesasInformativo;

	}

	/**
	 * This method initializes txtNome
	 * 
	 * @return br.telnerio.desktop.UnicoTextField
	 */
	private UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho() + Dominio.NOME_PRODUTO.getTamanho(),
					XorStringDecoderA.decode(""));
			txtNome.setEnabled(false);
		}
		return txtNome;
	}

	/**
	 * This method initializes txtFamilia
	 * 
	 * @return br.telnerio.desktop.UnicoTextField
	 */
	private UnicoTextField getTxtFamilia() {
		if (txtFamilia == null) {
			txtFamilia = new UnicoTextField(80, XorStringDecoderA.decode(""));
			txtFamilia.setEnabled(false);
		}
		return txtFamilia;
	}

	/**
	 * This method initializes txtPercentualICMSSaida
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualICMSSaida() {

		if (txtPercentualICMSSaida == null) {

			txtPercentualICMSSaida = new UnicoNumberField("", XorStringDecoderA.decode(""));

			configurarCampoDigitavel(txtPercentualICMSSaida);

		}
		return txtPercentualICMSSaida;

	}

	/**
	 * This method initializes txtPercentualCustoIndireto
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualCustoIndireto() {
		if (txtPercentualCustoIndireto == null) {

			txtPercentualCustoIndireto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPercentualCustoIndireto);
		}
		return txtPercentualCustoIndireto;
	}

	/**
	 * This method initializes txtPercentualOutrosImpostosPreco
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualOutrosImpostosPreco() {
		if (txtPercentualOutrosImpostosPreco == null) {
			txtPercentualOutrosImpostosPreco = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPercentualOutrosImpostosPreco);
		}
		return txtPercentualOutrosImpostosPreco;
	}

	/**
	 * This method initializes txtPercentualComissao
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualComissao() {

		if (txtPercentualComissao == null) {

			txtPercentualComissao = new UnicoNumberField("", XorStringDecoderA.decode("")) {

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}

			};

			configurarCampoDigitavel(txtPercentualComissao);

		}
		return txtPercentualComissao;

	}

	/**
	 * This method initializes txtPercentualLucroCalculado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPercentualLucroCalculado() {
		if (txtPercentualLucroCalculado == null) {
			txtPercentualLucroCalculado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualLucroCalculado.setComportamentoAtual(0);
			configurarCampoDigitavel(txtPercentualLucroCalculado);
		}
		return txtPercentualLucroCalculado;
	}

	/**
	 * This method initializes txtPercentualLucroAjustado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualLucroAjustado() {
		if (txtPercentualLucroAjustado == null) {
			txtPercentualLucroAjustado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualLucroAjustado.setValor(BigDecimal.ZERO);
			txtPercentualLucroAjustado.setEnabled(false);
			configurarCampoDigitavel(txtPercentualLucroAjustado);
		}
		return txtPercentualLucroAjustado;
	}

	/**
	 * This method initializes txtPercentualMarkupCalculado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPercentualMarkupCalculado() {
		if (txtPercentualMarkupCalculado == null) {
			txtPercentualMarkupCalculado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualMarkupCalculado.setComportamentoAtual(0);
			configurarCampoDigitavel(txtPercentualMarkupCalculado);
		}
		return txtPercentualMarkupCalculado;
	}

	/**
	 * This method initializes txtPercentualMarkupAjustado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualMarkupAjustado() {
		if (txtPercentualMarkupAjustado == null) {
			txtPercentualMarkupAjustado = new UnicoNumberField("", XorStringDecoderA.decode("")) {

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}

			};
			txtPercentualMarkupAjustado.setEnabled(false);
			configurarCampoDigitavel(txtPercentualMarkupAjustado);
		}
		return txtPercentualMarkupAjustado;
	}

	/**
	 * This method initializes txtPrecoVendaAjustado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPrecoVendaAjustado() {
		if (txtPrecoVendaAjustado == null) {
			txtPrecoVendaAjustado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPrecoVendaAjustado);
			txtPrecoVendaAjustado.setCasasDecimais(6);
		}
		return txtPrecoVendaAjustado;
	}

	/**
	 * This method initializes txtPercentualOutrosImpostosCusto
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPercentualOutrosImpostosCusto() {
		if (txtPercentualOutrosImpostosCusto == null) {
			txtPercentualOutrosImpostosCusto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPercentualOutrosImpostosCusto);
		}
		return txtPercentualOutrosImpostosCusto;
	}

	protected UnicoNumberField getTxtQuantidadeItemNota() {
		if (txtQuantidadeItemNota == null) {
			txtQuantidadeItemNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtQuantidadeItemNota.setTamanho(12);
			txtQuantidadeItemNota.setCasasDecimais(6);
			txtQuantidadeItemNota.setEnabled(false);
			txtQuantidadeItemNota.setValor(0);
		}
		return txtQuantidadeItemNota;
	}

	protected UnicoNumberField getTxtFatorConversaoItemNota() {
		if (txtFatorConversaoItemNota == null) {
			txtFatorConversaoItemNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtFatorConversaoItemNota.setTamanho(12);
			txtFatorConversaoItemNota.setCasasDecimais(6);
			txtFatorConversaoItemNota.setEnabled(false);
			txtFatorConversaoItemNota.setValor(0);
		}
		return txtFatorConversaoItemNota;
	}

	protected UnicoNumberField getTxtQuantidadeTotalItemNota() {
		if (txtQuantidadeTotalItemNota == null) {
			txtQuantidadeTotalItemNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtQuantidadeTotalItemNota.setTamanho(12);
			txtQuantidadeTotalItemNota.setCasasDecimais(6);
			txtQuantidadeTotalItemNota.setEnabled(false);
			txtQuantidadeTotalItemNota.setValor(0);
		}
		return txtQuantidadeTotalItemNota;
	}

	private ButtonGroup getButtonGroupTipoPreco() {
		if (buttonGroupTipoPreco == null) {
			buttonGroupTipoPreco = new ButtonGroup();
		}
		return buttonGroupTipoPreco;
	}

	/**
	 * This method initializes txtPrecoVenda
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPrecoVendaCalculado() {
		if (txtPrecoVenda == null) {
			txtPrecoVenda = new UnicoNumberField("");
			txtPrecoVenda.setCasasDecimais(2);
			txtPrecoVenda.setValor(BigDecimal.ZERO);
			txtPrecoVenda.setEnabled(false);
		}
		return txtPrecoVenda;
	}

	private UnicoNumberField getTxtValorICMSEntrada() {
		if (txtValorICMSEntrada == null) {
			txtValorICMSEntrada = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorICMSEntrada.setCasasDecimais(2);
			txtValorICMSEntrada.setValor(BigDecimal.ZERO);
			txtValorICMSEntrada.setEnabled(false);
		}
		return txtValorICMSEntrada;
	}

	private UnicoNumberField getTxtValorICMSPisCofinsConhecimento() {
		if (txtValorICMSPisCofinsConhecimento == null) {
			txtValorICMSPisCofinsConhecimento = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorICMSPisCofinsConhecimento.setCasasDecimais(2);
			txtValorICMSPisCofinsConhecimento.setValor(BigDecimal.ZERO);
			txtValorICMSPisCofinsConhecimento.setEnabled(false);
		}
		return txtValorICMSPisCofinsConhecimento;
	}

	private UnicoNumberField getTxtValorFreteConhecimento() {
		if (txtValorFreteConhecimento == null) {
			txtValorFreteConhecimento = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorFreteConhecimento.setCasasDecimais(2);
			txtValorFreteConhecimento.setValor(BigDecimal.ZERO);
			txtValorFreteConhecimento.setEnabled(false);
		}
		return txtValorFreteConhecimento;
	}

	private UnicoNumberField getTxtValorVendor() {
		if (txtValorVendor == null) {
			txtValorVendor = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorVendor.setCasasDecimais(2);
			txtValorVendor.setValor(BigDecimal.ZERO);
			txtValorVendor.setEnabled(false);
		}
		return txtValorVendor;
	}

	protected UnicoNumberField getTxtValorCustoCompra() {
		if (txtValorCustoCompra == null) {
			txtValorCustoCompra = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorCustoCompra.setCasasDecimais(2);
			txtValorCustoCompra.setValor(BigDecimal.ZERO);
			txtValorCustoCompra.setEnabled(false);
		}
		return txtValorCustoCompra;
	}

}
