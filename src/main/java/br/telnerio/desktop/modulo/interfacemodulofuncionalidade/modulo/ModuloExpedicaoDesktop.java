/*
 * Maps expedition-module menu codes to a newly built window and passes the code and window to
 * getChamadaMenu, a default method of InterfaceModuloDesktop, with a null action. getModulo
 * reports EXPEDICAO, and carregarPatchs contributes no patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.ecommerce.ww.transporte.ConfiguracaoEcommerceTransportadoraWW;
import br.telnerio.desktop.modulo.expedicao.relatorio.RequisicaoTransferenciaRelatorioView;
import br.telnerio.desktop.modulo.expedicao.relatorio.RetiradaRelatorioView;
import br.telnerio.desktop.modulo.expedicao.ww.CargaWW;
import br.telnerio.desktop.modulo.expedicao.ww.ClassificacaoRotaWW;
import br.telnerio.desktop.modulo.expedicao.ww.HistoricoEntregaWW;
import br.telnerio.desktop.modulo.expedicao.ww.MeioTransporteWW;
import br.telnerio.desktop.modulo.expedicao.ww.NotaTransferenciaCupomWW;
import br.telnerio.desktop.modulo.expedicao.ww.RequisicaoTransferenciaAtendimentoWW;
import br.telnerio.desktop.modulo.expedicao.ww.RequisicaoTransferenciaWW;
import br.telnerio.desktop.modulo.expedicao.ww.RetiradaWW;
import br.telnerio.desktop.modulo.expedicao.ww.RotaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloExpedicaoDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int menu) throws UnicoMensagemUsuarioException {
		
		Janela janelaSelecionada = null;
		
		switch (menu) {
			case 136:
				janelaSelecionada = new HistoricoEntregaWW();
				break;
			case 137:
				janelaSelecionada = new MeioTransporteWW();
				break;
			case 219:
				janelaSelecionada = new RequisicaoTransferenciaWW();
				break;
			case 220:
				janelaSelecionada = new RequisicaoTransferenciaAtendimentoWW();
				break;
			case 317:
				janelaSelecionada = new CargaWW();
				break;
			case 318:
				janelaSelecionada = new NotaTransferenciaCupomWW();
				break;
			case 1341:
				janelaSelecionada = new RotaWW();
				break;
			case 1489:
				janelaSelecionada = new ClassificacaoRotaWW();
				break;
			case 1343:
				janelaSelecionada = new RetiradaWW();
				break;
			case 1413:
				janelaSelecionada = new RetiradaRelatorioView();
				break;
			case 1420:
				janelaSelecionada = new RequisicaoTransferenciaRelatorioView();
				break;
			case 1421:
				// Code 1421 opens a window from the e-commerce transport package even though it is
				// registered under this module.
				janelaSelecionada = new ConfiguracaoEcommerceTransportadoraWW();
				break;
			default:
				// Unlisted codes, such as 26, which the label module handles, reach getChamadaMenu
				// with a null window.
				janelaSelecionada = null;
				break;
		}
		
		return getChamadaMenu(menu, janelaSelecionada, null);
	}

	@Override
	public Modulo getModulo() {
		return Modulo.EXPEDICAO;
	}

	@Override
	public void carregarPatchs(List<PatchModel> lstPatchs) {
		//Nao possui
	}

}
