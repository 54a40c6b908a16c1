/*
 * Maps the two GNRE program ids, 536 and 1000019, to new windows, registers no patches and reports
 * Modulo.GNRE. Any other id reaches getChamadaMenu with a null window.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.modulo.gnre.ww.GeracaoGnreWW;
import br.telnerio.desktop.modulo.gnre.ww.ParametrosGnreTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloGNREDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int idPrograma) throws UnicoMensagemUsuarioException {
		Janela view = null;

		switch (idPrograma) {
			case 536:
				view = new GeracaoGnreWW();
				break;
			case 1000019:
				// The filial id is read from the Contexto singleton each time this id is
				// requested, so the window is tied to the filial that is current at that moment.
				// Contexto must already hold a filial when this case runs.
				view = new ParametrosGnreTransacao(Contexto.getInstance().getFilial().getId());
				break;
		}

		return getChamadaMenu(idPrograma, view, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.GNRE;
	}

}
