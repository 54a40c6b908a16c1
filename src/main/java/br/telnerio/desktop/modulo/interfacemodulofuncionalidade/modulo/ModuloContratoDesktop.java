/*
 * Maps the contract module's menu functionality codes to the window each one opens, and reports
 * the module as Modulo.CONTRATO. getPrograma creates a Janela for a known code and passes it, with
 * the code, to the interface's getChamadaMenu, which builds the returned ChamadaMenu. No patches
 * are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.cadastros.ww.TipoContratoWW;
import br.telnerio.desktop.modulo.contrato.relatorios.ReajusteContratoVendaView;
import br.telnerio.desktop.modulo.contrato.ww.ContratoVendaWW;
import br.telnerio.desktop.modulo.contrato.ww.MotivoEncerramentoContratoWW;
import br.telnerio.desktop.modulo.contrato.ww.NotaFiscalContratoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloContratoDesktop implements InterfaceModuloDesktop {

	@SuppressWarnings("unused")
	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		Janela janela = null;
		// Each call creates a fresh window for its code. A code with no case leaves janela null,
		// and that null reaches getChamadaMenu unchanged, as does the null third argument.
		// Exposing a new screen here takes a new case with its code.
		switch (funcionalidade) {

		case 130:
			janela = new ContratoVendaWW();
			break;
		case 147:
			janela = new ReajusteContratoVendaView();
			break;
		case 67:
			janela = new TipoContratoWW();
			break;
		case 1360:
			janela = new MotivoEncerramentoContratoWW();
			break;
		case 1359:
			janela = new NotaFiscalContratoWW();
			break;
		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.CONTRATO;
	}

}
