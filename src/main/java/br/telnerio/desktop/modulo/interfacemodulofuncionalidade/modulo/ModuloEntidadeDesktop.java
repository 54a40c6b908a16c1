/*
 * Maps the entity module's menu codes to the JanelaTrabalharCom windows they open. Most codes
 * create an EntidadeWW for a specific TipoEntidade, so one window class serves clients, suppliers,
 * carriers and the other entity kinds. The remaining codes open dedicated windows for delivery
 * people, client categories, entity lists, supplier groups and fiscal operation types. The module
 * adds no patches and reports Modulo.ENTIDADE.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.modulo.entidade.ww.CategoriaClienteWW;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeWW;
import br.telnerio.desktop.modulo.entidade.ww.EntregadorWW;
import br.telnerio.desktop.modulo.entidade.ww.GrupoFornecedorWW;
import br.telnerio.desktop.modulo.entidade.ww.ListaEntidadeWW;
import br.telnerio.desktop.modulo.entidade.ww.TipoEntidadeOperacaoFiscalWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import java.util.List;

public class ModuloEntidadeDesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {

        // Only a JanelaTrabalharCom is chosen here, so every entry of this module opens a window
        // and none runs an action.
        JanelaTrabalharCom janelaTrabalharCom = null;

        switch (codigo) {
            // These cases differ only in the TipoEntidade passed to EntidadeWW. A new entity kind
            // needs a new case with its own code, and Java rejects a code that appears twice as a
            // case label.
            case 2:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.CLIENTE);
                break;
            case 3:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.FORNECEDOR);
                break;
            case 4:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.TRANSPORTADORA);
                break;
            case 5:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.REPRESENTANTE);
                break;
            case 55:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.GARCOM);
                break;
            case 108:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.PORTADOR);
                break;
            case 60:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.COMPRADOR);
                break;
            case 25:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.TECNICO);
                break;
            case 79:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.MOTORISTA);
                break;
            case 68:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.FABRICANTE);
                break;
            case 1393:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.REPOSITOR);
                break;
            case 1394:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.SEGURADORA);
                break;
            case 1395:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.ADQUIRENTE);
                break;
            case 1384:
                janelaTrabalharCom = new EntidadeWW(TipoEntidade.PROSPECT);
                break;
            // From here on, the codes open their own window classes instead of EntidadeWW.
            case 1355:
                janelaTrabalharCom = new EntregadorWW();
                break;
            case 1000062:
                janelaTrabalharCom = new CategoriaClienteWW();
                break;
            case 1000091:
                janelaTrabalharCom = new ListaEntidadeWW();
                break;
            case 1212:
                janelaTrabalharCom = new GrupoFornecedorWW();
                break;
            case 1438:
                janelaTrabalharCom = new TipoEntidadeOperacaoFiscalWW();
                break;
            // An unknown code leaves the window null, and that null is what gets passed on.
            default:
                break;
        }

        // The action argument is null because this module's entries open windows only.
        return getChamadaMenu(codigo, janelaTrabalharCom, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchModel) {

    }

    @Override
    public Modulo getModulo() {
        return Modulo.ENTIDADE;
    }
}
