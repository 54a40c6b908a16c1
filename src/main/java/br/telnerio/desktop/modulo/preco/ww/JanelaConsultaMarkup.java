/*
 * Shows a read-only gross-margin summary for a list of DAV items. The user's only input is an enum
 * button group that picks a TipoDataCustoMargemBruta. Each change of that choice sends the item
 * list and the choice to MargemBrutaRN.calcular, and the resulting MargemBruta fills the disabled
 * number fields. The choice is also stored as property 939 under the session. Every display field
 * is created lazily and starts at zero, and calculaValores runs only from the combo's listener, so
 * the fields show computed values only after a selection change has fired.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaMarkup<E extends AbstractDavItem<?>> extends UnicoDialog {

	/**
	 * Held by reference as passed in, with no copy. Every recalculation hands this same list to
	 * MargemBrutaRN.calcular, so changes the caller makes to it later show up on the next
	 * recalculation.
	 */
	private final List<E> itens;
	private UnicoNumberField txtDesconto;
	private UnicoNumberField txtAcrescimo;
	private UnicoNumberField txtMargemBruta;
	private UnicoNumberField txtPercentualMargemBruta;
	private UnicoNumberField txtQtdItens;
	private UnicoNumberField txtQtdProdutos;
	private UnicoNumberField txtPrecoBruto;
	private UnicoNumberField txtValorCusto;
	private UnicoNumberField txtPrecoLiquido;
	private UnicoNumberField txtDocumento;
	/**
	 * Created lazily by getComboTipoData. Its item listener is the only path that triggers
	 * calculaValores.
	 */
	private UnicoEnumButtonGroup<TipoDataCustoMargemBruta> comboTipoData;

	public JanelaConsultaMarkup(final List<E> itens) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.itens = itens;
		// The initial choice is read as property 939 for the current filial and mapped to the enum
		// with EnumUtils.getPorId. The listener writes the id back under the session instead, so
		// reading and writing use different scopes. This value is set only after itens is
		// assigned, so a recalculation triggered by it sees the list.
		getComboTipoData().setValor(EnumUtils.getPorId(TipoDataCustoMargemBruta.class,
				PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 939)));
		// Shown last, so the dialog opens with the combo already set.
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		// With OK removed, the relabelled Cancel button is the only button left in the button
		// panel.
		getPanelBotoes().remove(getBotaoOk());
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		getBotaoCancelar().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo("");
		final UnicoForm form = new UnicoForm();
		// The combo opens the form at width 100. From here on, each read-only field of width 12 is
		// preceded by a caption of width 165 and a label of width 30.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoData(), 100, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 30, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtDocumento(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 30, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtQtdItens(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 30, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtQtdProdutos(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		// From this row on, the width-30 slot holds a fresh criaLabelInformativo label before the
		// cost, gross price, discount, surcharge and net price fields.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelInformativo(), 30, false,
				false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtValorCusto(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelInformativo(), 30, false,
				false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPrecoBruto(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelInformativo(), 30, false,
				false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtDesconto(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelInformativo(), 30, false,
				false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtAcrescimo(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")),
				165, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelInformativo(), 30, false,
				false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPrecoLiquido(), 12, false, true);
		// The last row places the percentage field (width 7) between captions of widths 80 and 70,
		// ahead of the margin amount. It is the only field here added with a final false argument.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 80, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualMargemBruta(), 7, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
				new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 70, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtMargemBruta(), 12, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	/**
	 * Lazily builds the combo once and attaches its listener, so every caller, including
	 * criarContentPanel and calculaValores, shares the same instance.
	 */
	public UnicoEnumButtonGroup<TipoDataCustoMargemBruta> getComboTipoData() {
		if (comboTipoData == null) {
			comboTipoData = new UnicoEnumButtonGroup<>(TipoDataCustoMargemBruta.class);
			// Recalculation runs first, so the fields update even when the value is null or saving
			// fails. A null value skips saving. Only UnicoMensagemUsuarioException from
			// setPropriedade is caught and passed to UnicoTratamentoExcecao. Exceptions from
			// calculaValores sit outside the try and reach the caller of the listener.
			comboTipoData.addItemListener(evento -> {
                calculaValores();
                try {
                    if (comboTipoData.getValor() == null) {
                        return;
                    }
                    PropriedadeRN.getInstance()
                            .setPropriedade(Contexto.getInstance().getSessao(), 939, comboTipoData.getValor().getId());
                } catch (final UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
		}
		return comboTipoData;
	}

	/**
	 * Returns a new label on every call, because a Swing component can sit in only one container
	 * and this label appears on five rows. Its foreground is green (RGB 0, 153, 0) and the label
	 * suffix is turned off.
	 */
	private UnicoLabel criaLabelInformativo() {
		final UnicoLabel label = new UnicoLabel();
		label.setUtilizarSufixoLabel(false);
		label.setText(XorStringDecoderA.decryptWithFixedKey(""));
		label.setForeground(new Color(0, 153, 0));
		return label;
	}

	/**
	 * Each display-field getter follows one pattern: build the field on first use, disable it so
	 * it cannot be edited, and start and default it at zero until calculaValores overwrites it.
	 */
	private UnicoNumberField getTxtQtdProdutos() {
		if (txtQtdProdutos == null) {
			txtQtdProdutos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtQtdProdutos.setEnabled(false);
			txtQtdProdutos.setValor(BigDecimal.ZERO);
			txtQtdProdutos.setValorDefault(BigDecimal.ZERO);
		}
		return txtQtdProdutos;
	}

	/**
	 * Unlike the other fields, txtDocumento gets only a default value and no initial setValor.
	 */
	private UnicoNumberField getTxtDocumento() {
		if (txtDocumento == null) {
			txtDocumento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtDocumento.setEnabled(false);
			txtDocumento.setValorDefault(BigDecimal.ZERO);
		}
		return txtDocumento;
	}

	private UnicoNumberField getTxtQtdItens() {
		if (txtQtdItens == null) {
			txtQtdItens = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtQtdItens.setEnabled(false);
			txtQtdItens.setValor(BigDecimal.ZERO);
			txtQtdItens.setValorDefault(BigDecimal.ZERO);
		}
		return txtQtdItens;
	}

	private UnicoNumberField getTxtPrecoBruto() {
		if (txtPrecoBruto == null) {
			txtPrecoBruto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoBruto.setEnabled(false);
			txtPrecoBruto.setValor(BigDecimal.ZERO);
			txtPrecoBruto.setValorDefault(BigDecimal.ZERO);
		}
		return txtPrecoBruto;
	}

	private UnicoNumberField getTxtValorCusto() {
		if (txtValorCusto == null) {
			txtValorCusto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCusto.setEnabled(false);
			txtValorCusto.setValor(BigDecimal.ZERO);
			txtValorCusto.setValorDefault(BigDecimal.ZERO);
		}
		return txtValorCusto;
	}

	private UnicoNumberField getTxtPrecoLiquido() {
		if (txtPrecoLiquido == null) {
			txtPrecoLiquido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoLiquido.setEnabled(false);
			txtPrecoLiquido.setValor(BigDecimal.ZERO);
			txtPrecoLiquido.setValorDefault(BigDecimal.ZERO);
		}
		return txtPrecoLiquido;
	}

	private UnicoNumberField getTxtPercentualMargemBruta() {
		if (txtPercentualMargemBruta == null) {
			txtPercentualMargemBruta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualMargemBruta.setEnabled(false);
			txtPercentualMargemBruta.setValor(BigDecimal.ZERO);
			txtPercentualMargemBruta.setValorDefault(BigDecimal.ZERO);
		}
		return txtPercentualMargemBruta;
	}

	private UnicoNumberField getTxtMargemBruta() {
		if (txtMargemBruta == null) {
			txtMargemBruta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtMargemBruta.setEnabled(false);
			txtMargemBruta.setValor(BigDecimal.ZERO);
			txtMargemBruta.setValorDefault(BigDecimal.ZERO);
		}
		return txtMargemBruta;
	}

	private UnicoNumberField getTxtDesconto() {
		if (txtDesconto == null) {
			txtDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtDesconto.setEnabled(false);
			txtDesconto.setValor(BigDecimal.ZERO);
			txtDesconto.setValorDefault(BigDecimal.ZERO);
		}
		return txtDesconto;
	}

	private UnicoNumberField getTxtAcrescimo() {
		if (txtAcrescimo == null) {
			txtAcrescimo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtAcrescimo.setEnabled(false);
			txtAcrescimo.setValor(BigDecimal.ZERO);
			txtAcrescimo.setValorDefault(BigDecimal.ZERO);
		}
		return txtAcrescimo;
	}

	/**
	 * Makes one call to MargemBrutaRN.calcular with the session, the item list and the current
	 * combo value, then copies each part of the returned MargemBruta into its field.
	 */
	private void calculaValores() {
		final MargemBruta bruta = MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), itens,
				getComboTipoData().getValor());
		getTxtValorCusto().setValor(bruta.getCusto());
		// Cost uses the cost decimal count, while gross price, discount, surcharge and net price
		// all use the price count. For example, if getCasasDecimaisPreco returns 2, those four
		// fields show two places, and cost follows its own count.
		getTxtValorCusto().setCasasDecimais(bruta.getCasasDecimaisCusto());
		getTxtPrecoBruto().setValor(bruta.getPrecoBruto());
		getTxtPrecoBruto().setCasasDecimais(bruta.getCasasDecimaisPreco());
		getTxtDesconto().setValor(bruta.getDesconto());
		getTxtDesconto().setCasasDecimais(bruta.getCasasDecimaisPreco());
		getTxtAcrescimo().setValor(bruta.getAcrescimo());
		getTxtAcrescimo().setCasasDecimais(bruta.getCasasDecimaisPreco());
		// The margin amount and the percentage get no setCasasDecimais here, so they keep whatever
		// decimal count the fields already had.
		getTxtMargemBruta().setValor(bruta.getMargemBruta());
		getTxtPercentualMargemBruta().setValor(bruta.getPercentualMargemBruta());
		getTxtPrecoLiquido().setValor(bruta.getPrecoLiquido());
		getTxtPrecoLiquido().setCasasDecimais(bruta.getCasasDecimaisPreco());
		getTxtQtdItens().setValor(bruta.getQuantidadeItens());
		// The item count is fixed at 0 decimals, while the product quantity follows the quantity
		// decimal count from MargemBruta.
		getTxtQtdItens().setCasasDecimais(0);
		getTxtQtdProdutos().setValor(bruta.getQuantidadeProdutos());
		getTxtQtdProdutos().setCasasDecimais(bruta.getCasasDecimaisQuantidade());
		// The document value also gets no decimal setting.
		getTxtDocumento().setValor(bruta.getDocumento());
	}

}
