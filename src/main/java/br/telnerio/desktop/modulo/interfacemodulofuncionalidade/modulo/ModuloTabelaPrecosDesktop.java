/*
 * Turns menu code 106 into a new TabelaPrecoPainelWW and code 107 into a new
 * ConfiguracaoPainelDePrecoTransacao, then wraps the result with getChamadaMenu. Unmatched codes
 * pass a null window. The module reported is Modulo.TABELA_PRECOS, and no patches are added.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.cadastros.ww.TabelaPrecoPainelWW;
import br.telnerio.desktop.modulo.tabelaprecos.ww.ConfiguracaoPainelDePrecoTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloTabelaPrecosDesktop implements InterfaceModuloDesktop{
	

	@Override
	public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {
		Janela janela = null;

		switch (codigo) {

			case 106:
				janela = new TabelaPrecoPainelWW();
				break;

			case 107:
				janela = new ConfiguracaoPainelDePrecoTransacao();
				break;
		
		}
		
		// Reached for every code, so an unknown code still leads to a getChamadaMenu call, with a
		// null window.
		return getChamadaMenu(codigo, janela, null);
	}
	
	@Override
	public Modulo getModulo() {
		return Modulo.TABELA_PRECOS;
	}

	@Override
	public void carregarPatchs(List<PatchModel> patches) {
	}

}
