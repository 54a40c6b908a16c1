/*
 * Groups every screen of the cost and price management licence feature behind a single switch. The
 * ids cover sales analysis reports (150–153), cost and price management windows, a pricing group
 * window, a price-adjustment window built by a factory, and an aliquot window. The chosen Janela
 * is passed to the inherited getChamadaMenu, and carregarPatchs contributes no patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.AnaliseGestaoCustoPrecoJanela;
import br.telnerio.desktop.modulo.produto.ww.CustoAliquotaCredPresumidoPEWW;
import br.telnerio.desktop.modulo.produto.ww.GestaoCustoPrecoJanela;
import br.telnerio.desktop.modulo.produto.ww.GrupoPrecificacaoWW;
import br.telnerio.desktop.modulo.produto.ww.PrecoProdutoViewFactory;
import br.telnerio.desktop.modulo.vendas.relatorio.AnaliseComportamentoGestaoView;
import br.telnerio.desktop.modulo.vendas.relatorio.ProgressaoVendasDiariaGestaoView;
import br.telnerio.desktop.modulo.vendas.relatorio.RankingVendasLucratividadeGestaoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendaCompraPorGrupoView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeGestaoCustoPrecoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        // Typed as Janela so that each of the nine different screen classes below can be assigned
        // to one variable.
        Janela janelaPrincipal = null;
        // There are nine ids, each mapped to exactly one screen. An id outside them, for example
        // 154, matches no case, so null is passed to getChamadaMenu.
        switch (idFuncionalidade) {
            case 150: janelaPrincipal = new RankingVendasLucratividadeGestaoView();
                break;
            case 151: janelaPrincipal = new VendaCompraPorGrupoView();
                break;
            case 152: janelaPrincipal = new ProgressaoVendasDiariaGestaoView();
                break;
            case 153: janelaPrincipal = new AnaliseComportamentoGestaoView();
                break;
            // The constructor receives null here; what that argument means is decided inside
            // GestaoCustoPrecoJanela.
            case 1100001: janelaPrincipal = new GestaoCustoPrecoJanela(null);
                break;
            case 1100002: janelaPrincipal = new AnaliseGestaoCustoPrecoJanela();
                break;
            case 1480: janelaPrincipal = new GrupoPrecificacaoWW();
                break;
            // Unlike the other cases, this window comes from a static factory rather than a
            // constructor. All three arguments are null, so the factory's handling of nulls
            // determines the window that is returned.
            case 1100003: janelaPrincipal = PrecoProdutoViewFactory.getJanelaTransacaoReajuste(null, null, null);
                break;
            case 1100004: janelaPrincipal = new CustoAliquotaCredPresumidoPEWW();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Leaves patchModels untouched, since this feature has no patches to register.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.GESTAO_CUSTO_PRECO;
    }
}
