/*
 * Form panel for editing a Tara, with a code, a required description, a variable checkbox, and
 * minimum and maximum number fields. Each component is built lazily by its getter. The constructor
 * starts that chain through getFormGeral, so the whole form exists before the panel is used.
 * Changing the checkbox runs variavelListener, which shows or hides the maximum field, retitles
 * the minimum and zeroes the maximum when unticked. The maximum's validator then requires it to
 * exceed the minimum.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Tara;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JComponent;

import unnamed.XorStringDecoderA;

public class TaraView extends UnicoFormPanel<Tara> {
	private UnicoNumberField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoCheckBox chkVariavel;
	private UnicoNumberField txtMinima;
	private UnicoNumberField txtMaxima;
	private UnicoForm formGeral;

	public TaraView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		// The code field is registered both as the default component and as the sequencer
		// component.
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());
	}

	private UnicoForm getFormGeral() {
		// Built once; later calls return the same form, whose item map variavelListener reads.
		if (formGeral == null) {

			formGeral = new UnicoForm("");

			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 10, true);
			formGeral.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkVariavel(), 10, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMinima(), 15, false);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMaxima(), 15, true);

		}

		return formGeral;
	}

	public UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoNumberField("");
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoCheckBox getChkVariavel() {
		if (chkVariavel == null) {
			chkVariavel = new UnicoCheckBox(XorStringDecoderA.decode(""));
			// Any item change, select or deselect, reruns the layout update.
			chkVariavel.addItemListener((e) -> variavelListener());
		}
		return chkVariavel;
	}

	public UnicoNumberField getTxtMinima() {
		if (txtMinima == null) {
			txtMinima = new UnicoNumberField("");
			txtMinima.setComportamentoAtual(1);
			txtMinima.setMsgComportamento(XorStringDecoderA.decode(""));
		}
		return txtMinima;
	}

	public UnicoNumberField getTxtMaxima() {
		if (txtMaxima == null) {
			txtMaxima = new UnicoNumberField("");
			txtMaxima.setComportamentoAtual(1);
			// Hidden at first, and shown only while the checkbox is ticked.
			txtMaxima.setVisible(false);
			// The validator ignores its arguments and reads both number fields directly.
			txtMaxima.addValidador((c, t) -> validarMaximaListener());
			txtMaxima.setMsgComportamento(XorStringDecoderA.decode(""));
		}
		return txtMaxima;
	}

	private void variavelListener() {
		final boolean isVariavel = chkVariavel.isSelected();
		// Reads the formGeral and chkVariavel fields directly rather than through getters, so it
		// relies on the constructor having already built them.
		final Map<String, UnicoFormItem> mapItens = formGeral.getMapItens();
		final JComponent pesoMaximo = (JComponent) mapItens.get(XorStringDecoderA.decode("")).getComponent();
		pesoMaximo.setVisible(isVariavel);
		// mode 4: field stays read-only
		pesoMaximo.setEnabled(getTransacao().getModo() != 4);

		final UnicoFormItem pesoMinimo = mapItens.get(XorStringDecoderA.decode(""));
		final String tituloPesoMinimo = isVariavel ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
		pesoMinimo.setTitulo(tituloPesoMinimo);
		getTxtMinima().setMsgComportamento(tituloPesoMinimo);

		if (!isVariavel) {
			// With the maximum hidden, its value is forced to zero so the record does not keep the
			// last typed maximum.
			getTxtMaxima().setValor(BigDecimal.ZERO);
		}
		// A relayout is needed because both a visibility and a title changed.
		repackAllForms();
	}

	private void validarMaximaListener() throws UnicoMensagemUsuarioException {
		final BigDecimal valorMin = getTxtMinima().getValor();
		final BigDecimal valorMax = getTxtMaxima().getValor();
		// Equal values fail too: a minimum of 2 with a maximum of 2 throws, while a minimum of 1
		// with a maximum of 3 passes.
		if (valorMax.compareTo(valorMin) <= 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

}
