/*
 * Groups receivable documents by the year and month of their due date, adds up each group's value
 * with charges, and shows one row per month, in date order, in a single-selection table. The
 * constructor builds the month list once. The inner table model reads that list and caches the
 * current row's summary in a field it shares with the constructor loop. The move methods shift the
 * selected row, keep its index in linhaAtual and scroll it into view, and the column widths are
 * reapplied whenever the table is resized.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.RN.VendaSacola;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import evdemex.AparenciaEvdeMex;
import evdemex.pojo.DocumentoReceber;

public class PainelRecebimentoResumoMensal extends Sistema.Componentes.RoundedPanel {
    static final long serialVersionUID = 1L;

    
    /**
     * Total for one month. BigDecimal is immutable, so valor is replaced by a new sum each time
     * another document of the same month is added.
     */
    static class ResumoMensal {
        
        public int ano;
        public int mes;
        public BigDecimal valor;
            
        public ResumoMensal(int ano, int mes, BigDecimal valor) {
            this.ano = ano;
            this.mes = mes;
            this.valor = valor;
        }        
    }
    
    /**
     * Month summaries in ascending year-month order, fixed after construction; table row i is
     * element i.
     */
    private List<ResumoMensal> listaResumoMensal;
    /**
     * Shared scratch field: the constructor uses it for the map lookup result, and getValueAt in
     * the model uses it as the cached summary of row ultimoRowIndex.
     */
    private ResumoMensal recebimentoResumoMensal;

    
    // Indica a coluna selecionada
    public static final int COLUNA_SELECIONADO = 6;

    /**
     * Selected row index, kept between 0 and row count minus 1 by the up and down methods.
     */
    private int linhaAtual;
    
    /**
     * Row whose summary is currently held in recebimentoResumoMensal; -1 means none is cached.
     */
    private int ultimoRowIndex;
    

   
    public PainelRecebimentoResumoMensal(List<DocumentoReceber> listaDocumentoReceber) {
        SortedMap<Integer, ResumoMensal> mapaRecebimentoResumoMensal = new TreeMap<>();

        for (DocumentoReceber documentoReceber : listaDocumentoReceber) {

            int ano = documentoReceber.getDataVencimento().getYear();
            int mes = documentoReceber.getDataVencimento().getMonthValue();
            // Builds one sortable key from year and month, with mes running 1 to 12: December 2023
            // gives 2023*12+12 = 24288 and January 2024 gives 24289, so TreeMap order stays in
            // date order across years.
            Integer anoMes = ano * 12 + mes;

            // The first document of a month creates its entry with its own value; later ones add
            // to that same object in place, so the map needs no put.
            recebimentoResumoMensal = mapaRecebimentoResumoMensal.get(anoMes);
            if (recebimentoResumoMensal == null) {
                mapaRecebimentoResumoMensal.put(anoMes, new ResumoMensal(ano, mes, documentoReceber.getValorComEncargos()));
            } else {
                recebimentoResumoMensal.valor = recebimentoResumoMensal.valor.add(documentoReceber.getValorComEncargos());
            }
            
        }

        // TreeMap.values() iterates in key order, so the table rows run from the earliest month to
        // the latest.
        this.listaResumoMensal = new ArrayList<>(mapaRecebimentoResumoMensal.values());

        // Must be reset: the loop left recebimentoResumoMensal pointing at a map entry, and the
        // default of 0 would make getValueAt reuse that entry for row 0 instead of loading it.
        this.ultimoRowIndex = -1;
        this.linhaAtual = 0;
        
        // Runs after the list is built, because the model created here reads listaResumoMensal for
        // its row count.
        initComponents();
        
        // Cores do display
        labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());

        // Renderizador para as colunas de valor.
        jTabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
        
        // setRowSelectionInterval throws for a row outside the table, so nothing is selected when
        // there are no months.
        if (jTabela.getRowCount() > 0) {
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);	            
        }
    }

    
    /**
     * Selects the first row and scrolls to it; it expects at least one row, since selecting row 0
     * of an empty table throws.
     */
    public void movePrimeiro() {
            linhaAtual = 0;
            ultimoRowIndex = linhaAtual;
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);	            
            jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
    }
    
    /**
     * Moves one row up; does nothing when the first row is already selected.
     */
    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);	            
            jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
        }
    }
    
    /**
     * Moves one row down; stops at the last row, and on an empty table 0 < -1 is false, so nothing
     * happens.
     */
    public void moveParaBaixo() {
        if (linhaAtual < jTabela.getRowCount() - 1) {
            linhaAtual++;
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);	            
            jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
        }
    }
        
    

    // Classe Modelo usada pela JTable 
    class Modelo extends AbstractTableModel {
        static final long serialVersionUID = 1L;

        // Nomes dos atributos das colunas da tabela.
        String[] columnNames = {LancaSangriaSuprimentoFactory.decodeText(""),
                                ReimprimeComprovanteAcao.decodeText(""),
                                ""};

        // Pega o numero de linhas do modelo.
        public int getRowCount() {
	    return listaResumoMensal.size();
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
        public Class getColumnClass(int coluna) {
            return getValueAt(0, coluna).getClass();
        }

        // Retorna o valor do objeto existente na celula localizada pela linha e coluna.
        public Object getValueAt(int linhaIndice, int colunaIndice) {
            Object valor = null;

            // A primeira verificacao eh para nao deixar acontecer um erro de OutIndex.
            if (getRowCount() > 0) {

		// Atualiza o resumo mensal quando houver mudanca de linha.
		if (linhaIndice != ultimoRowIndex) {

		    // Loads the summary only when the requested row differs from the cached one, so
		    // consecutive calls for the same row reuse a single list lookup.
		    recebimentoResumoMensal = listaResumoMensal.get(linhaIndice);

		    // Atualiza o indice da ultima linha.
		    ultimoRowIndex = linhaIndice;
		}
		
		// Pega a informacao de acordo com a coluna.
                switch (colunaIndice) {
                // Column 0 gives the month name for mes (1 to 12), column 1 the year boxed as
                // Integer, and column 2 the BigDecimal total drawn by the renderer set in the
                // constructor.
                case 0:
                    valor = Util.getMesExtenso(recebimentoResumoMensal.mes);
                    break;
                case 1:
                    valor = recebimentoResumoMensal.ano;
                    break;
                case 2:
                    valor = recebimentoResumoMensal.valor;
                    break;
                }
            }
            // Null for an empty list or for a column outside 0 to 2.
            return valor;
        }
    }
    

    private void initComponents() {
        jScrollPane1 = new Sistema.Componentes.Scroll();
        // The model reads the panel's fields directly, so it sees the list built before
        // initComponents was called.
        jTabela = new Sistema.Componentes.Tabela(new Modelo());
        labelMensagem = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Scroll bars are hidden; the move methods scroll the viewport through scrollRectToVisible
        // instead.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setOpaque(false);

        jTabela.setFont(FontePdv.NEGRITO_24);
        jTabela.setFocusable(false);
        jTabela.setOpaque(false);
        jTabela.setRowHeight(40);
        jTabela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Reapplies the column widths each time the table changes size.
        jTabela.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jTabelaComponentResized(evt);
            }
        });
        jScrollPane1.setViewportView(jTabela);

        labelMensagem.setFont(FontePdv.NEGRITO_36);
        labelMensagem.setForeground(new java.awt.Color(102, 102, 255));
        labelMensagem.setText(VendaSacola.decryptText(""));
        labelMensagem.setName(InformacoesCliente.decryptString(""));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 333, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 52, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelMensagem)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                .addContainerGap())
        );
    }                        

    private void jTabelaComponentResized(java.awt.event.ComponentEvent evt) {                                         
        // One width value per model column (33, 33, 34), in the order month, year, value.
        UIUtil.redimensionaTabela(jTabela, new int[]{33, 33, 34});
    }                                        

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTabela;
    private javax.swing.JLabel labelMensagem;
    // End of variables declaration                   
}
