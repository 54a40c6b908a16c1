/*
 * Resolves Systax integration menu codes to new screen instances and passes each through
 * getChamadaMenu as a Janela: 1375 opens SystaxProdutoWW and 1376 opens
 * SystaxConfiguracaoTransacao. getFuncionalidade ties these entries to INTEGRACAO_SYSTAX, and
 * carregarPatchs adds nothing to the list it receives.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaosystax.ww.SystaxConfiguracaoTransacao;
import br.telnerio.desktop.modulo.integracao.integracaosystax.ww.SystaxProdutoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas à
 * funcionalidade Integracao Systax deve vir aqui.
 *
 */
public class FuncionalidadeIntegracaoSystaxDesktop implements InterfaceFuncionalidadeDesktop {


    @Override
    public ChamadaMenu getPrograma(int funcionalidade)
            throws UnicoMensagemUsuarioException {

        // Declared as Janela so one variable can hold either screen type; a code outside 1375 and
        // 1376 leaves it null when it is passed on.
        Janela j = null;
        switch (funcionalidade) {
            case 1375:
                j = new SystaxProdutoWW();
                break;
	    case 1376:
		j = new SystaxConfiguracaoTransacao();
                break;
        }

        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }


	@Override
	public Funcionalidade getFuncionalidade() {
        return Funcionalidade.INTEGRACAO_SYSTAX;
    }
}
