/*
 * Resolves menu code 225 into a new IncentivoFiscalWW window under the INCENTIVO_FISCAL feature,
 * forwarding the code and window to the inherited getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.notafiscal.ww.IncentivoFiscalWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeIncentivoFiscalDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		IncentivoFiscalWW managedBean = null;
		switch (codigo) {
		
			case 225://INCENTIVOFISCAL
				// Each call creates a new window instance rather than reusing one.
				managedBean = new IncentivoFiscalWW();
				
			break;

		}
		// Codes other than 225 fall through the switch, which has no default, so a null window is
		// forwarded.
		return (getChamadaMenu(codigo, managedBean, null));
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INCENTIVO_FISCAL;
	}

}
