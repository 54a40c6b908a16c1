/*
 * A settings window for the alert integration's id and token, kept as branch properties. The
 * constructor builds the form and queues loading of both stored values on the event thread, so the
 * fields fill after construction returns. Saving, by button or F10, validates the form and writes
 * both properties in one transaction, then closes the window. A UnicoMensagemUsuarioException
 * leaves the window open and goes to the shared error handler.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaConfiguracaoAlertaFiscal extends Janela {
	
	private UnicoButton btnGravar;
	private UnicoFormPanel panelGeral;
	private UnicoNumberField txtId;
	private UnicoTextField txtToken;

	public JanelaConfiguracaoAlertaFiscal() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		addPainelTrabalho(getPanelGeral());
		// The shortcut and the action bar share one button instance, because getBtnGravar creates
		// it only once.
		configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, getBtnGravar().getActionPerformed());
		addButtonAcao(getBtnGravar());
		
		// 489: id property, 490: token property
		SwingUtilities.invokeLater(() -> {
			// The id field gets the value as an int and the token field as a string. Both calls
			// run after the constructor has returned.
			getTxtId().setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 489));
			getTxtToken().setValor(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 490));
		});
	}

	private UnicoFormPanel getPanelGeral() {
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel();
			panelGeral.setTitulo("");
			
			UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			
			form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtId(), 15, false, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtToken(), 40, false, true);
			
			panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
			panelGeral.packAllForms();
		}
		
		return panelGeral;
	}
	
	private UnicoNumberField getTxtId() {
		if (txtId == null) {
			txtId = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Marked required; gravar calls validaForm before anything is written.
			txtId.setObrigatorio(true);
			txtId.setComportamentoAtual(1);
		}
		
		return txtId;
	}
	
	private UnicoTextField getTxtToken() {
		if (txtToken == null) {
			txtToken = new UnicoTextField(50,  XorStringDecoderA.decryptWithFixedKey(""));
			// Marked required, like the id field.
			txtToken.setObrigatorio(true);
		}
		
		return txtToken;
	}
	
	private UnicoButton getBtnGravar() {
		if (btnGravar == null) {
			btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravar.addActionListener(e -> {
				try {
					gravar();
					// The window is removed only when gravar returns without an exception.
					TrabalharComFrame.removeDocument(this.getId());
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnGravar;
	}
	
	private void gravar() throws UnicoMensagemUsuarioException {
		// Validation runs before the transaction opens, so an invalid form writes neither
		// property.
		getPanelGeral().validaForm();
		
		ConnectionSql.inicioTransacao();
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 489, getTxtId().getValor().intValue());
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 490, getTxtToken().getValorString());
		// The id and token are committed together in a single transaction.
		ConnectionSql.commit();
	}

}
