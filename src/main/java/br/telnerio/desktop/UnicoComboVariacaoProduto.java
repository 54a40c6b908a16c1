/*
 * Lists the variations of one product, filled on demand from VariacaoCommonRN. Each item carries
 * the variation's order as its id and its description as its text. The populado flag records
 * whether a fill has finished: removeAllItems clears it and populaComboVariacaoProduto sets it.
 * setValor matches items by the string form of their id.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;

import java.util.List;

public class UnicoComboVariacaoProduto extends UnicoAutoCompletionComboBox {

	public static final long serialVersionUID = 8831789482095248386L;
	
	/**
	 * Stays false until the first fill and goes back to false on every removeAllItems.
	 */
	private boolean populado;

    public UnicoComboVariacaoProduto(String msgFoco) {
        super(msgFoco, null);
    }

//--------------------------

    public void populaComboVariacaoProduto(Long idProduto) {
    	populaComboVariacaoProduto(idProduto, false);
    }
    
//--------------------------

    public void populaComboVariacaoProduto(Long idProduto, boolean vazio) {
    	
        // Goes through the overridden removeAllItems, so populado is false until the fill below
        // ends.
        this.removeAllItems();
        
        List<Variacao> listaVariacoes = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO);
        // A null or empty list leaves the combo empty but still marked as filled; the null
        // placeholder is added only when vazio is set and the list has entries.
        if (!Util.listNullOrEmpty(listaVariacoes)) {
            if (vazio) {
                model.addElement(null);
            }
            for (Variacao variacao : listaVariacoes) {
                ItemComboBox item = new ItemComboBox();
                // The order value becomes the item id, and it is what getValor later returns.
                item.setId(variacao.getOrdem());
                item.setDescricao(variacao.getDescricao());
                model.addElement(item);
            }
        }
        
        populado = true;
        
    }
    
//--------------------------

    @Override
    public void removeAllItems() {
        populado = false;
        super.removeAllItems();
    }

//--------------------------

    public boolean isPopulado() {
        return populado;
    }
    
//--------------------------

    @Override
    public Object getValor() {
        // Returns Integer 0 rather than null when no ItemComboBox is selected, which includes the
        // null placeholder.
        if (this.getSelectedItem() instanceof ItemComboBox && this.getSelectedItem() != null) {
            return ((ItemComboBox) this.getSelectedItem()).getId();
        }
        return 0;
    }

//--------------------------
    
    public Object getDescricao() {
        if (this.getSelectedItem() instanceof ItemComboBox && this.getSelectedItem() != null) {
            return ((ItemComboBox) this.getSelectedItem()).getDescricao();
        }
        return null;
    }
    
//--------------------------

    @Override
    public void setValor(Object codigo) {
	    // Compares the valor2String forms of each item id and of codigo, ignoring case, and skips
	    // the null placeholder.
	    boolean existe = false;
	    for (int i = 0; i < this.getItemCount(); i++) {
            ItemComboBox item = (ItemComboBox) this.getItemAt(i);
            if (item != null) {
                if (valor2String(item.getId()).equalsIgnoreCase(valor2String(codigo))) {
                    existe = true;
                    this.setSelectedIndex(i);
                    break;
                }
            }
	    }
	    // A code with no match clears the selection (index -1) and does not fall back to the first
	    // entry.
	    if (!existe) {
            this.setSelectedIndex(-1);
	    }
    }

}
