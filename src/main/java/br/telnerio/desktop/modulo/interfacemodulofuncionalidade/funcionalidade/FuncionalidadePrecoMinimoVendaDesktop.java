/*
 * Resolves program code 1308 to a new VendaAbaixoPrecoMinimoView and wraps it with the inherited
 * getChamadaMenu. It adds no patches and reports Funcionalidade.PRECO_MININO_VENDA.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.vendas.relatorio.VendaAbaixoPrecoMinimoView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadePrecoMinimoVendaDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {
        final VendaAbaixoPrecoMinimoView janela;

        switch (codigoPrograma) {
            case 1308:
                janela = new VendaAbaixoPrecoMinimoView();
                break;
            // Other codes leave janela null, while code 1308 builds a fresh window on every call
            // and nothing is cached between calls.
            default:
                janela = null;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PRECO_MININO_VENDA;
    }
}
