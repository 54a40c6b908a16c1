/*
 * Shows a dialog that lists records filtered by a current account and an inclusive date range, and
 * lets the user open an identification dialog for one selected row. Getter methods build the
 * filter controls and the table lazily, and criarContentPanel lays them out. The filter button,
 * the clear button and a successful identification all end in carregaDados. That method queries
 * the database, resolves each row's account and refills the shared carrega list that the table
 * displays. On construction the date fields are set to today and the table is loaded before the
 * dialog becomes visible.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class AdiantamentoNaoIdentificadoView extends UnicoDialog {

    private UnicoAutoCompletionComboBox comboBanco;
    private UnicoDateField txtDataDe;
    private UnicoDateField txtDataAte;
    private UnicoButton btnFiltrar;
    private UnicoButton btnLimparFiltro;
    private UnicoButton btnIdentificar;

    private UnicoTable<MapResultSet> table;
    /**
     * Row list reused by every carregaDados call and handed to the table as its data source; it is
     * cleared at the start of each load so rows from earlier filters do not pile up.
     */
    private List<MapResultSet> carrega = new ArrayList<MapResultSet>();

    /**
     * Loads today's rows through filtroCarregado before setVisible, so the table already holds
     * data when the dialog first appears.
     */
    public AdiantamentoNaoIdentificadoView() {
        super(XorStringDecoderA.decode(""));
        filtroCarregado();
        this.setVisible(true);
    }

    @Override
    public UnicoButton getBotaoOk() {
        UnicoButton button = new UnicoButton("", null);
        button.setVisible(false);
        return button;
    }

    @Override
    public UnicoButton getBotaoCancelar() {
        UnicoButton button = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);

        button.setText(XorStringDecoderA.decode(""));
        button.setNomeAcao(XorStringDecoderA.decode(""));
        // Clicking disposes the dialog; when the virtual keyboard is in use the button is enlarged
        // to 100 by 40 pixels.
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AdiantamentoNaoIdentificadoView.this.dispose();
            }
        });
        if (TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()) {
            button.setPreferredSize(new Dimension(100, 40));
        }
        return button;
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel form = new UnicoFormPanel<>();
        form.add(XorStringDecoderA.decode(""), this.getPanelTopo(), true);
        form.add(XorStringDecoderA.decode(""), this.getPanelTable(), true);
        return form;
    }

    /**
     * Builds the filter row from the account combo, the two date fields and the two filter
     * buttons, with widths 30, 20, 20, 3 and 3.
     */
    private UnicoForm getPanelTopo() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboBanco(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDataDe(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDataAte(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnFiltrar(), 3, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnLimparFiltro(), 3, false, false);

        return form;
    }

    /**
     * Wraps the table with a button bar that holds only the identify button, each bar button 110
     * wide.
     */
    private UnicoTableBotoesPanel getPanelTable() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setLarguraPadraoBotao(110);
        panel.setTable(getTable());
        panel.addBotao(getBtnIdentificar());
        return panel;
    }

    public UnicoAutoCompletionComboBox getComboBanco() {
        if (this.comboBanco == null) {
            this.comboBanco = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The combo's options come from ContaCorrenteRN for the current session whenever the
            // combo asks this listener to load; its selected value is read as a Long id by the
            // filter button and by identificar.
            this.comboBanco.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
                }
            });
        }
        return this.comboBanco;
    }

    public UnicoDateField getTxtDataDe() {
        if (this.txtDataDe == null) {
            this.txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return this.txtDataDe;
    }

    public UnicoDateField getTxtDataAte() {
        if (this.txtDataAte == null) {
            this.txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return this.txtDataAte;
    }

    public UnicoButton getBtnFiltrar() {
        if (this.btnFiltrar == null) {
            this.btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            this.btnFiltrar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    // Whatever the fields hold is passed straight to carregaDados, where a null
                    // value adds no condition.
                    Long idBanco = getComboBanco().getValorLong();
                    LocalDate dataInicial = getTxtDataDe().getLocalDate();
                    LocalDate dataFinal = getTxtDataAte().getLocalDate();
                    carregaDados(idBanco, dataInicial, dataFinal);
                }
            });
        }
        return this.btnFiltrar;
    }

    public UnicoButton getBtnLimparFiltro() {
        if (this.btnLimparFiltro == null) {
            this.btnLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            this.btnLimparFiltro.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    // Clears all three filter fields and reloads with no account or date
                    // condition, so only the two fixed conditions in carregaDados restrict the
                    // list.
                    getComboBanco().setValor(null);
                    getTxtDataDe().setValor(null);
                    getTxtDataAte().setValor(null);
                    carregaDados(null, null, null);
                }
            });
        }
        return this.btnLimparFiltro;
    }

    public UnicoButton getBtnIdentificar() {
        if (this.btnIdentificar == null) {
            this.btnIdentificar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.btnIdentificar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {

                    identificar();
                }
            });
        }

        return this.btnIdentificar;
    }

    /**
     * Max widths are set by column index 0 to 3 and must match the four columns built by
     * getColunasTable; adding or reordering columns there needs these widths updated too. Single
     * selection matches identificar, which acts on one row.
     */
    public UnicoTable<MapResultSet> getTable() {
        if (this.table == null) {
            this.table = new UnicoTable<MapResultSet>(getColunasTable());
            this.table.setPreferredScrollableViewportSize(new Dimension(650, 250));
            this.table.getColumnModel().getColumn(0).setMaxWidth(100);
            this.table.getColumnModel().getColumn(1).setMaxWidth(170);
            this.table.getColumnModel().getColumn(2).setMaxWidth(300);
            this.table.getColumnModel().getColumn(3).setMaxWidth(80);
            this.table.setFillsViewportHeight(true);
            this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return this.table;
    }

    private List<UnicoTableModelTwoColuna> getColunasTable() {
        // Four columns are added although the list is sized for six; column 0 uses a date renderer
        // and column 3 a decimal renderer with two places.
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>(6);

        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));

        return listaColunas;
    }

    /**
     * Builds the query from fixed parts plus one optional condition per non-null argument, runs
     * it, turns each result row into a MapResultSet keyed for the table columns and installs the
     * list in the table.
     */
    public void carregaDados(Long idBanco, LocalDate dataInicial, LocalDate dataFinal) {
        carrega.clear();

        USelect select = new USelect(XorStringDecoderA.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode("")));
        // These two conditions apply on every load, whatever the arguments: one column must equal
        // the NAO id and another the SIM id of EnumSimNao.
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        // Each optional condition is added only when its argument is non-null; for example idBanco
        // 5 with both dates null restricts only the account.
        if (idBanco != null) {
            select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idBanco));
        }
        if (dataInicial != null) {
            // Both date bounds are inclusive: with start and end set to the same day, as
            // filtroCarregado does, rows dated that day are listed.
            select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            MapResultSet rs = new MapResultSet();

            // Each row costs one extra lookup to resolve its current account, whose description
            // fills the account column.
            ContaCorrente conta = ContaCorrenteRN.getInstance().buscarPorId(
                    sql.getLong(XorStringDecoderA.decode("")));

            // the first cash account ends the listing
            if (conta.isCaixa()) {
                break;
            }
            // The id is stored in the row map so identificar can read it back from the selected
            // row.
            rs.put("", sql.getLong(""));
            rs.put(XorStringDecoderA.decode(""), sql.getDate(XorStringDecoderA.decode("")));
            rs.put(XorStringDecoderA.decode(""), conta.getDescricao());
            rs.put(XorStringDecoderA.decode(""), sql.getString(XorStringDecoderA.decode("")));
            rs.put(XorStringDecoderA.decode(""), sql.getBigDecimal(XorStringDecoderA.decode("")));

            carrega.add(rs);
        }

        // Closing after the loop also covers the exit through the break above.
        sql.close();

        // The table is pointed at the refreshed list and told to redraw; both steps run even when
        // no rows matched, leaving an empty table.
        this.getTable().setFonteDados(carrega);
        this.getTable().fireTableDataChanged();
    }

    public void identificar() {
        // Converts the selected view row to a model index; the rest runs only when that index is
        // non-negative.
        int viewRow = getTable().getActualRowAt(this.getTable().getSelectedRow());
        if (viewRow >= 0) {
            // The index is used against the table's data source, the list filled by carregaDados,
            // to fetch the row's stored id.
            Map map = (Map) this.getTable().getFonteDados().get(viewRow);
            Long id = (Long) map.get("");

            IdentificaDepositoView view = new IdentificaDepositoView(id);
            // When the identification dialog reports success, the list is reloaded with the
            // current filter values so the table reflects the change.
            if (view.isOk()) {
                Long idBanco = comboBanco.getValorLong();
                LocalDate dataInicial = getTxtDataDe().getLocalDate();
                LocalDate dataFinal = getTxtDataAte().getLocalDate();
                carregaDados(idBanco, dataInicial, dataFinal);
            }
        }
    }

    public void filtroCarregado() {
        // Both bounds are today's date from DataHoraFactory and are written into the date fields
        // so the screen shows the active filter; the load runs with no account restriction.
        LocalDate dataInicial = DataHoraFactory.getData();
        LocalDate dataFinal = DataHoraFactory.getData();
        getTxtDataDe().setValor(dataInicial);
        getTxtDataAte().setValor(dataFinal);
        carregaDados(null, dataInicial, dataFinal);
    }
}
