/*
 * Resolves menu code 6007 into a new AgendamentoGestorTransacao under the INTEGRACAO_GESTOR_MATRIZ
 * feature and hands it, with the code, to the inherited getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaogestor.AgendamentoGestorTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeIntegracaoGestorMatrizDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		AgendamentoGestorTransacao transacao = null;

		switch (codigo) {
			case 6007:
				// A new transaction object is made per call.
				transacao = new AgendamentoGestorTransacao();
				break;
		}
		// Any other code reaches this call with transacao still null, and the third argument is
		// always null here.
		return this.getChamadaMenu(codigo, transacao, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_GESTOR_MATRIZ;
	}

}
