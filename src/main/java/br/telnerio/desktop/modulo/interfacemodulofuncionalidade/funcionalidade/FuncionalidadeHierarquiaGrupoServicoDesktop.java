/*
 * Maps the menu program code 1000068 to a new HierarquiaGrupoServicoWW window and ties this entry
 * point to the GRUPO_SERVICO feature, so menu dispatch can open the window for that feature.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.HierarquiaGrupoServicoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeHierarquiaGrupoServicoDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int id) throws UnicoMensagemUsuarioException {
		HierarquiaGrupoServicoWW bean = null;
		switch (id) {
			case 1000068:
				bean = new HierarquiaGrupoServicoWW();
				break;
		}
		// Any code other than 1000068 leaves bean null, and that null is still handed to
		// getChamadaMenu, always with a null third argument.
		return (getChamadaMenu(id, bean, null));
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.GRUPO_SERVICO;
	}

}
