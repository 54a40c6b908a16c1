/*
 * Resolves the nutrition-values menu entries. Code 1454 builds a DepartamentoWW and 1455 a
 * ValorNutricionalWW, each new per call, and the code plus window go to getChamadaMenu. Unknown
 * codes pass a null window. Patch loading does nothing and the feature is
 * CADASTRO_VALORES_NUTRICIONAIS.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.DepartamentoWW;
import br.telnerio.desktop.modulo.produto.ww.ValorNutricionalWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class FuncionalidadeCadastroValoresNutricionaisDesktop implements InterfaceFuncionalidadeDesktop {


    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        // Declared as JanelaTrabalharCom, the common type both windows are assigned to.
        JanelaTrabalharCom janela = null;

        switch (codigoPrograma) {
            case 1454:
                janela = new DepartamentoWW();
                break;
            case 1455:
                janela = new ValorNutricionalWW();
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
        return Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS;
    }

}
