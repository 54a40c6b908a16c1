/*
 * Maps the production-operation feature's menu codes to the windows they open and wraps the result
 * with getChamadaMenu. It contributes no patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.producao.ww.OperacaoOrdemProducaoWW;
import br.telnerio.desktop.modulo.producao.ww.OperacaoProdutoTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.Textos;

public class FuncionalidadeOperacaoProducaoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.OPERACAO_PRODUCAO;
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchVo) {
    }

    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
        Janela window = null;
        // Code 805 opens the production-order operation window and 810 opens the product operation
        // transaction. Any other code leaves window null, so getChamadaMenu receives null for both
        // window and action.
        switch (codigo) {
            case 805 :
                window = new OperacaoOrdemProducaoWW();
                break;
            case 810 :
                window = new OperacaoProdutoTransacao(null, Textos.texto(""), null);
                break;
            default: break;
        }
        
        return getChamadaMenu(codigo,window, null);
    }

    

}
