/*
 * Shows a product's images in a dialog. The constructor loads the product by id and hands it to a
 * lazily created PanelProdutoImagem. It then hides the OK button, relabels cancel, sizes the
 * window to 900 by 540 and centers it on screen.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.produto.ww.PanelProdutoImagem;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProdutoImagem extends UnicoDialog {

	private static final long serialVersionUID = 1L;
	
	private PanelProdutoImagem panelProdutoImagem;

	public JanelaProdutoImagem(Long idProduto) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		Produto produto = ProdutoCommonRN.getInstance().buscarPorIdLazy(idProduto);
		getPanelProdutoImagem().carregarDados(produto);
		getBotaoOk().setVisible(false);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		this.setBounds(0, 0, 900, 540);
		// A null reference component centers the dialog on the screen.
		this.setLocationRelativeTo(null);
	}	

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelProdutoImagem(), true);
		
		return formPanel;
	}

	/**
	 * Whichever of the constructor and criarContentPanel calls this first creates the panel, and
	 * both then work on that same instance.
	 */
	public PanelProdutoImagem getPanelProdutoImagem() {
		if (panelProdutoImagem == null) {
			panelProdutoImagem = new PanelProdutoImagem(true);
		}
		return panelProdutoImagem;
	}

}
