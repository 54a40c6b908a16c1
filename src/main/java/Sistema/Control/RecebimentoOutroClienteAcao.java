/*
 * Asks the operator whether to take a payment for a customer other than the one on the current
 * sale, with a message and a menu of ESC plus two function options. The "yes" key goes to a new
 * RecebimentoAcao, key 3 subtotals a zero receipt for the stored customer and then finishes, and
 * ESC returns to standby. setaPdvControl must run before executa, since it sets the controller and
 * reads the "yes" key from configuration.
 */
package Sistema.Control;

import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.TicketRefeicao;
import Sistema.RN.TrataSaldoEmCaixa;

import java.math.BigDecimal;

import evdemex.pojo.Cliente;

/**
 * Acao para efetuar recebimentos de clientes diferentes do cliente da venda
 * atual.
 */
public class RecebimentoOutroClienteAcao implements Acao {

    private PdvControl pdvControl;
    private Cliente cliente;
    private int teclaSim;
    private int teclaNao;

    public RecebimentoOutroClienteAcao(Cliente cliente) {
        this.cliente = cliente;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        // The "yes" key is configurable, so it can match the fixed "no" key 3;
        // trataRequisicaoFuncao tests "yes" first, so "yes" would win.
        teclaSim = pdvControl.getConfiguracao().getInt(TicketRefeicao.decryptText(""));
        teclaNao = 3;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", TrataSaldoEmCaixa.decryptText(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem(TicketRefeicao.decryptText(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(TrataSaldoEmCaixa.decryptText(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaNao, TicketRefeicao.decryptText(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaSim, TrataSaldoEmCaixa.decryptText(""));
    }

    @Override
    public void trataEntradaDados(String dados) {
        //Não tem entrada de dados nesta acao.
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == 27) { // ESC
            pdvControl.executaAcao(new StandbyAcao());
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == teclaSim) {
            pdvControl.executaAcao(new RecebimentoAcao(false));
        } else if (funcao == teclaNao) {
            // The subtotal is recorded for the customer given at construction, with amount zero,
            // before control passes to FinalizaAcao.
            SubtotalizarOperacao.getInstance().subtotalizaRecebimento(cliente, BigDecimal.ZERO);
            pdvControl.executaAcao(new FinalizaAcao());
        }
    }
}
