/*
 * Opens EDIWW for functionality code 71, reports Modulo.EDI, and registers no patches. Any other
 * code reaches getChamadaMenu with a null window.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.edi.ww.EDIWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloEDIDesktop implements InterfaceModuloDesktop {

	@SuppressWarnings("unused")
	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		EDIWW janela = null;
		switch (funcionalidade) {

		case 71:
			janela = new EDIWW();
			break;

		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.EDI;
	}

}
