/*
 * Maps the cost module's functionality codes to their windows and appends one patch to a patch
 * list shared with the caller. getPrograma builds the window for a known code and hands it to the
 * interface's getChamadaMenu. carregarPatchs adds to the list it is given rather than replacing
 * it, so several modules can fill the same list in turn.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.custo.patches.ActionAjusteCustoNotaFiscalEntrada;
import br.telnerio.desktop.modulo.custo.relatorio.CustoMedioDiarioRelatorioView;
import br.telnerio.desktop.modulo.custo.ww.CustoMedioDiarioWW;
import br.telnerio.desktop.modulo.vendas.ww.AgendamentoCalculoCustoMedioTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloCustoDesktop implements InterfaceModuloDesktop {

	@SuppressWarnings("unused")
	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		Janela janela = null;
		// Codes 1321, 1319 and 1389 create CustoMedioDiarioWW, CustoMedioDiarioRelatorioView and
		// AgendamentoCalculoCustoMedioTransacao. Any other code leaves janela null for
		// getChamadaMenu.
		switch (funcionalidade) {

		case 1321:
			janela = new CustoMedioDiarioWW();
			break;
		case 1319:
			janela = new CustoMedioDiarioRelatorioView();
			break;
		case 1389:
			janela = new AgendamentoCalculoCustoMedioTransacao();
			break;
		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
		// Appends one patch that runs ActionAjusteCustoNotaFiscalEntrada, limited to the single
		// ProdutoLicenca listed, with its identifier taken from XorStringDecoderA.decode. The
		// caller's list must accept add.
		patchModels.add(new PatchModel(XorStringDecoderA.decode(""), new ActionAjusteCustoNotaFiscalEntrada(), ProdutoLicenca.GNIO));
	}

	@Override
	public Modulo getModulo() {
		return Modulo.CUSTO;
	}

}
