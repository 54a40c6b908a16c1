/*
 * Resolves the INTEGRACAO_FISCAL menu codes: 1123 builds ParametrosIntegracaoFiscalTransacao for
 * the current filial and 1411 builds RetornoIntegracaoFiscalWW, both passed as Janela to
 * getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.modulo.integracao.integracaofiscal.RetornoIntegracaoFiscalWW;
import br.telnerio.desktop.modulo.integracao.ww.ParametrosIntegracaoFiscalTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeIntegracaoFiscalDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		Janela janela = null;

		switch (codigo) {
		case 1123:
			// Reads the filial id from the Contexto singleton at call time, so the window targets
			// whichever filial is current when the menu is opened; a null filial here would throw
			// NullPointerException.
			janela = new ParametrosIntegracaoFiscalTransacao(Contexto.getInstance().getFilial().getId());
			break;

		case 1411:
			janela = new RetornoIntegracaoFiscalWW();
			break;
		}
		// Other codes forward a null janela.
		return this.getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_FISCAL;
	}

}
