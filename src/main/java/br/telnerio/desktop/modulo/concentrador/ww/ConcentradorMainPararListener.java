/*
 * Stop button action for ConcentradorMain. When a worker exists, it cancels the worker and reports
 * the stop both to the concentrador listener and to the concentrador log. It then stops the
 * indeterminate progress bar and enables start and close while disabling stop.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorAtualizacaoDadosRN;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Decodificador;

class ConcentradorMainPararListener implements ActionListener {

    final ConcentradorMain concentradorMain;

    ConcentradorMainPararListener(final ConcentradorMain concentradorMain) {
        this.concentradorMain = concentradorMain;
    }

    @Override
    public void actionPerformed(ActionEvent evento) {
        //Se o SwingWorker existir, pare-o.
        if (this.concentradorMain.worker != null) {
            //Forçamos a parada, interrompendo o processamento.
            while (!this.concentradorMain.worker.isCancelled()) {
                this.concentradorMain.worker.cancel(true);
            }

            concentradorMain.concentradorListener.mandaMensagem(Decodificador.decodifica(""));
            ConcentradorAtualizacaoDadosRN.getInstance().geraLogConcentrador(Decodificador.decodifica(""));
            concentradorMain.getProgressBar().setIndeterminate(false);

            // The buttons return to the idle set, so a new run can be started or the window
            // closed.
            concentradorMain.getBotaoIniciar().setEnabled(true);
            concentradorMain.getBotaoFechar().setEnabled(true);

            concentradorMain.botaoParar.setEnabled(false);
        }
    }
}
