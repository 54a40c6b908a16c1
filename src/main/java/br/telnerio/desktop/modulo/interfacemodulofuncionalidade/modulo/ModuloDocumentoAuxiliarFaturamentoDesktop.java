/*
 * Maps the billing auxiliary document module's menu codes to their work windows and reports
 * Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO. getPrograma picks a JanelaTrabalharCom by code and passes
 * it to the interface's getChamadaMenu. No patches are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.OrcamentoFaturamentoWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.PedidoWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.ProcessaPedidoFaturamentoDefaultWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.TipoPedidoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class ModuloDocumentoAuxiliarFaturamentoDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		JanelaTrabalharCom janela = null;
		// Codes 126 and 146 create PedidoWW and OrcamentoFaturamentoWW. Codes 82 and 1428 create
		// ModeloImpressaoWW set to the PEDIDO_FATURAMENTO and ORCAMENTO_FATURAMENTO templates.
		// Code 215 creates ProcessaPedidoFaturamentoDefaultWW, and code 1427 creates TipoPedidoWW.
		switch (funcionalidade) {
		case 126:
			janela = new PedidoWW();
			break;
		case 82:
			janela = new ModeloImpressaoWW(TipoModelo.PEDIDO_FATURAMENTO);
			break;
		case 146:
			janela = new OrcamentoFaturamentoWW();
			break;
		case 1428:
			janela = new ModeloImpressaoWW(TipoModelo.ORCAMENTO_FATURAMENTO);
			break;
		case 215:
			janela = new ProcessaPedidoFaturamentoDefaultWW();
			break;
		case 1427:
			janela = new TipoPedidoWW();
			break;
		}
		// Codes not listed above reach getChamadaMenu with a null window.
		return getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO;
	}

}
