package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorTurnoView;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

@SuppressWarnings("unused")
public class FuncionalidadeTurnoDesktop implements InterfaceFuncionalidadeDesktop {
    public br.telnerio.desktop.sistema.ChamadaMenu getPrograma(int arg0)
            throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {


        VendasPorTurnoView view = null;

        switch (arg0) {

            case 133: view = new VendasPorTurnoView();
                break;
        }
        return getChamadaMenu(arg0, view, null);
    }

    public void carregarPatchs(java.util.List<PatchModel> arg0) {

    }
    
    public Funcionalidade getFuncionalidade() {
		return Funcionalidade.TURNO;
	}
}
