/*
 * Collects branches, a period, a representative and a show-kits flag for VendasDeKitRelatorio and
 * hands them over in executar. Getters create each widget on first use and cache it, so the
 * constructor, the form and executar all work on the same instances. The constructor puts initial
 * focus on the branch chooser when LicencaManager reports an enterprise licence and on the period
 * otherwise. The representative field is added to the form only when UnicoSistema.isGnio() is
 * true, yet executar always reads it through getEditVendedor, which creates the field if the form
 * did not.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.vendas.relatorio.VendasDeKitRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UtilDesktop;

import unnamed.XorStringDecoderA;

public class VendasDeKitView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -6007513955734635728L;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoPromptTextFieldEntidade editVendedor;
    private UnicoCheckBox checkMostrarKits;

    public VendasDeKitView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
        // Calling getCbxFilial or getEditPeriodo here creates that widget before the form exists;
        // getFormPanelParametros then reuses the cached instance that was given focus.
        if (LicencaManager.getInstance().isEnterprise()) {
            UtilDesktop.setFocoNoComponente(getCbxFilial());
        } else {
            UtilDesktop.setFocoNoComponente(getEditPeriodo());
        }
    }

    /**
     * Defaults to the month start and end returned by DataHoraFactory on first call; later calls
     * keep the user's edited range.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (this.cbxFilial == null) {
            this.cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return this.cbxFilial;
    }

    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (this.editVendedor == null) {
            this.editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return this.editVendedor;
    }

    /**
     * Created with one decoded string and then given its text; its isSelected value is the last
     * argument of the report call.
     */
    public UnicoCheckBox getCheckMostrarKits() {
        if (this.checkMostrarKits == null) {
            this.checkMostrarKits = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.checkMostrarKits.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.checkMostrarKits;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // Argument order follows VendasDeKitRelatorio.getRelatorio: output first, then branches,
        // start and end dates, representative value and the kit flag.
        return new VendasDeKitRelatorio().getRelatorio(getSaidaRelatorio(), this.getCbxFilial().getFiliais(), this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(), this.getEditVendedor().getValor(), this.getCheckMostrarKits().isSelected());

    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();


        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckMostrarKits(), 50, true);

        // When isGnio() is false neither the representative prompt nor its display is added, so
        // the field stays off the form while executar still passes its getValor result.
        if (UnicoSistema.isGnio()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVendedor(), 25, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditVendedor().getTextDisplay(), 50, false, true);
        }
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }
}
