/*
 * Opens the DIA module's only screen for functionality code 222 and appends one patch to the
 * shared list. The window variable is declared as DeclaracaoIngressoAmazonasWW, so a new case must
 * either create that type or the declaration must be widened.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.dia.patches.ActionGeradorArquivoMatrizNacionalDIA;
import br.telnerio.desktop.modulo.dia.ww.DeclaracaoIngressoAmazonasWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloDIADesktop implements InterfaceModuloDesktop {

	@SuppressWarnings("unused")
	@Override
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		DeclaracaoIngressoAmazonasWW janela = null;
		// Any code other than 222 passes a null window to getChamadaMenu.
		switch (funcionalidade) {

		case 222:
			janela = new DeclaracaoIngressoAmazonasWW();
			break;

		}
		return getChamadaMenu(funcionalidade, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchModels) {
		// Unlike the other patch registrations in these modules, this one passes no ProdutoLicenca
		// arguments after the action.
		patchModels.add(new PatchModel(XorStringDecoderA.decode(""), new ActionGeradorArquivoMatrizNacionalDIA()));
	}

	@Override
	public Modulo getModulo() {
		return Modulo.DIA;
	}

}
