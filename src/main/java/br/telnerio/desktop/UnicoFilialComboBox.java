/*
 * Checkbox-list combo of branches loaded through a listener. Loading excludes nothing but what
 * getCombo does with idGrupoEmpresaExcecao, and it is optionally limited to the current user's
 * profile. After each load, the context branch is selected. The getters turn the selected items
 * into ids, branches or codes, each handling an empty selection in its own way.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.util.ArrayList;
import java.util.List;

public class UnicoFilialComboBox extends
		UnicoCheckBoxListComboBox<Long> {

	public UnicoFilialComboBox(Long idGrupoEmpresaExcecao, String titulo,
			Integer larguraObrigatorio, boolean escolheSomenteFilialComPermissaoAoPerfilAtivo) {
		super(titulo, larguraObrigatorio, true);
		this.setCarregarComboboxListener(() -> 
            {
				// The flag is captured by the lambda. The profile id is passed only when it is
				// true; otherwise null goes in its place.
				if (escolheSomenteFilialComPermissaoAoPerfilAtivo) {
					return FilialCommonRN.getInstance().getCombo(
							idGrupoEmpresaExcecao, 
							Contexto.getInstance().getUsuario().getIdPerfil(),
							false, true);
				}
				return FilialCommonRN.getInstance().getCombo(
						idGrupoEmpresaExcecao, null, false, true);
			});
	}

	@Override
	protected void carregaCombo() {
		super.carregaCombo();
		// The context branch is selected only after the superclass has filled the items, since
		// there is nothing to select before then.
		this.setSelectPorId(Contexto.getInstance().getFilial().getId());
	}

	/**
	 * Obtém as filiais selecionadas no componente; sem seleção, retorna a
	 * filial do contexto e a seleciona.
	 */
	public List<Filial> getFiliais() {
		return this.getFiliais(false);
	}

	/**
	 * Gathers the ids of the selected items. With none selected and usarFilialPadrao false, it
	 * returns a one-item list holding the context branch and also selects it in the component.
	 * With usarFilialPadrao true it returns null.
	 */
	public List<Filial> getFiliais(boolean usarFilialPadrao) {
		Object[] itensSelecionados = null;
		List<Long> nomes = new ArrayList<Long>();

		// A null result from getSelectedObjects leaves the id list empty, the same as no
		// selection.
		if ((itensSelecionados = this.getSelectedObjects()) != null) {
			for (Object item : itensSelecionados) {
				ItemComboBox<Long> itemEmpresa = (ItemComboBox<Long>) item;
				nomes.add(itemEmpresa.getId());
			}
		}

		List<Filial> filiais = null;

		if (nomes.size() == 0) {
			if (!usarFilialPadrao) {
				filiais = new ArrayList<Filial>(1);
				filiais.add(Contexto.getInstance().getFilial());
				this.setSelectPorId(Contexto.getInstance().getFilial().getId());
			} else {
				filiais = null;
			}

		} else {
			// Branch objects are loaded by id through FilialCommonRN rather than built from the
			// combo items.
			filiais = FilialCommonRN.getInstance().getFiliais(nomes);
		}

		return filiais;
	}

	/**
	 * Returns the selected ids, so selecting 3 and 7 yields {3, 7}. A non-null but empty selection
	 * yields an empty array. Only a null selection falls back to the context branch id when
	 * usarFilialPadrao is true, or to null when it is false.
	 */
	public Long[] getIdsFiliais(boolean usarFilialPadrao) {

		Object[] itensSelecionados = null;

		if ((itensSelecionados = this.getSelectedObjects()) != null) {
			List<Long> ids = new ArrayList<Long>();
			for (Object item : itensSelecionados) {
				@SuppressWarnings("unchecked")
				ItemComboBox<Long> itemEmpresa = (ItemComboBox<Long>) item;
				ids.add(itemEmpresa.getId());
			}
			return ids.toArray(new Long[0]);
		} else if (usarFilialPadrao) {
			Long[] ids = new Long[1];
			ids[0] = Contexto.getInstance().getFilial().getId();
			return ids;
		} else {
			return null;
		}
	}

	/**
	 * Looks up the selected ids and maps each branch to its code, keeping the order in which
	 * getFiliais returns them.
	 */
	public String[] getCodigosFiliais() {
		 return FilialCommonRN.getInstance().getFiliais(this.getListaIdSelecionado())
		 .stream().map(Filial::getCodigo).toArray(String[]::new);
	}
}
