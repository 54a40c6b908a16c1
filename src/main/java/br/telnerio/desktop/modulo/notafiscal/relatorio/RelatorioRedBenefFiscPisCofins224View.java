/*
 * Collects the parameters for a report and produces its Remessa by handing them to
 * ReducaoBeneficioLC_224_2025Relatorio. The parameters are a set of branches and a required date
 * period that defaults to the current month. The form panel and executar reach the same two
 * components through lazy getters, so the values the user enters in the panel are the ones
 * executar reads.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.relatorio.ReducaoBeneficioLC_224_2025Relatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class RelatorioRedBenefFiscPisCofins224View extends JanelaRelatorio2 {

    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPeriodoComponente editPeriodo;


    public RelatorioRedBenefFiscPisCofins224View() {
        super(null,
                XorStringDecoderA.decryptWithFixedKey(""),
                true);
    }

    /**
     * Built on the first call and reused afterwards, so the panel and executar share one period
     * component. Its bounds start at the first and last day of the current month, as given by
     * DataHoraFactory.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }


    /**
     * Uses the same lazy pattern as getEditPeriodo, so the branches chosen in the panel are the
     * ones passed to the report.
     */
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        ReducaoBeneficioLC_224_2025Relatorio relatorio = new ReducaoBeneficioLC_224_2025Relatorio();
        return relatorio.getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
                getCbxFilial().getFiliais(),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        // Places the branch chooser and then the period in one UnicoForm, and adds that form to a
        // new panel on each call.
        UnicoFormPanel panel = new UnicoFormPanel<>();

        UnicoForm frameSelecionar = new UnicoForm(
                XorStringDecoderA.decryptWithFixedKey(""));
        frameSelecionar.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);

        frameSelecionar.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);

        panel.add(XorStringDecoderA.decryptWithFixedKey(""), frameSelecionar, true);

        return panel;
    }
}
