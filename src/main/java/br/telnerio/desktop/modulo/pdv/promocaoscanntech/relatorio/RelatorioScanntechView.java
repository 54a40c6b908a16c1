/*
 * A report window that collects a date period and a set of branches and builds the report from
 * them. getFormPanelParametros lays the two inputs out, and executar passes the chosen output, the
 * start and end dates and the selected branches to getRelatorio, returning its Remessa. Both
 * inputs are created lazily by their getters, so the form and executar share the same instances
 * and the values the user entered.
 */
package br.telnerio.desktop.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio.RelatorioScanntech;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class RelatorioScanntechView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente txtPeriodo;
    private UnicoEscolhaEmpresaFilial cbxFilial;


    public RelatorioScanntechView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);

    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // A new report object is created on each run, and the dates and branches are read from the
        // same components shown in the form.
        RelatorioScanntech r = new RelatorioScanntech();
        return r.getRelatorio(getSaidaRelatorio(),getTxtPeriodo().getDataInicial(), getTxtPeriodo().getDataFinal(), getCbxFilial().getFiliais());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
        UnicoFormPanel form = new UnicoFormPanel();
        UnicoForm panel = new UnicoForm();
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtPeriodo(), 50, false, true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);

        form.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);

        return form;
    }

    /**
     * The period defaults to today for both ends and is mandatory, so a run without changes covers
     * the current day only.
     */
    public UnicoPeriodoComponente getTxtPeriodo() {
        if (txtPeriodo == null) {
            txtPeriodo = new UnicoPeriodoComponente(false);
            txtPeriodo.setDataInicial(DataHoraFactory.getData());
            txtPeriodo.setDataFinal(DataHoraFactory.getData());
            txtPeriodo.setObrigatorio(true);
        }
        return txtPeriodo;
    }

    /**
     * Lazily created so the form and executar use the same branch selection.
     */
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }
}
