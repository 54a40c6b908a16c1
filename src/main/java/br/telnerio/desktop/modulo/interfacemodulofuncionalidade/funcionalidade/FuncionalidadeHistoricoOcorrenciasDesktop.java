/*
 * Resolves menu code 42 into a new TipoHistoricoContatoWW window and reports
 * HISTORICO_OCORRENCIAS_ENTIDADE as its feature; getPrograma passes the code and window on to
 * getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.entidade.ww.TipoHistoricoContatoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeHistoricoOcorrenciasDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		TipoHistoricoContatoWW managedBean = null;
		switch (codigo) {
		case 42:
			managedBean = new TipoHistoricoContatoWW();
			break;
		}
		// For any code but 42 the window stays null and is forwarded as such, and the third
		// argument is always null here.
		return (getChamadaMenu(codigo, managedBean, null));
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.HISTORICO_OCORRENCIAS_ENTIDADE;
	}

}
