/*
 * Opens PautaPrecoView for menu code 41 under the PAUTA_PRECO functionality and hands the new
 * report screen to getChamadaMenu; the patch hook does nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.preco.relatorio.PautaPrecoView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas
 * a funcionalidade Pauta de Precos deve vir aqui.
 * 
 */
public class FuncionalidadePautaPrecoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {

        PautaPrecoView j = null;
        // Only code 41 matches; code 42, for example, leaves j null, and that null is passed to
        // getChamadaMenu unchanged.
        switch (funcionalidade) {
            case 41:
                j = new PautaPrecoView();
                break;
        }
        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PAUTA_PRECO;
    }
}
