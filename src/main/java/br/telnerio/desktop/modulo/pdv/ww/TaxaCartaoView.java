/*
 * Editor panel for the card fee rates of one branch and card administrator, with an optional card
 * brand, one row per installment count. The input fields edit a single row at a time. Gravar
 * validates the input, then either appends a fresh instance of clazz or updates the row picked
 * with Alterar. After that it resets the fields, suggests the next installment count and re-sorts
 * the table by installment count. The objeto field drives this: null means the next save inserts,
 * non-null means it overwrites that row. Callers hand rows in with setLista and read the edited
 * list back with getLista.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.ITaxaCartao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class TaxaCartaoView extends UnicoFormPanel {

    /**
     * Concrete fee type created by reflection in novoObjeto for each new row, so it needs an
     * accessible no-argument constructor.
     */
    private Class<? extends ITaxaCartao> clazz;

    /**
     * May be null; the branch field then shows fallback text instead of filial.toString().
     */
    private Filial filial;

    /**
     * Must not be null: initComponents reads getNome() and isTaxaValida reads isPermiteTaxaZero().
     */
    private AdministradoraCartao adm;

    /**
     * When null, the brand field is never added to the form.
     */
    private BandeiraCartao bandeira;

    /**
     * Row being edited, or null when the next save creates a row.
     */
    private ITaxaCartao objeto;

    private UnicoTextField txtFilial;
    private UnicoTextField txtAdm;
    private UnicoTextField txtBandeira;
    private UnicoNumberField txtParcelas;
    private UnicoNumberField txtTaxaCredito;
    private UnicoNumberField txtTaxaDebito;

    private UnicoButton btnGravar;
    private UnicoButton btnIncluir;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;

    private UnicoTable<ITaxaCartao> table;

    public TaxaCartaoView(final Class<? extends ITaxaCartao> clazz, final Filial filial,
            final AdministradoraCartao adm, final BandeiraCartao bandeira) {
        super();
        this.clazz = clazz;
        this.filial = filial;
        this.adm = adm;
        this.bandeira = bandeira;
        // The context fields above are assigned first, because the layout reads filial, adm and
        // bandeira.
        initComponents();
    }

    /**
     * Builds three sections in order: a read-only header, the entry form with the save button, and
     * the table with its insert, edit and delete buttons.
     */
    private void initComponents() {
        final UnicoForm form = new UnicoForm();
        form.setTitulo(""); //$NON-NLS-1$
        final int labelLength = 60;
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                ""),
                XorStringDecoderA.decryptWithFixedKey(
                        ""),
                getTxtFilial(), labelLength, false, true);
        if (this.filial != null) {
            getTxtFilial().setValor(filial.toString());
        } else {
            getTxtFilial().setValor(XorStringDecoderA.decryptWithFixedKey(
                            ""));
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                ""),
                XorStringDecoderA.decryptWithFixedKey(
                        ""),
                getTxtAdm(), labelLength, false, true);
        getTxtAdm().setValor(adm.getNome());
        // The brand field is only laid out and filled when a brand was given.
        if (this.bandeira != null) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                    ""), XorStringDecoderA.decryptWithFixedKey(
                    ""), getTxtBandeira(), labelLength, false, true);
            getTxtBandeira().setValor(bandeira.getNome());
        }
        add(XorStringDecoderA.decryptWithFixedKey(
                ""), form, true);

        final UnicoForm form2 = new UnicoForm();
        form2.setTitulo(""); //$NON-NLS-1$
        form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                ""),
                XorStringDecoderA.decryptWithFixedKey(
                        ""),
                getTxtParcelas(), 15, false, false);
        form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                ""),
                XorStringDecoderA.decryptWithFixedKey(
                        ""),
                getTxtTaxaCredito(), 15, false, false);
        form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                ""),
                XorStringDecoderA.decryptWithFixedKey(
                        ""),
                getTxtTaxaDebito(), 15, false, false);
        form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
                ""),
                null, getBtnGravar(), 10, false, false);
        add(XorStringDecoderA.decryptWithFixedKey(
                ""), form2, true);

        final UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
        panelTable.setTitulo(XorStringDecoderA.decryptWithFixedKey(
                ""));
        panelTable.setLarguraPadraoBotao(90);
        panelTable.setTable(getTable());
        panelTable.addBotao(getBtnIncluir());
        panelTable.addBotao(getBtnAlterar());
        panelTable.addBotao(getBtnExcluir());
        add(XorStringDecoderA.decryptWithFixedKey(
                ""), panelTable, true);
    }

    /**
     * Created on first use and disabled, since it only displays context.
     */
    private UnicoTextField getTxtFilial() {
        if (txtFilial == null) {
            txtFilial = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(
                            ""));
            txtFilial.setEnabled(false);
        }
        return txtFilial;
    }

    private UnicoTextField getTxtAdm() {
        if (txtAdm == null) {
            txtAdm = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(
                            ""));
            txtAdm.setEnabled(false);
        }
        return txtAdm;
    }

    private UnicoTextField getTxtBandeira() {
        if (txtBandeira == null) {
            txtBandeira = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(
                            ""));
            txtBandeira.setEnabled(false);
        }
        return txtBandeira;
    }

    /**
     * Starts at 1, the count suggested for an empty table.
     */
    public UnicoNumberField getTxtParcelas() {
        if (txtParcelas == null) {
            txtParcelas = new UnicoQuantidadeField(
                    "",
                    XorStringDecoderA.decryptWithFixedKey(
                            ""));
            txtParcelas.setComportamentoAtual(2);
            txtParcelas.setValor(1);
        }
        return txtParcelas;
    }

    /**
     * Starts at zero. isTaxaValida rejects zero unless the administrator allows it.
     */
    public UnicoNumberField getTxtTaxaCredito() {
        if (txtTaxaCredito == null) {
            txtTaxaCredito = new UnicoQuantidadeField(
                    "",
                    XorStringDecoderA.decryptWithFixedKey(
                            ""));
            txtTaxaCredito.setComportamentoAtual(2);
            txtTaxaCredito.setValor(BigDecimal.ZERO);
        }
        return txtTaxaCredito;
    }

    private UnicoNumberField getTxtTaxaDebito() {
        if (txtTaxaDebito == null) {
            txtTaxaDebito = new UnicoQuantidadeField("",
                    XorStringDecoderA.decryptWithFixedKey(
                            ""));
            txtTaxaDebito.setComportamentoAtual(2);
            txtTaxaDebito.setValor(BigDecimal.ZERO);
        }
        return txtTaxaDebito;
    }

    /**
     * Three columns. The two fee columns share one BigDecimalCellRenderer instance.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        final BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);

        final List<UnicoTableModelTwoColuna> colunaList = new ArrayList<>();
        colunaList.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(
                        ""), XorStringDecoderA.decryptWithFixedKey(
                        "")));
        colunaList.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(
                        ""), XorStringDecoderA.decryptWithFixedKey(
                        ""), bigDecimalCellRenderer));
        colunaList.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(
                        ""), XorStringDecoderA.decryptWithFixedKey(
                        ""), bigDecimalCellRenderer));
        return colunaList;
    }

    /**
     * Replaces the table's rows, then suggests the installment count following the highest one
     * loaded and moves focus to the credit fee.
     */
    public void setLista(final List<ITaxaCartao> lista) {
        getTable().setFonteDados(lista);
        getTxtParcelas().setValor(getProximaParcela());
        getTxtTaxaCredito().requestFocus();
    }

    /**
     * Returns the table's data source itself, which gravarTaxa and excluirTaxa change in place.
     */
    public List<ITaxaCartao> getLista() {
        return getTable().getFonteDados();
    }

    private UnicoTable<ITaxaCartao> getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunasTable());
            table.setPreferredScrollableViewportSize(new Dimension(600, 400));
            table.setFocusable(false);
        }
        return table;
    }

    private UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(
                    ""), XorStringDecoderA.decryptWithFixedKey(
                    ""), IconesFactory.Botoes.GRAVAR);
            btnGravar.addActionListener(evento -> gravarTaxa());
        }
        return btnGravar;
    }

    private UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(
                    ""), XorStringDecoderA.decryptWithFixedKey(
                    ""), IconesFactory.Botoes.INCLUIR);
            btnIncluir.addActionListener(evento -> incluirTaxa());
        }
        return btnIncluir;
    }

    private UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(
                    ""), XorStringDecoderA.decryptWithFixedKey(
                    ""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.addActionListener(evento -> alterarTaxa());
        }
        return btnAlterar;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(
                    ""), XorStringDecoderA.decryptWithFixedKey(
                    ""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(evento -> excluirTaxa());
        }
        return btnExcluir;
    }

    /**
     * Validates before reading any value, so an input that fails leaves the list and objeto
     * untouched.
     */
    private void gravarTaxa() {
        try {
            // Valida
            isTaxaValida();
            final int parcelas = Integer.parseInt(getTxtParcelas().getText().trim());
            final BigDecimal taxaC = getTxtTaxaCredito().getValor();
            final BigDecimal taxaD = getTxtTaxaDebito().getValor();
            final List<ITaxaCartao> listaTaxas = getLista();

            // Insert mode: the new row is added to the list before its fields are set, which is
            // safe because the same reference is then filled in.
            if (objeto == null) {
                objeto = novoObjeto();
                // Adiciona o novo objeto
                listaTaxas.add(objeto);
            }

            objeto.setNumeroParcelas(parcelas);
            objeto.setTaxaCredito(taxaC);
            objeto.setTaxaDebito(taxaD);

            // Clearing objeto returns the panel to insert mode, mirroring incluirTaxa.
            objeto = null;
            getTxtParcelas().setEnabled(true);
            // Computed after the save, so a newly added row is counted. For example, saving 3 into
            // rows 1 and 2 suggests 4.
            getTxtParcelas().setValor(getProximaParcela());
            getTxtTaxaCredito().setValor(BigDecimal.ZERO);
            getTxtTaxaDebito().setValor(BigDecimal.ZERO);

            // Ordena a lista
            listaTaxas.sort((o1, o2) -> {
                if (o1.getNumeroParcelas() > o2.getNumeroParcelas()) {
                    return 1;
                } else {
                    return -1;
                }
            });

            // Atualiza a table
            getTable().getModelo().fireTableDataChanged();

        } catch (final UnicoMensagemUsuarioException e) {
            // Validation failures only show a message; the entered values stay in the fields.
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(
                    ""), e.getMessage());
        } finally {
            // Focus returns to the credit fee whether or not the save succeeded.
            getTxtTaxaCredito().requestFocus();
        }
    }

    /**
     * Drops any pending edit and resets the fields without touching the list.
     */
    private void incluirTaxa() {
        objeto = null;
        getTxtParcelas().setEnabled(true);
        getTxtParcelas().setValor(getProximaParcela());
        getTxtTaxaCredito().setValor(BigDecimal.ZERO);
        getTxtTaxaDebito().setValor(BigDecimal.ZERO);
        getTxtTaxaCredito().requestFocus();
    }

    /**
     * Returns one more than the highest installment count in the table. For example, rows 1, 2 and
     * 5 give 6, and an empty table gives 1.
     */
    private int getProximaParcela() {
        int ultima = 0;
        for (final ITaxaCartao o : getTable().getFonteDados()) {
            if (o.getNumeroParcelas() > ultima) {
                ultima = o.getNumeroParcelas();
            }
        }
        return ++ultima;
    }

    /**
     * With no selection, getSelectedRow() is -1 and nothing happens. Otherwise the selected row
     * becomes objeto and its values are loaded into the fields.
     */
    private void alterarTaxa() {
        final int linha = getTable().getSelectedRow();
        if (linha > -1) {
            objeto = (ITaxaCartao) getTable().getObjeto(linha);
            // The installment count is locked while editing. This is why isTaxaValida skips the
            // duplicate check when objeto is set.
            getTxtParcelas().setEnabled(false);
            getTxtParcelas().setValor(objeto.getNumeroParcelas());
            getTxtTaxaCredito().setValor(objeto.getTaxaCredito());
            getTxtTaxaDebito().setValor(objeto.getTaxaDebito());
        }
    }

    /**
     * Uses the selected view row directly as the index into the data source list.
     */
    private void excluirTaxa() {
        final int linha = getTable().getSelectedRow();
        if (linha > -1) {
            getTable().getFonteDados().remove(linha);
            getTable().getModelo().fireTableDataChanged();
            // The suggestion is recomputed, so deleting the highest count lowers it. For example,
            // removing 5 from rows 1, 2 and 5 suggests 3.
            getTxtParcelas().setValor(getProximaParcela());
        }
    }

    /**
     * Runs three checks in order and throws on the first failure. The caller reports the
     * exception's message.
     */
    private void isTaxaValida() throws UnicoMensagemUsuarioException {
        // The credit fee must be above zero unless the administrator permits zero. The debit fee
        // is not checked here.
        if (!adm.isPermiteTaxaZero() &&
                getTxtTaxaCredito().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decryptWithFixedKey(
                            ""),
                    XorStringDecoderA.decryptWithFixedKey(
                            ""));
        }
        // Read from the trimmed field text, in the same way gravarTaxa reads it.
        final Integer parcelas = Integer.parseInt(getTxtParcelas().getText().trim());
        if (parcelas == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(
                            ""),
                    XorStringDecoderA.decryptWithFixedKey(
                            "")); //$NON-NLS-1$
        }

        // Duplicate counts are only rejected when inserting. For example, with rows 1, 2 and 3,
        // saving a new row with 2 throws, while editing row 2 passes.
        if (objeto == null) {
            for (final ITaxaCartao o : getTable().getFonteDados()) {
                if (o.getNumeroParcelas() == parcelas) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(
                                            ""),
                            XorStringDecoderA.decryptWithFixedKey(
                                    ""));
                }
            }
        }
    }

    /**
     * Creates an empty row of the type given at construction. Reflection failures are rethrown
     * wrapped in UnicoException with the cause kept.
     */
    private ITaxaCartao novoObjeto() {
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(
                    ""), e);
        }
    }

}
