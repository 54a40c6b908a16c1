/*
 * Cancels an operation left open at the point of sale, picked by a number the operator types.
 * executa opens an alphanumeric prompt of up to 20 characters, trataEntradaDados refuses empty
 * input and hands the text to the static prossegueTransacaoAberta, and ESC leaves through
 * LogoutAcao. The static method first cancels the coupon still open on the fiscal printer when the
 * context operation matches the printer's current COO. It then flags counter or drive-thru
 * customer accounts, runs CancelaOperacaoAberta and returns to standby.
 */
package Sistema.Control;

import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.RN.Operacao.CancelaOperacaoAberta;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.awt.event.KeyEvent;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class CancelaOperacaoAbertaAcao implements Acao
{
    public static void prossegueTransacaoAberta(PdvControl pdv, String numOperacao)
    {
        Operacao operacao = pdv.getOperacaoContexto().getOperacao();
        
        // The COO is read before the ECF check, so the printer is queried even on terminals that
        // are not ECF-based.
        int coo = pdv.getImpressoraFiscal().getCOO(0);
        
        if(pdv.isPdvEcf())
        {
            // A zero COO on an ECF terminal is treated as a fatal error.
            if(coo == 0)
            {
                pdv.erroFatal(InicializaImpressoraNaoFiscal.decodeXorString(""),
                        BalancaFactory.decodeString(""));
            }
            
            // Only an operation whose stored COO equals the printer's current one is cancelled on
            // the printer; with the printer at COO 1520 and an operation at 1519, nothing is sent
            // to the printer.
            if(operacao != null && operacao.getCoo() == coo)
            {
                // Fiscal and non-fiscal coupons use different printer cancel commands, chosen by
                // the operation type.
                if(operacao.getTipo().isCupomFiscal())
                {
                    pdv.getImpressoraFiscal().cancelaCupomFiscalAberto();
                }
                else
                {
                    pdv.getImpressoraFiscal().cancelaCupomNaoFiscalAberto();
                }
            }
        }

        if(operacao != null &&
                operacao.getHashContaCliente() != null)
        {
            ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());

            // Only BALCAO and DRIVE_THRU accounts are flagged; an account whose hash finds
            // nothing, or of another order type, is left without the flag.
            if(conta != null &&
                    (conta.getTipoPedido() == TipoPedidoEvlarix.BALCAO ||
                            conta.getTipoPedido() == TipoPedidoEvlarix.DRIVE_THRU))
            {
                pdv.getLog().escreve("",
                        (new StringBuilder()).
                        insert(0, InicializaImpressoraNaoFiscal.decodeXorString("")).
                        append(conta.getNumeroConta()).
                        append(BalancaFactory.decodeString("")).
                        toString());

                operacao.setCancelarConta(true);
            }
        }

        // Runs after the printer and account steps, with the logged-in user passed as the one
        // cancelling.
        new CancelaOperacaoAberta().cancelar(numOperacao, pdv.getUsuario());

        pdv.getLog().escreve("",
                (new StringBuilder()).
                insert(0, InicializaImpressoraNaoFiscal.decodeXorString("")).
                append(numOperacao).
                toString());

        // Standby is entered last, after the cancellation and its log entry.
        pdv.executaAcao(new StandbyAcao());
    }

    @Override
    public void setaPdvControl(PdvControl pdv)
    {
        pdvControl = pdv;
    }

    @Override
    public void executa()
    {
        pdvControl.getLog().escreve("",
                BalancaFactory.decodeString(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(InicializaImpressoraNaoFiscal.decodeXorString(""));

        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(BalancaFactory.decodeString(""), 20);
    }

    @Override
    public void trataRequisicaoFuncao(int tecla)
    {
    }

    @Override
    public void trataEntradaDados(String dados)
    {
        // An empty entry keeps the prompt open with an error instead of cancelling anything.
        if(dados.isEmpty())
        {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(InicializaImpressoraNaoFiscal.decodeXorString(""), true);
            return;
        }

        prossegueTransacaoAberta(pdvControl, dados);
    }

    @Override
    public void trataRequisicaoControle(int tecla)
    {
        if(tecla == KeyEvent.VK_ESCAPE)
        {
            pdvControl.executaAcao(new LogoutAcao());
        }
    }

    /**
     * Set by setaPdvControl; executa and the handlers use it, so that call must come first.
     */
    private PdvControl pdvControl;
}
