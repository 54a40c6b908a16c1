/*
 * Reads the CMC7 line through the fiscal printer on a SwingWorker, so the blocking printer call
 * runs off the event thread. It then places the result in the input panel's keyboard buffer.
 * Ejecting the check and the failure query delegate directly to the printer.
 */
package Sistema.Periferico.LeitorCMC7;

import Sistema.Control.PdvControl;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.ValidaLimiteCredito;

import br.telnerio.commons.core.execoes.UnicoException;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class LeitorCMC7ImpressoraFiscal implements LeitorCMC7{

    PdvControl pdvControl;

    LeitorCMC7ImpressoraFiscal(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void iniciaLeitura(){
        pdvControl.getPainelInfo().setaMensagem(VerificaSuprimentoInicial.decodeText(""));
        new SwingWorker<String, Void>() {

            @Override
            public String doInBackground() {

                return pdvControl.getImpressoraFiscal().iniciaLeituraCMC7();

            }

            @Override
            public void done() {
                // done runs on the event thread, and the info message is cleared before get is
                // called, so it is cleared even when the background read failed.
                pdvControl.getPainelInfo().setaMensagem("");
                try {
                    pdvControl.getPainelEntradaSaida().setaBufferTeclado(new StringBuffer(get()));
                } catch(InterruptedException | ExecutionException e) {
                    // A failed or interrupted background read surfaces as an unchecked
                    // UnicoException thrown from done.
                    throw new UnicoException(ValidaLimiteCredito.decodeMessage(""), e);
                }
            }
        }.execute();
    }
    
    @Override
    public void expulsaCheque() {
        pdvControl.getImpressoraFiscal().expulsaCheque();
    }
    
    @Override
    public boolean ultimaLeituraFalhou() {
        return pdvControl.getImpressoraFiscal().ultimoComandoFalhou();
    }

    @Override
    public boolean precisaConfirmarPosicionamentoCheque() {
        // The printer path always asks for check placement to be confirmed.
        return true;
    }

}
