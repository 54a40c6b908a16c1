/*
 * Resolves the cost-center menu entries. Code 439 opens a report view, 1337 a configuration
 * transaction, 1338 a short-code transaction and 1339 the cost-center work-with window. Each call
 * builds a new window and passes it with the code to getChamadaMenu; other codes pass null. Patch
 * loading does nothing and the feature is CENTRO_CUSTO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.CentroCustoWW;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.CodigoReduzidoCentroCustoTransacao;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.ConfiguracaoCentroCustoTransacao;
import br.telnerio.desktop.modulo.financeiro.relatorio.CentroCustoRelatorioView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeCentroCustoDesktop implements InterfaceFuncionalidadeDesktop {


    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        // Declared as Janela because the four cases assign views, transactions and a work-with
        // window; it is null when no case matches.
        Janela programa = null;

        switch (codigoPrograma) {
            case 439:
                programa = new CentroCustoRelatorioView();
                break;
            case 1337:
                programa = new ConfiguracaoCentroCustoTransacao();
                break;
            case 1338:
                programa = new CodigoReduzidoCentroCustoTransacao();
                break;
            case 1339:
                programa = new CentroCustoWW();
                break;
            default:
                break;
        }

        return getChamadaMenu(codigoPrograma, programa, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchModel) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CENTRO_CUSTO;
    }

}
