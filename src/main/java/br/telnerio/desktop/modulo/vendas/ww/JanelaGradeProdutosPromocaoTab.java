/*
 * Shows a grid of promotion product rows in a dialog and hands the rows back to the caller.
 * criarContentPanel builds the list with four false flags and wraps it in a form panel. It also
 * binds F10 and Escape to the OK and Cancel actions. gravarObjeto copies the grid's rows into
 * dados through setDados, which also refreshes the grid. setDados needs the content panel built
 * first, because it writes through cadastroPromocaoProduto, which only criarContentPanel creates.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import unnamed.XorStringDecoderA;

public class JanelaGradeProdutosPromocaoTab extends UnicoDialog {
	public static final long serialVersionUID = 7494371949807318798L;

	private boolean permiteFechar;
	private UnicoCadastroLista cadastroPromocaoProduto;
	/**
	 * Starts as an empty list, so getDados returns an empty list rather than null until setDados
	 * replaces it.
	 */
	private List<MapResultSet> dados = new ArrayList<MapResultSet>();

	
	public JanelaGradeProdutosPromocaoTab(Boolean permiteFechar, String titulo) {
		super(titulo);
		this.permiteFechar = permiteFechar;
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");

		cadastroPromocaoProduto = new UnicoCadastroLista<PromocaoProduto>(PromocaoProduto.class, getColunasProdutosPromocaoTab(), false, false, false, false);
		cadastroPromocaoProduto.setBorder(new EmptyBorder(10, 10, 10, 10));
		cadastroPromocaoProduto.setFormCampos(form);
		// Fixes the grid's scroll viewport at 600 by 180 pixels, so the dialog sizes itself around
		// a short visible list.
		cadastroPromocaoProduto.getTable().setPreferredScrollableViewportSize(new Dimension(600, 180));

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), cadastroPromocaoProduto, true);

		// Shortcuts are bound only when the dialog has a button panel, since they reuse the OK and
		// Cancel buttons' actions: F10 confirms and Escape cancels.
		if (getPanelBotoes() != null) {
			Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
			Janela.configuraTeclaAtalho(panel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
		}

		return panel;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// An empty grid leaves dados as it was, so saving with no rows does not clear a list set
		// earlier.
		if (cadastroPromocaoProduto.getTable().getFonteDados().size() > 0) {
			setDados(cadastroPromocaoProduto.getTable().getFonteDados());
		}
	}

	@Override
	protected void acaoCancelar() throws UnicoMensagemUsuarioException {
		super.acaoCancelar();
	}
	
	public void setVisibleButtonOk(boolean visivel) {
		getBotaoOk().setVisible(visivel);
	}
	
	public void setTextButtonCancel(String texto) {
		getBotaoCancelar().setText(texto);
	}
	
	public List<MapResultSet> getDados() {
		return dados;
	}

	public void setDados(List<MapResultSet> dados) {
		this.dados = dados;
		// Points the grid at the new list, and fireTableDataChanged makes it redraw every row.
		cadastroPromocaoProduto.getTable().setFonteDados(dados);
		cadastroPromocaoProduto.getTable().fireTableDataChanged();
	}

	private List<UnicoTableModelTwoColuna> getColunasProdutosPromocaoTab() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 35));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 280));
		return colunas;
	}

}
