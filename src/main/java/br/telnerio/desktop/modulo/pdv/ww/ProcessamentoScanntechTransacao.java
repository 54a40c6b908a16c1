/*
 * Child transaction window for Scanntech processing records. It binds ProcessamentoScanntechRN as
 * the business rule and ProcessamentoScanntechView as its form.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProcessamentoScanntechTransacao extends JanelaTransacao<ProcessamentoScanntechView> {

    public ProcessamentoScanntechTransacao(String id, String titulo) {
        super(id, titulo);
        setRegraNegocio(ProcessamentoScanntechRN.getInstance());
        setFormPanel(new ProcessamentoScanntechView());
    }
}
