/*
 * Shows a financing summary: the down payment, the financed amount and their sum in three
 * read-only fields, and the installments in a single-selection table with a number and a value per
 * row. The constructor keeps the installment list, builds the components, colors the labels from
 * the current theme, formats the three amounts and selects the first installment. The up and down
 * methods change glbLinhaParcelaAtual and go through posicionaParcelaSelecao, which clamps the
 * index, selects that row and scrolls to it. The table model reads listaParcelas directly, so the
 * list passed in is the one displayed.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Model.KitComponente;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import evdemex.AparenciaEvdeMex;
import evdemex.pojo.Parcela;

public class PainelResumoFinanciamento extends Sistema.Componentes.RoundedPanel {
    static final long serialVersionUID = 1L;

    
    /**
     * Zero-based index of the selected installment row.
     */
    private int glbLinhaParcelaAtual;
    /**
     * Installments as passed to the constructor; the model counts a null list as zero rows.
     */
    private List<Parcela> listaParcelas;
    
    
    /**
     * valorEntrada must be non-null, because its add method computes the total shown below.
     */
    public PainelResumoFinanciamento(PdvControl tela, List<Parcela> listaParcelas, BigDecimal valorEntrada, BigDecimal valorFinanciado) {
        
        this.listaParcelas = listaParcelas;
        
        // Components must exist before the theme colors, renderer and texts below are applied to
        // them.
        initComponents();
        
        // Cores do display
        labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        lblEntrada.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
        lblFinanciado.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
        lblTotal.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());

        this.glbLinhaParcelaAtual = 0;
        
        // Renderizador para as colunas de valor.
        jParcela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());

        // Each amount goes through Util.formataNumero with a pattern string and 0 as the last
        // argument.
        textEntrada.setText(Util.formataNumero(valorEntrada, ReimprimeComprovanteAcao.decodeText(""), 0));

        textFinanciado.setText(Util.formataNumero(valorFinanciado, KitComponente.unscrambleText(""), 0));

        // Total is the down payment plus the financed amount, e.g. 200 + 800 gives 1000.
        textTotal.setText(Util.formataNumero(valorEntrada.add(valorFinanciado), ReimprimeComprovanteAcao.decodeText(""), 0));
        
        // Selects the first installment, or nothing when the list is empty or null.
        posicionaParcelaSelecao();
    }

    /**
     * Moves one installment up; does nothing on the first row.
     */
    public void moveParcelaParaCima() {
        if (glbLinhaParcelaAtual > 0) {
            glbLinhaParcelaAtual--;
            posicionaParcelaSelecao();
        }
    }
    
    /**
     * Moves one installment down; does nothing on the last row, and on an empty table 0 < -1 is
     * false.
     */
    public void moveParcelaParaBaixo() {
        if (glbLinhaParcelaAtual < jParcela.getRowCount() - 1) {
            glbLinhaParcelaAtual++;
            posicionaParcelaSelecao();
        }
    }
        
    /**
     * Resets any index outside the table to 0 (with 3 rows, an index of 3 gives 3+1 > 3, so it
     * becomes 0), then selects that row and scrolls it into view.
     */
    private void posicionaParcelaSelecao() {
        
        if((glbLinhaParcelaAtual + 1) > jParcela.getRowCount() || glbLinhaParcelaAtual < 0) {
            glbLinhaParcelaAtual = 0;
        }
        
        // With no rows nothing is selected, so setRowSelectionInterval is never given a row that
        // does not exist.
        if (jParcela.getRowCount() > 0 && glbLinhaParcelaAtual <= jParcela.getRowCount()) {
	    jParcela.setRowSelectionInterval(glbLinhaParcelaAtual, glbLinhaParcelaAtual);	            
            jParcela.scrollRectToVisible(jParcela.getCellRect(glbLinhaParcelaAtual, 0, false));
        }
    }
    
    // Classe Modelo usada pela JTable Lista de Parcelas.
    class ModeloParcela extends AbstractTableModel {
        static final long serialVersionUID = 1L;

        // Nomes dos atributos das colunas da tabela.
        String[] columnNames = {DocumentoCorrespondenteBancario.decodeText(""),
                                ""
                                };

        // Pega o numero de linhas do modelo.
        public int getRowCount() {
            // A null list counts as empty, so the panel can be built without installments.
            if (listaParcelas == null) {
                return 0;
            }
            
            return listaParcelas.size();
        }
        
        // Pega o numero de colunas do modelo.
        public int getColumnCount() {
            return columnNames.length;
        }

        // Retorna o nome da coluna passada.
        public String getColumnName(int coluna) {
            return columnNames[coluna];
        }

        // Pega a classe dos dados das celulas passadas por parametro.
        // Para que a classe JTable trate de acordo com cada tipo de objeto.
        public Class<?> getColumnClass(int coluna) {
            return getValueAt(0, coluna).getClass();
        }

        // Retorna o valor do objeto existente na celula localizada pela linha e coluna.
        public Object getValueAt(int linhaIndice, int colunaIndice) {
            Object valor = null;

            switch (colunaIndice) {
                // Column 0 shows the 1-based installment number (row 0 shows 1), and column 1
                // shows the installment's own value.
                case 0:
                    valor = linhaIndice + 1;
                    break;
                case 1:
                    valor = listaParcelas.get(linhaIndice).getValor();
                    break;
            }
            // Null for any column other than 0 or 1.
            return valor;
        }
    }


    private void initComponents() {
        jScrollPane2 = new Sistema.Componentes.Scroll();
        // The model reads listaParcelas, which the constructor assigns before calling
        // initComponents.
        jParcela = new Sistema.Componentes.Tabela(new ModeloParcela());
        lblEntrada = new javax.swing.JLabel();
        textEntrada = new Sistema.Componentes.TextDisplay();
        lblFinanciado = new javax.swing.JLabel();
        textFinanciado = new Sistema.Componentes.TextDisplay();
        lblTotal = new javax.swing.JLabel();
        textTotal = new Sistema.Componentes.TextDisplay();
        labelMensagem = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        jScrollPane2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Scroll bars are hidden; posicionaParcelaSelecao moves the viewport through
        // scrollRectToVisible.
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane2.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane2.setOpaque(false);

        jParcela.setFont(FontePdv.NEGRITO_24);
        jParcela.setFocusable(false);
        jParcela.setOpaque(false);
        jParcela.setRowHeight(40);
        jParcela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(jParcela);

        lblEntrada.setFont(FontePdv.NEGRITO_14);
        lblEntrada.setText(KitComponente.unscrambleText(""));

        textEntrada.setFont(FontePdv.NEGRITO_18);
        // The three amount fields are right-aligned, unfocusable and transparent, so they work as
        // displays and not as inputs.
        textEntrada.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        textEntrada.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textEntrada.setFocusable(false);
        textEntrada.setOpaque(false);

        lblFinanciado.setFont(FontePdv.NEGRITO_14);
        lblFinanciado.setText(ReimprimeComprovanteAcao.decodeText(""));

        textFinanciado.setFont(FontePdv.NEGRITO_18);
        textFinanciado.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        textFinanciado.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textFinanciado.setFocusable(false);
        textFinanciado.setOpaque(false);

        lblTotal.setFont(FontePdv.NEGRITO_14);
        lblTotal.setText(KitComponente.unscrambleText(""));

        textTotal.setFont(FontePdv.NEGRITO_18);
        textTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        textTotal.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textTotal.setFocusable(false);
        textTotal.setOpaque(false);

        labelMensagem.setFont(FontePdv.NEGRITO_36);
        labelMensagem.setForeground(new java.awt.Color(102, 102, 255));
        labelMensagem.setText(ReimprimeComprovanteAcao.decodeText(""));
        labelMensagem.setName(KitComponente.unscrambleText(""));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the table spans the full width, while the labels form one column and the
        // value fields another, 22 pixels to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblEntrada)
                                    .addComponent(lblFinanciado)
                                    .addComponent(lblTotal))
                                .addGap(22, 22, 22)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(textFinanciado, javax.swing.GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
                                    .addComponent(textEntrada)
                                    .addComponent(textTotal)))
                            .addComponent(labelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 487, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the three value fields one shared width so their right-aligned amounts line up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {textEntrada, textFinanciado, textTotal});

        // Vertically the title comes first, then the down payment, financed and total rows, each
        // baseline-aligned with a 38-pixel field, and the installment table takes the remaining
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelMensagem)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textEntrada, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblEntrada))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textFinanciado, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblFinanciado))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTotal)
                    .addComponent(textTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addContainerGap())
        );
    }


    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jParcela;
    private javax.swing.JLabel labelMensagem;
    private javax.swing.JLabel lblEntrada;
    private javax.swing.JLabel lblFinanciado;
    private javax.swing.JLabel lblTotal;
    /**
     * Created as TextDisplay instances but typed here as JTextField; after construction only their
     * text is set.
     */
    private javax.swing.JTextField textEntrada;
    private javax.swing.JTextField textFinanciado;
    private javax.swing.JTextField textTotal;
}
