/*
 * Links menu code 66 to a new LocalEstoqueWW screen for the LOCAL_ESTOQUE functionality and
 * returns it wrapped by getChamadaMenu with a null third argument. The patch hook leaves the given
 * list untouched.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.estoque.ww.LocalEstoqueWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas
 * a funcionalidade Local de Estoque deve vir aqui.
 *
 */
public class FuncionalidadeLocalEstoqueDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {

        LocalEstoqueWW j = null;
        // Only code 66 yields a screen; code 65, for example, falls through the switch, and j
        // reaches getChamadaMenu as null.
        switch (funcionalidade) {
            case 66:
                j = new LocalEstoqueWW();
                break;
        }

        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.LOCAL_ESTOQUE;
    }
}
