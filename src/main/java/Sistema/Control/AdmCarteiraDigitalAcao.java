/*
 * Shows the digital wallet administration menu over a standby panel. Option 1 opens payment
 * cancellation, using the MEI variant when the license is MEI and isNfceOuSat is true. Option 2
 * opens the pending cancellations, and any other non-empty input shows a message and waits for
 * ENTER. Empty input redraws the menu, and ESC returns to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.Control.DocEletronico.CancelaPagamentoCarteiraDigitalMeiAcao;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.ValeEstacionamento;
import Sistema.View.PainelStandBy;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;

public class AdmCarteiraDigitalAcao extends AbstractAcao {

    /**
     * The option numbers compared against the parsed input.
     */
    private static final int CANCELAR_PAGAMENTO = 1;
    private static final int CANCELAMENTOS_PENDENTES = 2;

    public AdmCarteiraDigitalAcao() {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve(Log.ACAO, getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(PedidoAutorizacaoEcf.decodeXorString(""));
        // Replaces the display area with a standby panel while the menu is shown.
        getPC().setaAreaDisplay(new PainelStandBy(ValeEstacionamento.decodeString("")));
        menuAdm();
    }

    private void menuAdm() {
        StringBuilder builder = new StringBuilder();
        builder.append(PedidoAutorizacaoEcf.decodeXorString(""));
        builder.append(ValeEstacionamento.decodeString(""));
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(PedidoAutorizacaoEcf.decodeXorString(""), builder.toString());
    }

    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
        // Empty input redraws the menu rather than being parsed as an option.
        if (dados.isEmpty()) {
            menuAdm();
        } else {
            int opcao = Util.string2int(dados);
            if (opcao == CANCELAR_PAGAMENTO) {
                if (LicencaEvdeMex.getInstance().isMEI() && getPC().isNfceOuSat()) {
                    getPC().executaAcao(new CancelaPagamentoCarteiraDigitalMeiAcao());
                } else {
                    // The non-MEI cancellation action is given a null return action.
                    getPC().executaAcao(new CancelaPagamentoCarteiraDigitalAcao(null));
                }
            } else if (opcao == CANCELAMENTOS_PENDENTES) {
                getPC().executaAcao(new CancelamentoPendenteCarteiraDigitalAcao());
            } else {
                getPC().getPainelEntradaSaida().esperarENTER(ValeEstacionamento.decodeString(""));
            }
        }

    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

}
