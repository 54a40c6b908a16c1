/*
 * Resolves the commission menu entries. Codes 135 and 112 open the per-waiter and per-salesperson
 * commission reports, 1366 the sales-goal window, 1367 the sales goal-attainment report and 1369
 * the commission goal-attainment report. Each call builds a new window and passes it with the code
 * to getChamadaMenu; other codes pass null. Patch loading does nothing and the feature is
 * COMISSAO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.comissao.relatorio.ComissaoAtingimentoMetasView;
import br.telnerio.desktop.modulo.comissao.relatorio.ComissoesPorGarcomView;
import br.telnerio.desktop.modulo.comissao.relatorio.ComissoesPorVendedorView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasAtingimentoMetasView;
import br.telnerio.desktop.modulo.vendas.ww.MetaVendasWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeComissaoDesktop implements InterfaceFuncionalidadeDesktop {

    /* (non-Javadoc)
     * @see br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop#getPrograma(int)
     */
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        Janela janela = null;

        // Case order does not matter here: each code selects one window and breaks, so listing 112
        // after 135 behaves the same.
        switch (codigoPrograma) {
            case 135:
                janela = new ComissoesPorGarcomView();
                break;
            case 112:
                janela = new ComissoesPorVendedorView();
                break;
            case 1366:
                janela = new MetaVendasWW();
                break;
            case 1367:
                janela = new VendasAtingimentoMetasView();
                break;
            case 1369:
                janela = new ComissaoAtingimentoMetasView();
                break;
            default:
                break;
        }

        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchModel) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.COMISSAO;
    }

}
