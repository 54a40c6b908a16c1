/*
 * Builds a permissions panel with nine check boxes and four combo boxes, all placed in one form
 * that the constructor adds to the panel. Each getter creates its component lazily and reuses it,
 * so the form and outside code work on the same instances. Three combo boxes list
 * AcaoAlteracaoEvlarix constants and one lists AcaoCancelarItemGourmet constants. The selected
 * item is therefore an enum constant, not text. Only chkPermitirFinalizarContas is given a default
 * value here, through setValorDefault(true).
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.AcaoAlteracaoEvlarix;
import evdemex.pdvconf.AcaoCancelarItemGourmet;

import unnamed.XorStringDecoderA;

public class GourmetPermissaoPanelGlobal extends UnicoFormPanel {
	private UnicoCheckBox chkPermitirFinalizarContas;
	private UnicoCheckBox chkVenderEvlarixNoPdv;
	private UnicoCheckBox chkSupervisorCancelarFaturamentoPdv;
	private UnicoCheckBox chkSupervisorBloquearConta;
	private UnicoCheckBox chkSenhaSupervisorTransferirItem;
	private UnicoCheckBox chkSenhaSupervisorCadastrarCep;
	private UnicoCheckBox chkSupervisorCancelarConta;
	private UnicoComboBox comboAcaoAlterarItem;
	private UnicoComboBox comboAcaoRemoverTaxaServico;
	private UnicoComboBox comboAcaoReimprimirPedido;
	private UnicoCheckBox chkSupervisorEditarContaConferida;
	private UnicoCheckBox chkPermitirCancelarContas;
	private UnicoComboBox comboAcaoCancelarItem;

	public GourmetPermissaoPanelGlobal() {
		super();
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	/**
	 * Registers the thirteen components in display order, which does not follow field declaration
	 * order. For example, chkPermitirCancelarContas is declared near the end but appears second
	 * here.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		
		// ordem
			//-Permite Finalizar Contas
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkPermitirFinalizarContas(), 60, true);
			//-Permitir Cancelar Contas
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkPermitirCancelarContas(), 60, true, true);
			//-Vender Evlarix no PDV
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkVenderEvlarixNoPdv(), 60, true);
			//-Senha Supervisor Cancelar Faturamento
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkSupervisorCancelarFaturamentoPdv(), 60, true);
			//-Senha Supervisor Bloquear Conta
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkSupervisorBloquearConta(), 60, true);
			//-Senha Supervisor Transferir Item
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkSenhaSupervisorTransferirItem(), 60, true);
			//-Senha Supervisor Cadastrar CEP
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkSenhaSupervisorCadastrarCep(), 60, true);
			//-Senha Supervisor Cancelar Conta
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkSupervisorCancelarConta(), 60, true);
			//-Ação ao tentar Alterar o item (Evlarix)
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAcaoAlterarItem(), 60, false, true);
			//-Ação ao tentar Cancelar o item
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAcaoCancelarItem(), 60, true);
			//-Ação ao tentar Remover a taxa de serviço
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAcaoRemoverTaxaServico(), 60, false, true);
			//-Ação ao tentar Reimprimir o pedido (Evlarix)
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAcaoReimprimirPedido(), 60, true);
			//-Supervisor Editar Conta Conferida
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkSupervisorEditarContaConferida(), 60, true);
			
			
		return form;
	}

	public UnicoCheckBox getChkPermitirFinalizarContas() {
		if (chkPermitirFinalizarContas == null) {
			chkPermitirFinalizarContas = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
			// This is the one component in the panel given a default value, set to true right
			// after construction.
			chkPermitirFinalizarContas.setValorDefault(true);
		}
		return chkPermitirFinalizarContas;
	}

	public UnicoCheckBox getChkVenderEvlarixNoPdv() {
		if (chkVenderEvlarixNoPdv == null) {
			chkVenderEvlarixNoPdv = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkVenderEvlarixNoPdv;
	}

	public UnicoCheckBox getChkSupervisorCancelarFaturamentoPdv() {
		if (chkSupervisorCancelarFaturamentoPdv == null) {
			chkSupervisorCancelarFaturamentoPdv = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkSupervisorCancelarFaturamentoPdv;
	}

	public UnicoCheckBox getChkSupervisorBloquearConta() {
		if (chkSupervisorBloquearConta == null) {
			chkSupervisorBloquearConta = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkSupervisorBloquearConta;
	}

	public UnicoCheckBox getChkSenhaSupervisorTransferirItem() {
		if (chkSenhaSupervisorTransferirItem == null) {
			chkSenhaSupervisorTransferirItem = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkSenhaSupervisorTransferirItem;
	}

	public UnicoCheckBox getChkSenhaSupervisorCadastrarCep() {
		if (chkSenhaSupervisorCadastrarCep == null) {
			// Unlike most check boxes here, this one and the ones that follow receive a decoded
			// second argument rather than an empty string.
			chkSenhaSupervisorCadastrarCep = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkSenhaSupervisorCadastrarCep;
	}

	public UnicoCheckBox getChkSupervisorCancelarConta() {
		if (chkSupervisorCancelarConta == null) {
			chkSupervisorCancelarConta = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkSupervisorCancelarConta;
	}

	public UnicoComboBox getComboAcaoAlterarItem() {
		if (comboAcaoAlterarItem == null) {
			comboAcaoAlterarItem = new UnicoComboBox("");
			// Each combo box gets its own DefaultComboBoxModel, so selections stay independent
			// even where the same enum supplies the items. values() returns a new array on every
			// call, so no array is shared between models.
			comboAcaoAlterarItem.setModel(new DefaultComboBoxModel<AcaoAlteracaoEvlarix>(AcaoAlteracaoEvlarix.values()));
		}
		return comboAcaoAlterarItem;
	}

	public UnicoComboBox getComboAcaoCancelarItem() {
		if (comboAcaoCancelarItem == null) {
			comboAcaoCancelarItem = new UnicoComboBox("");
			// This is the only combo box using AcaoCancelarItemGourmet, so its items and selected
			// value are of a different type from the other three.
			comboAcaoCancelarItem.setModel(new DefaultComboBoxModel<AcaoCancelarItemGourmet>(AcaoCancelarItemGourmet.values()));
		}
		return comboAcaoCancelarItem;
	}

	public UnicoComboBox getComboAcaoRemoverTaxaServico() {
		if (comboAcaoRemoverTaxaServico == null) {
			comboAcaoRemoverTaxaServico = new UnicoComboBox("");
			// Reuses AcaoAlteracaoEvlarix, so this choice offers exactly the same constants as the
			// alter-item combo box.
			comboAcaoRemoverTaxaServico.setModel(new DefaultComboBoxModel<AcaoAlteracaoEvlarix>(AcaoAlteracaoEvlarix.values()));
		}
		return comboAcaoRemoverTaxaServico;
	}

	public UnicoComboBox getComboAcaoReimprimirPedido() {
		if (comboAcaoReimprimirPedido == null) {
			comboAcaoReimprimirPedido = new UnicoComboBox("");
			// This is the third combo box built on AcaoAlteracaoEvlarix. Adding a constant to that
			// enum changes the options in all three.
			comboAcaoReimprimirPedido.setModel(new DefaultComboBoxModel<AcaoAlteracaoEvlarix>(AcaoAlteracaoEvlarix.values()));
		}
		return comboAcaoReimprimirPedido;
	}

	public UnicoCheckBox getChkSupervisorEditarContaConferida() {
		if (chkSupervisorEditarContaConferida == null) {
			chkSupervisorEditarContaConferida = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkSupervisorEditarContaConferida;
	}

	public UnicoCheckBox getChkPermitirCancelarContas() {
		if (chkPermitirCancelarContas == null) {
			// This getter sits last in the class, but the form calls it second, so the component
			// is created during the second registration.
			chkPermitirCancelarContas = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkPermitirCancelarContas;
	}
	
}
