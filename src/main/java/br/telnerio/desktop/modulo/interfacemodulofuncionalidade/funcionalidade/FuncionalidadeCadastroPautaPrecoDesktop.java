/*
 * Resolves the price-list registration menu entry. Code 1470 builds a fresh PautaPrecoWW on each
 * call, and other codes pass a null window to getChamadaMenu. Patch loading does nothing, and the
 * feature reported is PAUTA_PRECO_CADASTRO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.PautaPrecoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeCadastroPautaPrecoDesktop implements InterfaceFuncionalidadeDesktop {


    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        // Typed as PautaPrecoWW, so another window type added to the switch would need a wider
        // declared type.
        PautaPrecoWW janela = null;

        switch (codigoPrograma) {
            case 1470:
                janela = new PautaPrecoWW();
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
        return Funcionalidade.PAUTA_PRECO_CADASTRO;
    }

}
