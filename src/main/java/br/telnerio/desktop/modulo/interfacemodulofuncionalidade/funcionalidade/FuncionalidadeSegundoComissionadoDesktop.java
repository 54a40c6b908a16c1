/*
 * Maps program code 1382 to EntidadeWW and 1383 to ComissaoVendedorRelatorioView, both built with
 * TipoEntidade.COMISSIONADO, and hands the window to the inherited getChamadaMenu. It adds no
 * patches. It reports Funcionalidade.SEGUNDO_COMISSIONADO through the fully qualified name of the
 * same Funcionalidade type that is imported above.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.modulo.comissao.relatorio.ComissaoVendedorRelatorioView;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeSegundoComissionadoDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {
        final Janela janela;



        switch (codigoPrograma) {
            case 1382:
                // Both branches pass the same TipoEntidade.COMISSIONADO, so changing one without
                // the other would put the two menu entries on different entity types.
                janela = new EntidadeWW(TipoEntidade.COMISSIONADO);
                break;
            case 1383:
                janela = new ComissaoVendedorRelatorioView(TipoEntidade.COMISSIONADO);
                break;
            // Other codes yield a null window.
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
        return br.telnerio.commons.core.licenca.Funcionalidade.SEGUNDO_COMISSIONADO;
    }
}
