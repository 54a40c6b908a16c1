/*
 * Builds the parameter window for a sales report and runs that report with the user's input. The
 * report can be filtered by branch, period, hour, shift, PDV, COO, NFC-e, finalizer, operation
 * type, client and user, and grouped by PDV, client or user. Each input component is created
 * lazily by its own getter, so the layout built in getFormPanelParametros and the values read in
 * executar come from the same instances. executar first checks the NFC-e text. It then passes
 * every filter, the grouping flags and the output choice from getSaidaRelatorio to
 * VendasPorECFRelatorio, which returns the Remessa.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoRelatorioVendaPdv;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorECFRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasPorECFView extends JanelaRelatorio2 {

    /**
     * Each component field stays null until its getter first runs, and the class reads them only
     * through the getters, so each component is built once and then reused by both the form and
     * executar.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoAutoCompletionComboBox cbxFinalizador;
    private UnicoCheckBox checkCancelados;
    private UnicoCheckBox chkItens;
    private UnicoCheckBox chkImprimirNumeroDav;
    private UnicoEnumComboBox comboTipoOperacao;
    private UnicoMaskField txtHoraFinal;
    private UnicoMaskField txtHoraInicial;
    private UnicoNumberField txtTurnoInicial;
    private UnicoNumberField txtTurnoFinal;
    private UnicoNumberField txtNumeroPdv;
    private UnicoNumberField editNumeroCOO;
    private UnicoTextField editNumeroNfce;
    private UnicoEntidadeComponente comboEntidade;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoButtonGroup buttonGroupAgrupamento;
    private UnicoRadioButton radPdv;
    private UnicoRadioButton radCliente;
    private UnicoRadioButton radUsuario;
    private UnicoAutoCompletionComboBox comboUsuario;
    private UnicoCheckBox checkUsuarioInativo;

    public VendasPorECFView() {
        super(null, XorStringDecoderA.decode(""), true);
        // Calling the getter here creates the branch chooser before the form is built, so the
        // instance marked as default is the same one later placed on the form.
        setComponenteDefault(getCbxFilial());
        // Preselects landscape orientation in the inherited print-output panel for this report.
        getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // The period defaults to the first through the last day of the current month, and both
            // dates are marked required.
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setCamposObrigatorios(true);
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

    private UnicoCheckBox getChkImprimirNumeroDav() {
        if (chkImprimirNumeroDav == null) {
            chkImprimirNumeroDav = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkImprimirNumeroDav.setText(XorStringDecoderA.decode(""));
        }
        return chkImprimirNumeroDav;
    }

    private UnicoNumberField getTxtNumeroPdv() {
        if (txtNumeroPdv == null) {
            txtNumeroPdv = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtNumeroPdv;
    }

    private UnicoNumberField getEditNumeroCOO() {
        if (editNumeroCOO == null) {
            editNumeroCOO = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editNumeroCOO;
    }

    public UnicoTextField getEditNumeroNfce() {
        if (editNumeroNfce == null) {
            editNumeroNfce = new UnicoTextField(10, XorStringDecoderA.decode(""));
        }
        return editNumeroNfce;
    }

    private UnicoCheckBox getCheckCancelados() {
        if (checkCancelados == null) {
            checkCancelados = new UnicoCheckBox(XorStringDecoderA.decode(""));
            checkCancelados.setText(XorStringDecoderA.decode(""));
        }
        return checkCancelados;
    }

    public UnicoEnumComboBox<TipoOperacaoRelatorioVendaPdv> getComboTipoOperacao() {
        if (comboTipoOperacao == null) {
            comboTipoOperacao = new UnicoEnumComboBox<>(TipoOperacaoRelatorioVendaPdv.class, XorStringDecoderA.decode(""));
            // TODAS is the default choice. The VALE_GAS option is removed when the VALE_GAS_PDV
            // feature is not active, so in that case it can never be selected or sent to the
            // report.
            comboTipoOperacao.setValorDefault(TipoOperacaoRelatorioVendaPdv.TODAS);
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV)) {
                comboTipoOperacao.removeItem(TipoOperacaoRelatorioVendaPdv.VALE_GAS);
            }
        }
        return comboTipoOperacao;
    }

    private UnicoMaskField getTxtHoraFinal() {
        if (txtHoraFinal == null) {
            txtHoraFinal = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
            txtHoraFinal.setValor("");
        }
        return txtHoraFinal;
    }

    private UnicoMaskField getTxtHoraInicial() {
        if (txtHoraInicial == null) {
            txtHoraInicial = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
            // Both hour fields use the hour mask and start empty; executar passes their text
            // straight to the report without parsing it here.
            txtHoraInicial.setValor("");
        }
        return txtHoraInicial;
    }

    private UnicoNumberField getTxtTurnoInicial() {
        if (txtTurnoInicial == null) {
            txtTurnoInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Only the initial shift is explicitly made optional; the final shift field keeps the
            // default UnicoNumberField applies.
            txtTurnoInicial.setObrigatorio(false);
        }
        return txtTurnoInicial;
    }

    private UnicoNumberField getTxtTurnoFinal() {
        if (txtTurnoFinal == null) {
            txtTurnoFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtTurnoFinal;
    }

    private UnicoAutoCompletionComboBox getCbxFinalizador() {
        if (cbxFinalizador == null) {
            cbxFinalizador = new UnicoAutoCompletionComboBox("", null);
            // Items come from FinalizadorRN, and executar sends the selection as a Long through
            // getValorLong.
            cbxFinalizador.setRegraNegocio(FinalizadorRN.getInstance());
        }
        return cbxFinalizador;
    }

    private UnicoEntidadeComponente getComboEntidade() {
        if (comboEntidade == null) {
            comboEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }
        return comboEntidade;
    }

    private UnicoRadioButton getRadCliente() {
        if (radCliente == null) {
            radCliente = new UnicoRadioButton("");
            radCliente.setText("");
        }
        return radCliente;
    }

    private UnicoRadioButton getRadPdv() {
        if (radPdv == null) {
            radPdv = new UnicoRadioButton("");
            radPdv.setText(XorStringDecoderA.decode(""));
            // PDV is the preselected grouping, so unless the user changes it executar sends true
            // for PDV and false for client and user.
            radPdv.setSelected(true);
        }
        return radPdv;
    }

    private UnicoRadioButton getRadUsuario() {
        if (radUsuario == null) {
            radUsuario = new UnicoRadioButton("");
            radUsuario.setText(XorStringDecoderA.decode(""));
        }
        return radUsuario;
    }

    private UnicoButtonGroup getButtonGroupAgrupamento() {
        if (buttonGroupAgrupamento == null) {
            buttonGroupAgrupamento = new UnicoButtonGroup(XorStringDecoderA.decode(""));
            // The three grouping radios share one group. executar does not read the group itself;
            // it sends each radio's isSelected flag as a separate argument.
            buttonGroupAgrupamento.addRadioButton(XorStringDecoderA.decode(""), getRadPdv(), 15, false);
            buttonGroupAgrupamento.addRadioButton(XorStringDecoderA.decode(""), getRadCliente(), 15, false);
            buttonGroupAgrupamento.addRadioButton(XorStringDecoderA.decode(""), getRadUsuario(), 15, false);
        }
        return buttonGroupAgrupamento;
    }

    private UnicoCheckBox getCheckUsuarioInativo() {
        if (checkUsuarioInativo == null) {
            checkUsuarioInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return checkUsuarioInativo;
    }

    private UnicoAutoCompletionComboBox getComboUsuario() {
        if (comboUsuario == null) {
            comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
            // The loader reads the inactive-user checkbox each time the combo loads and passes its
            // state to UsuarioRN.getComboUsuarios. Toggling the checkbox therefore changes only
            // the next load, not a list already shown.
            comboUsuario.setCarregarComboboxListener(() -> UsuarioRN.getInstance().getComboUsuarios(getCheckUsuarioInativo().isSelected()));
        }
        return comboUsuario;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        String valorString;
        // The assignment inside the condition keeps the text for the report call below. A
        // non-empty NFC-e value must be digits only: "123" passes, but "12A" throws a user-facing
        // exception before any report is built. An empty or null value skips the check and is sent
        // as is.
        if (!Util.stringNullOrEmpty(valorString = getEditNumeroNfce().getValorString()) && !Util.isApenasNumeros(valorString)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        // Arguments follow the positional order of VendasPorECFRelatorio.getRelatorio. Number
        // fields are unboxed with intValue, the finalizer and user combos give Long ids, and the
        // selected operation type is cast and sent as its id. The COO and NFC-e fields are read
        // even when isGnioOrPlus is false and they are not on the form, so their initial values
        // are sent in that case.
        return new VendasPorECFRelatorio().getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(),
                getCbxFinalizador().getValorLong(),
                getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getTxtHoraInicial().getValorString(),
                getTxtHoraFinal().getValorString(),
                getChkItens().isSelected(), getCheckCancelados().isSelected(),
                getTxtNumeroPdv().getValor().intValue(), getEditNumeroCOO().getValor().intValue(), valorString,
                getComboEntidade().getValor(), getRadPdv().isSelected(), getRadCliente().isSelected(), getRadUsuario().isSelected(),
                getChkImprimirNumeroDav().isSelected(), getTxtTurnoInicial().getValor().intValue(), getTxtTurnoFinal().getValor().intValue(),
                ((TipoOperacaoRelatorioVendaPdv) getComboTipoOperacao().getSelectedItem()).getId(), getComboUsuario().getValorLong());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        final UnicoFormPanel panel = new UnicoFormPanel<>();
        final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        // Components appear in the order they are added. Among the start/end pairs below, the
        // first field of each pair gets false as the last argument and the second gets true.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtHoraInicial(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtHoraFinal(), 10, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTurnoInicial(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTurnoFinal(), 10, false, true);
        // The last argument here is true only when isGnioOrPlus is false. In that case the COO and
        // NFC-e fields are not added right after this field, so it ends its group the way the
        // second field of a pair does.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroPdv(), 10, false, !UnicoSistema.isGnioOrPlus());
        // The COO and NFC-e filters, the client chooser and the DAV-number option are added only
        // when UnicoSistema.isGnioOrPlus() is true.
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroCOO(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroNfce(), 10, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxFinalizador(), 33, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoOperacao(), 30, false, true);
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", getComboEntidade(), 45, false, true);
        }
        // The user combo and its inactive-user checkbox sit together, since the checkbox state
        // feeds the combo's loader.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUsuario(), 45, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckUsuarioInativo(), 30, false, true);
        
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", getChkImprimirNumeroDav(), 40, false, true);
        }
        
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkItens(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCancelados(), 30, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), "", getButtonGroupAgrupamento(), 40, false, true);

        // The single form becomes the panel's content, and the inherited window shows the returned
        // panel.
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }
}
