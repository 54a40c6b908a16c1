/*
 * Screen action that shows a terminal configuration panel, for production or delivery depending on
 * which constructor ran, and afterwards returns control to the action it came from. setaPdvControl
 * must run before executa, which lays out the screen and a menu offering ESC and a confirm option.
 * Confirming saves the panel, reports a user-message exception if one occurs, and then leaves
 * exactly as ESC does.
 */
package Sistema.evlarix;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Model.KitProduto;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

public class ConfiguracaoAcao implements Acao {

    /**
     * Menu option number used both to enable the confirm entry and to recognise its request.
     */
    private static final int TECLA_CONFIRMAR = 4;

    private PdvControl pdvControl;
    private Acao retorno;
    private final JPanel painel;

    public ConfiguracaoAcao(ProducaoAcao retorno) {
        this.retorno = retorno;
        this.painel = new PainelConfiguracaoTerminalProducao();
    }

    public ConfiguracaoAcao(EntregaAcao retorno) {
        this.retorno = retorno;
        this.painel = new PainelConfiguracaoTerminalEntrega();
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", KitProduto.obterTextoProduto(""));
        pdvControl.evlarixLayout();
        pdvControl.setaAreaDisplay(painel);
        pdvControl.setaAreaAuxiliar1Default();
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(INIFile.obterTextoIni(""));
        pdvControl.getPainelMenu().habilitaOpcao(TECLA_CONFIRMAR, KitProduto.obterTextoProduto(""));
        pdvControl.getPdv().habilitaMenus(false);
    }

    @Override
    public void trataRequisicaoFuncao(int requisicao) {
        if (TECLA_CONFIRMAR == requisicao) {
            try {
                // The cast depends on the constructors' pairing: a ProducaoAcao return always
                // comes with the production panel, and anything else with the delivery panel.
                if (retorno instanceof ProducaoAcao) {
                    ((PainelConfiguracaoTerminalProducao) painel).gravar();
                } else {
                    ((PainelConfiguracaoTerminalEntrega) painel).gravar();
                }
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            } finally {
                // Runs whether saving succeeded or failed, so a confirm always leaves this screen.
                trataRequisicaoControle(KeyEvent.VK_ESCAPE);
            }
        }
    }

    @Override
    public void trataEntradaDados(String texto) {
    }

    @Override
    public void trataRequisicaoControle(int requisicao) {
        if (requisicao == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(retorno);
            pdvControl.retomaFoco();
        }
    }

}
