/*
 * Identifies the customer before a gift voucher sale. After checking that a product is configured
 * for that operation, it shows a two-option menu. Option 1 opens the customer action and hands it
 * a new ValePresenteAcao. Option 2 reads a name, stores it as the consumer name and then starts
 * ValePresenteAcao. The leitura field tells trataEntradaDados whether the input is the menu choice
 * or the name.
 */
package Sistema.Control;

import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.ConsultaOptinDotz;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;

public class ValePresenteIdentificacao extends AbstractAcao {

    private final static int MENU = 1;
    private final static int NOME = 2;
    private int leitura;

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        BuscaProdutoNfceOperacaoNaoFiscal busca = new BuscaProdutoNfceOperacaoNaoFiscal();
        boolean existeProdutoConfigurado = busca.isProdutoConfigurado(TipoOperacao.VALE_PRESENTE, true);
        if (!existeProdutoConfigurado) {
            // Reuses the escape handling, so a missing product configuration returns to standby.
            trataRequisicaoControle(KeyEvent.VK_ESCAPE);
            return;
        }
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ConsultaOptinDotz.decodeString(""));
        montaMenu();
    }

    private void montaMenu() {
        // Set before the menu read so the next input is treated as a menu option.
        leitura = MENU;
        StringBuilder menu = new StringBuilder().append(CarteiraDigitalManager.decodeString(""));
        menu.append(ConsultaOptinDotz.decodeString(""));
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(CarteiraDigitalManager.decodeString(""), menu.toString());
    }

    private void leNome() {
        leitura = NOME;
        getPC().getPainelEntradaSaida().leituraAlfanumerica(ConsultaOptinDotz.decodeString(""), 40);
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        if (leitura == MENU) {
            int digitado = Util.string2int(entrada);
            if (digitado == 1) {
                // ClienteAcao receives the ValePresenteAcao that follows the customer step.
                getPC().executaAcao(new ClienteAcao(true, new ValePresenteAcao(), false));
                return;
            } else if (digitado == 2) {
                leNome();
            }
        } else {
            // Any input in the name step is stored unchanged as the consumer name.
            getPC().getOperacaoContexto().getOperacao().setConsumidorNome(entrada);
            getPC().executaAcao(new ValePresenteAcao());
        }

    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new StandbyAcao());
        }
    }
}
