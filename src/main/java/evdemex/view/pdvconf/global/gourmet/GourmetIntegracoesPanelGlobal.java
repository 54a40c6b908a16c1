/*
 * Builds a settings panel that holds one form with three check boxes, two number fields and a
 * three-item combo box, plus one entry that is added without a component. The constructor calls
 * getFormGeral, which fetches each control through its lazy getter. Every field is therefore set
 * once construction ends, and the public getters hand out those same cached instances. The only
 * link between controls is the sound check box, which switches the interval field's enabled state.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class GourmetIntegracoesPanelGlobal extends UnicoFormPanel {

	private UnicoCheckBox chkIfoodReproduzirSomNovoPedido;
	private UnicoCheckBox chkIfoodConfirmarPedidoAutomaticamente;
	private UnicoNumberField txtIntervaloNotificacaoSonora;
	private UnicoNumberField txtDiasManterPedidosNaTela;
	private UnicoCheckBox chkImprimirNomeIntegracao;
	private UnicoComboBox cmbSolucaoCriticas;

	/**
	 * Registers the form as the panel's one section; building it here is what creates every
	 * control, so no getter returns a fresh object after construction.
	 */
	public GourmetIntegracoesPanelGlobal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	/**
	 * Entries reach UnicoForm in call order, so moving a line changes their sequence. The numeric
	 * and boolean arguments are passed through as written, and the fourth call passes one extra
	 * boolean.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm formGeral = new UnicoForm();
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkIfoodReproduzirSomNovoPedido(), 40, false);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIntervaloNotificacaoSonora(), 10, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkIfoodConfirmarPedidoAutomaticamente(), 60, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasManterPedidosNaTela(), 10, true, false);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkImprimirNomeIntegracao(), 40, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbSolucaoCriticas(), 40, true);
		return formGeral;
	}

	public UnicoCheckBox getChkImprimirNomeIntegracao() {
		if (chkImprimirNomeIntegracao == null) {
			chkImprimirNomeIntegracao = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkImprimirNomeIntegracao.setText(XorStringDecoderA.decode(""));
			chkImprimirNomeIntegracao.setValorDefault(true);
		}
		return chkImprimirNomeIntegracao;
	}

	/**
	 * The first call creates the box, gives it a default of true and attaches the listener; later
	 * calls skip all of that and return the cached box.
	 */
	public UnicoCheckBox getChkIfoodReproduzirSomNovoPedido() {
		if (chkIfoodReproduzirSomNovoPedido == null) {
			chkIfoodReproduzirSomNovoPedido = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkIfoodReproduzirSomNovoPedido.setText(XorStringDecoderA.decode(""));
			chkIfoodReproduzirSomNovoPedido.setValorDefault(true);
			// The listener reaches the interval field through its getter rather than the field, so
			// it works even if that field has not been built yet. It is attached after
			// setValorDefault, so any event from that earlier call cannot reach it.
			chkIfoodReproduzirSomNovoPedido.addItemListener(item -> {
				// The listener copies the selection straight to the field, e.g. checking the box
				// enables the field and unchecking it disables it again.
				getTxtIntervaloNotificacaoSonora().setEnabled(chkIfoodReproduzirSomNovoPedido.isSelected());
			});
		}
		return chkIfoodReproduzirSomNovoPedido;
	}

	public UnicoNumberField getTxtIntervaloNotificacaoSonora() {
		if (txtIntervaloNotificacaoSonora == null) {
			txtIntervaloNotificacaoSonora = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// The field starts disabled, and only the sound check box's listener changes that
			// state afterwards.
			txtIntervaloNotificacaoSonora.setEnabled(false);
		}
		return txtIntervaloNotificacaoSonora;
	}

	/**
	 * The default is false here, unlike the two other check boxes, which default to true.
	 */
	public UnicoCheckBox getChkIfoodConfirmarPedidoAutomaticamente() {
		if (chkIfoodConfirmarPedidoAutomaticamente == null) {
			chkIfoodConfirmarPedidoAutomaticamente = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkIfoodConfirmarPedidoAutomaticamente.setText(XorStringDecoderA.decode(""));
			chkIfoodConfirmarPedidoAutomaticamente.setValorDefault(false);
		}
		return chkIfoodConfirmarPedidoAutomaticamente;
	}

	public UnicoNumberField getTxtDiasManterPedidosNaTela() {
		if (txtDiasManterPedidosNaTela == null) {
			txtDiasManterPedidosNaTela = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtDiasManterPedidosNaTela;
	}

	/**
	 * Items are added once, in this order, so selected index 0, 1 and 2 match the first, second
	 * and third addItem call; inserting an item shifts the index of every item after it.
	 */
	public UnicoComboBox getCmbSolucaoCriticas() {
		if (cmbSolucaoCriticas == null) {
			cmbSolucaoCriticas = new UnicoComboBox("");
			cmbSolucaoCriticas.addItem(XorStringDecoderA.decode(""));
			cmbSolucaoCriticas.addItem(XorStringDecoderA.decode(""));
			cmbSolucaoCriticas.addItem(XorStringDecoderA.decode(""));
		}
		return cmbSolucaoCriticas;
	}

}
