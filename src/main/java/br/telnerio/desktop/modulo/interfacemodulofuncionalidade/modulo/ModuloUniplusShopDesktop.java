/*
 * Maps menu code 9009 to a new AtributoShopWW and code 9004 to a new TagWW. It passes the chosen
 * window, or null for any other code, to getChamadaMenu. The class adds no patches and reports
 * Modulo.UNIPLUS_SHOP.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.uniplusshop.ww.AtributoShopWW;
import br.telnerio.desktop.modulo.uniplusshop.ww.TagWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class ModuloUniplusShopDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {

		// Typed as JanelaTrabalharCom rather than Janela, so only windows of that type can be
		// assigned in the switch.
		JanelaTrabalharCom janela = null;

		switch (codigo) {

			case 9009:
				janela = new AtributoShopWW();
				break;

			case 9004:
				janela = new TagWW();
				break;

		}

		return getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(final List<PatchModel> patches) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.UNIPLUS_SHOP;
	}

}
