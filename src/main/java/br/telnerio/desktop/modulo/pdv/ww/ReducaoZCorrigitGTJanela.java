/*
 * Provides a dialog that loads ReducaoZ records for one ECF serial number within a date range and
 * a CRZ range, lists them in a six-column table, and runs a GT correction over part of that range.
 * The filter button calls populaTable, which gets either records or warnings from ReducaoZRN,
 * fills the table and narrows the CRZ filter fields to the loaded rows; resetModoCalculo then
 * seeds the reference CRZ and GT fields from the first row. The crescente or decrescente choice
 * decides which GT field is editable and which ReducaoZRN correction corrigir calls. The OK
 * action, gravarObjeto, hands the dialog to a background worker, and changing the ECF combo clears
 * the table and every calculation field.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ReducaoZCorrigirGTAux;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import evdemex.view.geracaoarquivo.blocox.RelatorioBlocox;

import unnamed.XorStringDecoderA;

/**
 * All components are created lazily by their getters, so any method may be called before
 * criarContentPanel without meeting a null field.
 */
public class ReducaoZCorrigitGTJanela extends UnicoDialog {


    private UnicoDateField editDataInicial;
    private UnicoDateField editDataFinal;

    private UnicoNumberField numCrzInicialFiltro;
    private UnicoNumberField numCrzFinalFiltro;
    private UnicoComboBox comboEcf;

    private UnicoButton botaoFiltrar;

    /**
     * Package-private so other classes in this package, such as the table's mouse listener, can
     * reach the table and the radio state.
     */
    UnicoTable<ReducaoZ> table;
    int tableIndex = -2;
    UnicoRadioButton radSelecionado;

    private UnicoButtonGroup btnGrupoRadio;
    private UnicoRadioButton radCrescente;
    private UnicoRadioButton radDecrescente;
    private UnicoButtonGroup btnGrupoReferencia;
    /**
     * The reference row for the correction: the CRZ number plus the GT values used as the starting
     * point in crescente mode (inicial) or decrescente mode (final).
     */
    private UnicoNumberField numCrzCalculo;
    private UnicoNumberField numGtInicialCalculo;
    private UnicoNumberField numGtFinalCalculo;

    public ReducaoZCorrigitGTJanela() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {

        getBotaoOk().setText(XorStringDecoderA.decode(""));
        // Runs before the forms are built, so this call also creates the radio buttons and GT
        // fields through their getters and leaves them disabled until a filter loads rows.
        enableCamposCorrigir(false);

        UnicoForm formFiltro = new UnicoForm(XorStringDecoderA.decode(""));
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, true);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumCrzInicialFiltro(), 16, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumCrzFinalFiltro(), 16, true);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEcf(), 80, false);
        // The filter button goes on the same row as the combo; its label id is passed as an empty
        // string.
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 10, false, false);


        UnicoFormPanel panelCentral = new UnicoFormPanel();
        panelCentral.setTitulo(XorStringDecoderA.decode(""));

        UnicoTableBotoesPanel tableButtons = new UnicoTableBotoesPanel();
        tableButtons.setTable(getTable());
        tableButtons.setPreferredSize(new Dimension(800, 320));

        UnicoForm formComplementar = new UnicoForm();

        panelCentral.add(XorStringDecoderA.decode(""), tableButtons, true);
        panelCentral.add(XorStringDecoderA.decode(""), formComplementar, true);

        UnicoForm formCalculo = new UnicoForm(XorStringDecoderA.decode(""));
        // The sense radios and the reference fields are separate groups, each with its own row in
        // the calculation form.
        formCalculo.addFormComponente(XorStringDecoderA.decode(""), "", getBtnGrupoRadio(), 200, true);
        formCalculo.addFormComponente(XorStringDecoderA.decode(""), "", getBtnGrupoReferencia(), 200, true);


        UnicoFormPanel panelPrincipal = new UnicoFormPanel();
        panelPrincipal.add(XorStringDecoderA.decode(""), formFiltro, true);
        panelPrincipal.add(XorStringDecoderA.decode(""), panelCentral, true);
        panelPrincipal.add(XorStringDecoderA.decode(""), formCalculo, true);


        return panelPrincipal;
    }

    public UnicoDateField getEditDataInicial() {
        if (editDataInicial == null) {
            editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataInicial.setValor(DataHoraFactory.getData());
        }

        return editDataInicial;
    }

    public UnicoDateField getEditDataFinal() {
        if (editDataFinal == null) {
            editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataFinal.setValor(DataHoraFactory.getData());
        }

        return editDataFinal;
    }


    /**
     * Column indices 0 to 5 here must stay aligned with the six entries from getColunasTableModel;
     * adding or removing a column there without updating these widths shifts them or throws for a
     * missing index.
     */
    public UnicoTable<ReducaoZ> getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunasTableModel());
            table.getColumnModel().getColumn(0).setPreferredWidth(100);
            table.getColumnModel().getColumn(1).setPreferredWidth(10);
            table.getColumnModel().getColumn(2).setPreferredWidth(30);
            table.getColumnModel().getColumn(3).setPreferredWidth(40);
            table.getColumnModel().getColumn(4).setPreferredWidth(40);
            table.getColumnModel().getColumn(5).setPreferredWidth(8);

            // Row selection is handled by a separate listener that receives this dialog.
            table.addMouseListener(new ReducaoZCorrigitGTJanelaSelecaoReducaoListener(this));
        }
        return table;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        // Column 2 is drawn with a date renderer and columns 3 and 4 with BigDecimal renderers;
        // the others use the table's default rendering.
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new DateCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        return lista;
    }

    /**
     * Returns the calculation area to crescente with the first table row as reference; with an
     * empty table every correction field and the OK button stay disabled.
     */
    private void resetModoCalculo() {
        enableCamposCorrigir(false);

        getRadCrescente().setSelected(true);
        getRadDecrescente().setSelected(false);

        // Row 0 gives the default reference, so in crescente mode the correction starts from the
        // first loaded CRZ unless the user picks another row.
        if (!getTable().getFonteDados().isEmpty()) {
            getNumCrzCalculo().setValor(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), 0));
            getNumGtInicialCalculo().setValor(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), 0));
            getNumGtFinalCalculo().setValor(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), 0));
            enableCamposCorrigir(true);
        }
    }

    /**
     * Expects both CRZ filter fields to hold a value, since intValue is called on each of them,
     * and reads the serial number from the combo's current item.
     */
    public void populaTable() {
        ReducaoZCorrigirGTAux reducaoZCorrigirAux =
                ReducaoZRN.getInstance().buscaListaReducaoZCorrigirGT(Contexto.getInstance().getSessao(),
                        this.getEditDataInicial().getLocalDate(), this.getEditDataFinal().getLocalDate(),
                        this.getNumCrzInicialFiltro().getValor().intValue(), this.getNumCrzFinalFiltro().getValor().intValue(),
                        (String) getComboEcf().getSelectedItem());

        // Any warning blocks the correction: the table is left as it was and the warnings are sent
        // to the Bloco X report, with a report failure only logged.
        if (!reducaoZCorrigirAux.getAdvertencias().isEmpty()) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // resetModoCalculo still runs after this branch and re-enables OK if the table keeps
            // rows from an earlier filter.
            getBotaoOk().setEnabled(false);

            try {
                RelatorioBlocox.imprimirAdvertencias(reducaoZCorrigirAux.getAdvertencias(), TipoArquivoBlocoX.REDUCAOZ);
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.logar(e);
            }

        } else {
            // An empty result clears rows left from a previous filter.
            if (reducaoZCorrigirAux.getReducoesZ().isEmpty()) {
                getTable().limpar();
                enableCamposCorrigir(false);

            } else {
                getTable().setFonteDados(reducaoZCorrigirAux.getReducoesZ());
                getTable().fireTableDataChanged();
                enableCamposCorrigir(true);

                // The filter fields are overwritten with the CRZ of the first and last loaded row,
                // so the ends of the correction range match the data actually loaded. Example: a
                // filter of 1 to 999 that loads CRZ 10 to 15 leaves 10 and 15 in the fields.
                this.getNumCrzInicialFiltro().setValor(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), 0));
                this.getNumCrzFinalFiltro().setValor(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getRowCount() - 1));
            }
        }
        // Runs after every branch so the sense and reference fields always reflect the table's
        // current content.
        resetModoCalculo();

    }

    /**
     * Toggles filtering, Cancel and OK together, for use while a long operation holds the dialog.
     */
    public void enableCampos(boolean enabled) {
        getBotaoFiltrar().setEnabled(enabled);

        getBotaoCancelar().setEnabled(enabled);
        getBotaoOk().setEnabled(enabled);
    }

    /**
     * Only the GT field of the selected sense is editable: crescente enables GT inicial,
     * decrescente enables GT final, and the reference CRZ field is never enabled here.
     */
    public void enableCamposCorrigir(boolean enabled) {

        getRadCrescente().setEnabled(enabled);
        getRadDecrescente().setEnabled(enabled);
        getNumGtInicialCalculo().setEnabled(enabled && getRadCrescente().isSelected());
        getNumGtFinalCalculo().setEnabled(enabled && getRadDecrescente().isSelected());

        // OK follows the correction fields, so the dialog cannot be confirmed while there is
        // nothing to correct.
        getBotaoOk().setEnabled(enabled);

    }

    /**
     * The combo is filled once from ReducaoZRN; with no serial numbers it is disabled, which also
     * leaves populaTable with no selected item.
     */
    public UnicoComboBox getComboEcf() {
        if (comboEcf == null) {

            comboEcf = new UnicoComboBox("");
            List<String> numerosSerie =
                    ReducaoZRN.getInstance().buscarListaNumerosSerie(Contexto.getInstance().getSessao());

            if (Util.listNullOrEmpty(numerosSerie)) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                comboEcf.setEnabled(false);
            } else {
                // Items are added before the listener is attached, so the automatic selection of
                // the first item does not trigger alteraCombo.
                numerosSerie.forEach(comboEcf::addItem);
                // Swing fires one event for the deselected and one for the selected item, so
                // alteraCombo runs twice per change; it only clears state, so repeating it is
                // harmless.
                comboEcf.addItemListener(itemEvent -> this.alteraCombo());
            }
        }
        return comboEcf;
    }

    public UnicoNumberField getNumCrzInicialFiltro() {
        if (numCrzInicialFiltro == null) {
            numCrzInicialFiltro = new UnicoNumberField(6, 0, XorStringDecoderA.decode(""));
        }
        return numCrzInicialFiltro;
    }

    public UnicoNumberField getNumCrzFinalFiltro() {
        if (numCrzFinalFiltro == null) {
            numCrzFinalFiltro = new UnicoNumberField(6, 0, XorStringDecoderA.decode(""));
        }
        return numCrzFinalFiltro;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(actionEvent -> this.populaTable());
        }
        return botaoFiltrar;
    }


    /**
     * Called for the OK action; the correction itself runs in a worker while an indeterminate
     * progress window is shown.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        this.setOk(false);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        final JanelaProgresso janelaProgresso = new JanelaProgresso();
        janelaProgresso.setTitle(XorStringDecoderA.decode(""));
        janelaProgresso.getProgressBar().setIndeterminate(true);
        // The progress window ignores its close button, so the user cannot dismiss it while the
        // worker runs.
        janelaProgresso.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // The worker is started before setVisible, so it is already running when the progress
        // window is shown.
        new ReducaoZCorrigitGTJanelaCorrecaoWorker(this, janelaProgresso).execute();
        janelaProgresso.setVisible(true);
    }

    /**
     * Asks for confirmation and, on yes, runs the correction for the selected sense, passing the
     * progress listener on to ReducaoZRN. Returns true only when the user confirmed and a sense
     * was selected.
     */
    final boolean corrigir(ListenerProgresso listenerProgresso) throws UnicoMensagemUsuarioException {
        // The question combines the reference CRZ, both GT values formatted with a two-decimal
        // price mask and the selected radio's label; NO_OPTION is passed as the last argument.
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("") + this.getNumCrzCalculo().getValor().intValue() + XorStringDecoderA.decode("")
                        + Util.formataNumero(this.getNumGtInicialCalculo().getValor(), Util.getMascaraPreco(2)) + XorStringDecoderA.decode("")
                        + Util.formataNumero(this.getNumGtFinalCalculo().getValor(), Util.getMascaraPreco(2))
                        + XorStringDecoderA.decode("") + (this.getRadCrescente().isSelected() ? this.getRadCrescente().getText() : this.getRadDecrescente().getText()) + XorStringDecoderA.decode(""),
                JOptionPane.NO_OPTION) == JOptionPane.YES_OPTION) {
            // Crescente goes from the reference CRZ up to the final filter CRZ starting at GT
            // inicial. Example: rows 10 to 15 with reference 12 pass 12 and 15.
            if (getRadCrescente().isSelected()) {
                ReducaoZRN.getInstance().corrigeGTCrzCrescente(Contexto.getInstance().getSessao(),
                        this.getNumCrzCalculo().getValor().intValue(), this.getNumCrzFinalFiltro().getValor().intValue(),
                        (String) this.getComboEcf().getSelectedItem(), this.getNumGtInicialCalculo().getValor(), listenerProgresso);

            } else if (getRadDecrescente().isSelected()) {
                // Decrescente goes from the initial filter CRZ up to the reference CRZ, anchored
                // at GT final. With rows 10 to 15 and reference 12 it passes 10 and 12.
                ReducaoZRN.getInstance().corrigeGTCrzDecrescente(Contexto.getInstance().getSessao(),
                        this.getNumCrzInicialFiltro().getValor().intValue(), this.getNumCrzCalculo().getValor().intValue(),
                        (String) this.getComboEcf().getSelectedItem(), this.getNumGtFinalCalculo().getValor(), listenerProgresso);
            } else {
                // Reached only if neither radio is selected; no correction is made.
                return false;
            }

            return true;
        }

        return false;
    }


    public UnicoButtonGroup getBtnGrupoRadio() {
        if (btnGrupoRadio == null) {
            // The group receives the dialog reference along with the two radios, crescente added
            // first on the current row and decrescente ending it.
            btnGrupoRadio = new ReducaoZCorrigitGTJanelaSentidoButtonGroup(this, "");
            btnGrupoRadio.addRadioButton(XorStringDecoderA.decode(""), getRadCrescente(), 44, false);
            btnGrupoRadio.addRadioButton(XorStringDecoderA.decode(""), getRadDecrescente(), 44, true);
        }
        return btnGrupoRadio;
    }

    public UnicoButtonGroup getBtnGrupoReferencia() {
        if (btnGrupoReferencia == null) {
            btnGrupoReferencia = new UnicoButtonGroup(XorStringDecoderA.decode(""));
            btnGrupoReferencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumCrzCalculo(), 14, false);
            btnGrupoReferencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumGtInicialCalculo(), 27, false);
            btnGrupoReferencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumGtFinalCalculo(), 27, false);

        }
        return btnGrupoReferencia;
    }

    final UnicoRadioButton getRadCrescente() {
        if (radCrescente == null) {
            radCrescente = new UnicoRadioButton("");
            radCrescente.setText(XorStringDecoderA.decode(""));
            // Crescente is the default sense, matching the resets in resetModoCalculo and
            // alteraCombo.
            radCrescente.setSelected(true);
        }
        return radCrescente;
    }

    final UnicoRadioButton getRadDecrescente() {
        if (radDecrescente == null) {
            radDecrescente = new UnicoRadioButton("");
            radDecrescente.setText(XorStringDecoderA.decode(""));
            radDecrescente.setSelected(false);
        }
        return radDecrescente;
    }

    public UnicoNumberField getNumGtInicialCalculo() {
        if (numGtInicialCalculo == null) {
            numGtInicialCalculo = new UnicoNumberField(12, 2, XorStringDecoderA.decode(""));
        }
        return numGtInicialCalculo;
    }

    public UnicoNumberField getNumGtFinalCalculo() {
        if (numGtFinalCalculo == null) {
            numGtFinalCalculo = new UnicoNumberField(12, 2, XorStringDecoderA.decode(""));
        }
        return numGtFinalCalculo;
    }

    public UnicoNumberField getNumCrzCalculo() {
        if (numCrzCalculo == null) {
            numCrzCalculo = new UnicoNumberField(6, 0, XorStringDecoderA.decode(""));
            // Disabled at creation and never enabled by enableCamposCorrigir, so in this class its
            // value is only set in code, from table row 0 or cleared to null.
            numCrzCalculo.setEnabled(false);
        }
        return numCrzCalculo;
    }

    /**
     * A different serial number makes the loaded rows and every calculation value invalid, so
     * everything is cleared and correction is disabled until the next filter.
     */
    private void alteraCombo() {
        this.enableCamposCorrigir(false);
        this.getTable().limpar();
        this.getNumCrzCalculo().setValor(null);
        this.getNumCrzInicialFiltro().setValor(null);
        this.getNumCrzFinalFiltro().setValor(null);
        // Both radios are set explicitly so enableCamposCorrigir and corrigir see crescente after
        // a later filter.
        getRadCrescente().setSelected(true);
        getRadDecrescente().setSelected(false);
        this.getNumGtInicialCalculo().setValor(null);
        this.getNumGtFinalCalculo().setValor(null);
    }

}
