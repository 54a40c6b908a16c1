/*
 * Resolves the two menu codes of the INTEGRACAO_CRESCE_VENDAS feature: 1000079 builds
 * FechamentoCresceVendasWW and 1000080 builds EnvioCresceVendasWW. Both are held as
 * JanelaTrabalharCom and passed with the code to getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.ww.crescevendas.EnvioCresceVendasWW;
import br.telnerio.desktop.modulo.integracao.ww.crescevendas.FechamentoCresceVendasWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class FuncionalidadeIntegracaoCresceVendasDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		JanelaTrabalharCom janela = null;

		switch (codigo) {
			case 1000079:
				janela = new FechamentoCresceVendasWW();
				break;
			case 1000080:
				janela = new EnvioCresceVendasWW();
				break;
		}

		// No default case exists, so any other code yields a null janela here; a new window is
		// built on each matching call, and the third argument is always null.
		return this.getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_CRESCE_VENDAS;
	}

}
