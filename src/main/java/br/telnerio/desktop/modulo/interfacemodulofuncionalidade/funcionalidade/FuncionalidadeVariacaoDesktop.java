package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.VariacaoTemplateWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

@SuppressWarnings("unused")
public class FuncionalidadeVariacaoDesktop implements InterfaceFuncionalidadeDesktop {
    public ChamadaMenu getPrograma(int arg0)
            throws UnicoMensagemUsuarioException {


        VariacaoTemplateWW view = null;

        switch (arg0) {

            case 47:
                view = new VariacaoTemplateWW();
                break;
        }

        return getChamadaMenu(arg0, view, null);
    }

    public void carregarPatchs(java.util.List<PatchModel> arg0) {
    }
    
    public Funcionalidade getFuncionalidade() {
		return Funcionalidade.VARIACAO;
	}
}
