/*
 * A dialog for entering the connection settings of a data import: description, database type,
 * encoding, host, port, database name, user and password. The constructor can prefill the fields
 * from an ImportacaoDado. It takes the stored database type directly, or else finds the configured
 * database with the same driver. criarContentPanel places the description in one form group and
 * the connection fields in a second. Every field is created lazily by a public getter, so callers
 * read the entered values through these same instances. Leaving the database combo copies the
 * selected database's port into the port field.
 */
package br.telnerio.desktop.importacao;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;

import unico.importacao.BancoDadosImportacao;
import unico.importacao.ConfiguracaoBandoDadosImportacao;
import unico.importacao.Encoding;
import unico.importacao.ImportacaoDado;

import unnamed.XorStringDecoderA;

public class ImportacaoDadoConexaoDialog extends UnicoDialog {

	private UnicoComboBox comboBancoDados;
	private UnicoEnumComboBox<Encoding> comboEncoding;
	private UnicoTextField editBaseDados;
	private UnicoTextField editDescricao;
	private UnicoTextField editHost;
	private UnicoNumberField editPorta;
	private UnicoPasswordField editSenha;
	private UnicoTextField editUsuario;
	
	public ImportacaoDadoConexaoDialog(Component owner) {
		this(owner, null);
	}
	
	public ImportacaoDadoConexaoDialog(Component owner, ImportacaoDado importacaoDado) {
		super(XorStringDecoderA.decode(""));
		if (importacaoDado != null) {
			// The stored database object takes priority. Only when it is null is the combo
			// searched by driver, and the first entry with an equal driver is selected. If no
			// driver matches, the combo keeps its current selection.
			if (importacaoDado.getBancoDadosImportacao() != null) {
				this.getComboBancoDados().setValor(importacaoDado.getBancoDadosImportacao());
			} else if (importacaoDado.getBancoDados() != null) {
				// The getter creates the combo on first call and fills it with the configured
				// databases, so the loop always iterates over populated items.
				for (int i = 0; i < this.getComboBancoDados().getItemCount(); i++) {
					BancoDadosImportacao bancoDadosExistente = (BancoDadosImportacao) this.getComboBancoDados().getItemAt(i);
					if (bancoDadosExistente.getDriver().equals(importacaoDado.getBancoDados().getDriver())) {				
						this.getComboBancoDados().setValor(bancoDadosExistente);
						break;
					}
				}
			}
			// The encoding combo has a null entry at index 0, which gives a blank choice when the
			// import has no encoding.
			this.getComboEncoding().setValor(importacaoDado.getEnconding());
			
			this.getEditDescricao().setText(importacaoDado.getDescricao());
			this.getEditHost().setText(importacaoDado.getHost());
			this.getEditBaseDados().setText(importacaoDado.getBaseDados());
			this.getEditPorta().setText(importacaoDado.getPorta());
			this.getEditUsuario().setText(importacaoDado.getUsuario());
			this.getEditSenha().setText(importacaoDado.getSenha());
		}
		// Positioning happens last, after the fields are filled.
		this.setLocationRelativeTo(owner);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected JPanel criarContentPanel() {
		// The getters return the same instances the constructor may already have filled, so
		// prefilled values show up in the panel built here.
		final UnicoFormPanel formPanel = new UnicoFormPanel();
		
		UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
		form1.addFormComponente("", XorStringDecoderA.decode(""), this.getEditDescricao(), 50, true);
		formPanel.add(XorStringDecoderA.decode(""), form1, true);
		
		UnicoForm form2 = new UnicoForm(XorStringDecoderA.decode(""));
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboBancoDados(), 40, true);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEncoding(), 40, true);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditHost(), 40, true);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPorta(), 20, true);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditBaseDados(), 40, true);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditUsuario(), 30, true);	
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditSenha(), 30, true);	
		formPanel.add(XorStringDecoderA.decode(""), form2, true);
		
		return formPanel;
	}
	
	
	public UnicoComboBox getComboBancoDados() {
		if (this.comboBancoDados == null) {
			this.comboBancoDados = new UnicoComboBox(XorStringDecoderA.decode(""));
			// The choices come from the ConfiguracaoBandoDadosImportacao singleton's database
			// list.
			this.comboBancoDados.add(ConfiguracaoBandoDadosImportacao.get().getBancoDados());
			this.comboBancoDados.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// The cast assumes every item in the combo is a BancoDadosImportacao, which
					// holds for the list added above.
					BancoDadosImportacao banco = (BancoDadosImportacao) ImportacaoDadoConexaoDialog.this.comboBancoDados.getSelectedItem();					
					// The port is overwritten every time the combo loses focus, which replaces any
					// port the user typed before.
					ImportacaoDadoConexaoDialog.this.getEditPorta().setText(banco.getPorta());					
				}				
			});
		}
		return comboBancoDados;
	}
	
	public UnicoEnumComboBox<Encoding> getComboEncoding() {
		if (this.comboEncoding == null) {
			this.comboEncoding = new UnicoEnumComboBox<Encoding>(Encoding.class, XorStringDecoderA.decode(""));
			// Inserts a null at index 0 to give a blank option ahead of the enum constants.
			this.comboEncoding.insertItemAt(null, 0);
		}
		return comboEncoding;
	}
	
	public UnicoTextField getEditDescricao() {
		if (this.editDescricao == null) {
			this.editDescricao = new UnicoTextField(200, XorStringDecoderA.decode(""));
		}
		return editDescricao;
	}
	
	public UnicoTextField getEditHost() {
		if (this.editHost == null) {
			this.editHost = new UnicoTextField(200, XorStringDecoderA.decode(""));
		}
		return editHost;
	}
	
	public UnicoTextField getEditBaseDados() {
		if (this.editBaseDados == null) {
			this.editBaseDados = new UnicoTextField(300, XorStringDecoderA.decode(""));
		}
		return editBaseDados;
	}
	
	public UnicoNumberField getEditPorta() {
		if (this.editPorta == null) {
			this.editPorta = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editPorta;
	}
	
	public UnicoTextField getEditUsuario() {
		if (this.editUsuario == null) {
			this.editUsuario = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return editUsuario;
	}
	
	public UnicoPasswordField getEditSenha() {
		if (this.editSenha == null) {
			this.editSenha = new UnicoPasswordField(50, XorStringDecoderA.decode(""));
		}
		return editSenha;
	}	
	
}
