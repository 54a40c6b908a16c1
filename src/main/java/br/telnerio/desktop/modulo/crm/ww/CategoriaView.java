/*
 * Panel that lays out a category's description, case type combo and layout text area in one form.
 * Each widget is built lazily by its getter on first call, which initComponents makes during
 * construction. Later callers therefore get the same instances that are on the form.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.Linguagem;

/**
 * JPanel para detalhes da view de categoria
 * 
 * 
 */
public class CategoriaView extends UnicoFormPanel<Categoria> {

    public static final long serialVersionUID = 4017218538004540587L;

    private UnicoTextField txtDescricao;
    private UnicoEnumComboBox<IdentificadorTipoCaso> comboTipoCaso;
    private UnicoTextArea editLayout;

    public CategoriaView() {
	initComponents();
    }

    private void initComponents() {
	UnicoForm form = new UnicoForm("");
	form.addFormComponente("", Linguagem.getTexto(""), getTxtDescricao(), 50, true);
	form.addFormComponente(Linguagem.getTexto(""), Linguagem.getTexto(""), getComboTipoCaso(), 30,
		true);
	// Only the layout field takes the extra argument 7 after its width, unlike the single-line
	// fields above.
	form.addFormComponente(Linguagem.getTexto(""), Linguagem.getTexto(""), getEditLayout(), 70, 7,
		true);
	add(Linguagem.getTexto(""), form, true);
    }

    public UnicoTextArea getEditLayout() {
	if (editLayout == null) {
	    editLayout = new UnicoTextArea("");
	}
	return editLayout;
    }

    public UnicoTextField getTxtDescricao() {
	if (txtDescricao == null) {
	    txtDescricao = new UnicoTextField(Linguagem.getTexto(""));
	    // Required, like the case type combo; the layout area is left optional.
	    txtDescricao.setObrigatorio(true);
	}
	return txtDescricao;
    }

    public UnicoEnumComboBox<IdentificadorTipoCaso> getComboTipoCaso() {
	if (comboTipoCaso == null) {
	    // The choices come from the IdentificadorTipoCaso enum constants.
	    comboTipoCaso = new UnicoEnumComboBox<>(IdentificadorTipoCaso.class, "");
	    comboTipoCaso.setObrigatorio(true);
	}
	return comboTipoCaso;
    }
}
