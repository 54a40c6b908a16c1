/*
 * Maps the single functionality code 539 to a new SessaoUnimobileWW and reports the module as
 * R2D2REST. Any other code passes null to getChamadaMenu, and no patches are added.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.r2d2rest.roteirovenda.SessaoUnimobileWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloR2D2RestDesktop implements InterfaceModuloDesktop {

	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		// Declared with the concrete window type rather than Janela, since only one kind of window
		// is ever built here.
		SessaoUnimobileWW janela = null;
		switch (funcionalidade) {
			case 539:
				janela = new SessaoUnimobileWW();
				break;
		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	public void carregarPatchs(List<PatchModel> patchs) {
	}

	public Modulo getModulo() {
		return Modulo.R2D2REST;
	}
}
