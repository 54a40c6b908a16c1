/*
 * Maps program code 312 to ProgramacaoAlteracaoPrecoWW and 313 to
 * ProgramacaoAlteracaoPrecoRelatorioView. The chosen window is passed, with the code, to the
 * inherited getChamadaMenu. It registers no patches and reports Funcionalidade.PROGRAMAR_PRECO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.preco.relatorio.ProgramacaoAlteracaoPrecoRelatorioView;
import br.telnerio.desktop.modulo.preco.ww.ProgramacaoAlteracaoPrecoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeProgramacaoPrecoDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(final int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Typed as Janela so both window classes fit in one variable, and each switch branch
        // assigns it exactly once.
        final Janela janela;

        switch (codigoPrograma) {
            case 312:
                janela = new ProgramacaoAlteracaoPrecoWW();
                break;
            case 313:
                janela = new ProgramacaoAlteracaoPrecoRelatorioView();
                break;
            // Codes other than 312 and 313 fall here and send a null window to getChamadaMenu.
            default:
                janela = null;
                break;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PROGRAMAR_PRECO;
    }
}
