/*
 * Maps label-module menu codes to the window each one opens, then hands the code and window to
 * getChamadaMenu, a default method of InterfaceModuloDesktop. No action is built here, so the
 * third argument is always null. Several codes reuse one window class with a different label
 * model, so the model object passed in, not the window, decides which kind of label is edited.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaDanfeSimplificada;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaIdentificacaoVenda;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaMalaDireta;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaVolumeNota;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaVolumePedidoFaturamento;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaMalaDireta;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.etiqueta.ww.ModeloEtiquetaScriptWW;
import br.telnerio.desktop.modulo.etiqueta.ww.ModeloEtiquetaWW;
import br.telnerio.desktop.modulo.etiqueta.ww.deluxe.ModeloEtiquetaDeluxeWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.ArrayList;
import java.util.List;

public class ModuloEtiquetaDesktop implements InterfaceModuloDesktop{

	@Override
	public ChamadaMenu getPrograma(int menu) throws UnicoMensagemUsuarioException {
		
		Janela janelaSelecionada = null;
		
		switch (menu) {
			case 26:
					// Codes 26 and 83 both work on ModeloEtiquetaProduto but through different
					// window classes: ModeloEtiquetaWW here and ModeloEtiquetaScriptWW for 83.
					janelaSelecionada = new ModeloEtiquetaWW(new ModeloEtiquetaProduto());
				break;
			case 50:
				janelaSelecionada = new ModeloEtiquetaWW(new ModeloEtiquetaVolumeNota());
				break;
			case 50001:
				janelaSelecionada = new ModeloEtiquetaWW(new ModeloEtiquetaVolumePedidoFaturamento());
				break;
			case 83:
					janelaSelecionada = new ModeloEtiquetaScriptWW(new ModeloEtiquetaProduto());
				break;
			case 149:
				janelaSelecionada = new ModeloEtiquetaWW(new ModeloEtiquetaIdentificacaoVenda());
				break;
			case 310:
				// The (ArrayList) casts on null let the compiler pick the EmissaoEtiquetaProduto
				// constructor overload that takes two ArrayLists; no item lists are supplied when
				// it is opened from the menu.
				janelaSelecionada = new EmissaoEtiquetaProduto((ArrayList) null, (ArrayList) null);
				break;
			case 53:
				janelaSelecionada = new EmissaoEtiquetaMalaDireta();
				break;
			case 52:
				janelaSelecionada = new ModeloEtiquetaWW(new ModeloEtiquetaMalaDireta());
				break;
			case 1000078:
				janelaSelecionada = new ModeloEtiquetaDeluxeWW(new ModeloEtiquetaDanfeSimplificada());
				break;
			default:
				// Any other code leaves the window null, and that null goes to getChamadaMenu
				// unchanged.
				janelaSelecionada = null;
				break;
		}
		
		return getChamadaMenu(menu, janelaSelecionada, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> lstPatchs) {
	
	}

	@Override
	public Modulo getModulo() {
		return Modulo.ETIQUETA;
	}

}
