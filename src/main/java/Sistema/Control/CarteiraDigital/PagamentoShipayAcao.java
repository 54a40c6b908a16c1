/*
 * Lets the operator pay with a digital wallet through the Shipay integrator. executa loads the
 * integrator's wallets in a background worker. It skips the ones that move the checking account
 * when no Pix checking account is configured, then shows a numbered menu. The number typed comes
 * back through trataEntradaDados, which maps it to a wallet and creates the order in a second
 * worker. The carteiras list and the leituraCarteira flag are shared across these steps, so
 * executa must fill the list before any number is handled, and ESC acts differently while the menu
 * is open.
 */
package Sistema.Control.CarteiraDigital;

import Sistema.Componentes.FormUtility;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.CateriraDigital.Shipay.IntegradorShipay;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class PagamentoShipayAcao extends AbstractPagamentoCarteiraDigitalAcao<IntegradorShipay> {

    /** A carteira. */
    private String carteira;

    /** Lista de carteiras. */
    private List<String> carteiras;

    /** Indicar se há leitura de carteiras. */
    private boolean leituraCarteira;

    /**
     * Instancia um novo Pagamento Shipay Acao.
     *
     */
    public PagamentoShipayAcao() {
        super(IntegradorCarteiraDigital.SHIPAY);
    }

    @Override
    public void executa() {
        super.executa();
        swingWorker(() -> {
            habilitaMensagem(FormUtility.IIiIiiiIIIII(""));
            boolean contaCorrentePixConfigurada = integrador.isContaCorrentePixConfigurada();
            carteiras = new ArrayList<>();
            for (String carteiraInfo : integrador.getCarteiras()) {
                // Checking-account wallets are dropped only when no Pix checking account is
                // configured; otherwise every wallet is kept.
                if (!contaCorrentePixConfigurada && isMovimentarContaCorrente(carteiraInfo)) {
                    continue;
                }
                carteiras.add(carteiraInfo);
            }
            // With nothing left to offer, the user gets a message exception instead of an empty
            // menu.
            if (carteiras.isEmpty()) {
                throw new UnicoMensagemUsuarioException(PromocaoCondicional.IIiIiiiIIIII(""), FormUtility.IIiIiiiIIIII(""));
            }
            if (carteiras.size() == 1) {
                // An empty entry makes this class's trataEntradaDados call menuCarteiras, so a
                // single wallet still gets its one-line menu.
                trataEntradaDados("");
                return;
            }
            menuCarteiras();
        }, mensagem -> {
            // If the operator declines this confirmation after an error, the action ends and false
            // is returned; otherwise true.
            if (!getPC().confirma(PromocaoCondicional.IIiIiiiIIIII(""), "", FormUtility.IIiIiiiIIIII("") + mensagem + PromocaoCondicional.IIiIiiiIIIII(""))) {
                finalizaAcao();
                return false;
            }
            return true;
        });
    }

    @Override
    public void trataEntradaDados(String numeroCarteira) throws UnicoMensagemUsuarioException {
        super.trataEntradaDados(numeroCarteira);
        if (numeroCarteira.isEmpty()) {
            menuCarteiras();
            return;
        }
        int numero;
        // Accepts only 1 to the list size: with 3 wallets, "2" picks carteiras.get(1), while "0"
        // or "4" shows a message and waits for ENTER.
        if ((numero = Util.string2int(numeroCarteira)) > carteiras.size() || numero < 1) {
            habilitaMensagem(FormUtility.IIiIiiiIIIII("") + numeroCarteira + PromocaoCondicional.IIiIiiiIIIII(""));
            getPC().getPainelEntradaSaida().esperarENTER();
            return;
        }
        carteira = carteiras.get(numero - 1);
        swingWorker(() -> {
            // Cleared first so that ESC pressed while the order is being created goes to
            // sairSeguro, not finalizaAcao.
            leituraCarteira = false;
            super.criarPedido(carteira);
        }, this::excecaoCriarPedido);
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        super.trataRequisicaoFuncao(tecla);
        // Function key code 3 starts the payment confirmation loop.
        if (tecla == 3) {
            loopConfirmacaoPagamento();
        }
    }

    @Override
    public synchronized void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        super.trataRequisicaoControle(tecla);
        if (tecla == KeyEvent.VK_ESCAPE) {
            // While the menu is open nothing has been ordered yet, so the action just ends.
            if (leituraCarteira) {
                finalizaAcao();
                return;
            }
            sairSeguro();
        }
    }

    /**
     * Menu carteiras.
     */
    private void menuCarteiras() {
        // Numbering starts at 1 to match the range check in trataEntradaDados.
        int numero = 1;
        StringBuilder menu = new StringBuilder(256);
        for (String carteiraInfo : carteiras) {
            menu.append(numero++).append(FormUtility.IIiIiiiIIIII("")).append(carteiraInfo).append(PromocaoCondicional.IIiIiiiIIIII(""));
        }
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(FormUtility.IIiIiiiIIIII(""), menu.toString());
        leituraCarteira = true;
    }

    @Override
    protected boolean isMovimentarContaCorrente(String carteira) {
        // True when the wallet name equals either of two texts, ignoring case.
        return PromocaoCondicional.IIiIiiiIIIII("").equalsIgnoreCase(carteira) || FormUtility.IIiIiiiIIIII("").equalsIgnoreCase(carteira);
    }

}
