/*
 * Displays a product's observation text read-only and offers two ways to copy it to the system
 * clipboard. The constructor loads the product by id, fills the lazily built text area, sizes the
 * dialog and replaces the OK button with a copy button placed before cancel. Ctrl+C in the text
 * area copies the selection, or the whole text when nothing is selected. The copy button always
 * copies the whole text. Both routes end in limparECopiarTexto, which applies one string
 * replacement before writing to the clipboard.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import unnamed.XorStringDecoderA;

public class JanelaProdutoObservacoes extends UnicoDialog {

	private UnicoTextArea txtObs;
	private UnicoButton botaoCopiarObservacao;

	public JanelaProdutoObservacoes(Long idProduto) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		getTxtObs().setText(produto.getObservacao());
		this.setBounds(0, 0, 570, 260);
		this.setLocationRelativeTo(null);
		// Re-adding cancel after the copy button moves it to the end of the row, since AWT removes
		// a component from its container before adding it again.
		getPanelBotoes().remove(getBotaoOk());
		getPanelBotoes().add(getBotaoCopiarObservacao());
		getPanelBotoes().add(getBotaoCancelar());		
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm formObs = new UnicoForm();
		formObs.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtObs(), 90, 9, true);
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formObs, true);
		
		return formPanel;
	}

	private UnicoTextArea getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObs.setEditable(false);
			// A binding in the component's own input map takes precedence over the default copy
			// key, so Ctrl+C runs the action below instead.
			txtObs.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), XorStringDecoderA.decryptWithFixedKey(""));
			txtObs.getActionMap().put(XorStringDecoderA.decryptWithFixedKey(""), new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					String textoCopiar = txtObs.getSelectedText();
					// getSelectedText gives null when nothing is selected; for example, with no
					// selection in "abc" the whole "abc" is copied.
					if (textoCopiar == null || textoCopiar.isEmpty()) {
						textoCopiar = txtObs.getText();
					}
					limparECopiarTexto(textoCopiar);
				}
			});
		}
		return txtObs;
	}

	public UnicoButton getBotaoCopiarObservacao() {
		if (botaoCopiarObservacao == null) {
			botaoCopiarObservacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
			botaoCopiarObservacao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoCopiarObservacao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoCopiarObservacao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JTextArea txt = getTxtObs();
					if(txt != null){
						limparECopiarTexto(txt.getText());						
					}
				}
			});
		}
		return botaoCopiarObservacao;
	}

	public void limparECopiarTexto(String textoCopiar) {
		// textoCopiar must not be null, because replace is called on it directly.
		textoCopiar = textoCopiar.replace(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		StringSelection stringSelection = new StringSelection(textoCopiar);
		// With a null owner, nothing is notified when another application later takes over the
		// clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
	}
}
