/*
 * Maps program code 1340 to AgendamentoResumoVendasTransacao and 1342 to AnaliseCompra, a window
 * from the compras package, and passes the result to the inherited getChamadaMenu. No patches are
 * added. getFuncionalidade returns Funcionalidade.RESUMO_VENDA, so both codes sit under that one
 * functionality.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.compras.ww.AnaliseCompra;
import br.telnerio.desktop.modulo.vendas.ww.AgendamentoResumoVendasTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeResumoVendasDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Janela is the shared type that lets both window classes be assigned to this variable.
        final Janela janela;

        switch (codigoPrograma) {
            case 1340:
                janela = new AgendamentoResumoVendasTransacao();
                break;
            case 1342:
                janela = new AnaliseCompra();
                break;
            // Any other code, including 1341 between the two handled ones, ends up with a null
            // window.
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
        return Funcionalidade.RESUMO_VENDA;
    }
}
