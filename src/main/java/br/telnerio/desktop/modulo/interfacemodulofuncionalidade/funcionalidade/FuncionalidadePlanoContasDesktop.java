/*
 * Routes six menu codes of the PLANO_DE_CONTAS functionality to their screens:
 * HierarquiaPlanoContasWW and five report views. Each screen is created anew and passed as a
 * Janela to getChamadaMenu. The class holds no state, so every call builds a fresh screen, and
 * carregarPatchs registers nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.financeiro.relatorio.BalanceteGerencialView;
import br.telnerio.desktop.modulo.financeiro.relatorio.PlanoContasView;
import br.telnerio.desktop.modulo.financeiro.relatorio.ResultadoOperacionalView;
import br.telnerio.desktop.modulo.financeiro.relatorio.dre.DREView;
import br.telnerio.desktop.modulo.financeiro.relatorio.dre.DREView2;
import br.telnerio.desktop.modulo.financeiro.ww.HierarquiaPlanoContasWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas
 * a funcionalidade Plano de Contas deve vir aqui.
 * 
 */
public class FuncionalidadePlanoContasDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {

        // Typed as Janela so the one variable can hold any of the six screen classes; codes that
        // match no case leave it null.
        Janela j = null;
        switch (funcionalidade) {
            case 14:
                j = new HierarquiaPlanoContasWW();
                break;
            case 418:
                j = new BalanceteGerencialView();
                break;
            case 425:
                j = new PlanoContasView();
                break;
            case 431:
                j = new ResultadoOperacionalView();
                break;
            case 441:
                j = new DREView();
                break;
            // Each case ends in break; without one, the next constructor would overwrite j, so 441
            // would end up opening DREView2 instead of DREView.
            case 1474:
                j = new DREView2();
                break;
        }
        return getChamadaMenu(funcionalidade, j, null);
    }


    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PLANO_DE_CONTAS;
    }
}
