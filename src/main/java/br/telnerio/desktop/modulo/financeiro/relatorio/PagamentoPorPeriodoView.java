/*
 * Builds a dialog that collects filters for a payments-by-period report and returns the report
 * produced by PagamentoPorPeriodoRelatorio. getFormPanelParametros lays out two forms, formEmissao
 * and formBaixa, and fills them with widgets from lazy getters; each getter creates its widget
 * once and caches it in a field, so the layout, the listeners and executar all share the same
 * instances. The grouping radio group drives the report-type combo: only radFornecedor enables it,
 * and any other radio forces ANALITICO. The report-type combo in turn clears and disables the
 * three print checkboxes when SINTETICO is chosen. executar validates the period, reads every
 * widget and passes the values to the report in a fixed argument order.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.relatorio.PagamentoPorPeriodoRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Report window built on JanelaRelatorio2; it overrides getFormPanelParametros to supply the
 * parameter layout and executar to build the report from it.
 */
public class PagamentoPorPeriodoView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 39004930215653069L;

    /**
     * Separate from comboFilialBaixa, so executar reads two independent branch lists, one for each
     * form.
     */
    private UnicoEscolhaEmpresaFilial comboFilial;

    private UnicoPeriodoComponente editPeriodoBaixa;

    private UnicoPromptTextFieldEntidade editFornecedor;

    /**
     * Holds radSemAgrupamento and radFornecedor; the selected radio decides whether the
     * report-type combo can be changed.
     */
    private UnicoButtonGroup agrupamentoRadioGroup;
    private UnicoRadioButton radSemAgrupamento;
    private UnicoRadioButton radFornecedor;

    private UnicoAutoCompletionComboBox comboTipoDocumento;

    private UnicoCheckBox checkImprimirMeios;
    private UnicoCheckBox checkAgruparDocumentos;
    private UnicoCheckBox checkNomeUsuarioMovimento;

    private UnicoAutoCompletionComboBox comboUsuario;

    private UnicoEscolhaEmpresaFilial comboFilialBaixa;

    private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;

    private UnicoCheckBoxListComboBox<ContaCorrente> comboContaCorrente;

    public PagamentoPorPeriodoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        final UnicoFormPanel painel = new UnicoFormPanel();

        // Each addFormComponente call takes a label, a second label or null, the widget, a numeric
        // layout argument and a flag; the widget getters create the components on first use here.
        UnicoForm formEmissao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formEmissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 0, true);
        formEmissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getComboTipoDocumento(), 20, true);
        formEmissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getComboContaCorrente(), 50, true);
        formEmissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getEditFornecedor(), 18, false);
        // The supplier field's text display is added as its own component right after the field,
        // so both appear in formEmissao.
        formEmissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                (getEditFornecedor().getTextDisplay()), 40, true);

        UnicoForm formBaixa = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilialBaixa(), 0, true);
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getComboUsuario(), 50, true);
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditPeriodoBaixa(), 50, true);
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getCheckImprimirMeios(), 40, true);
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getCheckAgruparDocumentos(), 40, true);
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getCheckNomeUsuarioMovimento(), 40, true);
        // The radio group is the only component added with an extra trailing true argument.
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getAgrupamentoRadioGroup(), 25, true, true);
        formBaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getComboTipoRelatorio(), 50, true);

        // Forms are added in this order, so formEmissao comes before formBaixa in the panel.
        painel.add(XorStringDecoderA.decryptWithFixedKey(""), formEmissao, true);
        painel.add(XorStringDecoderA.decryptWithFixedKey(""), formBaixa, true);

        return painel;
    }

    /**
     * Lookups come from UsuarioRN; executar reads the chosen value as a Long and passes it as
     * caixa.
     */
    public UnicoAutoCompletionComboBox getComboUsuario() {
        if (comboUsuario == null) {
            comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 21);
            comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
        }
        return comboUsuario;
    }

    public UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
        if (comboTipoRelatorio == null) {
            comboTipoRelatorio = new UnicoEnumComboBox<TipoRelatorio>(TipoRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Keeps the print checkboxes consistent with the report type whenever a new type is
            // selected.
            comboTipoRelatorio.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED events act, so deselection events for the previous item leave
                    // the checkboxes untouched.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // SINTETICO both unticks and disables the three checkboxes, so executar
                        // passes false for all of them.
                        if (comboTipoRelatorio.getValor().equals(TipoRelatorio.SINTETICO)) {
                            getCheckImprimirMeios().setSelected(false);
                            getCheckImprimirMeios().setEnabled(false);

                            getCheckAgruparDocumentos().setSelected(false);
                            getCheckAgruparDocumentos().setEnabled(false);

                            getCheckNomeUsuarioMovimento().setSelected(false);
                            getCheckNomeUsuarioMovimento().setEnabled(false);

                        } else {
                            getCheckImprimirMeios().setEnabled(true);

                            getCheckAgruparDocumentos().setEnabled(true);

                            getCheckNomeUsuarioMovimento().setEnabled(true);
                        }
                    }
                }
            });
            // Starts disabled because radSemAgrupamento is selected by default, and selecionaRadio
            // enables the combo only for radFornecedor.
            comboTipoRelatorio.setEnabled(false);
        }
        return comboTipoRelatorio;
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoEscolhaEmpresaFilial();
        }
        return comboFilial;
    }

    public UnicoEscolhaEmpresaFilial getComboFilialBaixa() {
        if (comboFilialBaixa == null) {
            comboFilialBaixa = new UnicoEscolhaEmpresaFilial();
        }
        return comboFilialBaixa;
    }

    public UnicoPeriodoComponente getEditPeriodoBaixa() {
        if (editPeriodoBaixa == null) {
            editPeriodoBaixa = new UnicoPeriodoComponente();
            // The period defaults to the dates from DataHoraFactory's month-start and month-end
            // helpers, so the form opens with a ready range.
            editPeriodoBaixa.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodoBaixa.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodoBaixa;
    }

    public UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (editFornecedor == null) {
            // Bound to TipoEntidade.FORNECEDOR; executar passes its value as the report's entity
            // filter.
            editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return editFornecedor;
    }

    public UnicoRadioButton getRadSemAgrupamento() {
        if (radSemAgrupamento == null) {
            radSemAgrupamento = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            // Default selection; it matches the report-type combo starting disabled.
            radSemAgrupamento.setSelected(true);
        }
        return radSemAgrupamento;
    }

    public UnicoRadioButton getRadFornecedor() {
        if (radFornecedor == null) {
            radFornecedor = new UnicoRadioButton("", "");
        }
        return radFornecedor;
    }

    public UnicoButtonGroup getAgrupamentoRadioGroup() {
        if (agrupamentoRadioGroup == null) {
            agrupamentoRadioGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                protected void selecionaRadio(UnicoRadioButton radio) {
                    super.selecionaRadio(radio);
                    if (radio != getRadFornecedor()) {
                        getComboTipoRelatorio().setValor(TipoRelatorio.ANALITICO);
                    }
                    getComboTipoRelatorio().setEnabled(radio == getRadFornecedor());
                }
            };
            // Both radios are added to the group, which makes them children that executar's
            // component loop can find.
            agrupamentoRadioGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadSemAgrupamento(), 25, true);
            agrupamentoRadioGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadFornecedor(), 25, true);
        }
        return agrupamentoRadioGroup;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            // Items are not loaded up front; the listener supplies a controller that
            // TipoDocumentoFinanceiroRN builds for the current session.
            comboTipoDocumento.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoPagar(Contexto.getInstance().getSessao());
                }
            });
        }
        return comboTipoDocumento;
    }

    public UnicoCheckBoxListComboBox<ContaCorrente> getComboContaCorrente() {
        if (comboContaCorrente == null) {
            comboContaCorrente = new UnicoCheckBoxListComboBox<ContaCorrente>(XorStringDecoderA.decryptWithFixedKey(""), Integer.valueOf(405));
            // Multi-select list backed by ContaCorrenteRN; executar turns its selected items into
            // a list of ids.
            comboContaCorrente.setRegraNegocio(ContaCorrenteRN.getInstance());
        }
        return comboContaCorrente;
    }

    public UnicoCheckBox getCheckImprimirMeios() {
        if (checkImprimirMeios == null) {
            checkImprimirMeios = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkImprimirMeios;
    }

    public UnicoCheckBox getCheckAgruparDocumentos() {
        if (checkAgruparDocumentos == null) {
            checkAgruparDocumentos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkAgruparDocumentos;
    }

    public UnicoCheckBox getCheckNomeUsuarioMovimento() {
        if (checkNomeUsuarioMovimento == null) {
            checkNomeUsuarioMovimento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkNomeUsuarioMovimento;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // If validaCampos throws, executar ends before any value is read or any report is built.
        getEditPeriodoBaixa().validaCampos();
        LocalDate periodoBaixaInicial = getEditPeriodoBaixa().getDataInicial();
        LocalDate periodoBaixaFinal = getEditPeriodoBaixa().getDataFinal();
        Entidade entidade = getEditFornecedor().getValor();
        Long tipoDocumento = getComboTipoDocumento().getValorLong();
        // Raw lists of the branches chosen in each form; they are passed through unchanged.
        List listFilialEmissao = getComboFilial().getFiliais();
        List listFilialBaixa = getComboFilialBaixa().getFiliais();
        Long caixa = getComboUsuario().getValorLong();
        // The constant is on the left, so a null combo value gives false instead of an exception.
        boolean analitico = TipoRelatorio.ANALITICO.equals(getComboTipoRelatorio().getValor());
        boolean agrupadoPorFornecedor = getRadFornecedor().isSelected();
        // Collects the text of the selected radios for the report. The first selected radio's text
        // goes in alone, and any later one is followed by a separator; with one radio selected the
        // result is just that radio's text.
        StringBuilder agrupamentoBuffer = new StringBuilder();
        for (Component c : getAgrupamentoRadioGroup().getComponents()) {
            // Children that are not UnicoRadioButton instances, or that are unselected, add
            // nothing.
            if (c instanceof UnicoRadioButton && ((UnicoRadioButton) c).isSelected()) {
                if (agrupamentoBuffer.length() == 0) {
                    agrupamentoBuffer.append(((UnicoRadioButton) c).getText());
                } else {
                    agrupamentoBuffer.append(((UnicoRadioButton) c).getText()).append(XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }
        // Stays empty when nothing is selected or getSelectedObjects returns null, so the report
        // never receives a null list.
        List<Long> contasSelecionadas = new ArrayList<Long>();
        Object[] objects = getComboContaCorrente().getSelectedObjects();
        if (objects != null) {
            for (Object object : objects) {
                // Each selected object must be an ItemComboBox whose id is a Long; the casts throw
                // ClassCastException otherwise.
                ItemComboBox item = (ItemComboBox) object;
                contasSelecionadas.add((Long) item.getId());
            }
        }

        // getSaidaRelatorio comes from the superclass and chooses the output target. The argument
        // order must match getRelatorio's parameters, because several neighbouring arguments share
        // a type: the two filial lists, and the four booleans read directly from checkboxes and
        // radios.
        return new PagamentoPorPeriodoRelatorio().getRelatorio(getSaidaRelatorio(), periodoBaixaInicial, periodoBaixaFinal, entidade,
                tipoDocumento, agrupamentoBuffer.toString(), listFilialEmissao, listFilialBaixa, agrupadoPorFornecedor,
                getCheckAgruparDocumentos().isSelected(), caixa, analitico, getCheckNomeUsuarioMovimento().isSelected(), contasSelecionadas,
                getCheckImprimirMeios().isSelected());
    }
}
