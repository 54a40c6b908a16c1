/*
 * Serves the LOTE functionality with one report screen: menu code 1344 builds a
 * PosicaoLoteRelatorioView, which getChamadaMenu wraps for the menu. No patches are added to the
 * list passed to carregarPatchs.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.inventarioestoque.relatorio.PosicaoLoteRelatorioView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas
 * a fucnionalidade Lote deve vir aqui.
 *
 */
public class FuncionalidadeLoteDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        PosicaoLoteRelatorioView j = null;
        // A new report view is created on each call; any code besides 1344 leaves j null before
        // the getChamadaMenu call.
        switch (funcionalidade) {
            case 1344:
                j = new PosicaoLoteRelatorioView();
                break;
        }
        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.LOTE;
    }
}
