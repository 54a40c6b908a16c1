/*
 * Variation selector form shown only for products that have variations. atualizar fills the combo
 * with that product's variations and shows the form, and hides it in every other case.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboVariacaoProduto;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.util.UtilDesktop;

import javax.swing.BorderFactory;

import unnamed.Textos;

public class UFVariacao extends UnicoForm {

    private static final long serialVersionUID = 1L;
    private UnicoComboVariacaoProduto comboVariacao;

    public UFVariacao() {
        addFormComponente(Textos.texto(""), Textos.texto(""), getComboVariacao(), 30, false, false);
        setMargem(0, 0, 0, 0);
        setBorder(BorderFactory.createEmptyBorder());
        setVisivel(false);
    }

    /**
     * A null product, or one without variations, hides the form; the combo's previous contents are
     * left in place.
     */
    public void atualizar(Produto produto) {

        if (produto != null && produto.isPossuiVariacao()) {
            // comboVariacao is non-null here because the constructor already called
            // getComboVariacao.
            comboVariacao.populaComboVariacaoProduto(produto.getId());
            setVisivel(true);
            return;
        }

        setVisivel(false);
    }

    public UnicoAutoCompletionComboBox getComboVariacao() {
        if (comboVariacao == null) {
            comboVariacao = new UnicoComboVariacaoProduto(Textos.texto(""));
            comboVariacao.setObrigatorio(false);
        }
        return comboVariacao;
    }

    @Override
    public void requestFocus() {
        UtilDesktop.setFocoNoComponente(getComboVariacao());
    }
}
