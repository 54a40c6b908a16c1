/*
 * Defines the contract each TEF integration implements and the shared constants for integration
 * kinds, transaction types and the unfinished-transaction policy. tratarTransacaoNaoConcluida is
 * the common recovery path. It checks isTransacaoPendente, confirms, cancels or discards the
 * transaction according to the configured option, then blocks until a supervisor or self-checkout
 * password is accepted. The PIX account and the "all finalizers configured" flag are set from
 * outside and read by isContaCorrentePixConfigurada and getIdContaCorrente.
 */
package Sistema.Tef;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Tef.auttar.AuttarTef;
import Sistema.Util.AtualizadorBuildPdv;
import Sistema.View.SelfCheckout.JanelaPwdSelfCheckout;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;

import java.math.BigDecimal;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public abstract class Tef {

    public static final int SEM_TEF = 0;
    public static final int SITEF = 1;
    public static final int TEF_DISCADO = 2;
    public static final int TEF_CTF = 3;
    public static final int TEF_SCOPE = 4;
    public static final int TEF_POS_INTEGRADO = 5;

    public static final int TRANSACAO_NAO_DEFINIDA = -1;
    public static final int TRANSACAO_PAGAMENTO = 0;
    public static final int TRANSACAO_ADMINISTRATIVA = 1;
    public static final int TRANSACAO_CORRESPONDENTE_BANCARIO = 2;
    public static final int TRANSACAO_RECARGA_CELULAR = 3;
    public static final int TRANSACAO_POS = 4;
    public static final int TRANSACAO_TEF_ATIVO = 5;
    public static final int TRANSACAO_CONSULTA_CHEQUE = 6;
    public static final int TRANSACAO_CANCELAMENTO = 7;
    public static final int TRANSACAO_PAGAMENTO_CONTAS = 8;
    public static final int TRANSACAO_FECHAMENTO = 9;
    public static final int TRANSACAO_REIMPRESSAO = 10;
    public static final int TRANSACAO_BOLETO_DEBITO = 11;
    public static final int TRANSACAO_BOLETO_CREDITO = 12;
    public static final int TRANSACAO_RESGATE_DOTZ = 838;
    public static final int TRANSACAO_VALE_GAS = 13;
    public static final int TRANSACAO_CANCELAMENTO_VALE_GAS = 14;


    /**
     * Values compared with the configured integer in tratarTransacaoNaoConcluida; any value other
     * than CONFIRMAR or CANCELAR falls into the finalizaTransacoes branch.
     */
    public static final int TRANSACAO_NAO_CONCLUIDA_CONFIRMAR = 0;
    public static final int TRANSACAO_NAO_CONCLUIDA_DEIXAR_PENDENTE = 1;
    public static final int TRANSACAO_NAO_CONCLUIDA_CANCELAR = 2;

    /**
     * Fallback account used by getIdContaCorrente when the current finalizer has no account id.
     */
    private ContaCorrente contaCorrentePix;
    /**
     * When true, isContaCorrentePixConfigurada reports a configured account even while
     * contaCorrentePix is null.
     */
    private boolean todosFinalizadoresConfigurados;

    public abstract IntegracaoTef getIntegracao();

    public abstract void inicializaTransacao(int tipoTransacao, int idOper, BigDecimal valor, String docFiscal);

    public abstract boolean finalizaTransacaoPendente(boolean confirmar, boolean isAuttar) throws UnicoMensagemUsuarioException;

    public abstract void finalizaTransacoes();

    public abstract boolean leCartaoMagnetico(String mensagem);

    public abstract String  leSenha(String mensagem, String mensagemTipo);

    public abstract void cancelaLeituraCartaoMagnetico();

    public abstract String getTrilha1();

    public abstract String getTrilha2();

    public abstract int getTipoTransacao();

    public abstract String getTerminal();

    public abstract boolean isTransacaoPendente();

    public abstract void confirmaCupomFechadoTef();

    public abstract RetornoPinpad getCpf(Future<RetornoPinpad> pr);

    /**
     * Default answer for subclasses that do not override it.
     */
    public boolean isCancelaLeituraCpf() {
        return true;
    }

    public void abortar() {}

    public abstract RetornoBinCartao getBinCartao(boolean usaTeclado, Consumer<String> consumerTextoDisplay, AtomicBoolean cancela);

    public abstract void escreveMensagemPinpad(String msg);

    public void tratarTransacaoNaoConcluida() throws UnicoMensagemUsuarioException {

        // With nothing pending, the method returns without touching the transaction or asking for
        // any login.
        if (!isTransacaoPendente())
            return;

        int opcao = PdvControl.getPdvControl().getConfiguracao().getInt(AtualizadorBuildPdv.decodeValue(""));

        String motivo;
        // Passed on to finalizaTransacaoPendente so implementations can act differently for the
        // Auttar integration.
        boolean auttar = this instanceof AuttarTef;
        if (opcao == Sistema.Tef.Tef.TRANSACAO_NAO_CONCLUIDA_CONFIRMAR) {
            // The message shown at the login prompt depends on whether the confirm or cancel call
            // reported success.
            if (finalizaTransacaoPendente(true, auttar))
                motivo = LoginSelfCheckout.decodeText("");
            else
                motivo = AtualizadorBuildPdv.decodeValue("");
        } else if (opcao == Sistema.Tef.Tef.TRANSACAO_NAO_CONCLUIDA_CANCELAR) {
            if (finalizaTransacaoPendente(false, auttar))
                motivo = LoginSelfCheckout.decodeText("");
            else
                motivo = AtualizadorBuildPdv.decodeValue("");
        } else {
            // Here the transaction is neither confirmed nor cancelled; finalizaTransacoes only
            // clears the implementation's pending state.
            finalizaTransacoes();
            motivo = LoginSelfCheckout.decodeText("");
        }

        UsuarioPdv sup = null;
        if (!PdvControl.getPdvControl().isSelfCheckout()) {
            //se PDV, pede logon do supervisor
            while (sup == null || !sup.isSupervisor()) {
                sup = LoginUtil.executaLogin(1, motivo);
            }
        } else {
            //se SELF, pede senha ate ser aceita
            boolean senhaOk = false;
            // A new password window is opened on each pass, and the loop exits only once isSenhaOk
            // returns true.
            while (!senhaOk) {
                JanelaPwdSelfCheckout jan = new JanelaPwdSelfCheckout(AtualizadorBuildPdv.decodeValue(""));
                jan.setVisible(true);
                senhaOk = jan.isSenhaOk();
            }
        }
    }

    public void setContaCorrentePix(ContaCorrente contaCorrente) {
        this.contaCorrentePix = contaCorrente;
    }

    public void setTodosFinalizadoresConfigurados(boolean todosFinalizadoresConfigurados) {
        this.todosFinalizadoresConfigurados = todosFinalizadoresConfigurados;
    }

    public boolean isContaCorrentePixConfigurada() {
        // True if either condition holds. For example, a null account with the flag set still
        // counts as configured.
        return this.contaCorrentePix != null || this.todosFinalizadoresConfigurados;
    }

    public Long getIdContaCorrente() {
        // Expects the operation context's payment buffer to hold a finalizer.
        FinalizadorPdv finalizador = PdvControl.getPdvControl().getOperacaoContexto().getBufferPagamento().getFinalizador();

        // A null or zero finalizer account falls back to contaCorrentePix, or to null if that is
        // unset. For example, finalizer id 0 with a PIX account id 7 gives 7, while finalizer id 5
        // gives 5.
        return Util.longNullOuZero(finalizador.getIdContaCorrente()) ? contaCorrentePix != null ? contaCorrentePix.getId() : null : finalizador.getIdContaCorrente();
    }

    public abstract boolean isDllDisponivel();

}
