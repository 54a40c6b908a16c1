/*
 * Maps menu functionality ids of the PVDAV module to DAV document windows or print template
 * windows, and reports Modulo.PVDAV. getPrograma builds a DavWW for a TipoDocumentoDAV or a
 * ModeloImpressaoWW for a TipoModelo and passes the result to getChamadaMenu. carregarPatchs
 * registers nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.pvdav.ww.DavWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class ModuloPVDAVDesktop implements InterfaceModuloDesktop {

    // idFuncionalidade is the numeric id of the menu functionality
    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        // Typed as JanelaTrabalharCom, so DavWW and ModeloImpressaoWW must both be assignable to
        // it. It stays null when the id matches none of the seven cases.
        JanelaTrabalharCom janela = null;

        if (idFuncionalidade == 102) {
            janela = new DavWW(TipoDocumentoDAV.PREVENDA);
        }
        
        if(idFuncionalidade == 103){
        	janela = new DavWW(TipoDocumentoDAV.ORCAMENTO);
        }
        
        if(idFuncionalidade == 111){
        	janela = new DavWW(TipoDocumentoDAV.PEDIDO);
        }

        // Ids 32, 77 and 80 open ModeloImpressaoWW for the PEDIDO, ORCAMENTO and DAVOS templates.
        // Ids 111, 103 and 105 open DavWW for the corresponding document types.
        if (idFuncionalidade == 32) {
            janela = new ModeloImpressaoWW(TipoModelo.PEDIDO);
        }

        if (idFuncionalidade == 77) {
            janela = new ModeloImpressaoWW(TipoModelo.ORCAMENTO);
        }

        if (idFuncionalidade == 80) {
            janela = new ModeloImpressaoWW(TipoModelo.DAVOS);
        }

        if (idFuncionalidade == 105) {
            janela = new DavWW(TipoDocumentoDAV.DAV_OS);
        }



        return getChamadaMenu(idFuncionalidade, janela, null);
    }

    /**
     * Leaves the list untouched, so this module contributes no PatchModel entries.
     */
    @Override
    public void carregarPatchs(List<PatchModel> lstPatches) {

    }

    @Override
    public Modulo getModulo() {
        return Modulo.PVDAV;
    }
}
