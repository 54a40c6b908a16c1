/*
 * Builds a Swing panel that lists delivery scheduling accounts in a table, with a filter form
 * above it and a page label below it. The constructor builds the table and the filter inputs, then
 * fills the inputs from the listener's default Filtros. The Filter and Clear buttons pack the
 * input values into a new Filtros object and pass it to the listener. The caller then pushes rows
 * in through exibeLista, moves the cursor with moveParaCima and moveParaBaixo, and reads the
 * selection back as one ConsultaConta or as a list of account hashes.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBoxEnum;
import Sistema.Componentes.DateHourInput;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.FormPanelSimples;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextInput;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.Util.FontePdv;

import bemajava.BemaString;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.desktop.CentralizadoCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import evlarix.pojo.ConsultaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class PainelAgendamentosDelivery extends RoundedPanel {
    /**
     * Column indexes shared by the renderer setup in the constructor and by Modelo.getValueAt;
     * they must match the order of the ten header entries in Modelo.colunas.
     */
    private static final int NUMERO = 0;
    private static final int AGENDAMENTO = 1;
    private static final int NOME = 2;
    private static final int TELEFONE = 3;
    private static final int VALOR = 4;
    private static final int ORIGEM = 5;
    private static final int STATUS = 6;
    private static final int SITUACAO = 7;
    private static final int ENDERECO = 8;
    private static final int ENTREGUE_EM = 9;
    private Scroll scroll;
    private Tabela tabela;
    private Label labelPagina;
    private FormPanel formFiltros;
    private DateHourInput filtroAgendamentoInicial;
    private DateHourInput filtroAgendamentoFinal;
    private TextInput filtroNome;
    private ComboBoxEnum<TipoIntegracaoEvlarix> filtroOrigem;
    private ComboBoxEnum<SituacaoEvlarix> filtroSituacao;
    private ComboBoxEnum<StatusContaCliente> filtroStatus;
    private ComboBoxEnum<EnumSimNao> filtroRetirada;
    private DateHourInput filtroEntregaInicial;
    private DateHourInput filtroEntregaFinal;
    /**
     * Rows shown by the table; Modelo reads this field on every call, and table row indexes are
     * used directly as indexes into it.
     */
    private List<ConsultaConta> contas = new ArrayList<>();
    /**
     * Row of the keyboard cursor, or -1 while no list or an empty list is shown; mouse selection
     * does not update it.
     */
    private int linhaAtual = -1;
    /**
     * Must be non-null before construirPanelFiltros and limparFiltros run, because the constructor
     * calls getFiltroPadrao through limparFiltros.
     */
    private AgendamentosDeliveryListener listener;
    private BotaoEvlarix btnFiltrar;
    private BotaoEvlarix btnLimparFiltro;

    public PainelAgendamentosDelivery(AgendamentosDeliveryListener ouvinte) {
        listener = ouvinte;

        tabela = new Tabela(new Modelo());
        tabela.setFont(FontePdv.NEGRITO_18);
        tabela.setFocusable(false);
        tabela.setOpaque(false);
        tabela.setRowHeight(30);
        // Multiple selection lets getContasSelecionadas and selecionarTodos work on several rows
        // at once.
        tabela.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        final UnicoDateTableCellRenderer renderizadorHora = new UnicoDateTableCellRenderer(IncluiFreteOutrasDespesas.decodeText(""));
        renderizadorHora.setHorizontalAlignment(SwingConstants.CENTER);

        // Agendamentos cujo horario ja passou sao destacados com a cor de atraso
        final UnicoDateTableCellRenderer renderizadorDataHora = new UnicoDateTableCellRenderer(BemaString.IIiIiiiIIIII("")) {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selecionado, boolean focado, int row, int column) {
                Component componente = super.getTableCellRendererComponent(table, value, selecionado, focado, row, column);
                // Null cells and selected cells keep the superclass colours, so the selection
                // highlight is not overwritten.
                if (value != null && !selecionado) {
                    // The cast relies on the AGENDAMENTO column returning a LocalDateTime from
                    // getInicioAgendamento.
                    LocalDateTime dataHora = (LocalDateTime) value;

                    // Example: scheduled at 10:00 and now 10:05, so isAfter is true and the cell
                    // is marked late; at exactly 10:00 it is not marked.
                    if (DataHoraFactory.getDataHora().isAfter(dataHora)) {
                        componente.setForeground(CronometroDelivery.TEXTO);
                        componente.setBackground(CronometroDelivery.ATRASO);
                    } else {
                        // The renderer component is reused for every cell, so the colours are
                        // reset here; otherwise a late row's colours would carry over to the next
                        // cell drawn.
                        componente.setForeground(table.getForeground());
                        componente.setBackground(table.getBackground());
                    }

                }
                return componente;
            }
        };
        renderizadorDataHora.setHorizontalAlignment(SwingConstants.CENTER);

        CentralizadoCellRenderer centralizado = new CentralizadoCellRenderer();
        tabela.getColumnModel().getColumn(NUMERO).setCellRenderer(centralizado);
        tabela.getColumnModel().getColumn(AGENDAMENTO).setCellRenderer(renderizadorDataHora);
        tabela.getColumnModel().getColumn(ENTREGUE_EM).setCellRenderer(renderizadorHora);
        tabela.getColumnModel().getColumn(TELEFONE).setCellRenderer(centralizado);
        tabela.getColumnModel().getColumn(ORIGEM).setCellRenderer(centralizado);
        tabela.getColumnModel().getColumn(SITUACAO).setCellRenderer(centralizado);
        tabela.getColumnModel().getColumn(STATUS).setCellRenderer(centralizado);
        tabela.getColumnModel().getColumn(VALOR).setCellRenderer(new PrecoCellRenderer());
        // The address column wraps text using the table's own font, which matches the 200-pixel
        // preferred width set below.
        tabela.getColumnModel().getColumn(ENDERECO).setCellRenderer(new EvlarixWordWrapCellRenderer(tabela.getFont()));
        tabela.getColumnModel().getColumn(NOME).setPreferredWidth(200);
        tabela.getColumnModel().getColumn(ENDERECO).setPreferredWidth(200);

        scroll = new Scroll();
        // With no horizontal bar the columns are squeezed to fit the viewport width; the vertical
        // bar is always shown, so the width stays the same when the row count changes.
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.setOpaque(false);
        scroll.setViewportView(tabela);

        labelPagina = new Label();
        labelPagina.setFont(FontePdv.NEGRITO_16);
        labelPagina.setHorizontalAlignment(SwingConstants.RIGHT);

        // Must run before limparFiltros, which writes into the inputs created here.
        construirPanelFiltros();

        // Only fills the inputs with defaults; nothing is sent to the listener during
        // construction.
        limparFiltros();

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());
        panel.add(formFiltros, IncluiFreteOutrasDespesas.decodeText(""));

        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new BorderLayout(4, 4));
        add(panel, BemaString.IIiIiiiIIIII(""));
        add(scroll, IncluiFreteOutrasDespesas.decodeText(""));
        add(labelPagina, BemaString.IIiIiiiIIIII(""));
    }

    private void construirPanelFiltros() {
        filtroAgendamentoInicial = new DateHourInput();
        filtroAgendamentoInicial.setPreferredSize(new Dimension(120, 25));
        filtroAgendamentoInicial.setFont(FontePdv.NEGRITO_14);
        filtroAgendamentoFinal = new DateHourInput();
        filtroAgendamentoFinal.setPreferredSize(new Dimension(120, 25));
        filtroAgendamentoFinal.setFont(FontePdv.NEGRITO_14);
        filtroNome = new TextInput(255);
        filtroNome.setFont(FontePdv.NEGRITO_14);
        filtroOrigem = new ComboBoxEnum<>(TipoIntegracaoEvlarix.class, true);
        filtroOrigem.setFont(FontePdv.NEGRITO_14);
        filtroSituacao = new ComboBoxEnum<>(SituacaoEvlarix.class, true);
        filtroSituacao.setFont(FontePdv.NEGRITO_14);
        filtroStatus = new ComboBoxEnum<>(StatusContaCliente.class, true);
        filtroStatus.setFont(FontePdv.NEGRITO_14);
        filtroRetirada = new ComboBoxEnum<>(EnumSimNao.class, true);
        filtroRetirada.setPreferredSize(new Dimension(120, 25));
        filtroRetirada.setFont(FontePdv.NEGRITO_14);
        filtroEntregaInicial = new DateHourInput();
        filtroEntregaInicial.setPreferredSize(new Dimension(120, 25));
        filtroEntregaInicial.setFont(FontePdv.NEGRITO_14);
        filtroEntregaFinal = new DateHourInput();
        filtroEntregaFinal.setPreferredSize(new Dimension(120, 25));
        filtroEntregaFinal.setFont(FontePdv.NEGRITO_14);

        btnFiltrar = new BotaoEvlarix(IncluiFreteOutrasDespesas.decodeText(""));
        btnFiltrar.setPreferredSize(new Dimension(120, 25));
        // Sends whatever the inputs hold right now, even if they differ from the defaults.
        btnFiltrar.addActionListener((ActionEvent evento) -> {
            aplicarFiltros();
        });
        btnLimparFiltro = new BotaoEvlarix(BemaString.IIiIiiiIIIII(""));
        btnLimparFiltro.setPreferredSize(new Dimension(120, 25));
        // Restores the listener's defaults and sends them right away, so one click both resets the
        // form and requests new data.
        btnLimparFiltro.addActionListener((ActionEvent e) -> {
            limparFiltros();
            aplicarFiltros();
        });

        formFiltros = new FormPanelSimples(IncluiFreteOutrasDespesas.decodeText(""));
        formFiltros.setComFundo(false);
        formFiltros.setComBorda(false);
        // Date inputs are added in pairs so that each pair forms a start and end range.
        formFiltros.addComponent(filtroAgendamentoInicial, filtroAgendamentoFinal, BemaString.IIiIiiiIIIII(""));
        formFiltros.addComponent(filtroNome, IncluiFreteOutrasDespesas.decodeText(""), true);
        formFiltros.addComponent(filtroOrigem, BemaString.IIiIiiiIIIII(""), true);
        formFiltros.addComponent(filtroStatus, "", true);
        formFiltros.addComponent(filtroSituacao, IncluiFreteOutrasDespesas.decodeText(""), true);
        formFiltros.addComponent(filtroEntregaInicial, filtroEntregaFinal, BemaString.IIiIiiiIIIII(""));
        formFiltros.addComponent(filtroRetirada, IncluiFreteOutrasDespesas.decodeText(""));
        formFiltros.addComponent(btnFiltrar, btnLimparFiltro, "");
    }

    private void limparFiltros() {
        // The defaults are fetched again on each call, so a listener can return values that depend
        // on the moment, such as the current date.
        AgendamentosDeliveryAcao.Filtros filtroPadrao = listener.getFiltroPadrao();
        filtroAgendamentoInicial.setValor(filtroPadrao.getAgendamentoInicial());
        filtroAgendamentoFinal.setValor(filtroPadrao.getAgendamentoFinal());
        filtroNome.setText(filtroPadrao.getNome());
        // A null enum default is stored as an empty string; aplicarFiltros turns it back into
        // null, because an empty string fails the instanceof check.
        filtroOrigem.setValor(filtroPadrao.getOrigem() == null ? "" : filtroPadrao.getOrigem());
        filtroSituacao.setValor(filtroPadrao.getSituacao() == null ? "" : filtroPadrao.getSituacao());
        filtroStatus.setValor(filtroPadrao.getStatus() == null ? "" : filtroPadrao.getStatus());
        filtroEntregaInicial.setValor(filtroPadrao.getEntregaInicial());
        filtroEntregaFinal.setValor(filtroPadrao.getEntregaFinal());
        filtroRetirada.setValor(filtroPadrao.getRetiradaBalcao() == null ? "" : filtroPadrao.getRetiradaBalcao());
    }

    private void aplicarFiltros() {
        LocalDateTime agendamentoInicial = filtroAgendamentoInicial.getValor();
        LocalDateTime agendamentoFinal = filtroAgendamentoFinal.getValor();
        // The name text is passed as typed, with no trimming or empty-to-null conversion.
        String nome = filtroNome.getText();
        // Any selection that is not a constant of the expected enum becomes null in the Filtros;
        // the same applies to the three combos below.
        TipoIntegracaoEvlarix origem = filtroOrigem.getSelectedItem() instanceof TipoIntegracaoEvlarix ? filtroOrigem.getSelectedItem() : null;
        SituacaoEvlarix situacao = filtroSituacao.getSelectedItem() instanceof SituacaoEvlarix ? filtroSituacao.getSelectedItem() : null;
        StatusContaCliente status = filtroStatus.getSelectedItem() instanceof StatusContaCliente ? filtroStatus.getSelectedItem() : null;
        LocalDateTime entregaInicial = filtroEntregaInicial.getValor();
        LocalDateTime entregaFinal = filtroEntregaFinal.getValor();
        EnumSimNao retiradaBalcao = filtroRetirada.getSelectedItem() instanceof EnumSimNao ? filtroRetirada.getSelectedItem() : null;

        AgendamentosDeliveryAcao.Filtros filtros = new AgendamentosDeliveryAcao.Filtros();

        filtros.setAgendamentoInicial(agendamentoInicial);
        filtros.setAgendamentoFinal(agendamentoFinal);
        filtros.setNome(nome);
        filtros.setOrigem(origem);
        filtros.setSituacao(situacao);
        filtros.setStatus(status);
        filtros.setEntregaInicial(entregaInicial);
        filtros.setEntregaFinal(entregaFinal);
        filtros.setRetiradaBalcao(retiradaBalcao);

        // Handing Filtros to the listener is the panel's only action here; the table contents
        // change only when exibeLista is called.
        listener.aplicarFiltros(filtros);
    }

    /**
     * JTable.getSelectedRow returns the lowest selected index, so with several rows selected only
     * the first is returned; null when nothing is selected.
     */
    public ConsultaConta getContaSelecionada() {
        int selecionado;
        if ((selecionado = tabela.getSelectedRow()) > -1) {
            return contas.get(selecionado);
        }
        return null;
    }

    /**
     * Returns hashes in ascending row order, and an empty list when nothing is selected.
     */
    public List<UUID> getContasSelecionadas() {
        List<UUID> contasSelecionadas = new ArrayList<>();
        for (int selecionado : tabela.getSelectedRows()) {
            contasSelecionadas.add(contas.get(selecionado).getHash());
        }
        return contasSelecionadas;
    }

    /**
     * Page numbers arrive zero-based and are shown one-based: pagina 0 produces a text ending in
     * "1".
     */
    public void atualizarLabelPaginaAtual(int pagina) {
        labelPagina.setText(new StringBuilder().insert(0, BemaString.IIiIiiiIIIII("")).append(pagina + 1).toString());
    }

    /**
     * Stores the caller's list by reference, then tells the model the data changed, which discards
     * the old selection; a non-empty list selects the first row.
     */
    public void exibeLista(List<ConsultaConta> lista) {
        this.contas = lista;
        ((Modelo) tabela.getModel()).fireTableDataChanged();
        linhaAtual = -1;
        if (!Util.collectionNullOrEmpty(contas)) {
            linhaAtual = 0;
            selecionaLinhaTable();
        }
    }

    /**
     * Stops at row 0; when linhaAtual is -1 nothing happens.
     */
    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            selecionaLinhaTable();
        }
    }

    /**
     * Bounded by the last row; with an empty table, -1 is not below -1, so the cursor stays unset.
     */
    public void moveParaBaixo() {
        if (linhaAtual < tabela.getRowCount() - 1) {
            linhaAtual++;
            selecionaLinhaTable();
        }
    }

    /**
     * Replaces any multi-row selection with the single cursor row and scrolls that row into view.
     */
    private void selecionaLinhaTable() {
        tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
        tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
    }

    /**
     * Contract with the owner: it supplies the default filters used by the Clear button and
     * receives every filter request.
     */
    public static interface AgendamentosDeliveryListener {

        void aplicarFiltros(AgendamentosDeliveryAcao.Filtros filtros);

        AgendamentosDeliveryAcao.Filtros getFiltroPadrao();
    }

    /**
     * Holds no data of its own; it reads the enclosing panel's contas, so replacing that list and
     * firing a change event is enough to refresh the table.
     */
    private class Modelo extends AbstractTableModel {

        /**
         * Header order must follow the NUMERO to ENTREGUE_EM constants; getColumnCount and
         * getColumnName depend on its length.
         */
        private String[] colunas = {MetricasGourmetSelfCheckout.xorDecodeText(""), EsperaReplicacaoTerminar.decodeXorString(""),
            MetricasGourmetSelfCheckout.xorDecodeText(""), EsperaReplicacaoTerminar.decodeXorString(""),
            "", MetricasGourmetSelfCheckout.xorDecodeText(""),
            "", EsperaReplicacaoTerminar.decodeXorString(""),
            MetricasGourmetSelfCheckout.xorDecodeText(""), EsperaReplicacaoTerminar.decodeXorString("")};

        @Override
        public int getRowCount() {
            // Null guard so an empty table can be painted before exibeLista has been given a list.
            if (contas == null) {
                return 0;
            }
            return contas.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public Object getValueAt(int rowIndex, int coluna) {
            // Each column index chooses one getter; an index not matched below gives null.
            ConsultaConta conta = contas.get(rowIndex);

            if (coluna == NUMERO) {
                return conta.getNumero();
            } else if (coluna == AGENDAMENTO) {
                return conta.getInicioAgendamento();
            } else if (coluna == TELEFONE) {
                return conta.getTelefoneCliente();
            } else if (coluna == NOME) {
                return conta.getNomeCliente();
            } else if (coluna == VALOR) {
                return conta.getValor();
            } else if (coluna == ORIGEM) {
                return conta.getTipoIntegracao();
            } else if (coluna == SITUACAO) {
                return conta.getSituacao();
            } else if (coluna == STATUS) {
                return conta.getStatus();
            } else if (coluna == ENDERECO) {
                // The address and delivered-at columns both read from the account's delivery data,
                // not from the account itself.
                return conta.getDadosDelivery().getEndereco();
            } else if (coluna == ENTREGUE_EM) {
                return conta.getDadosDelivery().getHoraEntregue();
            }
            return null;
        }

    }

    /**
     * Selects every row but leaves linhaAtual unchanged, so the next arrow move starts from the
     * old cursor row.
     */
    public void selecionarTodos() {
        tabela.selectAll();
    }

    /**
     * Gives outside code access to the button; clicks still run the action listener attached in
     * construirPanelFiltros.
     */
    public BotaoEvlarix getBtnFiltrar() {
        return btnFiltrar;
    }

    public BotaoEvlarix getBtnLimparFiltro() {
        return btnLimparFiltro;
    }
}
