/*
 * Reloads the PDV's local database from scratch. executa hides the menu, clears the display, stops
 * any biometric login read and asks for confirmation unless semConfirmacao is set. On
 * self-checkout terminals it also demands a password. It then backdates the last-load time in the
 * Controle record so the load runs in full, and runs CargaBaseLocal on a SwingWorker. When the
 * worker finishes, a true result shows a message and exits with status 0; otherwise control goes
 * to login if no user id is set, or to the other-functions menu.
 */
package Sistema.Control;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Model.FinalizadorPdv;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.Util.PdvExceptionHandler;
import Sistema.View.SelfCheckout.JanelaPwdSelfCheckout;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.time.LocalTime;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class RecargaBaseLocalAcao extends AbstractAcao {

    /**
     * When true, executa skips the confirmation dialog and goes straight to the password check and
     * the reload.
     */
    private boolean semConfirmacao;
    /**
     * Passed unchanged as the second argument of CargaBaseLocal.executa.
     */
    private boolean forcarCargaWeb;

    public RecargaBaseLocalAcao() {
        this(false, false);
    }

    public RecargaBaseLocalAcao(boolean semConfirmacao, boolean forcarCargaWeb) {
        this.semConfirmacao = semConfirmacao;
        this.forcarCargaWeb = forcarCargaWeb;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass()
                .getSimpleName());
        getPC().getPainelMenu().setVisible(false);
        getPC().getPdv().setaAreaEntradaSaida(getPC().getPainelEntradaSaida());
        getPC().limpaVisor();

        // Cancels the read only when the current action is a LoginBiometriaAcao, and does so
        // before any dialog opens.
        desabilitarLeitorBiometrico();

        boolean ok = false;
        if (!semConfirmacao) {
            ok = getPC().confirma(SelfServiceController.decode(""), PdvExceptionHandler.decode(""), SelfServiceController.decode(""));
        }
        // The password check runs even when the confirmation was refused; a failed password sends
        // the PDV to standby whatever the value of ok.
        if (!autenticacaoSelfCheckout()) {
            getPC().executaAcao(new StandbyAcao());
            return;
        }
        if (ok || semConfirmacao) {
            Controle controle = ControleRN.getInstance()
                    .buscar();
            // Data antiga da ultima carga obriga a carga completa da base
            controle.setUltimaCarga(DataHoraFactory.of(DataHoraFactory.of(2010, 1, 1), LocalTime.of(0, 0)));
            // The record is stored before the worker starts, so the reset date is in place when
            // the load begins.
            ControleRN.getInstance()
                    .alterar(controle, getPC().getSessao());
            recarrega(forcarCargaWeb);
        } else {
            getPC().executaAcao(new StandbyAcao());
        }
    }

    private boolean autenticacaoSelfCheckout() {
        if (!getPC().isSelfCheckout()) {
            return true;
        }

        JanelaPwdSelfCheckout janela = new JanelaPwdSelfCheckout(PdvExceptionHandler.decode(""));//$NON-NLS-1$
        janela.setVisible(true);
        return janela.isSenhaOk();
    }

    private void desabilitarLeitorBiometrico() {
        if (getPC().getAcaoAtual() instanceof LoginBiometriaAcao) {
            LoginBiometriaAcao acao = (LoginBiometriaAcao) getPC().getAcaoAtual();
            acao.cancelarLeituraBiometrica();
        }
    }

    private void recarrega(final boolean forcarCarga) {
        getPC().setaAreaDisplay(getPC().getPainelProcesso());
        getPC().getPainelProcesso().limpa();
        getPC().getPainelProcesso().escreveSaida(SelfServiceController.decode(""));

        // doInBackground runs the load off the Swing event thread; done runs back on it, and get()
        // rethrows any failure of the load as ExecutionException, which goes to
        // trataExceptionSwingWork.
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() throws UnicoMensagemUsuarioException {
                CargaBaseLocal base = new CargaBaseLocal(getPC());
                return base.executa(true, forcarCarga);
            }

            @Override
            public void done() {
                try {
                    boolean liberaPdv = get()
                            .booleanValue();
                    if (liberaPdv) {
                        getPC().exibeMensagem(Monitoramento.decode(""), FinalizadorPdv.decode(""));//$NON-NLS-1$
                        LogoutAcao.saidaSistema(0);
                    } else {
                        // A null user, or one whose id is 0, counts as not logged in.
                        if (getPC().getUsuario() == null || getPC().getUsuario()
                                .getId() == 0L) {
                            getPC().executaAcao(new LoginAcao());
                        } else {
                            getPC().executaAcao(new OutrasFuncoesAcao());
                        }
                    }

                } catch (InterruptedException | ExecutionException e) {
                    trataExceptionSwingWork(e);
                }
            }
        };
        worker.execute();
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.CARGA_BASE_LOCAL;
    }
}
