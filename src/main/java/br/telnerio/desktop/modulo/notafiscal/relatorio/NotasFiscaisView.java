/*
 * Builds the parameter window for a fiscal-notes report and runs it. Each input component is
 * created lazily by its getter and kept in a field. getFormPanelParametros lays out those same
 * instances, and executar reads their current state and hands it to NotasFiscaisRelatorio,
 * returning its Remessa. Because the form and executar share the cached instances, the values the
 * user edits are the values the report receives. The CFOP text is also stored per user profile and
 * program: it is loaded after the window opens and saved after it closes.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.NotasFiscaisRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Overrides executar, getFormPanelParametros and the open and close hooks of JanelaRelatorio2; the
 * output choice comes from the inherited getSaidaRelatorio.
 */
public class NotasFiscaisView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1050065297611371242L;

    private UnicoPeriodoComponente editPeriodo;
    private UnicoButtonGroup buttonGroup;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoCheckBox chkExibirNotasCanceladas;
    private UnicoRadioButton radCfop;
    private UnicoRadioButton radDataEmissao;
    private UnicoRadioButton radEntidade;
    private UnicoRadioButton radValor;
    private UnicoRadioButton radNumero;

    private UnicoLabel lbCfops;
    private UnicoTextArea txtAreaCFOPs;

    private UnicoPromptTextFieldEntidade txtEntidade;

    private UnicoComboBox comboTipoCfop;

    public NotasFiscaisView() {

        super(null, XorStringDecoderA.decode(""), true);

        // Rebuilds the label font with the same name and size, only bold. Calling getLbCfops here
        // creates the label before the form is built, and the form later places this same
        // instance.
        getLbCfops().setFont(new Font(getLbCfops().getFont().getFontName(), Font.BOLD, getLbCfops().getFont().getSize()));
        getLbCfops().setHorizontalAlignment(SwingConstants.LEFT);
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        // The period is created on the first call with its initial and final dates preset from
        // DataHoraFactory. Later calls return the same object, so a report run without edits uses
        // those preset dates.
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

    private UnicoPromptTextFieldEntidade getTxtEntidade() {
        if (txtEntidade == null) {
            // The prompt accepts only the CLIENTE and FORNECEDOR entity types.
            txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR);
        }
        return txtEntidade;
    }

    private UnicoCheckBox getChkExibirNotasCanceladas() {
        if (chkExibirNotasCanceladas == null) {
            chkExibirNotasCanceladas = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkExibirNotasCanceladas.setText(XorStringDecoderA.decode(""));
        }
        return chkExibirNotasCanceladas;
    }

    private UnicoTextArea getTxtAreaCFOPs() {
        if (txtAreaCFOPs == null) {
            // Starts empty; eventoDepoisDeAbrirJanela may overwrite it with the text stored for
            // the user's profile.
            txtAreaCFOPs = new UnicoTextArea("");
        }
        return txtAreaCFOPs;
    }

    private UnicoLabel getLbCfops() {
        if (lbCfops == null) {
            lbCfops = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return lbCfops;
    }

    private UnicoRadioButton getRadCfop() {
        if (radCfop == null) {
            radCfop = new UnicoRadioButton(XorStringDecoderA.decode(""));
            // Only this radio starts selected, so sorting defaults to CFOP order until the user
            // picks another option.
            radCfop.setSelected(true);
            radCfop.setText(XorStringDecoderA.decode(""));

        }
        return radCfop;
    }

    private UnicoRadioButton getRadDataEmissao() {
        if (radDataEmissao == null) {
            radDataEmissao = new UnicoRadioButton(XorStringDecoderA.decode(""));
            radDataEmissao.setText(XorStringDecoderA.decode(""));

        }
        return radDataEmissao;
    }

    private UnicoRadioButton getRadEntidade() {
        if (radEntidade == null) {
            radEntidade = new UnicoRadioButton(XorStringDecoderA.decode(""));
            radEntidade.setText(XorStringDecoderA.decode(""));

        }
        return radEntidade;
    }

    private UnicoRadioButton getRadValor() {
        if (radValor == null) {
            radValor = new UnicoRadioButton(XorStringDecoderA.decode(""));
            radValor.setText(XorStringDecoderA.decode(""));

        }
        return radValor;
    }

    private UnicoRadioButton getRadNumero() {
        if (radNumero == null) {
            radNumero = new UnicoRadioButton(XorStringDecoderA.decode(""));
            radNumero.setText(XorStringDecoderA.decode(""));

        }
        return radNumero;
    }


    private UnicoComboBox getComboTipoCfop() {
        if (comboTipoCfop == null) {
            // Two items are added and index 0 is selected. executar reads index 1 as ascending and
            // index 0 as not ascending, so the order of these addItem calls decides what the
            // report receives.
            comboTipoCfop = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoCfop.addItem(XorStringDecoderA.decode(""));
            comboTipoCfop.addItem(XorStringDecoderA.decode(""));
            comboTipoCfop.setSelectedIndex(0);
        }
        return comboTipoCfop;
    }

    private UnicoButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
            // Calling each radio getter here also creates the radios, so building the group builds
            // all five. The numeric argument is 25 for the entity radio and 20 for the other four.
            buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));


            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadCfop(), 20, true);
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadDataEmissao(), 20, true);
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadEntidade(), 25, true);
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadValor(), 20, true);
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadNumero(), 20, true);

        }
        return buttonGroup;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // Nothing is validated here: an empty CFOP text, an unset entity or any date range is
        // passed to the report as read.
        NotasFiscaisRelatorio relatorio = new NotasFiscaisRelatorio();

        SaidaRelatorio saidaRelatorio = getSaidaRelatorio();
        List filiais = getCbxFilial().getFiliais();
        LocalDate dataInicial = getEditPeriodo().getDataInicial();
        LocalDate dataFinal = getEditPeriodo().getDataFinal();

        Entidade entidade = getTxtEntidade().getValor();
        String cfops = getTxtAreaCFOPs().getValorSring();
        boolean exibirCanceladas = getChkExibirNotasCanceladas().isSelected();
        boolean ordenadoCfop = getRadCfop().isSelected();
        boolean ordenadoDataEmissao = getRadDataEmissao().isSelected();
        boolean ordenadoEntidade = getRadEntidade().isSelected();
        boolean ordenadoValor = getRadValor().isSelected();
        // Stays false unless the combo's second item is selected. For example, index 0 gives false
        // and index 1 gives true.
        boolean ordenadoAsc = false;
        if (getComboTipoCfop().getSelectedIndex() == 1) {
            ordenadoAsc = true;
        }

        // The number-order flag is read inline as the last argument. Arguments must stay in
        // getRelatorio's parameter order, because swapping adjacent booleans would still compile.
        return relatorio.getRelatorio(
                saidaRelatorio,
                filiais,
                dataInicial,
                dataFinal,
                entidade,
                cfops,
                exibirCanceladas,
                ordenadoCfop,
                ordenadoDataEmissao,
                ordenadoEntidade,
                ordenadoValor,
                ordenadoAsc, getRadNumero().isSelected());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        // A new panel and form are made on each call, but they hold the cached components, so
        // entered values survive a rebuild.
        UnicoFormPanel<?> panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
        // A fresh empty label; unlike the other components it is not cached in a field.
        form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getLbCfops(), 300, 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAreaCFOPs(), 50, 3, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCfop(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEntidade(), 15, false);
        // Places the display component owned by the same entity prompt, so both parts reflect one
        // selection.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtEntidade().getTextDisplay(), 34, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getButtonGroup(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExibirNotasCanceladas(), 30, true);

        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }

    @Override
    protected void eventoDepoisDeAbrirJanela() {
        // The parent hook runs first. The stored screen value is then looked up by the current
        // user's profile id, this program's id and a field key. The text area is filled only when
        // a record is found; otherwise it keeps its empty starting text.
        super.eventoDepoisDeAbrirJanela();

        VisaoTela tela;
        if ((tela = VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(Contexto.getInstance().getUsuario().getIdPerfil(),
                this.getIdPrograma(), XorStringDecoderA.decode(""))) != null) {
            getTxtAreaCFOPs().setText(tela.getValor());
        }
    }

    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        // The parent hook runs before the CFOP text is stored.
        super.eventoDepoisDeFecharJanela();
        Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();

        List<VisaoTela> listVisaoTelas = new ArrayList<>();
        // This five-argument lookup takes the window title and the current CFOP text. Its result,
        // in a one-item list, is written by gravarVisaoTela under the current session, so the next
        // opening under the same profile can restore the text.
        listVisaoTelas.add(VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(idPerfil, this.getIdPrograma(), XorStringDecoderA.decode(""),
                getTitulo(), getTxtAreaCFOPs().getValorSring()));
        VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), this.getIdPrograma(), idPerfil, listVisaoTelas);
    }

}
