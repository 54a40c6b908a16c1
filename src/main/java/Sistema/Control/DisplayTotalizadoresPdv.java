/*
 * carregarDados collects the closing statement and flattens each record into description/value
 * rows. Each record adds one row per operation total, then its cash, cheque, change, voucher
 * change, refund, discount and surcharge totals in that order. Rows whose value is null or zero
 * are dropped. getDisplay builds, only once, a rounded panel with a title and a two-column table.
 * The table reads the same row list, so a later carregarDados call refreshes what is shown through
 * fireTableDataChanged.
 */
package Sistema.Control;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.RN.ColetorExtratoFechamentoPdv;
import Sistema.RN.ExtratoFechamentoPdv;
import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

/**
 * Totalizadores do PDV mostrados no fechamento: por operação (vendas, recebimentos, sangrias, suprimentos...)
 * o total lançado, e os totais de dinheiro em caixa, cheques, trocos, descontos e acréscimos, lidos do mesmo
 * extrato do fechamento.
 */
public class DisplayTotalizadoresPdv {

    private final String mensagem;
    /**
     * Shared with the inner table model, which reads rows straight from this list; each entry is
     * {String description, BigDecimal value}.
     */
    private final List<Object[]> linhas = new ArrayList<>();
    private RoundedPanel display;
    private TotalizadoresTableModel model;

    public DisplayTotalizadoresPdv(String mensagem) {
        this.mensagem = mensagem;
    }

    // Lê os totalizadores do fechamento do usuário atual
    public void carregarDados() {
        // Cleared first so that reloading replaces the rows instead of appending to them.
        linhas.clear();
        // A new collector is built on every load, with true as its argument, so each load reads
        // the statement afresh.
        ExtratoFechamentoPdv extrato = new ColetorExtratoFechamentoPdv(true).coletar();
        for (RegistroExtratoFechamentoPdv registro : extrato.getRegistros()) {
            // With several records, the operation rows and fixed totals repeat for each record
            // rather than being summed across records.
            for (RegistroExtratoFechamentoPdv.DadosOperacao operacao : registro.getOperacoes()) {
                adiciona(operacao.getTitulo(), operacao.getValorTotalLancamentos());
            }
            adiciona(XorStringDecoderA.decode(""), registro.getDinheiroEmCaixa());
            adiciona(XorStringDecoderA.decode(""), registro.getTotalCheque());
            adiciona(XorStringDecoderA.decode(""), registro.getTrocoDinheiro());
            adiciona(XorStringDecoderA.decode(""), registro.getTrocoContraVale());
            adiciona(XorStringDecoderA.decode(""), registro.getRestituido());
            adiciona(XorStringDecoderA.decode(""), registro.getTotalDescontos());
            adiciona(XorStringDecoderA.decode(""), registro.getTotalAcrescimos());
        }
        getModel().fireTableDataChanged();
    }

    private void adiciona(String descricao, BigDecimal valor) {
        // signum ignores scale, so 0 and 0.00 are both dropped, while a negative value such as
        // -5.00 is kept.
        if (valor != null && valor.signum() != 0) {
            linhas.add(new Object[] { descricao, valor });
        }
    }

    /**
     * Built lazily on the first call; later calls return the same panel, so the title stays the
     * message given at construction.
     */
    public Component getDisplay() {
        if (display == null) {
            Label titulo = new Label(mensagem);
            titulo.setFont(FontePdv.NEGRITO_18);
            titulo.setHorizontalAlignment(SwingConstants.CENTER);

            Tabela tabela = new Tabela(getModel());
            tabela.setFont(FontePdv.NEGRITO_16);
            tabela.setFocusable(false);
            tabela.setOpaque(false);
            tabela.setRowHeight(25);
            tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
            tabela.getColumnModel().getColumn(0).setPreferredWidth(400);
            tabela.getColumnModel().getColumn(1).setPreferredWidth(150);

            Scroll scroll = new Scroll();
            scroll.setOpaque(false);
            scroll.setViewportView(tabela);

            display = new RoundedPanel();
            display.setLayout(new BorderLayout(5, 5));
            display.add(titulo, BorderLayout.NORTH);
            display.add(scroll, BorderLayout.CENTER);
        }
        return display;
    }

    private TotalizadoresTableModel getModel() {
        if (model == null) {
            model = new TotalizadoresTableModel();
        }
        return model;
    }

    private class TotalizadoresTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return linhas.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int coluna) {
            // The column index is not used here, so both columns get the same header text.
            return XorStringDecoderA.decode("");
        }

        @Override
        public Class<?> getColumnClass(int coluna) {
            // Column 1 reports BigDecimal so the table uses the BigDecimalCellRenderer registered
            // in getDisplay.
            return coluna == 0 ? String.class : BigDecimal.class;
        }

        @Override
        public Object getValueAt(int linha, int coluna) {
            // Each row array is [description, value], in the same order getColumnClass assumes.
            return linhas.get(linha)[coluna];
        }
    }
}
