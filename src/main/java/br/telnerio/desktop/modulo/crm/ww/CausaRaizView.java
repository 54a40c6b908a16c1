/*
 * Panel for a root cause with a single required description field in one form. The field is built
 * lazily by getTxtDescricao, so the form and any other caller share the same instance.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.CausaRaiz;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.Linguagem;

/**
 * JPanel para detalhes da view de causa raiz
 * 
 */
public class CausaRaizView extends UnicoFormPanel<CausaRaiz> {

    public static final long serialVersionUID = -934463409100225254L;

    private UnicoTextField txtDescricao;

    public CausaRaizView() {
	initComponents();
    }

    private void initComponents() {
	UnicoForm form = new UnicoForm("");

	form.addFormComponente("", Linguagem.getTexto(""), getTxtDescricao(), 50, true);
	add(Linguagem.getTexto(""), form, true);
    }

    public UnicoTextField getTxtDescricao() {
	if (txtDescricao == null) {
	    txtDescricao = new UnicoTextField(Linguagem.getTexto(""));
	    txtDescricao.setObrigatorio(true);
	}
	return txtDescricao;
    }
}
