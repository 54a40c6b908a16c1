/*
 * Lays out a company/branch chooser and a date period in one form, with the period starting at
 * DataHoraFactory's month start and month end dates. The constructor builds the form first and
 * then sets the branch chooser as the default component. The getters are public so other code can
 * read the chosen branch and dates.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import unnamed.XorStringDecoderA;

public class ApuracaoPisCofinsView extends UnicoFormPanel {

    public static final long serialVersionUID = 2803828698796078976L;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPeriodoComponente editPeriodo;

    public ApuracaoPisCofinsView() {
        super();

        initComponents();

        setComponentDefault(getCbxFilial());
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());

        }
        return editPeriodo;
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        // The branch chooser is added with 0 as its size argument, unlike the period field, which
        // uses 50.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);

        add(XorStringDecoderA.decode(""), form, true);

        // Called after the form has been added to the panel, as the last layout step.
        packAllForms();
    }

}
