/*
 * Shows a list of receivable documents in a table with a single cursor row, and keeps running
 * totals of how many documents are selected, the amount being paid and their charges. The
 * constructor builds the table over the inner model, which reads straight from the shared list.
 * The navigation methods move the cursor that every selection method acts on. Selection methods
 * change a document's flag and paid value together with the totals, then rewrite the bottom fields
 * and usually advance the cursor one row. Totals are adjusted step by step, so a flag changed
 * outside these methods shows only after refresh or selecionaTudo.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.SelecaoCellRenderer;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextDisplay;
import Sistema.Model.PromocaoKit;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.Operacao.ProcessaCfe;
import Sistema.RN.TicketRefeicao;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import evdemex.AparenciaEvdeMex;
import evdemex.pojo.DocumentoReceber;

public class PainelRecebimentoDetalhe
   extends RoundedPanel
{
   static final long serialVersionUID = 1L;
   /**
    * Model column index of the selection check box; getValueAt switches on it and
    * atualizaDocumentoSelecionado passes it to setValueAt.
    */
   public static final int COLUNA_SELECIONADO = 0;
   /**
    * Backing list shared by the panel and the table model: row i of the table is element i of this
    * list, so its order is the display order.
    */
   private List<DocumentoReceber> listaDocumentosReceber;
   /**
    * Scratch reference to the document being worked on; getValueAt overwrites it during painting,
    * so each method reloads it from the list at linhaAtual before use.
    */
   private DocumentoReceber documentoReceber;
   /**
    * Cursor row that all selection methods act on; it must be a valid index into the list whenever
    * one of them is called.
    */
   private int linhaAtual;
   /**
    * Running count of selected documents, moved by plus or minus one whenever a flag is flipped by
    * the methods below.
    */
   private int itensSelecionados;
   private BigDecimal valorSelecionado;
   private BigDecimal encargoSelecionado;
   private JPanel jPanel1;
   private JScrollPane jScrollPane1;
   private JTable jTabela;
   private JLabel lblEncargo;
   private JLabel lblItens;
   private JLabel lblValor;
   private JTextField textEncargo;
   private JTextField textItens;
   private JTextField textValor;

   /**
    * Keeps the caller's list rather than a copy, so changes made here to each document's flag and
    * paid value are visible to the caller.
    */
   public PainelRecebimentoDetalhe(final List<DocumentoReceber> lista)
   {
      this.listaDocumentosReceber = lista;
      this.linhaAtual = 0;
      this.itensSelecionados = 0;
      this.valorSelecionado = BigDecimal.ZERO;
      this.encargoSelecionado = BigDecimal.ZERO;

      initComponents();

      this.lblItens.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
      this.lblValor.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
      this.lblEncargo.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());

      this.jTabela.setDefaultRenderer(LocalDate.class, new LocalDateCellRenderer());
      this.jTabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
      this.jTabela.setDefaultRenderer(Boolean.class, new SelecaoCellRenderer());

      // Selecting row 0 in an empty table would throw, so the initial highlight is only set when
      // there are rows.
      if (this.jTabela.getRowCount() > 0)
      {
         this.jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
      }

      this.jTabela.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseClicked(final MouseEvent evento)
         {
            // Syncs the cursor with the row the user clicked, so later keyboard-style actions
            // start from there.
            linhaAtual = jTabela.getSelectedRow();
            jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
         }
      });
   }

   /**
    * Moves only the cursor; the highlighted row and scroll position stay as they are until a move
    * method or a selection runs.
    */
   public void setLinhaAtual(final int linha)
   {
      this.linhaAtual = linha;
   }

   /**
    * Assumes at least one row; with an empty table setRowSelectionInterval(0, 0) throws.
    */
   public void movePrimeiro()
   {
      this.linhaAtual = 0;
      this.jTabela.setRowSelectionInterval(this.linhaAtual, this.linhaAtual);
      this.jTabela.scrollRectToVisible(this.jTabela.getCellRect(this.linhaAtual, 0, false));
   }

   /**
    * Does nothing at row 0, so repeated calls stop at the top instead of going negative.
    */
   public void moveParaCima()
   {
      if (this.linhaAtual > 0)
      {
         this.linhaAtual--;
         this.jTabela.setRowSelectionInterval(this.linhaAtual, this.linhaAtual);
         this.jTabela.scrollRectToVisible(this.jTabela.getCellRect(this.linhaAtual, 0, false));
      }
   }

   /**
    * Stops at the last row; for example with 5 rows the cursor never passes index 4.
    */
   public void moveParaBaixo()
   {
      if (this.linhaAtual < this.jTabela.getRowCount() - 1)
      {
         this.linhaAtual++;
         this.jTabela.setRowSelectionInterval(this.linhaAtual, this.linhaAtual);
         this.jTabela.scrollRectToVisible(this.jTabela.getCellRect(this.linhaAtual, 0, false));
      }
   }

   /**
    * Returns the element at the cursor; an empty list makes List.get throw
    * IndexOutOfBoundsException.
    */
   public DocumentoReceber getDocumentoReceberAtual()
   {
      return this.listaDocumentosReceber.get(this.linhaAtual);
   }

   /**
    * Overwrites the count and value totals with figures computed by the caller; the charges total
    * is left unchanged.
    */
   public void refresh(final int itens, final BigDecimal valor)
   {
      this.itensSelecionados = itens;
      this.valorSelecionado = valor;
      this.jTabela.revalidate();
      atualizaValoresSelecionados();
   }

   /**
    * Marks the cursor document as paid with the given amount, replacing any earlier payment for it
    * without counting it twice.
    */
   public void selecionaDocumento(final BigDecimal valorPago, final String tipoLancamento)
   {
      this.documentoReceber = this.listaDocumentosReceber.get(this.linhaAtual);
      // A document already selected has its old contribution taken out first, so the add below
      // leaves each document counted once in the totals.
      if (this.documentoReceber.isSelecionado())
      {
         this.itensSelecionados--;
         this.valorSelecionado = this.valorSelecionado.subtract(this.documentoReceber.getValorPago());
         this.encargoSelecionado = this.encargoSelecionado.subtract(this.documentoReceber.getEncargos().getTotal());
      }

      // Compares the amount paid before this call with the full value with charges; an earlier
      // partial payment clears both the charge discount and the manual discount. Example: paid 80
      // against 100 clears them, paid 100 against 100 keeps them.
      if (this.documentoReceber.getValorPago().compareTo(this.documentoReceber.getValorComEncargos()) < 0)
      {
         this.documentoReceber.getEncargos().setDesconto(BigDecimal.ZERO);
         this.documentoReceber.setDescontoManual(BigDecimal.ZERO);
      }

      // The counter always rises here, balanced by the decrement above when the document was
      // already selected.
      this.itensSelecionados++;
      this.documentoReceber.setValorPago(valorPago);
      this.documentoReceber.setTipoLancamento(tipoLancamento);
      this.documentoReceber.setSelecionado(true);
      this.valorSelecionado = this.valorSelecionado.add(this.documentoReceber.getValorPago());
      this.encargoSelecionado = this.encargoSelecionado.add(this.documentoReceber.getEncargos().getTotal());

      atualizaDocumentoSelecionado();
   }

   /**
    * Applies a manual discount to the cursor document and leaves it selected, then advances the
    * cursor.
    */
   public void descontoManual(final BigDecimal desconto, final String tipoLancamento)
   {
      this.documentoReceber = this.listaDocumentosReceber.get(this.linhaAtual);

      // Deselecting first removes the old paid value and charges from the totals, with no screen
      // update or cursor move.
      if (this.documentoReceber.isSelecionado())
      {
         mudaSelecao(tipoLancamento, false);
      }

      this.documentoReceber.setDescontoManual(desconto);

      // The document is now unselected in every case, so this call selects it, sets its paid value
      // to getValorComEncargos, adds it back to the totals and advances the cursor.
      mudaSelecao(tipoLancamento, true);
   }

   /**
    * Flips the selected flag of the cursor document and moves the totals by its contribution;
    * atualiza false lets a caller chain two flips without moving the cursor.
    */
   public void mudaSelecao(final String tipoLancamento, final boolean atualiza)
   {
      this.documentoReceber = this.listaDocumentosReceber.get(this.linhaAtual);
      if (this.documentoReceber.isSelecionado())
      {
         this.itensSelecionados--;
         this.valorSelecionado = this.valorSelecionado.subtract(this.documentoReceber.getValorPago());
         this.encargoSelecionado = this.encargoSelecionado.subtract(this.documentoReceber.getEncargos().getTotal());
         // Clearing the paid value keeps an unselected document at zero, as selecionaTudo(false)
         // also does; the payment type is kept.
         this.documentoReceber.setValorPago(BigDecimal.ZERO);
      }
      else
      {
         this.itensSelecionados++;
         // A newly selected document is always paid in full, at its value with charges, so a
         // payment typed earlier is replaced.
         this.documentoReceber.setValorPago(this.documentoReceber.getValorComEncargos());
         this.documentoReceber.setTipoLancamento(tipoLancamento);
         this.valorSelecionado = this.valorSelecionado.add(this.documentoReceber.getValorPago());
         this.encargoSelecionado = this.encargoSelecionado.add(this.documentoReceber.getEncargos().getTotal());
      }

      // The flag is flipped only after the totals are adjusted, because both branches above test
      // the old state.
      this.documentoReceber.setSelecionado(!this.documentoReceber.isSelecionado());
      if (atualiza)
      {
         atualizaDocumentoSelecionado();
      }
   }

   /**
    * Selects every unselected document whose due date has the same month and year as the cursor
    * document, moving the cursor through them.
    */
   public void selecionaProximoMes(final String tipoLancamento)
   {
      this.documentoReceber = this.listaDocumentosReceber.get(this.linhaAtual);
      // Both month and year are compared, so March of two different years counts as two groups.
      final int monthValue = this.documentoReceber.getDataVencimento().getMonthValue();
      final int year = this.documentoReceber.getDataVencimento().getYear();

      // sobe ate o primeiro documento do mesmo mes de vencimento
      for (int i = this.linhaAtual; i > 0; i--)
      {
         // Looks at the row above i; each match moves the cursor up one. Example: cursor 3 with
         // rows 1 to 3 in the same month goes up to 1, and row 0 does not match.
         this.documentoReceber = this.listaDocumentosReceber.get(i - 1);
         if (this.documentoReceber.getDataVencimento().getMonthValue() == monthValue && this.documentoReceber.getDataVencimento().getYear() == year)
         {
            moveParaCima();
         }
      }

      // Scans from the new cursor to the end of the table; rows of another month are skipped
      // without moving the cursor.
      for (int i = this.linhaAtual; i < this.jTabela.getRowCount(); i++)
      {
         this.documentoReceber = this.listaDocumentosReceber.get(i);
         if (this.documentoReceber.getDataVencimento().getMonthValue() == monthValue && this.documentoReceber.getDataVencimento().getYear() == year)
         {
            // Already selected rows are only passed over, so their totals are not touched.
            if (this.documentoReceber.isSelecionado())
            {
               moveParaBaixo();
            }
            else
            {
               // Sets the cursor to the matching row before mudaSelecao, which selects it and then
               // moves the cursor one row down.
               this.linhaAtual = i;
               mudaSelecao(tipoLancamento, true);
            }
         }
      }
   }

   /**
    * Rebuilds all three totals from zero instead of adjusting them, so it also corrects totals
    * that have drifted.
    */
   public void selecionaTudo(final boolean selecionado)
   {
      this.itensSelecionados = 0;
      this.valorSelecionado = BigDecimal.ZERO;
      this.encargoSelecionado = BigDecimal.ZERO;

      // Every element is set, including rows marked as separation, and each selected one is paid
      // at its value with charges.
      for (final DocumentoReceber doc : this.listaDocumentosReceber)
      {
         doc.setSelecionado(selecionado);
         doc.setValorPago(selecionado ? doc.getValorComEncargos() : BigDecimal.ZERO);

         if (selecionado)
         {
            this.itensSelecionados++;
            this.valorSelecionado = this.valorSelecionado.add(doc.getValorPago());
            this.encargoSelecionado = this.encargoSelecionado.add(doc.getEncargos().getTotal());
         }
      }

      // Flags changed directly on the documents reach the screen only after the model tells the
      // table to reload.
      this.fireTableDataChanged();
      atualizaValoresSelecionados();
      movePrimeiro();
   }

   /**
    * The cast holds because the table is built on a Modelo, which extends AbstractTableModel.
    */
   public void fireTableDataChanged()
   {
      ((AbstractTableModel) this.jTabela.getModel()).fireTableDataChanged();
   }

   /**
    * Expects documentoReceber to hold the document at linhaAtual, as every selection method sets
    * it just before calling.
    */
   private void atualizaDocumentoSelecionado()
   {
      // The check box shown still comes from getValueAt reading the document flag; this call goes
      // through the table to its model.
      this.jTabela.setValueAt(this.documentoReceber.isSelecionado(), this.linhaAtual, COLUNA_SELECIONADO);
      atualizaValoresSelecionados();
      // Moving down also repaints the new selection; on the last row there is nowhere to move, so
      // an explicit repaint shows the changed check box.
      if (this.linhaAtual < this.jTabela.getRowCount() - 1)
      {
         moveParaBaixo();
      }
      else
      {
         this.jTabela.repaint();
      }
   }

   /**
    * Writes the three running totals into the bottom fields; counts are shown as plain integers
    * and amounts go through the number formatter.
    */
   private void atualizaValoresSelecionados()
   {
      this.textItens.setText(Integer.toString(this.itensSelecionados));
      this.textValor.setText(Util.formataNumero(this.valorSelecionado, TicketRefeicao.unscrambleString(""), 0));
      this.textEncargo.setText(Util.formataNumero(this.encargoSelecionado, ControladorReducaoZPdv.decodeString(""), 0));
   }

   /**
    * Table model that reads every cell from the outer list on demand, so it holds no copy and
    * always shows the current document state.
    */
   class Modelo
      extends AbstractTableModel
   {
      final String[] columnNames = new String[]
      {
         ProcessaCfe.decodeXorText(""),
         PromocaoKit.decodeKitText(""),
         ProcessaCfe.decodeXorText(""),
         PromocaoKit.decodeKitText(""),
         "",
         ProcessaCfe.decodeXorText(""),
         PromocaoKit.decodeKitText(""),
         ProcessaCfe.decodeXorText(""),
         PromocaoKit.decodeKitText(""),
      };
      /**
       * Column classes pick the renderers registered in the constructor: Boolean gets the
       * selection renderer, LocalDate and BigDecimal their own; column order must match the switch
       * in getValueAt.
       */
      final Class[] tipos = new Class[]
      {
         Boolean.class,
         String.class,
         LocalDate.class,
         LocalDate.class,
         BigDecimal.class,
         BigDecimal.class,
         BigDecimal.class,
         BigDecimal.class,
         String.class
      };

      @Override
      public int getRowCount()
      {
         return PainelRecebimentoDetalhe.this.listaDocumentosReceber.size();
      }

      @Override
      public int getColumnCount()
      {
         return this.columnNames.length;
      }

      @Override
      public String getColumnName(final int coluna)
      {
         return this.columnNames[coluna];
      }

      @Override
      public Class getColumnClass(final int coluna)
      {
         return tipos[coluna];
      }

      /**
       * Called by the table for each visible cell while painting, so it must stay cheap and must
       * not change document state.
       */
      @Override
      public Object getValueAt(final int linha, final int coluna)
      {
         // Assigns the outer scratch field as a side effect, which is why the panel methods reload
         // documentoReceber before using it.
         PainelRecebimentoDetalhe.this.documentoReceber = PainelRecebimentoDetalhe.this.listaDocumentosReceber.get(linha);

         switch (coluna)
         {
            case COLUNA_SELECIONADO:
               while (coluna == COLUNA_SELECIONADO)
               {
                  return PainelRecebimentoDetalhe.this.documentoReceber.isSelecionado();
               }
            case 1:
            {
               return Util.formataDocumento(PainelRecebimentoDetalhe.this.documentoReceber.getDocumento());
            }
            case 2:
            {
               return PainelRecebimentoDetalhe.this.documentoReceber.getDataEmissao();
            }
            case 3:
            {
               return PainelRecebimentoDetalhe.this.documentoReceber.getDataVencimento();
            }
            case 4:
            {
               return PainelRecebimentoDetalhe.this.documentoReceber.getValor();
            }
            case 5:
            {
               // Shows net charges: the charges total less the manual discount. Example: charges
               // 12.50 and discount 2.50 show 10.00.
               return PainelRecebimentoDetalhe.this.documentoReceber.getEncargos().getTotal().subtract(PainelRecebimentoDetalhe.this.documentoReceber.getDescontoManual());
            }
            case 6:
            {
               return PainelRecebimentoDetalhe.this.documentoReceber.getValorComEncargos();
            }
            case 7:
            {
               return PainelRecebimentoDetalhe.this.documentoReceber.getValorPago();
            }
            case 8:
            {
               return PainelRecebimentoDetalhe.this.documentoReceber.getNomeDependete();
            }
            default:
            {
               return null;
            }
         }
      }

   }

   private void initComponents()
   {
      this.jScrollPane1 = new Scroll();
      // Anonymous table subclass whose renderer override colours separation rows; row indexes are
      // used directly on the list, so the table has no sorting or filtering between them.
      this.jTabela = new Tabela(new Modelo(), AparenciaEvdeMex.getTema().getCorTabelaFrente())
      {
         @Override
         public Component prepareRenderer(final TableCellRenderer renderer, final int linha, final int coluna)
         {
            final Component componente = super.prepareRenderer(renderer, linha, coluna);

            // Fixed colours for separation rows; normal rows take background and foreground from
            // the current theme each time a cell is painted.
            final Color corSeparacao = new Color(0xFCF2CE);
            final Color corFrenteSeparacao = Color.black;
            final Color corPadrao = AparenciaEvdeMex.getTema().getCorTabelaFundo();
            final Color corFrente = AparenciaEvdeMex.getTema().getCorTabelaFrente();

            final DocumentoReceber linhaAtual = PainelRecebimentoDetalhe.this.listaDocumentosReceber.get(linha);
            final boolean linhaEspecial = linhaAtual.isSeparacao();

            // linhas de separacao recebem cores proprias quando nao selecionadas
            if (!componente.getBackground().equals(getSelectionBackground()))
            {
               // Only rows whose background is not the selection background reach here, so a
               // selected separation row keeps the selection colours.
               final Color bgColor = (linhaEspecial) ? corSeparacao : corPadrao;
               final Color fgColor = (linhaEspecial) ? corFrenteSeparacao : corFrente;
               componente.setBackground(bgColor);
               componente.setForeground(fgColor);
            }
            return componente;
         }
      };
      this.jPanel1 = new JPanel();
      this.lblValor = new JLabel();
      this.lblItens = new JLabel();
      this.textItens = new TextDisplay();
      this.textValor = new TextDisplay();
      this.lblEncargo = new JLabel();
      this.textEncargo = new TextDisplay();

      this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      this.jScrollPane1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      this.jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.jScrollPane1.setOpaque(false);

      this.jTabela.setFont(FontePdv.NEGRITO_14);
      // A non-focusable table never takes keyboard focus; row changes come from the mouse listener
      // and the move methods.
      this.jTabela.setFocusable(false);
      this.jTabela.setOpaque(false);
      // Rows are 40 pixels high, which scrollRectToVisible in the move methods uses to bring the
      // cursor row into view.
      this.jTabela.setRowHeight(40);
      this.jTabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Each resize of the table calls jTabelaComponentResized, which passes the table to
      // UIUtil.redimensionaTabela.
      this.jTabela.addComponentListener(new ComponentAdapter()
      {
         @Override
         public void componentResized(final ComponentEvent evento)
         {
            jTabelaComponentResized(evento);
         }
      });
      this.jScrollPane1.setViewportView(this.jTabela);

      this.jPanel1.setOpaque(false);

      this.lblValor.setText(Sistema.RN.TicketRefeicao.unscrambleString(""));
      this.lblItens.setText(Sistema.RN.ControladorReducaoZPdv.decodeString(""));

      this.textItens.setFont(FontePdv.NEGRITO_24);
      this.textItens.setHorizontalAlignment(SwingConstants.RIGHT);
      this.textItens.setText("");
      this.textItens.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.textItens.setFocusable(false);
      this.textItens.setOpaque(false);

      this.textValor.setFont(FontePdv.NEGRITO_24);
      this.textValor.setHorizontalAlignment(SwingConstants.RIGHT);
      this.textValor.setText(Sistema.RN.TicketRefeicao.unscrambleString(""));
      this.textValor.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.textValor.setFocusable(false);
      this.textValor.setOpaque(false);

      this.lblEncargo.setText(Sistema.RN.ControladorReducaoZPdv.decodeString(""));

      this.textEncargo.setFont(FontePdv.NEGRITO_24);
      this.textEncargo.setHorizontalAlignment(SwingConstants.RIGHT);
      this.textEncargo.setText(Sistema.RN.TicketRefeicao.unscrambleString(""));
      this.textEncargo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.textEncargo.setFocusable(false);
      this.textEncargo.setOpaque(false);

      // Bottom strip: item count on the left, a stretchable gap, then charges and value fields 145
      // pixels wide aligned to the right.
      final GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
      this.jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
               .addContainerGap()
               .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                  .addComponent(this.lblItens, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(this.textItens))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(this.textEncargo, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                  .addComponent(this.lblEncargo, GroupLayout.Alignment.TRAILING))
               .addGap(18, 18, 18)
               .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(this.lblValor, GroupLayout.Alignment.TRAILING)
                  .addComponent(this.textValor, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE))
               .addContainerGap())
      );
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
               .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(this.lblValor)
                  .addComponent(this.lblItens)
                  .addComponent(this.lblEncargo))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(this.textItens, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                  .addComponent(this.textValor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                  .addComponent(this.textEncargo, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
               .addContainerGap(17, Short.MAX_VALUE))
      );

      // The scroll pane takes all spare height above the bottom strip, which stays at its
      // preferred height.
      final GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
                  .addContainerGap())
      );
      layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
      );
   }

   /**
    * Invoked from the component listener on every resize of the table.
    */
   private void jTabelaComponentResized(final ComponentEvent evento)
   {
      UIUtil.redimensionaTabela(this.jTabela, new int[]
      {});
   }

}
