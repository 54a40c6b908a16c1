/*
 * Maps menu program ids of the financing-table feature to their window. getPrograma builds the
 * screen for a known id and hands it, with the id, to getChamadaMenu, while getFuncionalidade
 * names the licensed feature this mapper answers for.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.pdv.ww.TabelaFinanciamentoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

@SuppressWarnings("unused")
public class FuncionalidadeTabelaFinanciamentoDesktop implements InterfaceFuncionalidadeDesktop {
    public ChamadaMenu getPrograma(int programa) throws UnicoMensagemUsuarioException {

        // Stays null for any id other than 72, and that null is what reaches getChamadaMenu.
        TabelaFinanciamentoWW view = null;

        switch (programa) {
            case 72:
                view = new TabelaFinanciamentoWW();
                break;
        }

        return getChamadaMenu(programa, view, null);
    }

    public void carregarPatchs(java.util.List<PatchModel> patchs) {

    }

    public Funcionalidade getFuncionalidade() {
		return Funcionalidade.TABELA_FINANCIAMENTO;
	}
}
