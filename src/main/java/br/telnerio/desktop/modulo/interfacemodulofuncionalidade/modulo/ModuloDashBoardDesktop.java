/*
 * Exposes the dashboard as a single menu functionality, code 5005, reports Modulo.DASHBPOARD, and
 * registers no patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.dashboard.ww.DashBoardView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloDashBoardDesktop implements InterfaceModuloDesktop{

	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		DashBoardView janela = null;
		// Other codes leave janela null. The explicit this. on getChamadaMenu makes the same call
		// as the unqualified form used in the other modules.
		switch (funcionalidade) {
		case 5005:
			janela = new DashBoardView();
			break;
		}
		return this.getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.DASHBPOARD;
	}

}
