/*
 * Maps the devolution module's menu codes to their windows and appends two patches to the shared
 * patch list. getPrograma builds a JanelaTrabalharCom for a known code and hands it to the
 * interface's getChamadaMenu. getModulo reports Modulo.DEVOLUCAO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.devolucao.patches.ActionCorrigirSaldoDevolucao;
import br.telnerio.desktop.modulo.devolucao.patches.ActionGeraFinanceiroDevolucao;
import br.telnerio.desktop.modulo.devolucao.ww.DevolucaoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloDevolucaoDesktop implements InterfaceModuloDesktop {

	@SuppressWarnings("unused")
	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		JanelaTrabalharCom janela = null;
		// Code 35 reuses the general ModeloImpressaoWW screen, set to TipoModelo.DEVOLUCAO, rather
		// than a dedicated class. The default branch leaves janela null for getChamadaMenu. Every
		// window created here must be a JanelaTrabalharCom, the declared type.
		switch (funcionalidade) {
		case 104:
			janela = new DevolucaoWW();
			break;
		case 35:
			janela = new ModeloImpressaoWW(TipoModelo.DEVOLUCAO);
			break;
		default:
			break;
		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
		// The two patches are appended in this order: ActionCorrigirSaldoDevolucao first, then
		// ActionGeraFinanceiroDevolucao. The first is limited to two ProdutoLicenca values and the
		// second to one.
		patchModels.add(new PatchModel(XorStringDecoderA.decode(""), new ActionCorrigirSaldoDevolucao(), ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO));
		patchModels.add(new PatchModel(XorStringDecoderA.decode(""), new ActionGeraFinanceiroDevolucao(), ProdutoLicenca.GNIO));
	}

	@Override
	public Modulo getModulo() {
		return Modulo.DEVOLUCAO;
	}

}
