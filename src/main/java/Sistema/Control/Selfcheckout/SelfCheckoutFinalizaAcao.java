/*
 * Runs the self-checkout payment screen. With a POS-integrated TEF it skips the menu and either
 * goes back or starts payment at once. Otherwise it builds a menu of help, back and each payment
 * button whose setting is on, and disables the barcode reader. A payment button looks up the TEF
 * finalizer, loads the operation's payment buffer with it and the balance due, then starts the TEF
 * transaction. Going back first cancels the Mercafacil transaction and any pending TEF, then picks
 * the next action. A timeout also cancels the pending TEF.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.Model.FinalizadorPdv;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.RN.Mercafacil.CancelaTransacaoMercafacil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Tef.PosIntegradoTef;
import Sistema.View.SelfCheckout.PosteAjudaView;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;

public class SelfCheckoutFinalizaAcao extends AbstractAcao implements TimeoutAcao {
    /**
     * Menu button ids, shared by the menu setup in executa and the dispatch in
     * trataRequisicaoFuncao.
     */
    private static final int AJUDA                   = 1;
    private static final int CREDITO                 = 2;
    private static final int DEBITO                  = 3;
    private static final int PIX                     = 4;
    private static final int CARTEIRA_DIGITAL        = 5;
    private static final int VOLTAR                  = 6;

    /**
     * Read once when the action is built, so the action works on the operation context that was
     * current at that moment.
     */
    private OperacaoContexto contexto = getPC().getOperacaoContexto();

    private TotalizadoresOperacao totalizadores = contexto.getTotalizadores();

    private Acao retorno;

    /**
     * When true and the TEF is POS-integrated, executa goes straight back instead of starting a
     * payment.
     */
    private boolean retornando;

    /**
     * Defaults the back target to a new SelfCheckoutVendaAcao.
     */
    public SelfCheckoutFinalizaAcao(boolean retornaAoFim) {
        this(retornaAoFim, new SelfCheckoutVendaAcao());
    }

    public SelfCheckoutFinalizaAcao(boolean retornaAoFim, Acao acaoRetorno) {
        retornando = retornaAoFim;
        retorno = acaoRetorno;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        getPC().getPdv().mostrarPainelDireita();
        getPC().getPdv().mostrarPainelAuxiliar();
        getPC().getPdv().mostrarPainelEntrada();
        getPC().setaAreaAuxiliar1Default();

        // A POS-integrated TEF gets no menu; executaPosIntegrado handles the whole flow, so
        // nothing below runs.
        if (getPC().getTef() instanceof PosIntegradoTef) {
            executaPosIntegrado();
            return;
        }

        getPC().getPainelEntradaSaida().habilitaMensagem(
            VersaoPafEcfAutorizadaResponse.decodeXorString("")
        );

        getPC().getPainelMenu().iniciaMenu();

        // The help button is enabled only if the signal pole has been initialised.
        getPC().getPainelMenu().habilitaOpcao(AJUDA, CancelaCompraCresceVendas.decryptString(""), TipoBotaoPdv.AUTOATENDIMENTO, PosteSinalizador.getInstance().isInicializado());

        // Each payment button appears only when its setting reads 1 (see habilitarMeioPagamento).
        habilitarMeioPagamento(CREDITO, VersaoPafEcfAutorizadaResponse.decodeXorString(""), CancelaCompraCresceVendas.decryptString(""));

        habilitarMeioPagamento(DEBITO, VersaoPafEcfAutorizadaResponse.decodeXorString(""), CancelaCompraCresceVendas.decryptString(""));

        habilitarMeioPagamento(PIX, VersaoPafEcfAutorizadaResponse.decodeXorString(""), CancelaCompraCresceVendas.decryptString(""));

        habilitarMeioPagamento(CARTEIRA_DIGITAL, VersaoPafEcfAutorizadaResponse.decodeXorString(""), CancelaCompraCresceVendas.decryptString(""));
        
        // The back button's label differs for a vale-gás operation.
        String tag;
        if (isOperacaoValeGas()) {
            tag = VersaoPafEcfAutorizadaResponse.decodeXorString("");
        } else {
            tag = CancelaCompraCresceVendas.decryptString("");
        }

        getPC().getPainelMenu().habilitaOpcaoEspecial(VOLTAR, tag);

        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
    }

    /**
     * Maps each button to the payment type code passed to the TEF: CREDITO 3, DEBITO 2, PIX 5,
     * CARTEIRA_DIGITAL 6. Unknown ids are ignored.
     */
    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == AJUDA) {
            new PosteAjudaView().setVisible(true);
            return;
        }

        if (funcao == VOLTAR) {
            voltar();
            return;
        }

        if (funcao == CREDITO) {
            finalizar(3);
            return;
        }

        if (funcao == DEBITO) {
            finalizar(2);
            return;
        }

        if (funcao == PIX) {
            finalizar(5);
            return;
        }

        if (funcao == CARTEIRA_DIGITAL) {
            finalizar(6);
        }
    }

    /**
     * Pending transactions are cancelled before leaving the screen. Then the target is chosen in
     * this order: comanda sale (non-gourmet with both settings at 1), then SelfCheckoutAcao for
     * vale-gás, else the configured return action.
     */
    private void voltar() {
        new CancelaTransacaoMercafacil().cancelar();
        cancelarTefPendente();
        
        if (!getPC().isGourmetSelfCheckout() && 
                getPC().getConfiguracao().getInt(VersaoPafEcfAutorizadaResponse.decodeXorString("")) == 1 && 
                getPC().getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1) {
            getPC().executaAcao(new SelfCheckoutVendaComandaAcao());
            return;
        }
        
        if (isOperacaoValeGas()) {
            getPC().executaAcao(new SelfCheckoutAcao());
            return;
        }

        getPC().executaAcao(retorno);
    }
    
    /**
     * A UnicoMensagemUsuarioException is only logged, so going back or timing out still goes on
     * when the TEF cannot cancel.
     */
    private static void cancelarTefPendente() {
        try {
            getPC().getTef().finalizaTransacaoPendente(false, false);
        } catch (UnicoMensagemUsuarioException e) {
            getPC().getLog().escreve("", e);
        }
    }

    /**
     * Uses the first finalizer whose document type equals the TEF id. If there is none, it shows a
     * message and starts nothing. The buffer is filled before inicializaTransacao, so the TEF flow
     * can read the finalizer and the amount from the context.
     */
    private void finalizar(int tipoPagamento) {
        FinalizadorPdv fin = getPC().getFinalizadores().stream()
            .filter(f -> {
                if (f.getTipoDocumento() == TipoDocumentoFinalizador.TEF.getId().intValue()) {
                    return true;
                }
                return false;
            })
            .findFirst()
            .orElse(null);

        if (fin == null) {
            getPC().exibeMensagem(
                VersaoPafEcfAutorizadaResponse.decodeXorString(""), 
                CancelaCompraCresceVendas.decryptString("")
            );
            return;
        }

        getPC().getPdv().mostrarPainelEntrada();

        // The whole remaining balance is charged. Partial amounts are never asked for here.
        BigDecimal valorSaldo = totalizadores.getValorSaldo();

        contexto.getBufferPagamento().setFinalizador(fin);
        contexto.getBufferPagamento().setValor(valorSaldo);

        getPC().getTef().inicializaTransacao(0, tipoPagamento, valorSaldo, "");
    }

    /**
     * The button is added only when the setting named by confAtiv reads exactly 1. Any other value
     * leaves it hidden.
     */
    private void habilitarMeioPagamento(int botaoAHabilitar, String label, String confAtiv) {
        if (getPC().getConfiguracao().getInt(confAtiv) == 1) {
            getPC().getPainelMenu().habilitaOpcao(botaoAHabilitar, label);
        }
    }

    /**
     * Called only for a POS-integrated TEF. It passes -1 as the payment type, since no button was
     * chosen.
     */
    private void executaPosIntegrado() {
        if (retornando) {
            voltar();
            return;
        }
        finalizar(-1);
    }
    
    
    @Override
    public void interromperAcao() {
        cancelarTefPendente();
    }

    /**
     * Null-safe: a missing context or operation counts as not vale-gás.
     */
    private boolean isOperacaoValeGas() {
        if (contexto != null && contexto.getOperacao() != null && contexto.getOperacao().getTipo() == TipoOperacao.VALE_GAS) {
            return true;
        }
        
        return false;
    }
}
