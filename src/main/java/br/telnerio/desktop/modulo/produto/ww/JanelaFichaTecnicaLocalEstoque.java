/*
 * Dialog for choosing the stock locations of a technical sheet, built on a
 * PanelFilialLocalEstoque. With an enterprise licence the panel's full list of branch/location
 * entries is returned. Otherwise getListaFilialLocalEstoque builds at most one entry from the
 * location picked in the combo, reading its id and description from the stored location.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProdutoLocalEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.modulo.estoque.ww.PanelFilialLocalEstoque;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaFichaTecnicaLocalEstoque extends UnicoDialog {
	public static final long serialVersionUID = 1L;
	private PanelFilialLocalEstoque<FichaTecnicaProdutoLocalEstoque> formPanelFilialLocalEstoque;
	/**
	 * Read once when the dialog is created, before the constructor body runs, and used for both
	 * the cancel button and the result shape.
	 */
	private boolean isFilial = LicencaManager.getInstance().isEnterprise();
	
	public JanelaFichaTecnicaLocalEstoque(List<FichaTecnicaProdutoLocalEstoque> listaFilialLocalEstoque) {
		super(XorStringDecoderA.decode("")); //$NON-NLS-1$
		
		this.getFormPanelFilialLocalEstoque().setListaFilialLocalEstoque(listaFilialLocalEstoque);
		
		// The cancel button is shown only when the enterprise mode is on.
		this.getBotaoCancelar().setVisible(isFilial);
	}
	

	@Override
	protected JPanel criarContentPanel() {
		return this.getFormPanelFilialLocalEstoque();
	}
	

	private PanelFilialLocalEstoque<FichaTecnicaProdutoLocalEstoque> getFormPanelFilialLocalEstoque() {
		if (formPanelFilialLocalEstoque == null) {
			// The anonymous subclass supplies the panel with a new empty entry object whenever it
			// needs one.
			this.formPanelFilialLocalEstoque = new PanelFilialLocalEstoque<FichaTecnicaProdutoLocalEstoque>(true) {
				@Override
				public FichaTecnicaProdutoLocalEstoque getObjetoFilialLocalEstoque() {
					return new FichaTecnicaProdutoLocalEstoque();
				}
			};
		}

		return formPanelFilialLocalEstoque;
	}

	
	public List<FichaTecnicaProdutoLocalEstoque> getListaFilialLocalEstoque() {
		List<FichaTecnicaProdutoLocalEstoque> lista = new ArrayList<>();
		
		if (isFilial) {
			return this.getFormPanelFilialLocalEstoque().getListaFilialLocalEstoque();
		} else {
			// An empty, null or zero combo value gives an empty list; otherwise the location is
			// read by id to fill the entry's id and name.
			if (!Util.longNullOuZero(this.getFormPanelFilialLocalEstoque().getComboLocalEstoque().getValorLong())) {
				FichaTecnicaProdutoLocalEstoque pojo = new FichaTecnicaProdutoLocalEstoque();
			
				LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(this.getFormPanelFilialLocalEstoque().getComboLocalEstoque().getValorLong());
				pojo.setIdLocalEstoque(localEstoque.getId());
				pojo.setNomeLocalEstoque(localEstoque.getDescricao());
				
				lista.add(pojo);
			}
		}
		
		return lista;
	}

}
