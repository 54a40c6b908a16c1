/*
 * Background singleton thread that polls the remote print queue for this branch once a second,
 * while not paused and while the PDV is online. For each queue entry it either closes a client
 * account or prints a report with `ImprimeGerencial`, then reports the entry back to the remote
 * service. The keyboard, barcode reader and menus are blocked during a pass and restored
 * afterwards. `iniciar` starts or resumes polling, and `pausa` stops it and waits for any pass in
 * progress to finish.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.ContaClienteEvdeMex;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FilaPDV;

import java.util.List;

import evlarix.pojo.ContaCliente;

import evdemex.RetornoImpressao;

public class DescarregaFilaImpressao extends Thread {

    private final PdvControl pdvControl;
    private static final DescarregaFilaImpressao instance = new DescarregaFilaImpressao();

    public static DescarregaFilaImpressao getInstance() {
        return instance;
    }

    private boolean iniciado;
    private boolean pausa;
    private boolean executando;

    private DescarregaFilaImpressao() {
        this.pdvControl = PdvControl.getPdvControl();
    }

    public void iniciar() {
        // `start()` may run only once on a `Thread`, so `iniciado` makes later calls just clear
        // the pause flag.
        if (!iniciado) {
            iniciado = true;
            this.start();
        }
        pausa = false;
    }

    /**
     * Sets the flag and then waits in 100 ms steps until the current pass ends, so no queue work
     * is running once this returns.
     */
    public void pausa() {
        pausa = true;
        while (executando) {
            Util.espera(100);
        }
    }

    @Override
    public void run() {
        // Never exits; `executando` brackets each pass, and every pass is followed by a 1000 ms
        // sleep.
        while (true) {
            executando = true;
            if (!pausa && pdvControl.isModoOnline()) {
                verificaFilaPDV();
            }
            executando = false;
            Util.espera(1000);
        }
    }

    private void verificaFilaPDV() {
        // The queue is fetched by the current branch code, and a null or empty result leaves the
        // UI untouched.
        List<FilaPDV> listFilaPDV = pdvControl.getRemotoClient().getListaFilaPDV(Contexto.getInstance().getFilial().getCodigo());
        if (!Util.collectionNullOrEmpty(listFilaPDV)) {
            //Bloquear teclado
            escreveMensagem("Imprimindo");
            pdvControl.bloqueiaTeclado(true);
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
            pdvControl.getPdv().habilitaMenus(false);

            try {
                // Any `Throwable` is logged, and entries after the failing one wait for a later
                // pass; the `finally` block restores keyboard, reader and menus either way.
                descarrega(listFilaPDV);
            } catch (Throwable e) {
                pdvControl.getLog().escreveErro("SYSERR  ", e);
            } finally {
                escreveMensagem("Caixa Disponível");
                pdvControl.desbloqueiaTeclado();
                pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
                pdvControl.getPdv().habilitaMenus(true);
            }

        }
    }

    private void descarrega(List<FilaPDV> listFilaPDV) throws UnicoMensagemUsuarioException {
        for (FilaPDV filaPDV : listFilaPDV) {
            // A positive account id marks an account-closing entry, which is then reported back
            // with a null print result.
            if (filaPDV.getIdContaCliente() != null && filaPDV.getIdContaCliente() > 0) {
                ContaCliente conta = pdvControl.getClientEvlarix().buscarContaPorId(filaPDV.getIdContaCliente());
                boolean validarIdentificacaoCpfValorMinimo = false;
                new ContaClienteEvdeMex().fechamentoConta(conta, false, true, false, validarIdentificacaoCpfValorMinimo);

                pdvControl.getRemotoClient().atualizaFilaPDV(null, filaPDV.getId());
            } else {
                // Any other entry carries its report lines as `objeto`; a null list is skipped,
                // and a null print result is not reported back.
                List<String> relatorio = (List<String>) filaPDV.getObjeto();
                if (relatorio != null) {
                    RetornoImpressao retornoImpressao = ImprimeGerencial.imprimirDocumento(pdvControl, relatorio, filaPDV.getCodigoDav());
                    if (retornoImpressao != null) {
                        pdvControl.getRemotoClient().atualizaFilaPDV(retornoImpressao, filaPDV.getId());
                    }
                }
            }
        }
    }

    private void escreveMensagem(String msg) {
        // The message is shown only when the standby panel is the current display.
        if (pdvControl.getAreaDisplay() instanceof PainelStandBy) {
            PainelStandBy painel = (PainelStandBy) pdvControl.getAreaDisplay();
            painel.escreveMensagem(msg);
        }
    }

}
