/*
 * Collects a required date range and passes it, together with the session from Contexto, to
 * DifalRelatorio, which builds the Remessa. The period component is created lazily by
 * getEditPeriodo and shared by the form and executar, so the report reads exactly what the user
 * edited.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.relatorio.DifalRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class DifalView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente editPeriodo;

    public DifalView() {
        super(null, XorStringDecoderA.decode(""));
    }

    /** Getter: editPeriodo */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // On first creation the range is preset to DataHoraFactory's month start and end dates
            // and marked as required.
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        return new DifalRelatorio().getRelatorio(
                getSaidaRelatorio(),
                Contexto.getInstance().getSessao(),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
        UnicoFormPanel panelPadrao = new UnicoFormPanel();
        UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
        // Uses the same cached period component, so the preset dates appear in the form.
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
        panelPadrao.add(XorStringDecoderA.decode(""), form1, true);
        return panelPadrao;
    }
}
