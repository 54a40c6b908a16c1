package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sped.fiscal.GeracaoSpedFiscalBlocoKView;

/**
 * Classe de controle das IG's da funcionalidade de geração do SPED FISCAL BLOCO K
 */
@SuppressWarnings("unused")
public class FuncionalidadeSpedFiscalGeracaoBlocoKDesktop implements InterfaceFuncionalidadeDesktop {

   public ChamadaMenu getPrograma(int programa) throws UnicoMensagemUsuarioException {

       GeracaoSpedFiscalBlocoKView view=null;

        switch (programa) {

            case 1121: view = new GeracaoSpedFiscalBlocoKView();
                break;
        }
        return getChamadaMenu(programa, view, null);
    }


    public void carregarPatchs(java.util.List<PatchModel> patchSystem) {

    }

    /**
     * Método padrão que informa a funcionalidade que a classe irá utilizar.
     */
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.GERACAO_SPED_FISCAL_BLOCO_K;

    }

}
