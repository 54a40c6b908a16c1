/*
 * Builds the parameter screen for the PDV closing report and prints either a report grouped by
 * user or the normal one. Getters create and cache each control, and getParam and executar read
 * those same controls. getParam collects the session branch, the period, the PDV number, the user
 * code and five detail flags into a FechamentoPdvParam. executar sends that to
 * FechamentoPdvAgupadoRelatorio when grouping is checked; otherwise getRelatorioNormal first
 * resolves a typed closing code to its record id. Listeners tie the controls together: grouping
 * disables the closing-code field, and a nonzero closing code disables the PDV and user filters.
 * setCodigoFechamento lets a caller preset and lock a closing code.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.FechamentoPdvAgupadoRelatorio;
import br.telnerio.commons.modulo.financeiro.relatorio.FechamentoPdvRelatorio;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.desktop.KeyReleasedKeyListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class FechamentoPdvRelatorioView extends JanelaRelatorio2 {
    private UnicoPeriodoComponente editPeriodo;
    private UnicoCheckBox checkUsuarioInativo;
    private UnicoAutoCompletionComboBox cbxUsuario;
    private UnicoNumberField txtPdv;
    private UnicoNumberField txtCodFechamento;
    private UnicoCheckBox chkAgrupadoPorUsuario;
    private UnicoCheckBox chkDetalharSangrias;
    private UnicoCheckBox chkDetalharSuprimentos;
    private UnicoCheckBox chkDetalharAdms;
    private UnicoCheckBox chkDetalharBandeira;
    private UnicoCheckBox chkDetalharCarteiraDigital;

    public FechamentoPdvRelatorioView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    /**
     * Both arguments are ignored: saving the screen view is always allowed, and the id used is
     * this window's own getIdPrograma().
     */
    @Override
    protected void setPermiteGravarVisaoTela(boolean permitirGravar, int idPrograma) {
        super.setPermiteGravarVisaoTela(true, getIdPrograma());
    }

    private UnicoCheckBox getCheckUsuarioInativo() {
        if (checkUsuarioInativo == null) {
            checkUsuarioInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return checkUsuarioInativo;
    }

    private UnicoAutoCompletionComboBox getCbxUsuario() {
        if (cbxUsuario == null) {
            cbxUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            cbxUsuario.setRegraNegocio(UsuarioRN.getInstance());

            cbxUsuario.setCarregarComboboxListener(() -> {
                // Read on every load, so toggling the checkbox changes the list the next time the
                // combo loads.
                boolean incluirInativos = getCheckUsuarioInativo().isSelected();
                return UsuarioRN.getInstance().getComboUsuarios(incluirInativos);
            });
        }
        return cbxUsuario;
    }

    private UnicoNumberField getTxtPdv() {
        if (txtPdv == null) {
            txtPdv = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPdv;
    }

    private UnicoCheckBox getChkAgrupadorPorUsuario() {
        if(chkAgrupadoPorUsuario == null){
            chkAgrupadoPorUsuario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            // The closing-code field is enabled only while grouping is unchecked, because the
            // grouped report in executar never reads that field.
            chkAgrupadoPorUsuario.addItemListener(evento -> {
                getTxtCodFechamento().setEnabled(!chkAgrupadoPorUsuario.isSelected());
            });
        }
        return chkAgrupadoPorUsuario;
    }

    private UnicoNumberField getTxtCodFechamento() {
        if(txtCodFechamento == null){
            txtCodFechamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Shown only when the FECHAMETNO_PDV functionality is active, and that check happens
            // once, when the field is created.
            txtCodFechamento.setVisible(isControleFechamentoAtivo());
            // Re-evaluates the PDV and user filters after each key release in this field.
            txtCodFechamento.addKeyListener((KeyReleasedKeyListener) evento -> codigoFechamentoListener());
        }
        return txtCodFechamento;
    }

    /**
     * The PDV and user fields stay enabled only while the closing code is 0; typing 15 disables
     * both, and clearing back to 0 enables them again.
     */
    private void codigoFechamentoListener(){
        boolean desabilitar = getTxtCodFechamento().getValor().intValue() == 0;

        getTxtPdv().setEnabled(desabilitar);
        getCbxUsuario().setEnabled(desabilitar);
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // Sets the start and end fields directly, defaulting to the current month's first and
            // last day on first creation only.
            editPeriodo.getTxtDataInicio().setValor(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.getTxtDataFinal().setValor(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The grouped report uses getParam alone, so any typed closing code has no effect on this
        // path.
        if (getChkAgrupadorPorUsuario().isSelected()) {
            return new FechamentoPdvAgupadoRelatorio(getParam()).imprimir(getSaidaRelatorio());
        }
        return getRelatorioNormal();
    }

    private Remessa getRelatorioNormal() throws UnicoMensagemUsuarioException {
        FechamentoPdvParam param = getParam();

        int idFechamento = 0;
        // Only a positive code triggers a lookup; 0 or a negative value falls through to the
        // report built from the filters alone.
        if ((idFechamento = getTxtCodFechamento().getValor().intValue()) > 0) {
            // The lookup takes the code as text, and what goes into param is the record's own id,
            // not the typed number.
            FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarPorCodigo(String.valueOf(idFechamento));
            // An unknown code stops here with a user-facing message that includes the typed code,
            // and no report is printed.
            if (fechamento == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + idFechamento + XorStringDecoderA.decryptWithFixedKey(""));
            }

            param.setIdFechamento(fechamento.getId());

            return new FechamentoPdvRelatorio(param).imprimir(getSaidaRelatorio());
        }

        return new FechamentoPdvRelatorio(param).imprimir(getSaidaRelatorio());
    }

    private FechamentoPdvParam getParam() {
        FechamentoPdvParam param = new FechamentoPdvParam();
        // The branch comes from the current session, not from any control on this screen.
        param.setFilial(Contexto.getInstance().getSessao().getCodigoFilial());
        param.setDetalharSangrias(getChkDetalharSangrias().isSelected());
        param.setDetalharSuprimentos(getChkDetalharSuprimentos().isSelected());
        param.setDetalharAdms(getChkDetalharAdms().isSelected());
        param.setDetalharBandeiras(getChkDetalharBandeira().isSelected());
        param.setDetalharCarteirasDigitais(getChkDetalharCarteiraDigital().isSelected());
        param.setPeriodoInicial(getEditPeriodo().getDataInicial());
        param.setPeriodoFinal(getEditPeriodo().getDataFinal());
        param.setPdv(getTxtPdv().getValor().intValue());
        // The user code stays empty unless a user is found for the combo's id below.
        param.setUsuario("");

        // The combo holds the user's id, but the report parameter takes the user's code, so the
        // user is looked up first.
        Usuario usuario = UsuarioRN.getInstance().buscarPorId(getCbxUsuario().getValorLong());
        if(usuario != null){
            param.setUsuario(usuario.getCodigo());
        }

        return param;
    }


    private UnicoCheckBox getChkDetalharSangrias() {
        if(chkDetalharSangrias == null){
            chkDetalharSangrias = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkDetalharSangrias.setSelected(true);
        }
        return chkDetalharSangrias;
    }

    private UnicoCheckBox getChkDetalharSuprimentos() {
        if(chkDetalharSuprimentos == null){
            chkDetalharSuprimentos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkDetalharSuprimentos.setSelected(true);
        }
        return chkDetalharSuprimentos;
    }

    private UnicoCheckBox getChkDetalharAdms() {
        if(chkDetalharAdms == null){
            chkDetalharAdms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkDetalharAdms.setSelected(true);
        }
        return chkDetalharAdms;
    }

    /**
     * Unlike the other four detail options, which start checked, this one starts unchecked.
     */
    private UnicoCheckBox getChkDetalharBandeira() {
        if(chkDetalharBandeira == null){
            chkDetalharBandeira = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkDetalharBandeira;
    }

    private UnicoCheckBox getChkDetalharCarteiraDigital() {
        if(chkDetalharCarteiraDigital == null){
            chkDetalharCarteiraDigital = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkDetalharCarteiraDigital.setSelected(true);
        }
        return chkDetalharCarteiraDigital;
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        setComponenteDefault(getEditPeriodo());

        UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
        UnicoFormPanel unicoFormPanelFiltros = new UnicoFormPanel();
        unicoFormPanelFiltros.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        UnicoForm frmPeriodo = new UnicoForm();

        frmPeriodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        unicoFormPanelFiltros.add(XorStringDecoderA.decryptWithFixedKey(""), frmPeriodo, true);

        UnicoForm frmFechamento = new UnicoForm("");
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPdv(), 15, false, true);
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxUsuario(), 50, false, false);
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckUsuarioInativo(), 20, false, true);
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodFechamento(), 15, false, true);
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAgrupadorPorUsuario(), 40, false, true);
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkDetalharSangrias(), 40, false, true );
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkDetalharSuprimentos(), 40, false, true );
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkDetalharAdms(), 40, false, true );
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkDetalharBandeira(), 40, false, true );
        frmFechamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkDetalharCarteiraDigital(), 40, false, true );

        unicoFormPanelFiltros.add(XorStringDecoderA.decryptWithFixedKey(""), frmFechamento, true);

        unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), unicoFormPanelFiltros, true);

        return unicoFormPanel;
    }

    /**
     * Asked each time it is called, but it is only called when the closing-code field is created.
     */
    private boolean isControleFechamentoAtivo() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV);
    }

    /**
     * Parses the text with Util.string2Long, shows it in the closing-code field and disables that
     * field. The listener is called directly afterward because setting the value from code
     * produces no key release, so the PDV and user filters would otherwise stay enabled.
     */
    public void setCodigoFechamento(String codigoFechamento) {
        getTxtCodFechamento().setValor(Util.string2Long(codigoFechamento));
        getTxtCodFechamento().setEnabled(false);

        codigoFechamentoListener();
    }
}
