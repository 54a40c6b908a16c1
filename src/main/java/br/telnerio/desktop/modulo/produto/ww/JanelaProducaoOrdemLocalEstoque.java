/*
 * Shows a PanelFilialLocalEstoque in a dialog, loaded with the given
 * ProducaoOrdemOperacaoInsumoLocalEstoque entries, and hands the chosen stock locations back to
 * the caller. The licence is read once to decide the mode. In enterprise mode the cancel button is
 * shown and the panel's list is returned as is. Otherwise the cancel button is hidden, and the
 * result is a single entry built from the location picked in the panel's combo, looked up through
 * LocalEstoqueRN. The constructor, criarContentPanel and getListaFilialLocalEstoque all share one
 * lazily created panel.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumoLocalEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.modulo.estoque.ww.PanelFilialLocalEstoque;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProducaoOrdemLocalEstoque extends UnicoDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Read once, when the dialog is created, so a later licence change does not alter this
	 * instance's mode.
	 */
	private final boolean isFilial = LicencaManager.getInstance().isEnterprise();
	private PanelFilialLocalEstoque<ProducaoOrdemOperacaoInsumoLocalEstoque> formPanelFilialLocalEstoque;
	
	public JanelaProducaoOrdemLocalEstoque(List<ProducaoOrdemOperacaoInsumoLocalEstoque> listaLocalEstoque) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Goes through the lazy getter, so the list lands in the same panel instance that
		// criarContentPanel returns, whichever of the two runs first.
		getFormPanelFilialLocalEstoque().setListaFilialLocalEstoque(listaLocalEstoque);
		getBotaoCancelar().setVisible(isFilial);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		return getFormPanelFilialLocalEstoque();
	}
	
	private PanelFilialLocalEstoque<ProducaoOrdemOperacaoInsumoLocalEstoque> getFormPanelFilialLocalEstoque() {
		if (formPanelFilialLocalEstoque == null) {
			// The anonymous subclass hands the panel a new, empty
			// ProducaoOrdemOperacaoInsumoLocalEstoque each time it asks for one.
			formPanelFilialLocalEstoque = new PanelFilialLocalEstoque<ProducaoOrdemOperacaoInsumoLocalEstoque>(true) {
				@Override
				public ProducaoOrdemOperacaoInsumoLocalEstoque getObjetoFilialLocalEstoque() {
					return new ProducaoOrdemOperacaoInsumoLocalEstoque();
				}
			};
		}
		return formPanelFilialLocalEstoque;
	}
	
	public List<ProducaoOrdemOperacaoInsumoLocalEstoque> getListaFilialLocalEstoque() {
		List<ProducaoOrdemOperacaoInsumoLocalEstoque> list = new ArrayList<>();
		
		if (isFilial) {
			List<ProducaoOrdemOperacaoInsumoLocalEstoque> listaFilialLocalEstoque = getFormPanelFilialLocalEstoque().getListaFilialLocalEstoque();
			
			return listaFilialLocalEstoque;
		}
		// Non-enterprise path: the result always has exactly one element. Only the id and
		// description of the LocalEstoque selected in the combo are copied into it.
		ProducaoOrdemOperacaoInsumoLocalEstoque estoque = new ProducaoOrdemOperacaoInsumoLocalEstoque();
		LocalEstoque estoque1 = LocalEstoqueRN.getInstance().buscarPorId(getFormPanelFilialLocalEstoque().getComboLocalEstoque().getValorLong());
		estoque.setIdLocalEstoque(estoque1.getId());
		estoque.setNomeLocalEstoque(estoque1.getDescricao());
		list.add(estoque);
		return list;
	}
	
}
