/*
 * Lists the stored SMS provider configurations in a table and lets the user add, edit or delete
 * them. A new record starts from the provider chosen in an enum combo box, and the transaction's
 * duplicate check refuses a second record for the same provider. Adding and editing both go
 * through exibirFormParaEditar. It fills the prebuilt form for that provider, shows it in a modal
 * dialog and reports whether Gravar accepted the input. Only on that result is the record saved
 * through the transaction and the table reloaded from ConfProvedorSMSRN. The per-provider forms,
 * their fields and the formValido flag are shared by every dialog this panel opens.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfProvedorSMS;
import br.telnerio.commons.domain.regranegocio.ConfProvedorSMSRN;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ConfProvedorSMSView extends UnicoFormPanel<ConfProvedorSMS> {
	
	//###########################
	//FORMS
	//###########################
	private UnicoForm vtel3Form;
	/**
	 * Created once and reused by every VTEL3 dialog; exibirFormParaEditar refills them from the
	 * record each time, so values never carry over from an earlier edit.
	 */
	UnicoTextField vtel3Conta = new UnicoTextField(XorStringDecoderA.decode(""));
	UnicoPasswordField vtel3Senha = new UnicoPasswordField(64, XorStringDecoderA.decode(""));
	UnicoCheckBox vtel3LongNumber = new UnicoCheckBox(XorStringDecoderA.decode(""));
	
	
	private UnicoForm tistanForm;
	UnicoTextField tistanConta;
	UnicoPasswordField tistanSenha;
	
	
	/**
	 * Outcome of the latest edit dialog. exibirFormParaEditar resets it to false, and only the
	 * Gravar handler sets it to true, once both required fields hold text.
	 */
	boolean formValido;
	
	/**
	 * MontarViewForm.
	 */
	public ConfProvedorSMSView() {
		
		//monta o form do vtel3
		vtel3Conta.setTamanhoMaximo(256);
		// Account and password are mandatory in both forms. The Gravar handler separately enforces
		// this by rejecting empty values.
		vtel3Conta.setObrigatorio(true);
		vtel3Senha.setObrigatorio(true);
		
		// Each provider's form is assembled once here and later placed inside a fresh dialog on
		// every edit.
		vtel3Form = new UnicoForm();
		vtel3Form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), vtel3Conta, 20, false, true);
		vtel3Form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), vtel3Senha, 20, false, true);
		
		//monta o form do tistan
		tistanConta = new UnicoTextField(XorStringDecoderA.decode(""));
		tistanSenha = new UnicoPasswordField(64, XorStringDecoderA.decode(""));
		tistanConta.setTamanhoMaximo(200);
		tistanConta.setObrigatorio(true);
		tistanSenha.setObrigatorio(true);
		
		tistanForm = new UnicoForm();
		tistanForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), tistanConta, 100, false, true);
		tistanForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), tistanSenha, 100, false, true);
		
		//###########################
		//TABELA
		//###########################
		
		ArrayList<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		final UnicoTable<ConfProvedorSMS> table = new UnicoTable<ConfProvedorSMS>(list);
		// The table's source is the full list from the business rules. Every later change reloads
		// this whole list instead of patching single rows.
		table.getModelo().setFonteDados(ConfProvedorSMSRN.getInstance().buscarLista());
		table.setAutoCreateRowSorter(true);
		
		//##########################
		//Botões  (tbBotoes)
		//##########################
		final UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setTable(table);
		panel.setPreferredSize(new Dimension(300, 200));
		
		//################################
		//PANEL (parte de cima do qpTestes)
		//################################
		final UnicoEnumComboBox comboNovoProvedor = new UnicoEnumComboBox<EnumProvedorSMS>(
				EnumProvedorSMS.class,
				XorStringDecoderA.decode(""));
		final UnicoButton button = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
		button.setText(XorStringDecoderA.decode(""));
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evento) {
				// Refuses to create a second configuration for a provider that already has one,
				// and shows an error instead.
				if(!((ConfProvedorSMSTransacao)getTransacao()).jaExisteConfDoProvedor((EnumProvedorSMS)comboNovoProvedor.getSelectedItem())){
					
					ConfProvedorSMS configuracao = new ConfProvedorSMS();
					configuracao.setProvedor((EnumProvedorSMS)comboNovoProvedor.getSelectedItem());
					
					// The new record is written only when the dialog reports valid input.
					// Cancelling or closing the dialog discards it.
					if(exibirFormParaEditar(configuracao)){
						((ConfProvedorSMSTransacao)getTransacao()).gravar(configuracao);
						table.getModelo().setFonteDados(ConfProvedorSMSRN.getInstance().buscarLista());
						table.fireTableDataChanged();
					}
				}else{
					//já existe uma conf cadastrada com este Provedor
					//Bota uma msg de aviso
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		});
		
		final UnicoButton alterarButton = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
		alterarButton.setText(XorStringDecoderA.decode(""));
		
		alterarButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evento) {
				// Edits the selected object in place. With no row selected the click does nothing.
				ConfProvedorSMS configuracao = table.getObjetoSelecionado();
				if (configuracao != null) {
					
					if(exibirFormParaEditar(configuracao)){
						((ConfProvedorSMSTransacao)getTransacao()).gravar(configuracao);
						table.getModelo().setFonteDados(ConfProvedorSMSRN.getInstance().buscarLista());
						table.fireTableDataChanged();
					}
				}
			}
		});
		
		final UnicoButton excluirButton = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.EXCLUIR);
		excluirButton.setText(XorStringDecoderA.decode(""));
		excluirButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evento) {
				ConfProvedorSMS objeto = table.getObjetoSelecionado();
				if (objeto != null) {
					// Deletion needs a return of 0 from the confirmation question. The table is
					// reloaded only when excluir reports success.
					if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("")) == 0) {
						if (((ConfProvedorSMSTransacao) getTransacao()).excluir(objeto)) {
							table.getModelo().setFonteDados(ConfProvedorSMSRN.getInstance().buscarLista());
							table.fireTableDataChanged();
						}
					}
				}
			}
		});
		
		
		// Only edit and delete sit beside the table. Adding lives in the top bar next to the
		// provider combo.
		panel.addBotao(alterarButton);
		panel.addBotao(excluirButton);
		
		final JPanel qpTestes = new JPanel();
		qpTestes.setLayout(new FlowLayout(FlowLayout.LEFT));
		qpTestes.add(comboNovoProvedor);
		qpTestes.add(button);
		final JPanel auxPanel = new JPanel(new BorderLayout());
		auxPanel.add(qpTestes,XorStringDecoderA.decode(""));
		auxPanel.add(panel,XorStringDecoderA.decode(""));
				
		add(XorStringDecoderA.decode(""),auxPanel,true);
	}

	/**
	 * Loads the record into its provider's form, with the stored password decoded into the field,
	 * and shows a modal dialog. It returns formValido, which is true only when Gravar validated
	 * the input and copied it back into the record, re-encoding the password.
	 */
	private boolean exibirFormParaEditar(final ConfProvedorSMS configuracao) {
		formValido = false;
		
		UnicoForm formAtual = null;
		
		switch(configuracao.getProvedor()){
			case VTEL3: formAtual = vtel3Form;
						vtel3Conta.setValor(configuracao.getUsuario());
						vtel3Senha.setValor(ConfProvedorSMSRN.decodePassword(configuracao.getSenha()));
						vtel3LongNumber.setSelected(configuracao.isLongNumber());
						break;
						
			case TISTAN:formAtual=tistanForm;
						tistanConta.setValor(configuracao.getUsuario());
						tistanSenha.setValor(ConfProvedorSMSRN.decodePassword(configuracao.getSenha()));
						break;
						
			// A provider with no form here is only logged. formAtual stays null, so no dialog
			// opens and false is returned, and the caller saves nothing.
			default: LogSistema.escreve(Log.ERRO, XorStringDecoderA.decode("") + configuracao.getProvedor(), false, false);
		};
		
		if(formAtual!=null){
			// A new dialog is built on every call. Being modal, it blocks the caller until Gravar
			// hides it or the user closes it.
			final JDialog dialog = new JDialog();
			dialog.setTitle(XorStringDecoderA.decode("") + configuracao.getProvedor().getDescricao());
			dialog.setModal(true);
			dialog.setIconImage(new TemaDefault().getIcone().getImage());
			
			final UnicoButton gravarBotao = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.GRAVAR);
			gravarBotao.setText(XorStringDecoderA.decode(""));
			gravarBotao.addActionListener(new ActionListener(){
				
				public void actionPerformed(final ActionEvent evento) {
					
					// The record is changed only when both fields are non-empty. A rejected
					// attempt leaves the configuration object untouched.
					switch(configuracao.getProvedor()){
						case VTEL3:
							
						if(!Util.stringNullOrEmpty(vtel3Conta.getValorString()) && !Util.stringNullOrEmpty(vtel3Senha.getValorString())){
							configuracao.setUsuario(vtel3Conta.getValorString());
							configuracao.setSenha(ConfProvedorSMSRN.encodePassword((vtel3Senha.getValorString())));
							// The long-number flag is copied from the check box for VTEL3 only.
							// TISTAN records keep their current value.
							configuracao.setLongNumber(vtel3LongNumber.isSelected());
							formValido = true;
						}break;
														
						case TISTAN:
							if(!Util.stringNullOrEmpty(tistanConta.getValorString()) && !Util.stringNullOrEmpty(tistanSenha.getValorString())){
								configuracao.setUsuario(tistanConta.getValorString());
								configuracao.setSenha(ConfProvedorSMSRN.encodePassword((tistanSenha.getValorString())));
								formValido = true;
							}break;
						}
					
					// The dialog closes only on valid input. Otherwise an error is shown and the
					// dialog stays open for correction.
					if(formValido){
						dialog.setVisible(false);
					}else{
						MensagemSistema.showMensagemErro( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
	
			final JPanel botoesPanel = new JPanel();
			botoesPanel.setLayout(new FlowLayout(FlowLayout.CENTER,4,4));
			botoesPanel.add(gravarBotao);
			
			final JPanel externoPanel = new JPanel();
			externoPanel.setLayout(new BorderLayout());
			
			final UnicoFormPanel<?> formPanel = new UnicoFormPanel<>();
			formPanel.add(XorStringDecoderA.decode(""), formAtual, true);
			formPanel.repackAllForms();
			
			externoPanel.add(formPanel, XorStringDecoderA.decode(""));
			externoPanel.add(botoesPanel, XorStringDecoderA.decode(""));
			
			dialog.add(externoPanel);
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			// Blocks here until the dialog is hidden. Only then is formValido read, so the value
			// returned reflects what Gravar decided.
			dialog.setVisible(true);
			
		}
		return formValido;
	}
	
}
