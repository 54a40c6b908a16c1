/*
 * Collects the parameters for a report and hands them to ConsignacaoRelatorio. Each input
 * component is created lazily by its getter and then kept in a field. This means the form built by
 * getFormPanelParametros and the later call to executar work on the very same instances. executar
 * reads the period, the chosen branches, the customer and the checkbox state at call time and
 * passes them, with the output chosen in the superclass, to getRelatorio.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.vendas.relatorio.ConsignacaoRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ConsigncaoView extends JanelaRelatorio2 {
    
    /**
     * These fields stay null until their getter first runs. The getters are the only code that
     * assigns them, so always read them through the getters.
     */
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPromptTextFieldEntidade txtCliente;
    private UnicoCheckBox checkApenasPendetes;
    
    public ConsigncaoView() {
        super(null, XorStringDecoderA.decode(""), true);
    }
    
    /**
     * Defaults to the current month, from DataHoraFactory's month start to its month end. The
     * defaults are applied only on creation, so dates the user edits later are kept.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }
    
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }
    
    /**
     * Starts enabled and ticked, so unless the user clears it the flag passed last to getRelatorio
     * is true.
     */
    public UnicoCheckBox getCheckApenasPendetes() {
        if (checkApenasPendetes == null) {
            checkApenasPendetes = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            checkApenasPendetes.setEnabled(true);
            checkApenasPendetes.setSelected(true);
        }
        return checkApenasPendetes;
    }
    
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        return new ConsignacaoRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(), getCbxFilial().getFiliais(), getTxtCliente().getValor(),
                getCheckApenasPendetes().isSelected());
    }
    
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // The customer prompt field and its display text go on separate rows but come from one
        // cached instance, so they stay linked to the same selection.
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCliente().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckApenasPendetes(), 40, false, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }
    
    public UnicoPromptTextFieldEntidade getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return txtCliente;
    }
    
}
