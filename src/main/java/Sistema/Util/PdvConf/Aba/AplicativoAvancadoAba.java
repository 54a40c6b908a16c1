/*
 * Builds a settings tab from three titled sub-forms whose controls are created lazily by getters
 * and cached in fields, so each control is made once however often its getter runs. Listeners link
 * the controls: the network-mode checkbox and the server-type combo both end in
 * atulizaCamposServidor, which enables or disables the account, key, port and address fields.
 * Edits to the port field refresh the default-port label through atualizarLblPortaPadrao, and the
 * secondary-server checkbox locks its companion checkbox. No values are loaded or saved here;
 * callers reach each control through its public getter.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.RN.Operacao.SubTotalizaVenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evdemex.servidor.PortaPadraoPdv;

public class AplicativoAvancadoAba extends UnicoForm {

	private UnicoLabel lblEcfDesligada1;
	private UnicoCheckBox chkModoOperacaoRede;
	private UnicoTextField textIPBaseRemota;
	private UnicoTextField textContaWeb;
	private UnicoTextField textChaveAcessoWeb;
	private UnicoCheckBox chkAtualizaBaseLocalAutomaticamente;
	private UnicoComboBox cmbMacConexaoServidor;
	private UnicoComboBox cmbTipoServidor;
	private UnicoTextField txtPortaServidor;
	private UnicoLabel lblPortaPadrao;
	private UnicoButton btnTestConexao;
	private UnicoCheckBox chkAtualizarMesmaVersaoWeb;
	private UnicoCheckBox chkServidorSecundario;
	private UnicoCheckBox chkBuscarClientesNoServidorSecundario;
	private UnicoLabel lblEcfDesligada2;
	private UnicoCheckBox chkPdvFilialImpressoraFiscal;
	private UnicoNumberField textNumeroPDV;
	private UnicoNumberField textNumeroFilial;
	private UnicoForm formIdentificacao;
	private UnicoForm formServidorSecundario;

	public AplicativoAvancadoAba() {
		// The sub-forms are stacked in this call order. Every getter builds whatever it needs on
		// first use, so these calls work no matter which listener or control would otherwise have
		// been created first.
		this.addFormComponente(SubTotalizaVenda.decodeString(""), this.getFormModoOperacao(), true);
		this.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), this.getFormServidorSecundario(), true);
		this.addFormComponente(SubTotalizaVenda.decodeString(""), this.getFormIdentificacao(), true);
	}

	/**
	 * Built once and cached, so repeated calls return the same form holding the same two
	 * checkboxes.
	 */
	public UnicoForm getFormServidorSecundario() {
		if (this.formServidorSecundario == null) {
			this.formServidorSecundario = new UnicoForm(ConfiguraContaCorrentePix.decodeString(""));
			this.formServidorSecundario.addFormComponente(SubTotalizaVenda.decodeString(""), null, this.getChkServidorSecundario(), 60, false, true);
			this.formServidorSecundario.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, this.getChkBuscarClientesNoServidorSecundario(), 90, true);
		}
		return this.formServidorSecundario;
	}

	/**
	 * Unlike the identification and secondary-server getters, this builds a new form on every
	 * call. The controls placed in it are still the cached ones, and a Swing component has only
	 * one parent, so a second call would move them into the newer form.
	 */
	public UnicoForm getFormModoOperacao() {
		UnicoForm form = new UnicoForm(SubTotalizaVenda.decodeString(""));
		form.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, this.getChkModoOperacaoRede(), 15, false);
		form.addFormComponente(SubTotalizaVenda.decodeString(""), this.getLblEcfDesligada1(), true);
		form.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, this.getChkAtualizaBaseLocalAutomaticamente(), 100, true);
		form.addFormComponente(SubTotalizaVenda.decodeString(""), null, this.getChkAtualizarMesmaVersaoWeb(), 100, true);
		form.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), SubTotalizaVenda.decodeString(""), this.getCmbTipoServidor(), 25, true);
		form.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), SubTotalizaVenda.decodeString(""), this.getTextIPBaseRemota(), 25, true);
		form.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), SubTotalizaVenda.decodeString(""), this.getTxtPortaServidor(), 25, false);
		form.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, this.getPanelLblPortaPadrao(), 50, true);
		form.addFormComponente(SubTotalizaVenda.decodeString(""), ConfiguraContaCorrentePix.decodeString(""), this.getTextContaWeb(), 35, true);
		form.addFormComponente(SubTotalizaVenda.decodeString(""), ConfiguraContaCorrentePix.decodeString(""), this.getTextChaveAcessoWeb(), 35, true);
		form.addFormComponente(SubTotalizaVenda.decodeString(""), ConfiguraContaCorrentePix.decodeString(""), this.getCmbMacConexaoServidor(), 25, false, true);
		form.addFormComponente(SubTotalizaVenda.decodeString(""), "", this.getBtnTestConexao(), 25, false, true);
		return form;
	}

	/**
	 * A new panel is made on each call around the single cached label. The label therefore lives
	 * in whichever panel was built last.
	 */
	public PanelLblPortaPadrao getPanelLblPortaPadrao() {
		PanelLblPortaPadrao lblPanel = new PanelLblPortaPadrao();
		lblPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		lblPanel.add(this.getLblPortaPadrao());
		return lblPanel;
	}

	public UnicoLabel getLblPortaPadrao() {
		if (this.lblPortaPadrao == null) {
			this.lblPortaPadrao = new UnicoLabel();
			this.lblPortaPadrao.setUtilizarSufixoLabel(false);
			this.lblPortaPadrao.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return this.lblPortaPadrao;
	}

	public UnicoLabel getLblEcfDesligada1() {
		if (this.lblEcfDesligada1 == null) {
			this.lblEcfDesligada1 = new UnicoLabel(ConfiguraContaCorrentePix.decodeString(""));
			this.lblEcfDesligada1.setForeground(new Color(255, 0, 0));
		}
		return this.lblEcfDesligada1;
	}

	public UnicoCheckBox getChkModoOperacaoRede() {
		if (this.chkModoOperacaoRede == null) {
			this.chkModoOperacaoRede = new UnicoCheckBox("");
			this.chkModoOperacaoRede.setText(SubTotalizaVenda.decodeString(""));
			// Fires on both checking and unchecking. atulizaCamposServidor runs last and sets the
			// address field's enabled state again, so for that field its rule (mode on and combo
			// index not 2) wins over the plain mode value set just above.
			this.chkModoOperacaoRede.addItemListener(evento -> {
			boolean selected = this.chkModoOperacaoRede.isSelected();
			this.getTextIPBaseRemota().setEnabled(selected);
			this.getChkAtualizaBaseLocalAutomaticamente().setEnabled(selected);
			this.getCmbMacConexaoServidor().setEnabled(selected);
			this.atulizaCamposServidor();
			});
		}
		return this.chkModoOperacaoRede;
	}

	public UnicoTextField getTextIPBaseRemota() {
		if (this.textIPBaseRemota == null) {
			this.textIPBaseRemota = new UnicoTextField(40, "");
		}
		return this.textIPBaseRemota;
	}

	public UnicoCheckBox getChkAtualizaBaseLocalAutomaticamente() {
		if (this.chkAtualizaBaseLocalAutomaticamente == null) {
			this.chkAtualizaBaseLocalAutomaticamente = new UnicoCheckBox("");
			this.chkAtualizaBaseLocalAutomaticamente.setText(ConfiguraContaCorrentePix.decodeString(""));
			// Starts disabled and stays so until the network-mode checkbox changes state, because
			// only that listener enables it.
			this.chkAtualizaBaseLocalAutomaticamente.setEnabled(false);
		}
		return this.chkAtualizaBaseLocalAutomaticamente;
	}

	public UnicoForm getFormIdentificacao() {
		if (this.formIdentificacao == null) {
			this.formIdentificacao = new UnicoForm(SubTotalizaVenda.decodeString(""));
			this.formIdentificacao.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), null, this.getChkPdvFilialImpressoraFiscal(), 60, true);
			this.formIdentificacao.addFormComponente(SubTotalizaVenda.decodeString(""), ConfiguraContaCorrentePix.decodeString(""), this.getTextNumeroPDV(), 15, false, false);
			this.formIdentificacao.addFormComponente(SubTotalizaVenda.decodeString(""), this.getLblEcfDesligada2(), true);
			this.formIdentificacao.addFormComponente(ConfiguraContaCorrentePix.decodeString(""), SubTotalizaVenda.decodeString(""), this.getTextNumeroFilial(), 15, false, false);
		}
		return this.formIdentificacao;
	}

	public UnicoLabel getLblEcfDesligada2() {
		if (this.lblEcfDesligada2 == null) {
			this.lblEcfDesligada2 = new UnicoLabel(ConfiguraContaCorrentePix.decodeString(""));
			this.lblEcfDesligada2.setForeground(new Color(255, 0, 0));
		}
		return this.lblEcfDesligada2;
	}

	public UnicoCheckBox getChkPdvFilialImpressoraFiscal() {
		if (this.chkPdvFilialImpressoraFiscal == null) {
			this.chkPdvFilialImpressoraFiscal = new UnicoCheckBox("");
			this.chkPdvFilialImpressoraFiscal.setText(SubTotalizaVenda.decodeString(""));
		}
		return this.chkPdvFilialImpressoraFiscal;
	}

	public UnicoNumberField getTextNumeroPDV() {
		if (this.textNumeroPDV == null) {
			this.textNumeroPDV = new UnicoNumberField(ConfiguraContaCorrentePix.decodeString(""));
			this.textNumeroPDV.setTamanho(6);
		}
		return this.textNumeroPDV;
	}

	public UnicoNumberField getTextNumeroFilial() {
		if (this.textNumeroFilial == null) {
			this.textNumeroFilial = new UnicoNumberField(SubTotalizaVenda.decodeString(""));
			this.textNumeroFilial.setTamanho(6);
		}
		return this.textNumeroFilial;
	}

	public UnicoComboBox getCmbMacConexaoServidor() {
		if (this.cmbMacConexaoServidor == null) {
			this.cmbMacConexaoServidor = new UnicoComboBox(ConfiguraContaCorrentePix.decodeString(""));
		}
		return this.cmbMacConexaoServidor;
	}

	public UnicoTextField getTextChaveAcessoWeb() {
		if (this.textChaveAcessoWeb == null) {
			this.textChaveAcessoWeb = new UnicoTextField(40, SubTotalizaVenda.decodeString(""));
			// Disabled at creation; only atulizaCamposServidor turns it on, when the mode is on
			// and the combo index is 2 or 3.
			this.textChaveAcessoWeb.setEnabled(false);
		}
		return this.textChaveAcessoWeb;
	}

	public UnicoTextField getTextContaWeb() {
		if (this.textContaWeb == null) {
			this.textContaWeb = new UnicoTextField(36, ConfiguraContaCorrentePix.decodeString(""));
			// Shares the same enable rule as the access-key field, both set in
			// atulizaCamposServidor.
			this.textContaWeb.setEnabled(false);
		}
		return this.textContaWeb;
	}

	public UnicoComboBox getCmbTipoServidor() {
		if (this.cmbTipoServidor == null) {
			this.cmbTipoServidor = new UnicoComboBox(SubTotalizaVenda.decodeString(""));
			// Each selection change reapplies the field rules and, through them, refreshes the
			// default-port label for the newly chosen index.
			this.cmbTipoServidor.addActionListener(evento -> this.atulizaCamposServidor());
		}
		return this.cmbTipoServidor;
	}

	public UnicoTextField getTxtPortaServidor() {
		if (this.txtPortaServidor == null) {
			this.txtPortaServidor = new UnicoTextField(6, ConfiguraContaCorrentePix.decodeString(""));
			// Disabled until atulizaCamposServidor decides otherwise for the current mode and
			// combo index.
			this.txtPortaServidor.setEnabled(false);
			// Every insert or removal in the port text, including clearing it, recalculates the
			// label beside the field. So the label follows typing without any extra call.
			this.txtPortaServidor.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent evento) {
					AplicativoAvancadoAba.this.atualizarLblPortaPadrao();
				}

				@Override
				public void insertUpdate(DocumentEvent evento) {
					AplicativoAvancadoAba.this.atualizarLblPortaPadrao();
				}

				@Override
				public void changedUpdate(DocumentEvent evento) {
					AplicativoAvancadoAba.this.atualizarLblPortaPadrao();
				}
			});
		}
		return this.txtPortaServidor;
	}

	/**
	 * When the port field is empty, asks PortaPadraoPdv for the port of the combo's selected index
	 * and shows it after a fixed prefix, or clears the label if that lookup gives null or empty.
	 * When the field holds any text, the label gets a different fixed text instead. It reads the
	 * combo through its getter, so it also works before the combo is first shown.
	 */
	private void atualizarLblPortaPadrao() {
		if (this.getTxtPortaServidor().getText().isEmpty()) {
			String porta = PortaPadraoPdv.getPorta(this.getCmbTipoServidor().getSelectedIndex());
			if (!Util.stringNullOrEmpty(porta)) {
				this.getLblPortaPadrao().setText(new StringBuilder(SubTotalizaVenda.decodeString("")).append(porta).toString());
			} else {
				this.getLblPortaPadrao().setText("");
			}
		} else {
			this.getLblPortaPadrao().setText(ConfiguraContaCorrentePix.decodeString(""));
		}
	}

	public UnicoCheckBox getChkAtualizarMesmaVersaoWeb() {
		if (this.chkAtualizarMesmaVersaoWeb == null) {
			this.chkAtualizarMesmaVersaoWeb = new UnicoCheckBox(SubTotalizaVenda.decodeString(""), ConfiguraContaCorrentePix.decodeString(""));
		}
		return this.chkAtualizarMesmaVersaoWeb;
	}

	public UnicoButton getBtnTestConexao() {
		if (this.btnTestConexao == null) {
			this.btnTestConexao = new UnicoButton(SubTotalizaVenda.decodeString(""), ConfiguraContaCorrentePix.decodeString(""), IconesFactory.Botoes.CONECTAR);
		}
		return this.btnTestConexao;
	}

	public void atulizaCamposServidor() {
		boolean modoRede = this.getChkModoOperacaoRede().isSelected();
		// Combo indexes 1, 2 and 3 are the three cases used below. Index 0, or no selection (-1),
		// matches none of them.
		boolean servidorWeb = this.getCmbTipoServidor().getSelectedIndex() == 2;
		boolean servidorLocal = this.getCmbTipoServidor().getSelectedIndex() == 3;
		boolean servidorIP = this.getCmbTipoServidor().getSelectedIndex() == 1;
		// Account and key fields need network mode plus index 2 or 3. With mode on and index 3
		// both become enabled; with mode off both are disabled whatever the index.
		this.getTextContaWeb().setEnabled(modoRede && (servidorWeb || servidorLocal));
		this.getTextChaveAcessoWeb().setEnabled(modoRede && (servidorWeb || servidorLocal));
		// Index 2 always disables the port field. Otherwise it is enabled by index 1 or 3 even
		// with mode off, or by mode on with any index. For example, mode off at index 3 gives
		// enabled, mode off at index 0 gives disabled, and mode on at index 2 gives disabled.
		this.getTxtPortaServidor().setEnabled(((servidorIP || servidorLocal) || modoRede) && !servidorWeb);
		this.getTextIPBaseRemota().setEnabled(modoRede && !servidorWeb);
		// The enable state may change without any text edit, so the label is refreshed here too.
		this.atualizarLblPortaPadrao();
	}

	public UnicoCheckBox getChkServidorSecundario() {
		if (this.chkServidorSecundario == null) {
			this.chkServidorSecundario = new UnicoCheckBox("");
			this.chkServidorSecundario.setText(SubTotalizaVenda.decodeString(""));
			// Checking this box unticks the companion box and locks it, so both can never be
			// checked together through the screen.
			this.chkServidorSecundario.addItemListener(evento -> {
				if (this.chkServidorSecundario.isSelected()) {
					this.getChkBuscarClientesNoServidorSecundario().setEnabled(false);
					this.getChkBuscarClientesNoServidorSecundario().setSelected(false);
				} else {
					// Unchecking only unlocks the companion box; its earlier tick is not restored.
					this.getChkBuscarClientesNoServidorSecundario().setEnabled(true);
				}
			});
		}
		return this.chkServidorSecundario;
	}

	public UnicoCheckBox getChkBuscarClientesNoServidorSecundario() {
		if (this.chkBuscarClientesNoServidorSecundario == null) {
			this.chkBuscarClientesNoServidorSecundario = new UnicoCheckBox(ConfiguraContaCorrentePix.decodeString(""), "");
		}
		return this.chkBuscarClientesNoServidorSecundario;
	}

	/**
	 * Has no members of its own. It only adds the UnicoComponent type to a plain JPanel, and the
	 * tab uses it to hold the default-port label inside a form row.
	 */
	private static class PanelLblPortaPadrao extends JPanel implements UnicoComponent {
	}
}
