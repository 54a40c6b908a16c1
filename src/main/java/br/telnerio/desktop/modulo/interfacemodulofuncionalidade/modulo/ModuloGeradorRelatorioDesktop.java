/*
 * Exposes the report generator as one program: id 515 yields a new RelatorioWW and any other id a
 * null window. It registers no patches and reports Modulo.GERADOR_RELATORIO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.geradorrelatorio.ww.RelatorioWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloGeradorRelatorioDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int idPrograma) throws UnicoMensagemUsuarioException {
		// Typed as RelatorioWW rather than Janela, so any new case here must build that class or a
		// subclass of it.
		RelatorioWW view = null;

		switch (idPrograma) {
			case 515:
				view = new RelatorioWW();
				break;
		}

		return getChamadaMenu(idPrograma, view, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.GERADOR_RELATORIO;
	}

}
