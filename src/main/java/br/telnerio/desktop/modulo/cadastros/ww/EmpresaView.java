/*
 * Builds the company form. Code and company name are always present and required. Only when the
 * accounting module is active, the form also gets the SPED accounting type combo, the book order
 * number and a button that increments that number. Picking the centralized type enables the number
 * and its button, and any other type disables them. All fields are built lazily, so the listeners
 * and the form share the same instances.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.ItemEvent;

import unnamed.XorStringDecoderA;

/**
 * Cadastro da empresa: código, razão social e, com o módulo de contabilidade,
 * o tipo de contabilização do SPED e o número de ordem do livro (só na
 * contabilização centralizada).
 */
public class EmpresaView extends UnicoFormPanel<Empresa> {

	public static final long serialVersionUID = 1L;

	private UnicoTextField txtCodigo;
	private UnicoTextField txtRazaoSocial;
	private UnicoEnumComboBox<TipoContabilizacaoSped> comboTipoContabilizacao;
	private UnicoTextField editNumeroOrdem;
	private UnicoButton botaoIncrementaNumeroOrdem;

	public EmpresaView() {
		initComponents();
	}

	private void initComponents() {
		// The code field is both the sequencer component and the default component.
		setComponenteSequenciador(getTxtCodigo());
		setComponentDefault(getTxtCodigo());

		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRazaoSocial(), 60, true);
		// The module is checked once, when the panel is built. Turning the module on later does
		// not add these fields to a panel that already exists.
		if (ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContabilizacao(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroOrdem(), 12, false);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoIncrementaNumeroOrdem(), 5, true);
		}
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtCodigo.setObrigatorio(true);
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtRazaoSocial() {
		if (txtRazaoSocial == null) {
			txtRazaoSocial = new UnicoTextField(XorStringDecoderA.decode(""));
			txtRazaoSocial.setObrigatorio(true);
		}
		return txtRazaoSocial;
	}

	public UnicoEnumComboBox<TipoContabilizacaoSped> getComboTipoContabilizacao() {
		if (comboTipoContabilizacao == null) {
			comboTipoContabilizacao = new UnicoEnumComboBox<TipoContabilizacaoSped>(TipoContabilizacaoSped.class, XorStringDecoderA.decode(""));
			comboTipoContabilizacao.addItemListener(evento -> {
				// Only SELECTED events act. The DESELECTED event fired for the previous item is
				// ignored, so each change is handled once.
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					// Selecting CENTRALIZADA enables both components, and any other type disables
					// both. Until a selection event fires, they keep their initial enabled state.
					boolean centralizada = TipoContabilizacaoSped.CENTRALIZADA.equals(comboTipoContabilizacao.getSelectedItem());
					getEditNumeroOrdem().setEnabled(centralizada);
					getBotaoIncrementaNumeroOrdem().setEnabled(centralizada);
				}
			});
		}
		return comboTipoContabilizacao;
	}

	public UnicoTextField getEditNumeroOrdem() {
		if (editNumeroOrdem == null) {
			editNumeroOrdem = new UnicoTextField(XorStringDecoderA.decode(""));
			// The field accepts only digits, and the increment button relies on this when it
			// parses the value.
			editNumeroOrdem.setApenasNumeros(true);
		}
		return editNumeroOrdem;
	}

	/**
	 * Passa o número de ordem do livro para o seguinte.
	 */
	public UnicoButton getBotaoIncrementaNumeroOrdem() {
		if (botaoIncrementaNumeroOrdem == null) {
			botaoIncrementaNumeroOrdem = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.MAIS);
			botaoIncrementaNumeroOrdem.addActionListener(evento -> {
				String atual = getEditNumeroOrdem().getValorString();
				// An empty field counts as 0; otherwise the text is parsed with Util.string2int.
				// For example, "41" becomes "42", and an empty field becomes "1".
				int numero = Util.stringNullOrEmpty(atual) ? 0 : Util.string2int(Util.apenasNumeros(atual));
				getEditNumeroOrdem().setValor(String.valueOf(numero + 1));
			});
		}
		return botaoIncrementaNumeroOrdem;
	}
}
