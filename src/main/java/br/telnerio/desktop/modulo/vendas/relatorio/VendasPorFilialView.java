/*
 * Builds the parameter window for a sales report by branch and runs it through
 * VendasPorFilialRelatorio. Components are created lazily by their getters, so the form and
 * executar share the same instances. executar passes the output choice, the chosen branches, the
 * period, the items flag and the COO number.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorFilialRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasPorFilialView extends JanelaRelatorio2 {

    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoCheckBox chkItens;
    private UnicoNumberField editNumeroCOO;
    private UnicoPeriodoComponente editPeriodo;

    public VendasPorFilialView() {
        super(null, XorStringDecoderA.decode(""), true);
        // Creating the branch chooser here makes it the default component before the form is
        // built.
        setComponenteDefault(getCbxFilial());
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // The period defaults to the first and last day of the current month; no required flag
            // is set on it here.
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

    private UnicoCheckBox getChkItens() {
        if (chkItens == null) {
            chkItens = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkItens.setText(XorStringDecoderA.decode(""));
        }
        return chkItens;
    }

    private UnicoNumberField getEditNumeroCOO() {
        if (editNumeroCOO == null) {
            editNumeroCOO = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editNumeroCOO;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The COO field is read through its getter even when isGnioOrPlus is false and it is not
        // on the form, so its initial value is sent in that case. Its value is unboxed with
        // intValue before the call.
        return new VendasPorFilialRelatorio().getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(), getChkItens().isSelected(), getEditNumeroCOO().getValor().intValue());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
        // The COO filter appears on the form only when UnicoSistema.isGnioOrPlus() is true.
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroCOO(), 10, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkItens(), 30, false, true);
        // The single form becomes the panel's content, and the inherited window shows the returned
        // panel.
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }
}
