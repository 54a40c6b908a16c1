/*
 * Resolves menu code 11006 into a new MotivoBloqueioClienteWW window under the
 * HISTORICO_BLOQUEIO_CLIENTE feature; getPrograma builds the window and hands it, with the code,
 * to the inherited getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.financeiro.ww.MotivoBloqueioClienteWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeHistoricoBloqueioClienteDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		MotivoBloqueioClienteWW managedBean = null;
		switch (codigo) {
		case 11006:
			// A fresh instance is built on every call, so no window state carries over between
			// menu openings.
			managedBean = new MotivoBloqueioClienteWW();
			break;
		}
		// Unknown codes reach here with a null managedBean.
		return (getChamadaMenu(codigo, managedBean, null));
	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return (Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

}
