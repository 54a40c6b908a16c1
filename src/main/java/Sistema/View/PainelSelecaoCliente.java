/*
 * Shows summarized clients in a two-column table (name, document) with a footer label describing
 * the current row. exibeLista loads a list and selects its first row. After that, moveParaCima,
 * moveParaBaixo and single clicks move the cursor linhaAtual; each move reselects the row, scrolls
 * it into view and rebuilds the footer. A double click hands the choice to the owning window when
 * one was given, otherwise to the SelecaoClienteAcao, and getClienteResumidoAtual returns the
 * client at the cursor. The inner Modelo reads the same list and uses the
 * clienteResumido/ultimoRowIndex pair as a one-row cache.
 */
package Sistema.View;

import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.PdvControl;
import Sistema.Control.SelecaoClienteAcao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.Util.FontePdv;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.util.Util;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import evdemex.AparenciaEvdeMex;
import evdemex.pojo.ClienteResumido;

public class PainelSelecaoCliente extends RoundedPanel {

    /**
     * Control instance fetched once at construction; it is passed to acao.selecionaCliente when no
     * window was given.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Backing list for both the table model and the footer; it stays null until the first
     * exibeLista, which Modelo.getRowCount treats as zero rows.
     */
    private List<ClienteResumido> listaClienteResumidos;
    /**
     * Holds the last client read by Modelo.getValueAt or by mostraObservacao; Modelo reuses it
     * while the requested row equals ultimoRowIndex.
     */
    private ClienteResumido clienteResumido;
    /**
     * Row index whose client currently sits in clienteResumido for Modelo; -1 forces the next
     * getValueAt to read from the list.
     */
    private int ultimoRowIndex;
    /**
     * Cursor over listaClienteResumidos: -1 when nothing is loaded or the list is empty, otherwise
     * the selected row index.
     */
    private int linhaAtual;
    /**
     * Optional owner; when non-null it receives double-click selections instead of acao.
     */
    private JanelaSelecaoCliente janela;
    private SelecaoClienteAcao acao;

    /**
     * Mouse handling for the table: one click moves the cursor to the clicked row, and two clicks
     * confirm the choice.
     */
    private class MeuMouseAdapter extends java.awt.event.MouseAdapter {

        @Override
        public void mouseClicked(java.awt.event.MouseEvent evento) {
            if (evento.getClickCount() == 1) {
                // Takes the table's own selection as the new cursor, then reselects and scrolls
                // it, so clicks and programmatic moves go through the same steps.
                linhaAtual = jTabela.getSelectedRow();
                jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
                jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
                mostraObservacao();
            } else if (evento.getClickCount() == 2) {
                // The cursor is updated before delegating, so getClienteResumidoAtual returns the
                // double-clicked row during the call.
                linhaAtual = jTabela.getSelectedRow();
                // The owner window takes precedence; acao is used only when the panel was built
                // without one.
                if (janela != null) {
                    janela.selecionaCliente();
                } else {
                    acao.selecionaCliente(pdvControl);
                }
            }
        }

    }

    /**
     * Creates new form PainelSelecaoCliente
     *
     * @param acaoSelecao
     * @param janelaSelecao
     */
    public PainelSelecaoCliente(SelecaoClienteAcao acaoSelecao, final JanelaSelecaoCliente janelaSelecao) {

        janela = janelaSelecao;
        acao = acaoSelecao;
        // Starting at -1 makes getClienteResumidoAtual return null until a list is shown.
        linhaAtual = -1;
        initComponents();
        // The theme colors replace the fixed foreground set in initComponents, so these calls must
        // run after it.
        labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        lblObservacao.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());

        // Define as larguras das colunas da tabela
        final int[] larguras = {300, 100};
        // c and i start together and advance together, so column i receives larguras[i]: column 0
        // gets 300 and column 1 gets 100.
        int c = 0;
        for (int i = c; i < larguras.length; i++) {
            jTabela.getColumnModel().getColumn(c++).setPreferredWidth(larguras[i]);
        }

        // Configura os listeners da tabela
        jTabela.addMouseListener(new MeuMouseAdapter());
    }

    /**
     * Moves the cursor one row up; it does nothing at row 0 or when no row is selected (-1).
     */
    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
            jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
            mostraObservacao();
        }
    }

    /**
     * Moves the cursor one row down while it is above the last index. From -1 on a non-empty table
     * it lands on row 0; on an empty table the test -1 < -1 fails, so nothing happens.
     */
    public void moveParaBaixo() {
        if (linhaAtual < jTabela.getRowCount() - 1) {
            linhaAtual++;
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
            jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
            mostraObservacao();
        }
    }

    /**
     * Replaces the displayed list; lista must be non-null because its size is read.
     */
    public void exibeLista(List<ClienteResumido> lista) {
        // Invalidates Modelo's one-row cache, so rows of the new list are not answered with a
        // client from the previous list.
        ultimoRowIndex = -1;
        // The list is assigned before the change event because the table re-reads row count and
        // cells through Modelo during that event.
        listaClienteResumidos = lista;
        ((AbstractTableModel) jTabela.getModel()).fireTableDataChanged();
        // A non-empty list gets its first row selected and the footer filled; an empty one leaves
        // the cursor at -1 and the footer text unchanged.
        if (lista.size() > 0) {
            linhaAtual = 0;
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
            jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
            mostraObservacao();
        } else {
            linhaAtual = -1;
        }
    }

    /**
     * Builds the footer for the cursor row: a prefix plus the address, then, when a birth date
     * exists, a separator and the date formatted by Util.formataDataHora. linhaAtual must be a
     * valid index.
     */
    private void mostraObservacao() {
        // Obtém o objeto clienteResumido atual para preencher o rodapé da tabela
        clienteResumido = listaClienteResumidos.get(linhaAtual);

        String rodape = ProcessamentoOperacao.decodeString("") + clienteResumido.getEndereco();
        if (clienteResumido.getDataNascimento() != null) {
            rodape += PdvControl.decodeLiteral("")
                    + Util.formataDataHora(clienteResumido.getDataNascimento(),
                            ProcessamentoOperacao.decodeString(""));
        }

        lblObservacao.setText(rodape);
    }

    /**
     * Returns null when the cursor is -1, otherwise the client at the cursor in the current list.
     */
    public ClienteResumido getClienteResumidoAtual() {
        if (linhaAtual >= 0) {
            return listaClienteResumidos.get(linhaAtual);
        }
        return null;
    }

    /**
     * Classe que implementa um TableModel para controlar a tabela de Clientes.
     */
    class Modelo extends AbstractTableModel {

        static final long serialVersionUID = 1;
        // Nome das colunas da tabela
        String[] columnNames = {UsuarioPdv.decodeString(""), TerminalFactory.xorDecodeString("")};

        /**
         * Obtém o número total de linhas
         *
         * @return Número de linhas
         */
        @Override
        public int getRowCount() {
            // Reports zero rows before the first exibeLista, while the list is still null.
            if (listaClienteResumidos == null) {
                return 0;
            }
            return listaClienteResumidos.size();
        }

        /**
         * Obtém o número total de colunas
         *
         * @return Número de colunas
         */
        @Override
        public int getColumnCount() {
            // Fixed at 2, matching the two headers in columnNames and the two cases in getValueAt.
            return 2;
        }

        /**
         * Obtém o nome da coluna especificada
         *
         * @param column Índice da coluna
         * @return Nome da coluna
         */
        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * Obtém a classe da célula
         *
         * @param column Coluna a ser consultada
         * @return Classe da célula
         */
        @Override
        public Class getColumnClass(int column) {
            // The column type is taken from the runtime class of the value in row 0, so renderers
            // are chosen from the first client's name and document.
            return (getValueAt(0, column).getClass());
        }

        /**
         * Obtém a célula, baseando-se na linha e coluna especificadas nos
         * parâmetros
         *
         * @param row Linha da célula
         * @param column Coluna da célula
         * @return Objeto contido na célula
         */
        @Override
        public Object getValueAt(int row, int column) {
            // Obtém o objeto clienteResumido para exibir
            if (row != ultimoRowIndex) {
                // The list is read only when the row changes: rendering row 3 column 0 and then
                // row 3 column 1 does one get(3) and serves both cells from clienteResumido.
                clienteResumido = listaClienteResumidos.get(row);
                ultimoRowIndex = row;
            }

            // Verifica a coluna e retorna o conteúdo da célula
            switch (column) {
                case 0:
                    return clienteResumido.getNome();
                case 1:
                    return clienteResumido.getDocumento();
                // Columns other than 0 and 1 yield null.
                default:
                    return null;
            }

        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new Scroll();
        // The table is built on Modelo, so all cell data comes from listaClienteResumidos.
        jTabela = new Tabela(new Modelo());
        lblObservacao = new javax.swing.JLabel();
        labelMensagem = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Both scroll bars are hidden, so rows outside the viewport are reached only through
        // scrollRectToVisible in the move and click handlers.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setOpaque(false);

        jTabela.setFont(FontePdv.NEGRITO_18);
        // The table never takes focus; row changes come from clicks or from callers invoking
        // moveParaCima and moveParaBaixo.
        jTabela.setFocusable(false);
        jTabela.setOpaque(false);
        jTabela.setRowHeight(30);
        // Single selection keeps the row set by setRowSelectionInterval(linhaAtual, linhaAtual) as
        // the only selected row.
        jTabela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jTabela);

        lblObservacao.setFont(FontePdv.NEGRITO_14);
        lblObservacao.setText(PdvControl.decodeLiteral(""));

        labelMensagem.setFont(FontePdv.NEGRITO_36);
        labelMensagem.setForeground(new java.awt.Color(102, 102, 255));
        labelMensagem.setText(ProcessamentoOperacao.decodeString(""));
        labelMensagem.setName(PdvControl.decodeLiteral("")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the table and the footer stretch to the panel width, while the title keeps
        // a fixed 399-pixel width followed by a flexible gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addComponent(lblObservacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(labelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 399, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically: the title, an 18-pixel gap, the table with preferred height 269 that absorbs
        // extra space, then the footer.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelMensagem)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblObservacao)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTabela;
    private javax.swing.JLabel labelMensagem;
    private javax.swing.JLabel lblObservacao;
    // End of variables declaration//GEN-END:variables

}
