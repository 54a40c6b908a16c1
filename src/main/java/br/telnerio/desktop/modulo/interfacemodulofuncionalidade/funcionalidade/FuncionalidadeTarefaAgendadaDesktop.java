/*
 * Resolves the scheduled-tasks feature's menu program to its window: only id 1316 yields a screen,
 * built as TarefaWW(false), and getFuncionalidade ties the mapping to TAREFAS_AGENDADAS.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.ferramentas.ww.TarefaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

public class FuncionalidadeTarefaAgendadaDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int programa) throws UnicoMensagemUsuarioException {

        TarefaWW view = null;

        switch (programa) {
            case 1316: view = new TarefaWW(false);
                break;
        }

        // Any id other than 1316 arrives here with view still null, and that null is passed on as
        // the window.
        return getChamadaMenu(programa, view, null);
    }

    @Override
    public void carregarPatchs(java.util.List<PatchModel> patches) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.TAREFAS_AGENDADAS;
    }
}
