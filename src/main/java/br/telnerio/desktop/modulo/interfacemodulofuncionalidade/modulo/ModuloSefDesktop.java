/*
 * Maps three SEF functionality codes to their windows and reports the module as SEF. It adds no
 * patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sped.fiscal.ApuracaoImpostoSefWW;
import br.telnerio.desktop.sped.sef.ParametrosSefTransacao;
import br.telnerio.desktop.sped.sef.SefView;

import java.util.List;

public class ModuloSefDesktop implements InterfaceModuloDesktop {

	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		Janela janela = null;
		switch (funcionalidade) {
			case 1110:
				janela = new SefView();
				break;
			case 1118:
				janela = new ApuracaoImpostoSefWW();
				break;
			case 1000001:
				// ParametrosSefTransacao receives the getIdFilial value of the session held by
				// Contexto when this code is requested, so a session must already be in place.
				// Because this is the last case, control leaves the switch here even without a
				// break.
				janela = new ParametrosSefTransacao(Contexto.getInstance().getSessao().getIdFilial());
		}

		return getChamadaMenu(funcionalidade, janela, null);
	}

	public void carregarPatchs(List<PatchModel> patchs) {

	}

	public Modulo getModulo() {
		return Modulo.SEF;
	}
}
