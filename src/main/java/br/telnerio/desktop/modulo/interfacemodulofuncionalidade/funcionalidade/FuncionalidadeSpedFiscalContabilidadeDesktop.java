/*
 * Resolves program code 1116 to a new ExportacaoSpedFiscalContabilidadeView, wraps it with the
 * inherited getChamadaMenu and adds no patches. The fully qualified names used for the exception
 * and Funcionalidade refer to the same types as the imports, and getFuncionalidade returns
 * EXPORTACAO_SPED_FISCAL_CONTABILIDADE.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sped.fiscal.ExportacaoSpedFiscalContabilidadeView;

import java.util.List;

public class FuncionalidadeSpedFiscalContabilidadeDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(final int codigoPrograma) throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        final ExportacaoSpedFiscalContabilidadeView janela;
        switch (codigoPrograma) {
            case 1116:
                janela = new ExportacaoSpedFiscalContabilidadeView();
                break;
            // Any code other than 1116 yields null, which is passed unchanged to getChamadaMenu.
            default:
                janela = null;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public br.telnerio.commons.core.licenca.Funcionalidade getFuncionalidade() {
        return br.telnerio.commons.core.licenca.Funcionalidade.EXPORTACAO_SPED_FISCAL_CONTABILIDADE;
    }
}
