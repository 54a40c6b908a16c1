/*
 * Lets the operator pick one dependent of a client from a numbered menu, then shows that
 * dependent's data in an inner panel. executa builds the menu text once into sb, and construirMenu
 * redisplays it with different prompts. trataEntradaDados maps the typed number onto the
 * dependents list. Function keys and ESC clear the inner panel and hand control back to the return
 * action given at construction, while delete only clears the panel and shows the menu again.
 * setaPdvControl must run before executa because PC is set only there.
 */
package Sistema.Control;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.View.PainelCliente;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;

import evdemex.pojo.Cliente;

public class DependenteAcao implements Acao {

    private PdvControl PC;
    private Cliente cliente;
    private Acao retorno;
    /**
     * Holds the menu body built in executa; every later redisplay reuses it unchanged.
     */
    private StringBuilder sb;
    private static final String DESCRICAO = "Informe o dependente.";

    public DependenteAcao(Cliente cliente, Acao retorno) {
        this.cliente = cliente;
        this.retorno = retorno;
        sb = new StringBuilder();
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        PC = pdvControl;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        PC.getLog().escreve("ACAO    ", ImpressaoComprovanteNfce.decodeString(""));
        PC.getPainelMenu().iniciaMenu();
        PC.getPainelMenu().habilitaDEL(OpcaoComboBox.decodeText(""));
        PC.getPainelMenu().habilitaESC(ImpressaoComprovanteNfce.decodeString(""));
        PC.getPainelMenu().habilitaOpcao(3, OpcaoComboBox.decodeText(""));
        PC.setaAreaDisplay(new FormPanel(ImpressaoComprovanteNfce.decodeString(""), Densidade.BAIXA));
        // Numbering starts at 1, so the typed option equals the list index plus one.
        int cont = 1;
        for (Cliente depent : cliente.getListaDependentesUnico()) {
            sb.append(cont++).append(OpcaoComboBox.decodeText("")).append(depent.getNome()).append(ImpressaoComprovanteNfce.decodeString(""));
        }
        construirMenu(DESCRICAO);
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        PC.getPainelEntradaSaida().desabilitaPainelInterno();
        // The inner panel is removed before the function key is delegated to the return action.
        retorno.trataRequisicaoFuncao(funcao);
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        // Numbers above the list size and 0 redisplay the menu with a message instead of
        // selecting. For example, with three dependents an entry of 4 shows the menu again, while
        // 2 selects get(1).
        int i = Util.string2Integer(entrada);
        if (i > this.cliente.getListaDependentesUnico().size()) {
            construirMenu(OpcaoComboBox.decodeText(""));
        } else if (i == 0) {
            construirMenu(OpcaoComboBox.decodeText(""));
        } else {
            Cliente dependente = this.cliente.getListaDependentesUnico().get(i - 1);
            // A criticized dependent cannot be chosen; its critique text becomes the menu prompt
            // instead.
            if (dependente.isCriticado()) {
                construirMenu(dependente.getCritica());
                return;
            }

            // The choice is recorded on the parent client as its dependent id, and the dependent's
            // data is then shown in the inner panel.
            this.cliente.setIdDependente(dependente.getId());
            PainelCliente cli = new PainelCliente();
            cli.exibeCliente(dependente);
            PC.getPainelEntradaSaida().habilitaMensagem(ImpressaoComprovanteNfce.decodeString(""));
            PC.getPainelEntradaSaida().habilitaPainelInterno(cli);
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (KeyEvent.VK_ESCAPE == tecla) {
            PC.getPainelEntradaSaida().desabilitaPainelInterno();
            // This restores the display area that executa replaced with the FormPanel, before
            // returning control.
            PC.restauraPainelAreaDisplay();
            PC.executaAcao(retorno);
        } else if (PC.getTeclaDelete() == tecla) {
            PC.getPainelEntradaSaida().desabilitaPainelInterno();
            construirMenu(DESCRICAO);
        }
    }

    private void construirMenu(String mensagem) {
        PC.getPainelEntradaSaida().leituraOpcaoMenu(mensagem, sb.toString(), 1, 2, false);
    }
}
