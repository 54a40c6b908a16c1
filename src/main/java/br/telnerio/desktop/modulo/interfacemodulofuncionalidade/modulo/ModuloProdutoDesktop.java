/*
 * Maps the product module's functionality codes to their windows and appends three patches to a
 * patch list supplied by the caller. getPrograma creates a new window for a known code and passes
 * it, with the code, to getChamadaMenu; an unknown code passes null. carregarPatchs adds to the
 * caller's list rather than building its own, so the list must accept additions, and calling it
 * twice adds the three entries twice.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.entidade.ww.MarcaWW;
import br.telnerio.desktop.modulo.produto.patches.ActionAtualizarNCM;
import br.telnerio.desktop.modulo.produto.patches.ActionExcluirProdutosSemMovimentacao;
import br.telnerio.desktop.modulo.produto.patches.ActionLimparPontosDeImpressao;
import br.telnerio.desktop.modulo.produto.ww.CestWW;
import br.telnerio.desktop.modulo.produto.ww.GrupoProdutoEvlarixWW;
import br.telnerio.desktop.modulo.produto.ww.HierarquiaGrupoProdutoWW;
import br.telnerio.desktop.modulo.produto.ww.ImportacaoProdutoFranquiaTransacao;
import br.telnerio.desktop.modulo.produto.ww.MotivoRebaixaWW;
import br.telnerio.desktop.modulo.produto.ww.NcmWW;
import br.telnerio.desktop.modulo.produto.ww.OpcionalWW;
import br.telnerio.desktop.modulo.produto.ww.ProdutoWW;
import br.telnerio.desktop.modulo.produto.ww.TaraWW;
import br.telnerio.desktop.modulo.produto.ww.UnidadeMedidaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloProdutoDesktop implements InterfaceModuloDesktop {

	/**
	 * Codes range from small values such as 6 up to seven-digit ones such as 1000076, and each
	 * value matches only its own case.
	 */
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		Janela janela = null;
		switch (funcionalidade) {
			case 6:
				janela = new ProdutoWW();
				break;
			case 9:
				janela = new HierarquiaGrupoProdutoWW();
				break;
			case 11:
				janela = new UnidadeMedidaWW();
				break;
			case 538:
				janela = new ImportacaoProdutoFranquiaTransacao();
				break;
			case 1513:
				janela = new TaraWW();
				break;
			case 6005:
				janela = new MotivoRebaixaWW();
				break;
			case 1000014:
				janela = new NcmWW();
				break;
			case 1000029:
				janela = new OpcionalWW();
				break;
			case 1000037:
				janela = new CestWW();
				break;
			case 1000040:
				janela = new GrupoProdutoEvlarixWW();
				break;
			case 1000076:
				// Code 1000076 opens MarcaWW from the entidade package; every other window in this
				// switch comes from the produto package.
				janela = new MarcaWW();
				break;
		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	public void carregarPatchs(List<PatchModel> patchs) {
		patchs.add(new PatchModel(XorStringDecoderA.decode(""), new ActionExcluirProdutosSemMovimentacao(), ProdutoLicenca.GNIO, ProdutoLicenca.UNIPLUS));
		patchs.add(new PatchModel(XorStringDecoderA.decode(""), new ActionLimparPontosDeImpressao(), ProdutoLicenca.GNIO, ProdutoLicenca.UNIPLUS, ProdutoLicenca.EVLARIX2, ProdutoLicenca.UNICHEFPLUS));
		patchs.add(new PatchModel(XorStringDecoderA.decode(""), new ActionAtualizarNCM(), ProdutoLicenca.TODOS));
	}

	public Modulo getModulo() {
		return Modulo.PRODUTO;
	}
}
