/*
 * Maps CRM menu program ids to their work-with windows. Each case creates one JanelaTrabalharCom
 * subtype for cases, categories, priorities and the other CRM registers, and getPrograma hands it
 * with the id to getChamadaMenu. Ids without a case pass a null window, and getModulo reports CRM
 * as the owning module.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.crm.ww.CasoWW;
import br.telnerio.desktop.modulo.crm.ww.CategoriaWW;
import br.telnerio.desktop.modulo.crm.ww.CausaRaizWW;
import br.telnerio.desktop.modulo.crm.ww.PrioridadeCasoWW;
import br.telnerio.desktop.modulo.crm.ww.SetorWW;
import br.telnerio.desktop.modulo.crm.ww.SeveridadeCasoWW;
import br.telnerio.desktop.modulo.crm.ww.TipoOcorrenciaWW;
import br.telnerio.desktop.modulo.crm.ww.TipoRegistroWW;
import br.telnerio.desktop.modulo.crm.ww.TipoStatusWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class ModuloCRMDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int programa) throws UnicoMensagemUsuarioException {
		// Declared as JanelaTrabalharCom, so every window assigned below, the print-model window
		// included, must be of that type.
		JanelaTrabalharCom janela = null;

		switch (programa) {
			case 1202:
				janela = new CasoWW();
				break;
			case 1203:
				janela = new CategoriaWW();
				break;
			case 1204:
				janela = new PrioridadeCasoWW();
				break;
			case 1205:
				janela = new TipoOcorrenciaWW();
				break;
			case 1206:
				janela = new SetorWW();
				break;
			case 1207:
				janela = new SeveridadeCasoWW();
				break;
			case 1208:
				janela = new CausaRaizWW();
				break;
			case 1210:
				janela = new TipoStatusWW();
				break;
			case 1313:
				janela = new TipoRegistroWW();
				break;
			case 1430:
				// Program 1430 reuses the generic print-model window, passing TipoModelo.CASO_CRM
				// as its model type.
				janela = new ModeloImpressaoWW(TipoModelo.CASO_CRM);
				break;
		}

		return getChamadaMenu(programa, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patches) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.CRM;
	}
}
