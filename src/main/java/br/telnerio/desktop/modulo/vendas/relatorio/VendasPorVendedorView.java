/*
 * Builds the parameter window for a sales-by-salesperson report and runs it.
 * getFormPanelParametros lays out branch choice, period, salesperson, data type, display and
 * ordering. When UnicoSistema.isGnioOrPlus() holds, it also adds a checkbox for generated notes
 * only. Every component comes from a lazy getter, so the form and executar read the same
 * instances. executar casts each combo value to its enum type and passes it, together with the
 * selected branches, to VendasPorVendedorRelatorio. The window also swaps the base print output
 * panel for its own.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.dashboard.TipoDadosVendasDashBoard;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.VendasPorVendedorExibicao;
import br.telnerio.commons.domain.pojo.enuns.VendasPorVendedorOrdenacao;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorVendedorRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import unnamed.XorStringDecoderA;

public class VendasPorVendedorView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 6580459850362129635L;

    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoPromptTextFieldEntidade txtVendedor;

    private UnicoPeriodoComponente editPeriodo;

    private UnicoCheckBox checkBoxApenasNotasGeradas;

    private UnicoEnumComboBox<TipoDadosVendasDashBoard> cmbTipoDadosVendasDashBoard;

    private UnicoEnumComboBox<VendasPorVendedorOrdenacao> cmbOrdenacao;

    private UnicoEnumComboBox<VendasPorVendedorExibicao> CmbVendasExibicaoVendasPorVendedor;

    public VendasPorVendedorView() {

        super(null, XorStringDecoderA.decode(""), true);
    }

    /**
     * Created once and reused; it defaults to the first and last day of the current month.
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

    private UnicoPromptTextFieldEntidade getTxtVendedor() {

        if (txtVendedor == null) {
            // With SEGUNDO_COMISSIONADO active, the prompt searches both representatives and
            // commissioned entities; otherwise it searches only representatives. The choice is
            // fixed on the first call, so a later feature change does not rebuild the prompt.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
                txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE, TipoEntidade.COMISSIONADO);
            } else {
                txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
            }
        }
        return txtVendedor;
    }

    private UnicoEnumComboBox<TipoDadosVendasDashBoard> getCmbTipoDadosVendasDashBoard() {

        if (cmbTipoDadosVendasDashBoard == null) {
            cmbTipoDadosVendasDashBoard =
                    new UnicoEnumComboBox<>(TipoDadosVendasDashBoard.class, XorStringDecoderA.decode(""));
            // Marked mandatory, as the ordering combo is, unlike the display combo.
            cmbTipoDadosVendasDashBoard.setObrigatorio(true);

        }
        return cmbTipoDadosVendasDashBoard;
    }

    public UnicoEnumComboBox<VendasPorVendedorOrdenacao> getCmbOrdenacao() {
        if (cmbOrdenacao == null) {
            cmbOrdenacao = new UnicoEnumComboBox<>(VendasPorVendedorOrdenacao.class, XorStringDecoderA.decode(""));
            cmbOrdenacao.setObrigatorio(true);
        }

        return cmbOrdenacao;
    }

    private UnicoCheckBox getCheckBoxApenasNotasGeradas() {

        if (checkBoxApenasNotasGeradas == null) {
            checkBoxApenasNotasGeradas = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        return checkBoxApenasNotasGeradas;

    }

    public UnicoEnumComboBox<VendasPorVendedorExibicao> getCmbVendasExibicaoVendasPorVendedor() {

        // Not marked mandatory, unlike the data-type and ordering combos.
        if (CmbVendasExibicaoVendasPorVendedor == null) {

            CmbVendasExibicaoVendasPorVendedor =
                    new UnicoEnumComboBox<>(VendasPorVendedorExibicao.class, XorStringDecoderA.decode(""));
        }

        return CmbVendasExibicaoVendasPorVendedor;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        VendasPorVendedorRelatorio rel = new VendasPorVendedorRelatorio();
        // Filters by every branch the chooser returns, not by the context branch. The checkbox
        // state is read even when the checkbox was not added to the form.
        return rel.getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(), getTxtVendedor().getValor(),
                (VendasPorVendedorExibicao) getCmbVendasExibicaoVendasPorVendedor().getValor(),
                getCheckBoxApenasNotasGeradas().isSelected(),
                (TipoDadosVendasDashBoard) getCmbTipoDadosVendasDashBoard().getValor(),
                (VendasPorVendedorOrdenacao) getCmbOrdenacao().getValor());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // Registers the branch chooser as the window's default component before the form is built.
        setComponenteDefault(getCbxFilial());
        UnicoFormPanel formPanel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtVendedor(), 20, false);
        // Shows the salesperson's display text after the code field, taken from the same prompt
        // instance so the two stay in step.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtVendedor().getTextDisplay(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbTipoDadosVendasDashBoard(), 50,
                false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbVendasExibicaoVendasPorVendedor(),
                50, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbOrdenacao(), 50, false, true);

        // The checkbox is added only when UnicoSistema.isGnioOrPlus() returns true.
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxApenasNotasGeradas(), 70, true);
        }

        formPanel.add(XorStringDecoderA.decode(""), form, true);

        return formPanel;
    }

    @Override
    protected SaidaImpressaoPanel criarSaidaImpressaoPanel() {

        return new SaidaImpressaoPanel(0, true);
    }
}
