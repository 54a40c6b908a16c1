/*
 * Resolves menu code 1332 into an IntegracaoTransacao wrapping a new IntegracaoBoaVista, and
 * identifies the feature as INTEGRACAO_BOA_VISTA. getPrograma only builds the object;
 * getChamadaMenu turns the code and transaction into the returned ChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaoboavista.IntegracaoBoaVista;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeIntegracaoBoaVistaDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		IntegracaoTransacao transacao = null;

		switch (codigo) {
		case 1332:
			// A new IntegracaoBoaVista is created per call, so no integration instance is shared
			// between openings.
			transacao = new IntegracaoTransacao(new IntegracaoBoaVista());
			break;
		}

		// Other codes pass a null transacao.
		return this.getChamadaMenu(codigo, transacao, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_BOA_VISTA;
	}

}
