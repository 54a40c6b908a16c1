/*
 * Maps menu code 437 of the NEGOCIACAO functionality to a new NegociacaoFinanceiroWW and returns
 * it through getChamadaMenu with null as the third argument; no patches are added.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.financeiro.ww.NegociacaoFinanceiroWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas
 * a funcionalidade Negociacoes deve vir aqui.
 * 
 */
public class FuncionalidadeNegociacaoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {

        NegociacaoFinanceiroWW j = null;
        // When no case matches, the variable stays null, so code 437 is the only one that supplies
        // a screen here.
        switch (funcionalidade) {
            case 437:
                j = new NegociacaoFinanceiroWW();
                break;
        }

        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel>patchs) {

    }


    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.NEGOCIACAO;
    }
}
