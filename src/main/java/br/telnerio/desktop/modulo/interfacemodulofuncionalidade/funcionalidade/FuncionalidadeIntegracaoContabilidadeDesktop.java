/*
 * Maps five menu codes of the INTEGRACAO_COM_CONTABILIDADE feature (923, 924, 927, 928, 929) to
 * accounting windows, all held in one Janela variable and passed to getChamadaMenu. Code 928 is
 * the only case decided at run time: it reads a boolean property for the current filial and picks
 * between two configuration windows.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.modulo.contabilidade.ww.CodigoReduzidoContaContabilTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.ConfiguracaoContabilidadeTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.ConfiguracaoContabilidadeWW;
import br.telnerio.desktop.modulo.contabilidade.ww.ContaContabilHierarquiaWW;
import br.telnerio.desktop.modulo.contabilidade.ww.ExportarLancamentosContabilidadeTransacao;
import br.telnerio.desktop.modulo.contabilidade.ww.IntegracaoContabilidadeConfiguracaoTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.MensagemUtil;

public class FuncionalidadeIntegracaoContabilidadeDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		Janela janela = null;

		switch (codigo) {
		
			//CONFIGURACAOINTEGRACAO
		case 923:
			janela = new IntegracaoContabilidadeConfiguracaoTransacao();
			break;
		
			//INTEGRACAOCONTABIL
		case 924:
			janela = new ExportarLancamentosContabilidadeTransacao();
			break;
		
			//PLANOCONTAS
		case 927:
			janela = new ContaContabilHierarquiaWW(null, MensagemUtil.getMensagem(""));
			break;
		
			//CONFIGURACAOCONTABIL
		case 928:
			// Property 497 is read from PropriedadeRN for Contexto's current filial on every call,
			// so a change takes effect at the next opening; true builds
			// ConfiguracaoContabilidadeTransacao with the same null and message arguments used by
			// cases 927 and 929, false builds ConfiguracaoContabilidadeWW with no arguments.
			janela = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					497) ? new ConfiguracaoContabilidadeTransacao(null, MensagemUtil.getMensagem("")) : new ConfiguracaoContabilidadeWW();
			break;
		
			//CODIGOREDUZIDO
		case 929:
			janela = new CodigoReduzidoContaContabilTransacao(null, MensagemUtil.getMensagem(""));
			break;

		}

		// Codes outside the five cases forward a null janela.
		return this.getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_COM_CONTABILIDADE;
	}

}
