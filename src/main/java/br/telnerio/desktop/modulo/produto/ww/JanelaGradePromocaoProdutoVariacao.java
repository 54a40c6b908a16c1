/*
 * Lets the user tick the variations of a product in a promotion, through a modal dialog with a
 * check box column. setVariacoes fills the table, either from the variations already on a
 * PromocaoProduto or from PromocaoVariacaoRN. It remembers the product, so a repeated call for the
 * same product keeps the current rows. Confirming through gravarObjeto sets ok and copies the
 * table rows into dados. The Cancel button clears ok and restores the original promotion's
 * variations when one exists. Both paths dispose the dialog, and the caller then reads isOk and
 * getDados.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoVariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Classe que gerencia a Grade de Promocao Produto Variacao
 * 
 */
public class JanelaGradePromocaoProdutoVariacao extends UnicoDialog {
    public static final long serialVersionUID = 7494371949807318798L;
    
    /**
     * Result flag read through isOk after the modal dialog closes. It starts false, ok() sets it
     * to true and cancelar resets it to false.
     */
    private boolean ok;
    private boolean permiteFechar;
    /**
     * Product whose variations are in the table. setVariacoes compares against it to skip
     * reloading the same product.
     */
    private Long idProduto;
    private UnicoFormPanel panelPrincipal;

    private List<PromocaoVariacao> dados = new ArrayList<PromocaoVariacao>();
    /**
     * Last PromocaoProduto passed to setVariacoes. cancelar uses its original to restore the
     * variations.
     */
    private PromocaoProduto promocaoProduto;

    private UnicoTable<PromocaoVariacao> tableVariacaoPromocaoProduto;

    
    
    public JanelaGradePromocaoProdutoVariacao(Boolean permitirFechar) {
	super(XorStringDecoderA.decryptWithFixedKey(""));
	this.permiteFechar = permitirFechar;
	criarContentPanel();
    }

    @Override
    protected JPanel criarContentPanel(){
	this.panelPrincipal = new UnicoFormPanel();
	UnicoTableBotoesPanel view = getView();

	this.panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""),view,true);
	// 2 and 0 are WindowConstants.DISPOSE_ON_CLOSE and DO_NOTHING_ON_CLOSE, so the close button
	// works only when permiteFechar is true.
	this.setDefaultCloseOperation(this.permiteFechar ? 2 : 0);
	    this.setModal(true);

	    this.panelPrincipal.packAllForms();
	    UnicoFormPanel panel2 = new UnicoFormPanel<>();
	    panel2.setLayout(new BorderLayout());
	    panel2.add(this.panelPrincipal, XorStringDecoderA.decryptWithFixedKey(""));
	    // The button panel is emptied and refilled with just Ok and Cancel, in that order.
	    getPanelBotoes().removeAll();
	    getPanelBotoes().add(getBotaoOk());
	    getPanelBotoes().add(getBotaoCancelar());
	    panel2.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
	    this.setContentPane(panel2);
	    if (getPanelBotoes() != null) {
		Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(this.panelPrincipal, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
	    }
	    pack();
	    setLocationRelativeTo(null);
	    return this.panelPrincipal;
	}

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
	ok();
    }

    @Override
    public UnicoButton getBotaoCancelar() {
	// Adds a listener that runs cancelar to the superclass's button and returns that same button.
	UnicoButton botaoCancelar = super.getBotaoCancelar();
	botaoCancelar.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		cancelar();
	    }
	});
	return botaoCancelar;
    }

    private void cancelar() {
	this.ok = false;
	// When an original PromocaoProduto exists, its variations replace dados whatever the table
	// holds, which undoes the edits. Without one, the table rows are kept if there are any.
	if ((this.promocaoProduto != null) && (this.promocaoProduto.getPromocaoProdutoOriginal() != null)) {
	    setDados(this.promocaoProduto.getPromocaoProdutoOriginal().getVariacoes());
	} else if (getTableVariacaoPromocaoProduto().getFonteDados().size() > 0) {
	    setDados(getTableVariacaoPromocaoProduto().getFonteDados());
	}
	// Disposing ends the modal wait, so the caller can go on to read isOk and getDados.
	this.dispose();
    }

    private void ok() {
	this.ok = true;
	// Zero rows leave dados as it was.
	if (getTableVariacaoPromocaoProduto().getFonteDados().size() > 0) {
	    setDados(getTableVariacaoPromocaoProduto().getFonteDados());
	}
	this.dispose();
    }

    /**
     * @return the ok
     */
    @Override
    public boolean isOk() {
	return this.ok;
    }

    public Long getIdProduto() {
	return this.idProduto;
    }
    
    public void setVisibleButtonOk(boolean visible) {
	getBotaoOk().setVisible(visible);
    }

    public void setTextButtonCancel(String text) {
	getBotaoCancelar().setText(text);
    }

    public UnicoTableBotoesPanel getView() {
	UnicoTableBotoesPanel panelEstrutura = new UnicoTableBotoesPanel();
	panelEstrutura.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
	panelEstrutura.setTable(getTableVariacaoPromocaoProduto());
	panelEstrutura.setPreferredSize(new Dimension(850, 400));
	return panelEstrutura;
    }

    public UnicoTable<PromocaoVariacao> getTableVariacaoPromocaoProduto() {
	if (this.tableVariacaoPromocaoProduto == null) {
	    this.tableVariacaoPromocaoProduto = new UnicoTable<PromocaoVariacao>(getColunasTabelaVariacaoPromocaoProduto());
	    // Column 0 is the check box column, and capping it at 30 pixels keeps it narrow.
	    this.tableVariacaoPromocaoProduto.getColumnModel().getColumn(0).setMaxWidth(30);
	}
	return this.tableVariacaoPromocaoProduto;
    }

    private List<UnicoTableModelTwoColuna> getColunasTabelaVariacaoPromocaoProduto() {
	List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

	// The first column pairs a JIDE boolean renderer and editor, so each row shows an editable
	// check box. The second column has neither.
	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
	colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey("")));
	return colunas;
    }

    public void setVariacoes(Long idPromocao, Long idProdutoAntigo, PromocaoProduto promocaoProdutoNova) {
	List<PromocaoVariacao> lista = null;
	this.promocaoProduto = promocaoProdutoNova;
	// Reloads only when no product is recorded or the product differs. For example, after
	// setVariacoes(p, 5L, x), a second call with 5L keeps the current rows and their ticks,
	// although promocaoProduto is still replaced.
	if ((this.idProduto == null) || (!this.idProduto.equals(idProdutoAntigo))) {
	    if ((promocaoProdutoNova != null) && (!Util.listNullOrEmpty(promocaoProdutoNova.getVariacoes()))) {
		// Copied into a new list, so the sort below does not reorder the PromocaoProduto's own
		// list.
		lista = new ArrayList<PromocaoVariacao>(promocaoProdutoNova.getVariacoes());
	    } else {
		Long idPromocaoProduto = promocaoProdutoNova != null ? promocaoProdutoNova.getId() : null;
		// Falls back to the business-rule lookup when there is no PromocaoProduto or it has no
		// variations. In the first case a null PromocaoProduto id is passed.
		lista = PromocaoVariacaoRN.getInstance().buscarListaPorPromocaoProduto(idPromocao, idProdutoAntigo, idPromocaoProduto);
	    }

	    // Rows are ordered by their variation, compared with Util.compararObjetos.
	    Collections.sort(lista, (primeira, segunda) -> Util.compararObjetos(primeira.getVariacao(), segunda.getVariacao()));

	    getTableVariacaoPromocaoProduto().getModelo().setFonteDados(lista);
	    getTableVariacaoPromocaoProduto().fireTableDataChanged();
	}
	// Recorded after any reload, so the next call can compare against it.
	this.idProduto = idProdutoAntigo;
    }

    public List<PromocaoVariacao> getDados() {
	return this.dados;
    }

    public void setDados(List<PromocaoVariacao> dados) {
	// Replaces the reference without copying it.
	this.dados = dados;
    }

    public boolean isPermiteFechar() {
	return permiteFechar;
    }

    public void setPermiteFechar(boolean permiteFechar) {
	// Changing this after construction leaves the close operation alone, because that was set once
	// when criarContentPanel ran.
	this.permiteFechar = permiteFechar;
    }

    @Override
    public void montaComponentesNaTela(JFrame frame) {
    }

    @Override
    public void montaComponentesNaTela(JFrame frame, boolean acomodar) {
    }
}
