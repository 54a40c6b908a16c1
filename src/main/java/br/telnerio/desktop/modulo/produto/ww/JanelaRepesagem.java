/*
 * Opens a modal dialog around a ViewRepesagem, with only OK and Cancel buttons and keyboard
 * shortcuts. The constructor builds the layout, then passes the original product, unit, weight and
 * packaging to the view. When gravarObjeto runs, the view's conferred weight is kept in
 * pesoDistribuido for the caller. The window's close button does nothing, so the dialog closes
 * only through its buttons or their shortcuts.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public class JanelaRepesagem extends UnicoDialog {
	private UnicoFormPanel panelPrincipal;
	private ViewRepesagem view;
	private BigDecimal pesoDistribuido;
	
	public JanelaRepesagem(Long idProduto, Long idUnidadeMedida, BigDecimal pesoOriginal, Long idEmbalagem) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Called directly; it swaps the content pane and packs the window. The view exists before
		// the setters below fill it.
		criarContentPanel();
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(getFramePai());
		getView().setPesoOriginal(pesoOriginal);
		getView().setIdProduto(idProduto);
		getView().setIdUnidadeMedidaOriginal(idUnidadeMedida);
		getView().setIdEmbalagemOriginal(idEmbalagem);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		panelPrincipal = new UnicoFormPanel<>();
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), getView(), true);
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panelPrincipal, XorStringDecoderA.decryptWithFixedKey(""));
		// Drops whatever buttons the button panel already holds, so only OK and Cancel remain, in
		// that order.
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBotaoCancelar());
		panel.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
		setContentPane(panel);
		
		// Shortcuts bound on the main panel: F10 means OK, Escape means Cancel, F2 inserts and F4
		// deletes in the view.
		Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
		
		Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_F2, 0, getView().getBtnInserir().getActionPerformed());
		Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_F4, 0, getView().getBtnExcluir().getActionPerformed());
		
		// The inner forms are packed before the window, so pack sizes the dialog to their final
		// layout.
		panelPrincipal.packAllForms();
		pack();
		return panelPrincipal;
	}
	
	protected ViewRepesagem getView() {
		if (view == null) {
			// The view is given the dialog's own OK button.
			view = new ViewRepesagem(super.getBotaoOk());
		}
		return view;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		validar();
		// pesoDistribuido stays null until this runs.
		setPesoDistribuido(getView().getPesoConferido());
	}
	
	private void validar() throws UnicoMensagemUsuarioException {
		
	}
	
	public BigDecimal getPesoDistribuido() {
		return pesoDistribuido;
	}
	
	public void setPesoDistribuido(BigDecimal pesoDistribuido) {
		this.pesoDistribuido = pesoDistribuido;
	}
}
