/*
 * Resolves the two menu codes of the INTEGRACAO_ACCERA feature into transaction windows: 1385
 * builds AgendamentoAcceraTransacao and 1386 builds IntegracaoAcceraTransacao. Both share the
 * JanelaTransacao type, so one variable carries either result to getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaoaccera.AgendamentoAcceraTransacao;
import br.telnerio.desktop.modulo.integracao.integracaoaccera.IntegracaoAccera;
import br.telnerio.desktop.modulo.integracao.integracaoaccera.IntegracaoAcceraTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class FuncionalidadeIntegracaoACCERADesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		JanelaTransacao transacao = null;

		switch (codigo) {
			case 1385:
				transacao = new AgendamentoAcceraTransacao();
				break;
			case 1386:
				// The integration transaction receives its own new IntegracaoAccera, so each menu
				// opening works with a separate integration object.
				transacao = new IntegracaoAcceraTransacao(new IntegracaoAccera());
				break;
		}

		// Any other code forwards a null transacao, with a null third argument.
		return this.getChamadaMenu(codigo, transacao, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_ACCERA;
	}

}
