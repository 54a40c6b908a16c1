/*
 * Shows price lists (PautaPreco) in one of two modes, chosen by whether the PAUTA_PRECO_CADASTRO
 * functionality is active. In active mode, items load lazily through a listener that queries
 * PautaPrecoRN by branch, and values pass through the superclass. In the other mode, the model is
 * filled at once from a list, and ids are matched by scanning that list. Each method repeats the
 * same functionality check, so all of them follow the mode that carregaItens used. The no-argument
 * constructors take the session from the current Contexto.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;

import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class UnicoComboBoxPautaPreco extends UnicoAutoCompletionComboBox {

	/**
	 * When true, getValor turns a missing selection into 0L instead of null; it starts true and
	 * can be changed only through its setter.
	 */
	private boolean retornarZeroSeNenhumSelecionado = true;

//--------------------------
	
	public UnicoComboBoxPautaPreco() {
		this(false);
	}

//--------------------------
	
	public UnicoComboBoxPautaPreco(boolean omitirInativos) {
		this(Contexto.getInstance().getSessao(), omitirInativos, false);
	}

//--------------------------
	
	public UnicoComboBoxPautaPreco(boolean omitirInativos, boolean clienteOnly) {
		this(Contexto.getInstance().getSessao(), omitirInativos, clienteOnly);
	}

//--------------------------
	
	public UnicoComboBoxPautaPreco(Sessao sessao, boolean omitirInativos) {
		this(sessao, omitirInativos, false);
	}

//--------------------------
	
	public UnicoComboBoxPautaPreco(Sessao sessao, boolean omitirInativos, boolean clienteOnly) {
		// The second superclass argument is set only when the price-list functionality is active
		// and is null otherwise; items load right after the superclass is built.
		super(XorStringDecoderA.decode(""), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) ? 1470 : null);
		carregaItens(sessao, omitirInativos, clienteOnly);
		this.setIdTrabalharCom(null);
	}

//-------------------------- 

	/** Preencher os itens do componente ComboBox
	 * @param sessao Sessão da aplicação
	 */
	public void carregaItens(Sessao sessao, boolean omitirInativos, boolean clienteOnly) {
		// Clears first in both modes, so a reload never keeps entries from an earlier load.
		this.removeAllItems();
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			// The lambda captures sessao and clienteOnly, so the branch id is read when the
			// listener runs, not when it is registered.
			this.setCarregarComboboxListener(() -> PautaPrecoRN.getInstance().getComboPorFilial(sessao.getIdFilial(), clienteOnly, true));
			this.populadoPorSelect = true;
			if (!omitirInativos) {
				// Presets 0L only when inactive entries are kept; in this mode setValor hands it
				// to the superclass.
				setValor(0L);
			}
		} else {
			this.setModel(new DefaultComboBoxModel<>(PautaPreco.getInstance().getListPautaPreco(sessao, omitirInativos)));
			// An empty list leaves the combo with no selection; otherwise the first entry starts
			// selected.
			if (this.getModel().getSize() > 0) {
				this.setSelectedIndex(0);
			}
			this.setValorDefault(0);
		}
	}

//--------------------------
	
	@SuppressWarnings("unchecked")
	@Override
	public Long getValor() {
		Long id = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			id = this.getValorLong();
			if (id == null && retornarZeroSeNenhumSelecionado) {
				id = 0L;
			}
		} else {
			// An index of -1 means nothing is selected; in this mode every model item is a
			// PautaPreco, which makes the cast hold.
			if (this.getSelectedIndex() > -1) {
				id = ((PautaPreco) this.getSelectedItem()).getId();
			}
			if (id == null && retornarZeroSeNenhumSelecionado) {
				id = 0L;
			}
		}
		return id;
	}

//--------------------------
	
	@Override
	public void setValor(Object obj) {
		// Values that are not Long are ignored in both modes.
		if (obj instanceof Long) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				super.setValor(obj);
			} else {
				Long id = (Long) obj;
				// Starting at 0 means an id not in the list selects the first entry; for example,
				// ids [3, 7] with id 5 select index 0 (id 3).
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
	}

//--------------------------

	public void setRetornarZeroSeNenhumSelecionado(boolean retornarZeroSeNenhumSelecionado) {
		this.retornarZeroSeNenhumSelecionado = retornarZeroSeNenhumSelecionado;
	}

//-------------------------- 

	@Override
	public synchronized void addFocusListener(FocusListener foco) {
		// Listeners go to the editor component, which receives focus in an auto-completing combo;
		// the combo box itself gets none.
		this.getEditor().getEditorComponent().addFocusListener(foco);
	}

}
