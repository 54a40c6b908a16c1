/*
 * Routes program code 817 to FichaTecnicaDesagregacaoWW and 1415 to DesmontagemProdutoWW, then
 * wraps the window with the inherited getChamadaMenu. getFuncionalidade ties both codes to
 * Funcionalidade.RECLASSIFICACAO, and carregarPatchs leaves the list untouched.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.desmontagem.DesmontagemProdutoWW;
import br.telnerio.desktop.modulo.producao.ww.FichaTecnicaDesagregacaoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeReclassificacaoDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(final int codigoPrograma) throws UnicoMensagemUsuarioException {
        final Janela janela;
        switch (codigoPrograma) {
            case 817:
                janela = new FichaTecnicaDesagregacaoWW();
                break;
            case 1415:
                janela = new DesmontagemProdutoWW();
                break;
            // Any other code, such as 818, assigns null here and still calls getChamadaMenu.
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
        return Funcionalidade.RECLASSIFICACAO;
    }
}
