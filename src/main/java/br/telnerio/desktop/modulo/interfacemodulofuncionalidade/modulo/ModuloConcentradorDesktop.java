/*
 * Registers the concentrator module with the desktop menu system. It appends two maintenance
 * patches and maps four menu codes to either a window or a Swing action. getPrograma fills at most
 * one of the two per code and passes both to getChamadaMenu, so which part is non-null depends on
 * the code.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.concentrador.patches.ActionAtualizarSequenciasTabelas;
import br.telnerio.desktop.modulo.concentrador.patches.ActionExcluirRegistrosDuplicadosConcentrador;
import br.telnerio.desktop.modulo.concentrador.ww.ConcentradorArquivoTextoGeradoWW;
import br.telnerio.desktop.modulo.concentrador.ww.ConcentradorAtualizacaoArquivoTextoView;
import br.telnerio.desktop.modulo.concentrador.ww.ConcentradorAtualizacaoView;
import br.telnerio.desktop.modulo.concentrador.ww.ConcentradorConfiguracaoTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.Textos;

public class ModuloConcentradorDesktop implements InterfaceModuloDesktop {

    public ModuloConcentradorDesktop() {
    }

    @Override
    public Modulo getModulo() {
        return Modulo.CONCENTRADOR;
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchVo) {
        // Appends to the caller's list, so that list must be non-null and modifiable. The
        // sequence-update patch goes in before the duplicate-removal patch.
        listPatchVo.add(new PatchModel(Textos.texto(""), new ActionAtualizarSequenciasTabelas()));
        
        listPatchVo.add(new PatchModel(Textos.texto(""), new ActionExcluirRegistrosDuplicadosConcentrador()));
    }
    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
        Janela window = null;
        AbstractAction action = null;
        switch (codigo) {
            case 529 :
                window = new ConcentradorArquivoTextoGeradoWW();
                break;
            case 1002 :
                window = new ConcentradorConfiguracaoTransacao();
                break;
            // Codes 1003 and 526 return an action instead of a window. The view is built only when
            // the action fires, and each firing creates and shows a new instance.
            case 1003:
                action = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        new ConcentradorAtualizacaoView().setVisible(true);
                    }
                };
                break;
            case 526:
                action = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        new ConcentradorAtualizacaoArquivoTextoView().setVisible(true);
                    }
                };
                break;
            // Unknown codes leave both window and action null.
            default: break;
        }

        return getChamadaMenu(codigo, window, action);
    }

    
}
