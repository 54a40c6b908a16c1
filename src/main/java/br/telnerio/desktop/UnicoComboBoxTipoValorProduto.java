/*
 * Shows product value types that TipoValorProduto loads for a session when the combo is built, and
 * reads or writes the selected id by scanning the model.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.TipoValorProduto;

import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class UnicoComboBoxTipoValorProduto extends UnicoAutoCompletionComboBox {

	public UnicoComboBoxTipoValorProduto(Sessao sessao, boolean omitirInativos, boolean clienteOnly) {
		// Unlike the price-list combo, the second superclass argument is always null.
		super(XorStringDecoderA.decode(""), null);
		carregaItens(sessao, omitirInativos, clienteOnly);
		this.setIdTrabalharCom(null);
	}

//-------------------------- 

	/** Preencher os itens do componente ComboBox
	 * @param sessao Sessão da aplicação
	 */
	public void carregaItens(Sessao sessao, boolean omitirInativos, boolean clienteOnly) {
		this.removeAllItems();
		// Replaces the model with a new one holding the current list; the first entry is selected
		// if there is one.
		this.setModel(new DefaultComboBoxModel<>(new TipoValorProduto().getListTipoValorProduto(sessao, omitirInativos, clienteOnly)));
		if (this.getModel().getSize() > 0) {
			this.setSelectedIndex(0);
		}
		this.setValorDefault(0);
	}

//--------------------------

	@SuppressWarnings("unchecked")
	@Override
	public Long getValor() {
		Long id = null;
		// Returns null when nothing is selected; there is no 0 fallback here.
		if (this.getSelectedIndex() > -1) {
			id = ((PautaPreco) this.getSelectedItem()).getId();
		}
		return id;
	}

//--------------------------

	@Override
	public void setValor(Object obj) {
		if (obj instanceof Long) {
			Long id = (Long) obj;
			// An id with no match falls back to index 0, the first entry.
			int index = 0;
			for (int i = 0; i < this.getModel().getSize(); i++) {
				if (((PautaPreco) this.getModel().getElementAt(i)).getId().compareTo(id) == 0) {
					index = i;
					break;
				}
			}
			this.setSelectedIndex(index);
		}
	}

//-------------------------- 

	@Override
	public synchronized void addFocusListener(FocusListener foco) {
		// Focus listeners attach to the editor component, not to the combo box.
		this.getEditor().getEditorComponent().addFocusListener(foco);
	}

}
