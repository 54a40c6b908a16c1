/*
 * Resolves the menu codes of the INTEGRACAO_ALERTA_FISCAL feature: 1350 builds a
 * JanelaConfiguracaoAlertaFiscal and 1351 an AlertaFiscalWW. The variable is typed as the common
 * Janela, so either window flows through the single getChamadaMenu call.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww.AlertaFiscalWW;
import br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww.JanelaConfiguracaoAlertaFiscal;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeIntegracaoAlertaFiscalDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		Janela janela = null;

		switch (codigo) {
			case 1350:
				janela = new JanelaConfiguracaoAlertaFiscal();
				break;

			case 1351:
				janela = new AlertaFiscalWW();
				break;
		}

		// A code matching neither case leaves janela null, and that null is still passed on, with
		// a null third argument.
		return this.getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_ALERTA_FISCAL;
	}

}
