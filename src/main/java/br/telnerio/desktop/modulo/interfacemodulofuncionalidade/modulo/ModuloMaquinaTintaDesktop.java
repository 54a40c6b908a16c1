/*
 * Registers the paint-machine module. It adds no patches and maps eight menu codes to dispenser
 * maintenance, dispenser data import and paint-sales query windows. The chosen window goes to
 * getChamadaMenu with no action.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.maquinatinta.ww.ConsultaVendaTintasTransacao;
import br.telnerio.desktop.modulo.maquinatinta.ww.DispenserBaseWW;
import br.telnerio.desktop.modulo.maquinatinta.ww.DispenserColoranteWW;
import br.telnerio.desktop.modulo.maquinatinta.ww.DispenserCorWW;
import br.telnerio.desktop.modulo.maquinatinta.ww.DispenserEmbalagemWW;
import br.telnerio.desktop.modulo.maquinatinta.ww.DispenserGrupoWW;
import br.telnerio.desktop.modulo.maquinatinta.ww.DispenserProdutoWW;
import br.telnerio.desktop.modulo.maquinatinta.ww.ImportarDadosDispenserTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloMaquinaTintaDesktop implements InterfaceModuloDesktop {
    
    @Override
    public Modulo getModulo() {
        return Modulo.MAQUINATINTA;
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchVo) {
    }
    
    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {

        Janela window = null;
        // The switch has no default branch, so codes outside the listed ones leave window null.
        // The cases are independent. For example, code 96 yields the dispenser data import
        // transaction, while code 97 matches nothing and passes a null window.
        switch (codigo) {
            case 91:
                window = new DispenserProdutoWW();
                break;
            case 92:
                window = new DispenserGrupoWW();
                break;
            case 93:
                window = new DispenserBaseWW();
                break;
            case 94:
                window = new DispenserEmbalagemWW();
                break;
            case 95:
                window = new DispenserCorWW();
                break;
            case 96:
                window = new ImportarDadosDispenserTransacao();
                break;
            // Stands apart from the 91 to 96 run and is matched only by this exact value.
            case 1000000:
                window = new DispenserColoranteWW();
                break;
            case 138:
                window = new ConsultaVendaTintasTransacao();
                break;
        }
        
        return getChamadaMenu(codigo,window, null);
    }

}
