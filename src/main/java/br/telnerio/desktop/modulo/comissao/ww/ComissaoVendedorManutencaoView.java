/*
 * Maintains one salesperson's commission entries. The filter form loads records for a chosen
 * salesperson, period and set of branch ids into a table, and a bottom strip shows credit, debit
 * and net totals. Every component is built lazily by its getter and cached in a field, so the
 * constructor, the layout code and the listeners each share one instance. Any change to the
 * table's data goes through fireTableDataChanged, which the table overrides to recalculate the
 * totals. Include, change and transfer open dialogs whose save step persists through
 * ComissaoVendedorRN and then reloads the table with the current filters, while delete removes the
 * selected row directly.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.TableCellRenderer;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ComissaoVendedorManutencaoView extends UnicoFormPanel<ComissaoVendedor>
{

   public static final long serialVersionUID = 1L;
   
   //Componentes
   private UnicoPromptTextFieldEntidade  editVendedor;
   /**
    * Period bounds sent to the query; leaving the initial field overwrites the final one.
    */
   private UnicoDateField                editPeriodoInicial;
   private UnicoDateField                editPeriodoFinal;
   /**
    * Passed to the query as a flag that decides whether zero-value entries are returned.
    */
   private UnicoCheckBox                 checkBoxMostrarZerados;
   /**
    * Its data list is the only store of loaded commissions; selection, colouring, totals, edits
    * and deletes all read it by row index.
    */
   private UnicoTable<ComissaoVendedor>  tableComissoes;
   private UnicoButton                   botaoFiltrar;
   private UnicoButton                   botaoIncluir;
   private UnicoButton                   botaoAlterar;
   private UnicoButton                   botaoExcluir;
   private UnicoButton                   botaoTransferencia;
   private UnicoButton                   botaoLimparFormulario;
   
   /**
    * Read-only totals, rewritten from the table's data on every data change.
    */
   private UnicoNumberField              txtTotalDebitos;
   private UnicoNumberField              txtTotalCreditos;
   private UnicoNumberField              txtTotalLiquido;
   /**
    * Supplies the branch list whose ids restrict the query.
    */
   private UnicoEscolhaEmpresaFilial     comboFilial;
   
   public ComissaoVendedorManutencaoView()
   {
      super();
      setLayout(new BorderLayout());
      // initComponents runs first, so the getters below return the same button instances already
      // placed on the table panel.
      initComponents();
      setComponentDefault(getEditVendedor());
      
      //Botões
      Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
      Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
      Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
      Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoTransferencia().getActionPerformed());
   }
   
   public void initComponents()
   {
      UnicoForm unicoForm = null;
      
      //Painel Pesquisa
      unicoForm = new UnicoForm();
      unicoForm.addFormComponente(decryptWithFixedKey(""), null, getComboFilial(), 50, true);
      unicoForm.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditVendedor(), 20, false);
      unicoForm.addFormComponente(decryptWithFixedKey(""), null, getEditVendedor().getTextDisplay(), 50, true);
      unicoForm.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditPeriodoInicial(), 15, false);
      unicoForm.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditPeriodoFinal(), 15, false);
      unicoForm.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getCheckBoxMostrarZerados(), 5, false);
      unicoForm.addFormComponente(decryptWithFixedKey(""), getBotaoFiltrar(), 20, true);
      
      //Painel Tabela
      UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
      // All action buttons share a standard width of 110 and are added in the same order as their
      // F2, F3, F4 and F6 shortcuts.
      tableBotoesPanel.setLarguraPadraoBotao(110);
      tableBotoesPanel.setTable(getTableComissoes());
      tableBotoesPanel.addBotao(getBotaoIncluir());
      tableBotoesPanel.addBotao(getBotaoAlterar());
      tableBotoesPanel.addBotao(getBotaoExcluir());
      tableBotoesPanel.addBotao(getBotaoTransferencia());
      tableBotoesPanel.setPreferredSize(new Dimension(1024, 400));
      
      //Adiciona os Pineis
      add(unicoForm, decryptWithFixedKey(""));
      add(tableBotoesPanel, decryptWithFixedKey(""));

      //Totais
      UnicoForm unicoFormTotal = new UnicoForm();
      unicoFormTotal.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtTotalCreditos(), 20, true);
      unicoFormTotal.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtTotalDebitos(), 20, true);
      unicoFormTotal.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtTotalLiquido(), 20, true);
      
      //Legenda
      UnicoFormPanel formPanelLegenda = new UnicoFormPanel();
      formPanelLegenda.add(decryptWithFixedKey(""), new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), decryptWithFixedKey("")), false);
      formPanelLegenda.add(decryptWithFixedKey(""), new UnicoLegenda(UnicoPaletaCor.RED.getCor(), decryptWithFixedKey("")), false);
      
      UnicoPanel painelTotais = new UnicoPanel(new BorderLayout());
      painelTotais.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 105));
      painelTotais.add(formPanelLegenda, decryptWithFixedKey(""));
      painelTotais.add(unicoFormTotal, decryptWithFixedKey(""));
      
      add(painelTotais, decryptWithFixedKey(""));
   }
   
   public UnicoPromptTextFieldEntidade getEditVendedor()
   {
      if(editVendedor == null)
      {
         // Only the three listed entity types can be picked as the person whose commissions are
         // shown.
         editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.COMISSIONADO, 
               TipoEntidade.REPRESENTANTE, 
               TipoEntidade.TECNICO);
      }
      return editVendedor;
   }
   
   public UnicoDateField getEditPeriodoInicial()
   {
      if(editPeriodoInicial == null)
      {
         editPeriodoInicial = new UnicoDateField(decryptWithFixedKey(""));
         // Starts the period at the beginning of the current month, paired with the end-of-month
         // default of the final field.
         editPeriodoInicial.setValor(DataHoraFactory.getDateInicioMes());
         // The listener is placed on the editor's inner component, because that component is the
         // one that receives and loses keyboard focus.
         editPeriodoInicial.getEditor().getEditorComponent().addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusLost(FocusEvent e)
            {
               LocalDate data = editPeriodoInicial.getLocalDate();
               if ( ( data != null ) )
               {
                  // Sets the final date to the last day of the initial date's month, with
                  // Month.length taking the leap-year flag. A day in February gives day 29 in a
                  // leap year and 28 otherwise, and a day in April gives 30. An empty initial date
                  // leaves the final date as it was.
                  getEditPeriodoFinal().setValor(DataHoraFactory.of(data.getYear(), data.getMonthValue(), data.getMonth().length(Year.isLeap(data.getYear())==true)));
                  
               }
            } 
         });
      }
      return editPeriodoInicial;
   }
   
   public UnicoDateField getEditPeriodoFinal()
   {
      if(editPeriodoFinal == null)
      {
         editPeriodoFinal = new UnicoDateField(decryptWithFixedKey(""));
         editPeriodoFinal.setValor(DataHoraFactory.getDateFimMes());
      }
      return editPeriodoFinal;
   }
   
   public UnicoCheckBox getCheckBoxMostrarZerados()
   {
      if(checkBoxMostrarZerados == null)
      {
         checkBoxMostrarZerados = new UnicoCheckBox(decryptWithFixedKey(""));
      }
      return checkBoxMostrarZerados;
   }
   
   public UnicoTable<ComissaoVendedor> getTableComissoes()
   {
      if(tableComissoes == null)
      {
         tableComissoes = new UnicoTable<ComissaoVendedor>(getColunasTable())
         {
            private static final long serialVersionUID = 1L;

            @Override
            public void fireTableDataChanged()
            {
               // Totals are recalculated after the base notification, so every path that replaces
               // or edits the data list, including filter, delete and clear, keeps the three total
               // fields in step.
               super.fireTableDataChanged();
               atualizaTotais();
            }

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) 
            {
               Component componente = super.prepareRenderer(renderer, row, column);
               
               // Selected rows keep the table's selection colours; only unselected rows are
               // repainted here.
               if(!isRowSelected(row))
               {
                  // Only column index 8, the last of the nine columns, is tinted with the palette
                  // colour of the row's movement type. Every other cell gets a white background,
                  // and all unselected cells get black text, so each row needs a non-null movement
                  // type.
                  if(column==8)
                  {
                     ComissaoVendedor comissao = getObjeto(row);
                     componente.setBackground(comissao.getTipoMovimento().getPaletaCor().getCor());
                  }
                  else
                  {
                     componente.setBackground(UnicoPaletaCor.WHITE.getCor());
                  }
                  componente.setForeground(UnicoPaletaCor.BLACK.getCor());
               }
               return componente;
            }
         };
         
         // Runs on each selection change. When a row is selected, Alterar and Excluir are enabled
         // only if that entry's commission type is MANUAL; when no row is selected, the buttons
         // keep their current state.
         tableComissoes.getSelectionModel().addListSelectionListener(e -> 
         {
            int selectedRow = -1;
            if ((selectedRow = getTableComissoes().getSelectedRow()) > -1) 
            {
               // The selected view row is used directly as an index into the data list, so the
               // table's row order must match the list order.
               getBotaoAlterar().setEnabled(TipoComissao.MANUAL.equals(getTableComissoes().getFonteDados().get(selectedRow).getTipoComissao()));
               getBotaoExcluir().setEnabled(TipoComissao.MANUAL.equals(getTableComissoes().getFonteDados().get(selectedRow).getTipoComissao()));
            }
         });
      }
      return tableComissoes;
   }
   
   /**
    * Lists the nine columns in display order. The second column uses a date renderer and the last
    * four use BigDecimalCellRenderer(2,2). The index-8 colouring in prepareRenderer depends on
    * this order, so adding or moving a column shifts which cell is tinted.
    */
   public List<UnicoTableModelTwoColuna> getColunasTable()
   {
      List<UnicoTableModelTwoColuna> list = new ArrayList<>();
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 70));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 65, new LocalDateCellRenderer("")));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 75));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), "", 230));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 120));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2,2)));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2,2)));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2,2)));
      list.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 70, new BigDecimalCellRenderer(2,2)));
      return list;
   }
   
   public UnicoButton getBotaoFiltrar()
   {
      if(botaoFiltrar == null)
      {
         botaoFiltrar = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
         // Filtering only runs carregaDados with whatever the fields hold at click time.
         botaoFiltrar.addActionListener(e -> carregaDados());
      }
      return botaoFiltrar;
   }
   
   public UnicoButton getBotaoLimparFormulario()
   {
      if(botaoLimparFormulario == null)
      {
         botaoLimparFormulario = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
         botaoLimparFormulario.setNomeAcao(decryptWithFixedKey(""));
         // Reuses limparFormulario, which resets the filters and the table together.
         botaoLimparFormulario.addActionListener(e -> limparFormulario());
      }
      return botaoLimparFormulario;
   }
   
   private void carregaDados() 
   {
      //Busca as comissões do vendedor de acordo com os filtros
      if(getEditVendedor().getValor() != null)
      {
         Long idVendedor = getEditVendedor().getValor().getId();
         LocalDate dataInicial = getEditPeriodoInicial().getLocalDate();
         LocalDate dataFinal = getEditPeriodoFinal().getLocalDate();
         // Dates are passed as they stand, so an empty period field reaches the query as null.
         // Branch ids come from getIdsFiliais and may form an empty list.
         List<ComissaoVendedor> fonteDados = ComissaoVendedorRN.getInstance().buscaComissoesParaManutencao(idVendedor, dataInicial, dataFinal, getIdsFiliais(), getCheckBoxMostrarZerados().isSelected());
         // An empty or null result shows a warning but still replaces the table data, so rows from
         // an earlier filter never stay on screen.
         if(Util.listNullOrEmpty(fonteDados))
         {
            MensagemSistema.showMensagemAtencao(decryptWithFixedKey(""), decryptWithFixedKey(""));
         }
         getTableComissoes().setFonteDados(fonteDados);
         // Firing the change also refreshes the totals through the table override.
         getTableComissoes().fireTableDataChanged();
      }
      else
      {
         MensagemSistema.showMensagemAtencao(decryptWithFixedKey(""), decryptWithFixedKey(""));
      }
   }
   
   /**
    * Resets the salesperson, both dates and the table, while the branch choice and the zero-value
    * checkbox keep their state. Setting the data to null makes all three totals zero.
    */
   private void limparFormulario()
   {
      getEditVendedor().setValor((Long) null);
      getEditPeriodoInicial().setValor(null);
      getEditPeriodoFinal().setValor(null);
      getTableComissoes().setFonteDados(null);
      getTableComissoes().fireTableDataChanged();
      getEditVendedor().requestFocus();
   }

   public UnicoNumberField getTxtTotalDebitos()
   {
      if(txtTotalDebitos == null)
      {
         txtTotalDebitos = new UnicoNumberField("", decryptWithFixedKey(""));
         // Disabled so the value is written only by atualizaTotais.
         txtTotalDebitos.setEnabled(false);
      }
      return txtTotalDebitos;
   }
   
   public UnicoNumberField getTxtTotalCreditos()
   {
      if(txtTotalCreditos == null)
      {
         txtTotalCreditos = new UnicoNumberField("", decryptWithFixedKey(""));
         txtTotalCreditos.setEnabled(false);
      }
      return txtTotalCreditos;
   }
   
   public UnicoNumberField getTxtTotalLiquido()
   {
      if(txtTotalLiquido == null)
      {
         txtTotalLiquido = new UnicoNumberField("", decryptWithFixedKey(""));
         txtTotalLiquido.setEnabled(false);
      }
      return txtTotalLiquido;
   }
   
   public UnicoEscolhaEmpresaFilial getComboFilial()
   {
      if(comboFilial==null)
      {
         comboFilial = new UnicoEscolhaEmpresaFilial();
      }
      return comboFilial;
   }

   /**
    * Sums valorComissao separately for DEBITO and CREDITO rows; rows with any other movement type
    * count toward neither total. Net is credits minus debits. For example, credits of 150.00 and
    * 40.00 with one debit of 30.00 give 190.00, 30.00 and 160.00. A null list shows zero in all
    * three fields.
    */
   private void atualizaTotais()
   {
      List<ComissaoVendedor> fonteDados = getTableComissoes().getFonteDados();
      BigDecimal totalCreditos = BigDecimal.ZERO;
      BigDecimal totalDebitos = BigDecimal.ZERO;
      if(fonteDados != null)
      {
         // Every matched row needs a non-null value, because BigDecimal.add throws on a null
         // argument.
         totalDebitos = fonteDados.stream()
               .filter(s->TipoMovimentoComissao.DEBITO.equals(s.getTipoMovimento()))
               .map(ComissaoVendedor::getValorComissao)
               .reduce(BigDecimal.ZERO, BigDecimal::add);
         
         totalCreditos = fonteDados.stream()
               .filter(s->TipoMovimentoComissao.CREDITO.equals(s.getTipoMovimento()))
               .map(ComissaoVendedor::getValorComissao)
               .reduce(BigDecimal.ZERO, BigDecimal::add);
      }
      
      BigDecimal totalLiquido =  totalCreditos.subtract(totalDebitos);
      getTxtTotalCreditos().setValor(totalCreditos);
      getTxtTotalDebitos().setValor(totalDebitos);
      getTxtTotalLiquido().setValor(totalLiquido);
   }
   
   /**
    * Collects the chooser's branch ids in list order, keeping any repeats. A null branch list
    * yields an empty list, never null.
    */
   public List<Long> getIdsFiliais()
   {
      List<Long> ids = new ArrayList<>();
      List<Filial> filiais = getComboFilial().getFiliais();
      if(filiais != null)
      {
         for (Filial filial : filiais)
         {
            ids.add(filial.getId());
         }
      }
      return ids;
   }

   public UnicoButton getBotaoIncluir()
   {
      if(botaoIncluir == null)
      {
         botaoIncluir = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
         botaoIncluir.setNomeAcao(decryptWithFixedKey(""));
         botaoIncluir.addActionListener(e -> 
         {
            // Does nothing until a salesperson is chosen, because the dialog is opened for that
            // person's id.
            if(getEditVendedor().getValor() != null)
            {
               JanelaIncluirComissaoVendedorManual janela = new JanelaIncluirComissaoVendedorManual(getEditVendedor().getValor().getId()) 
               {
                  @Override
                  public void gravarObjeto() throws UnicoMensagemUsuarioException
                  {
                     // Saves the new entry under the current session, then reloads with the
                     // current filters so the new row and its totals appear.
                     ComissaoVendedorRN.getInstance().incluir(getComissaoVendedor(), Contexto.getInstance().getSessao());
                     carregaDados();
                  }
               };
               janela.setVisible(true);
            }
         });
      }
      return botaoIncluir;
   }
   
   public UnicoButton getBotaoAlterar()
   {
      if(botaoAlterar == null)
      {
         botaoAlterar = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
         botaoAlterar.setNomeAcao(decryptWithFixedKey(""));
         botaoAlterar.addActionListener(e -> carregaComissaoAlterar());
      }
      return botaoAlterar;
   }
   
   public UnicoButton getBotaoTransferencia()
   {
      if(botaoTransferencia == null)
      {
         botaoTransferencia = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.TRANSFERIR);
         botaoTransferencia.setNomeAcao(decryptWithFixedKey(""));
         botaoTransferencia.addActionListener(e -> 
         {
            if(getEditVendedor().getValor() != null)
            {
               JanelaTransferirComissaoVendedor janela = new JanelaTransferirComissaoVendedor(getEditVendedor().getValor().getId()) 
               {
                  @Override
                  public void gravarObjeto() throws UnicoMensagemUsuarioException
                  {
                     
                     // Both entries are written between inicioTransacao and commit so they are
                     // saved together. If either incluir throws, the commit and the reload are
                     // skipped and the exception leaves gravarObjeto.
                     ConnectionSql.inicioTransacao();
                     ComissaoVendedorRN.getInstance().incluir(getComissaoVendedor(true), Contexto.getInstance().getSessao());
                     ComissaoVendedorRN.getInstance().incluir(getComissaoVendedor(false), Contexto.getInstance().getSessao());
                     ConnectionSql.commit();
                     // Reloads only after the commit, so the table shows both stored entries.
                     carregaDados();
                  }
               };
               janela.setVisible(true);
            }
         });
      }
      return botaoTransferencia;
   }
   
   public UnicoButton getBotaoExcluir()
   {
      if(botaoExcluir == null)
      {
         botaoExcluir = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
         botaoExcluir.setNomeAcao(decryptWithFixedKey(""));
         botaoExcluir.addActionListener(e -> 
         {
            // Business-rule messages raised while deleting are passed to UnicoTratamentoExcecao
            // instead of escaping the listener.
            try
            {
              excluirComissao();
            }
            catch (UnicoMensagemUsuarioException e1)
            {
              UnicoTratamentoExcecao.tratarErro(e1); 
            }
         });
      }
      return botaoExcluir;
   }

   /**
    * Deletes only a selected MANUAL entry, and only when the confirmation dialog returns 0. Any
    * other selection, or no selection, is ignored without a message.
    */
   private void excluirComissao() throws UnicoMensagemUsuarioException
   {
      int selectedRow = -1;
      if ((selectedRow = getTableComissoes().getSelectedRow()) > -1)
      {
         if(TipoComissao.MANUAL.equals(getTableComissoes().getFonteDados().get(selectedRow).getTipoComissao()))
         {
            int response = MensagemSistema.showMensagemPerguntaYESNO(decryptWithFixedKey(""), decryptWithFixedKey(""));
            if (response == 0)
            {
               // The record is removed from storage first. The row is dropped from the list and
               // the table refreshed only if that call succeeds, and the refresh also updates the
               // totals.
               ComissaoVendedorRN.getInstance().excluir( getTableComissoes().getFonteDados().get(selectedRow) , Contexto.getInstance().getSessao());
               getTableComissoes().getFonteDados().remove(selectedRow);
               getTableComissoes().fireTableDataChanged();
            }
         }
      }
   }
   
   /**
    * Change needs a selected row. A MANUAL entry opens the edit dialog preloaded with that entry,
    * and any other type shows a warning instead.
    */
   private void carregaComissaoAlterar()
   {
      int selectedRow = -1;
      if ((selectedRow = getTableComissoes().getSelectedRow()) > -1)
      {
         if(TipoComissao.MANUAL.equals(getTableComissoes().getFonteDados().get(selectedRow).getTipoComissao()))
         {
            // The dialog opens only while a salesperson is chosen, since its save reloads through
            // carregaDados, which needs one.
            if(getEditVendedor().getValor() != null)
            {
               JanelaIncluirComissaoVendedorManual janela = new JanelaIncluirComissaoVendedorManual(getTableComissoes().getFonteDados().get(selectedRow)) 
               {
                  @Override
                  public void gravarObjeto() throws UnicoMensagemUsuarioException
                  {
                     // Saves the edited entry with alterar instead of incluir, then reloads the
                     // table with the current filters.
                     ComissaoVendedorRN.getInstance().alterar(getComissaoVendedor(), Contexto.getInstance().getSessao());
                     carregaDados();
                  }
               };
               janela.setVisible(true);
            }
         }
         else
         {
            MensagemSistema.showMensagemAtencao(decryptWithFixedKey(""), decryptWithFixedKey(""));
         }
      }
   }
   
}
