/*
 * Swing panel for the financing step of a sale. The upper table lists each Financiamento and the
 * lower table lists the installment options computed for the one currently selected. montaParcelas
 * rebuilds listaParcelasFinanciamento from the financing's table entries, and both table models
 * read the shared lists directly, so every rebuild ends by firing a model change and re-selecting
 * a row. Callers steer the panel with the move methods. Moving down first copies the chosen option
 * into the Financiamento. Moving past the last financing either opens the summary action or shows
 * an error, depending on the predefined down payment.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.PdvControl;
import Sistema.Control.ResumoFinanciamentoAcao;
import Sistema.Model.Financiamento;
import Sistema.Model.ParcelaTabelaFinanciamento;
import Sistema.RN.CondicaoPagamentoUtil;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Terceiros.Serasa;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvExceptionHandler;
import Sistema.Util.UIUtil;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import evdemex.AparenciaEvdeMex;

/**
 * A rounded panel holding two tables. The navigation methods are driven from outside; only a mouse
 * click on the option table changes state from inside.
 */
public class PainelFinanciamento extends RoundedPanel {;
  static final long serialVersionUID = 1L;

  /**
   * Column indices of the option table. ModeloParcela.getValueAt and the code that hides and
   * restores the Total and Taxa columns both use them.
   */
  public static final int PARCELA_PLANO    = 0;
  public static final int PARCELA_ENTRADA  = 1;
  public static final int PARCELA_PRESTACAO = 2;
  public static final int PARCELA_TOTAL = 3;
  public static final int PARCELA_TAXA  = 4;

  /**
   * Kinds of option row. The value is also an index into glbPrefixoPlano, which has exactly three
   * entries, one per kind.
   */
  public static final int TABELA_SEM_ENTRADA = 0;
  public static final int TABELA_COM_ENTRADA = 1;
  public static final int TABELA_COM_ENTRADA_VARIAVEL = 2;

  private PdvControl pdvControl;
  private List<Financiamento> listaFinanciamentos;
  /**
   * Index into listaFinanciamentos of the financing being edited. posicionaFinanciamentoSelecao
   * mirrors it into the jTabela selection.
   */
  private int glbLinhaFinanciamentoAtual;
  /**
   * Raw entries loaded from the financing table for the current financing. They are replaced on
   * every montaParcelas call.
   */
  private List<ParcelaTabelaFinanciamento> listaParcelasTabelaFinanciamento;
  /**
   * Option rows shown in jParcela. This is null while the current financing has installments
   * disabled, and ModeloParcela then reports zero rows.
   */
  private List<ParcelaFinanciamento>       listaParcelasFinanciamento;
  /**
   * Plan label prefix for each row kind, indexed by tipoTabela.
   */
  private String glbPrefixoPlano[] = new String[] {"", "",Serasa.decodeSerasaText("")};
  /**
   * Passed to the table loader. Once mostraTodasParcelas sets it, nothing here clears it, so it
   * also applies to the financings visited afterwards.
   */
  private boolean mostrarTodasParcelas = false;
  /**
   * When positive, the variable down payments of all financings together must add up to this value
   * before the panel can finish.
   */
  private BigDecimal valorEntradaVariavelPredefinida;
  private boolean entradaVariavelPredefinida;
  /**
   * Set from configuration when the integer read equals 1. The constructor then collapses the
   * Total and Taxa columns to zero width.
   */
  private boolean esconderTotal;
  /**
   * Counters recomputed by each montaParcelas call. They count only rows that passed the
   * minimum-installment check.
   */
  private int numeroParcelasSemEntrada;
  private int numeroParcelasComEntrada;
  private JTable jParcela;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JTable jTabela;
  private JLabel labelMensagem;
  private JLabel labelMensagem1;

  /**
   * The order matters: initComponents must create both tables before the renderers, the row
   * selection and the option list can be applied.
   */
  public PainelFinanciamento(PdvControl pdvControl, List<Financiamento> listaFinanciamentos, BigDecimal valorEntradaVariavelPredefinida) {
    this.pdvControl = pdvControl;
    this.listaFinanciamentos = listaFinanciamentos;
    this.valorEntradaVariavelPredefinida = valorEntradaVariavelPredefinida;
    // Only a strictly positive value switches on predefined mode; zero leaves it off.
    this.entradaVariavelPredefinida = valorEntradaVariavelPredefinida.compareTo(BigDecimal.ZERO) > 0;
    esconderTotal = pdvControl.getConfiguracao().getInt(IdentificaConsumidor.decodeText("")) == 1;

    initComponents();
    
    labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
    labelMensagem1.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
    glbLinhaFinanciamentoAtual = 0;
    
    // getColumnClass reports the runtime class of the row 0 values, so BigDecimal columns pick up
    // this renderer.
    jTabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
    jParcela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
    posicionaFinanciamentoSelecao();
    montaParcelas();
    
    // Minimum, maximum and current width are all set to 0 so the column cannot be dragged back
    // open. mostraTodasColunas reverses this.
    if (esconderTotal) {
		  jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TOTAL).setMinWidth(0);
		  jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TOTAL).setMaxWidth(0);
		  jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TOTAL).setWidth(0);

		  jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TAXA).setMinWidth(0);
		  jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TAXA).setMaxWidth(0);
		  jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TAXA).setWidth(0);
    }
  }

  public int getNumeroParcelasComEntrada() {
    return numeroParcelasComEntrada;
  }

  public int getNumeroParcelasSemEntrada() {
    return numeroParcelasSemEntrada;
  }
  
  /**
   * Sums the variable down payment of every financing, not only the current one. For example,
   * entries of 60 and 40 give 100, which moveFinanciamentoParaBaixo compares with the predefined
   * value.
   */
  public BigDecimal somaTotalEntradaVariavel() {
	    BigDecimal totalEntrada = BigDecimal.ZERO;

	    for (Financiamento financiamento : listaFinanciamentos)
	      totalEntrada = totalEntrada.add(financiamento.getEntradaVariavel());
	    
	    return totalEntrada;
	  }


  /**
   * Unless the down payment is predefined, it is reset to zero before rebuilding with the full
   * option list. Row 0 is stored as the selection, so montaParcelas may move the selection to the
   * default installment count.
   */
  public void mostraTodasParcelas() {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
    
    if (financiamentoAtual.isParcelasHabilitadas()) {
      if (!entradaVariavelPredefinida)
        financiamentoAtual.setEntradaVariavel(BigDecimal.ZERO);
      
      mostrarTodasParcelas = true;
      jParcela.setRowSelectionInterval(0, 0);
      financiamentoAtual.setLinhaSelecionada(0);
      montaParcelas();
        
      jParcela.repaint();
    }
  }

  /**
   * Copies the Entrada column's width limits onto Total and Taxa, then spreads the width evenly at
   * 20% per column.
   */
  public void mostraTodasColunas() {
    jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TOTAL).setMinWidth(jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_ENTRADA).getMinWidth());
    jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TOTAL).setMaxWidth(jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_ENTRADA).getMaxWidth());
    jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TOTAL).setWidth(jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_ENTRADA).getWidth());

    jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TAXA).setMinWidth(jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_ENTRADA).getMinWidth());
    jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TAXA).setMaxWidth(jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_ENTRADA).getMaxWidth());
    jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_TAXA).setWidth(jParcela.getColumnModel().getColumn(PainelFinanciamento.PARCELA_ENTRADA).getWidth());

    UIUtil.redimensionaTabela(jParcela, new int[] {20,20,20,20,20});
  }


  /**
   * Stores the given down payment and resets the selected row to 0, so the rebuild can pick the
   * default installment row again. montaParcelas decides the row kind from the down payment value
   * itself, not from the stored table type.
   */
  public void mudaFinanciamentoTabelaComEntradaVariavel(BigDecimal valorEntrada) {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
    financiamentoAtual.setTipoTabela(TABELA_COM_ENTRADA_VARIAVEL);
    financiamentoAtual.setEntradaVariavel(valorEntrada);
    financiamentoAtual.setLinhaSelecionada(0);
    montaParcelas();
      
    jParcela.repaint();
  }
  
  
  /**
   * Unlike moving down, this does not write the current option into the Financiamento before the
   * index changes.
   */
  public void moveFinanciamentoParaCima() {
    if (glbLinhaFinanciamentoAtual > 0) {
      glbLinhaFinanciamentoAtual--;
      
      posicionaFinanciamentoSelecao();
      montaParcelas();
    }
  }

  /**
   * Returns true when it advanced to the next financing. Returns false at the last row, after
   * starting the summary or reporting an error.
   */
  public boolean moveFinanciamentoParaBaixo() {
    // The chosen option must be saved first, because montaParcelas replaces
    // listaParcelasFinanciamento for the next financing.
    salvaFinanciamentoSelecionado();
    
    if (glbLinhaFinanciamentoAtual < jTabela.getRowCount() - 1) {
      glbLinhaFinanciamentoAtual++;
      
      posicionaFinanciamentoSelecao();
      montaParcelas();
      
      return true;
    }

    // Without a predefined down payment the summary always opens. With a predefined value of 150,
    // a total of 150 gives a difference of 0 and the summary opens, while a total of 100 keeps the
    // panel open and shows a message with the formatted predefined value.
    boolean resumo = true;
    BigDecimal diferenca = valorEntradaVariavelPredefinida.subtract(somaTotalEntradaVariavel());
    
    if (entradaVariavelPredefinida)
      resumo = diferenca.compareTo(BigDecimal.ZERO) == 0;
    
    if (resumo)
        pdvControl.executaAcao(new ResumoFinanciamentoAcao(listaFinanciamentos, entradaVariavelPredefinida ? false : true));
      else
        pdvControl.getPainelEntradaSaida().retomaLeituraComErro(Serasa.decodeSerasaText("") + Util.formataNumero(valorEntradaVariavelPredefinida, IdentificaConsumidor.decodeText(""), 0), true);
    
    return false;
  }

  /**
   * The selected row is stored on each Financiamento, so every financing remembers its own choice.
   * The row never goes below 0.
   */
  public void moveParcelaParaCima() {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
    
    if (!financiamentoAtual.isParcelasHabilitadas()) 
      return;
    
    int linha = financiamentoAtual.getLinhaSelecionada();
    
    if (linha > 0) {
      financiamentoAtual.setLinhaSelecionada(linha - 1);
      posicionaParcelaSelecao();      
    }
  }

  /**
   * Stops at the last row of the option table.
   */
  public void moveParcelaParaBaixo() {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
    
    if (!financiamentoAtual.isParcelasHabilitadas()) 
      return;

    int linha = financiamentoAtual.getLinhaSelecionada();
    
    if (linha < jParcela.getRowCount() - 1) {
      financiamentoAtual.setLinhaSelecionada(linha + 1);
      posicionaParcelaSelecao();
    }
  }


  public Financiamento getFinanciamentoAtual() {
    return listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
  }

  /**
   * Uses the current financing's stored row as the index into the computed option list.
   */
  public ParcelaFinanciamento getParcelaFinanciamentoAtual() {
    return listaParcelasFinanciamento.get(listaFinanciamentos.get(glbLinhaFinanciamentoAtual).getLinhaSelecionada());
  }


  /**
   * A stored row outside the rebuilt list is reset to 0. For example, row 7 with only 5 options
   * becomes 0. The selected row is then scrolled into view.
   */
  private void posicionaParcelaSelecao() {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
    
    if (!financiamentoAtual.isParcelasHabilitadas()) 
      return;
    
    int linha = financiamentoAtual.getLinhaSelecionada();
    
    if ((linha + 1 > jParcela.getRowCount()) || linha < 0) {
      linha = 0;
      financiamentoAtual.setLinhaSelecionada(linha);
    }
    
    if ((jParcela.getRowCount() > 0) && (linha <= jParcela.getRowCount())) {
      jParcela.setRowSelectionInterval(linha, linha);
      jParcela.scrollRectToVisible(jParcela.getCellRect(linha, 0, false));
    }
  }


  /**
   * Keeps the visible financing selection and scroll position in line with
   * glbLinhaFinanciamentoAtual.
   */
  private void posicionaFinanciamentoSelecao() {
    jTabela.setRowSelectionInterval(glbLinhaFinanciamentoAtual, glbLinhaFinanciamentoAtual);
    jTabela.scrollRectToVisible(jTabela.getCellRect(glbLinhaFinanciamentoAtual, 0, false));
  }


  /**
   * Copies the chosen option into the current Financiamento; this is what the summary later reads.
   * Financings with installments disabled are left untouched.
   */
  private void salvaFinanciamentoSelecionado() {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);
  
    if (!financiamentoAtual.isParcelasHabilitadas()) 
      return;
  
    // With no option available, the whole value is recorded as down payment and total, with zero
    // installments and all amounts zero.
    if (listaParcelasFinanciamento.isEmpty()) {
      financiamentoAtual.setPlano(Serasa.decodeSerasaText(""));
      financiamentoAtual.setParcelas(0);
      financiamentoAtual.setEntrada(financiamentoAtual.getValor());
      financiamentoAtual.setPrestacao(BigDecimal.ZERO);
      financiamentoAtual.setTotal(financiamentoAtual.getValor());
      financiamentoAtual.setCondicaoPagamento("");
      financiamentoAtual.setPrazosCondicaoPagamento("");
      financiamentoAtual.setMotivoDesconto(0);
      financiamentoAtual.setValorDesconto(BigDecimal.ZERO);
      financiamentoAtual.setTaxa(BigDecimal.ZERO);
      financiamentoAtual.setDiferenca(BigDecimal.ZERO);

      return;
    }
    
    ParcelaFinanciamento parcelaFinanciamentoSelecionado = listaParcelasFinanciamento.get(financiamentoAtual.getLinhaSelecionada());
    
    financiamentoAtual.setPlano(parcelaFinanciamentoSelecionado.plano);
    financiamentoAtual.setParcelas(parcelaFinanciamentoSelecionado.parcela);
    financiamentoAtual.setEntrada(parcelaFinanciamentoSelecionado.valorEntrada);
    financiamentoAtual.setPrestacao(parcelaFinanciamentoSelecionado.valorPrestacao);
    financiamentoAtual.setTotal(parcelaFinanciamentoSelecionado.valorTotal);
    financiamentoAtual.setCondicaoPagamento(parcelaFinanciamentoSelecionado.condicaoPagamento);
    financiamentoAtual.setPrazosCondicaoPagamento(parcelaFinanciamentoSelecionado.prazosCondicaoPagamento);
    financiamentoAtual.setMotivoDesconto(parcelaFinanciamentoSelecionado.motivoDesconto);
  
    // The discount is only written when the original amount exceeds the chosen total. For example,
    // an original of 1000 and a total of 950 record a discount of 50.
    if (parcelaFinanciamentoSelecionado.valorTotalOriginal.compareTo(parcelaFinanciamentoSelecionado.valorTotal) > 0)
      financiamentoAtual.setValorDesconto(parcelaFinanciamentoSelecionado.valorTotalOriginal.subtract(parcelaFinanciamentoSelecionado.valorTotal));

    financiamentoAtual.setTaxa(parcelaFinanciamentoSelecionado.taxa);
    financiamentoAtual.setDiferenca(parcelaFinanciamentoSelecionado.diferenca);

    // Logs the financing name together with the chosen plan.
    pdvControl.getLog().escreve(Log.INFO, IdentificaConsumidor.decodeText("")+financiamentoAtual.getNome()+Serasa.decodeSerasaText("")+parcelaFinanciamentoSelecionado.plano);
  }
  
  /**
   * Model of the upper table: one row per financing, with the columns name, value, plan, down
   * payment, installment and total.
   */
  class ModeloTabela extends AbstractTableModel {
	    static final long serialVersionUID = 1L;
	    String[] columnNames = {PdvExceptionHandler.xorDecodeString(""),"",TecladoNumerico.decodeXorString(""),PdvExceptionHandler.xorDecodeString(""),TecladoNumerico.decodeXorString(""),PdvExceptionHandler.xorDecodeString("")};

	    public int getRowCount() {
	      if (listaFinanciamentos == null) return 0; else return listaFinanciamentos.size();
	    }


	    public int getColumnCount() {
	      return 6;
	    }


	    public String getColumnName(int col) {
	      return columnNames[col];
	    }


	    /**
	     * The class is taken from row 0. The plan column always yields a String, either empty or
	     * prefix plus plan.
	     */
	    public Class getColumnClass(int invisivel) {
	      return getValueAt(0,invisivel).getClass();
	    }


	    public Object getValueAt(int row, int col) {
	      Object result = null;
	      Financiamento financiamentoAtual = listaFinanciamentos.get(row);

	      switch (col) {
	        case 0:
	          result = financiamentoAtual.getNome();
	          break;
	        case 1:
	          result = financiamentoAtual.getValor();
	          break;
	        case 2:
	          if (financiamentoAtual.getPlano() == null)
	            result = "";
	          else
	            result = TecladoNumerico.decodeXorString("")+financiamentoAtual.getPlano();
	          break;
	        case 3:
	          result = financiamentoAtual.getEntrada();
	          break;
	        case 4:
	          result = financiamentoAtual.getPrestacao();
	          break;
	        case 5:
	          result = financiamentoAtual.getTotal();
	          break;
	      }
	      return result;
	    }
	  }


  /**
   * Builds the option rows for the current financing. Entries that carry a payment condition
   * follow a fixed-schedule path; the others go through the interest formula in valorPrestacao.
   * The rows are then filtered, counted and given a default selection.
   */
  private void montaParcelas() {
    Financiamento financiamentoAtual = listaFinanciamentos.get(glbLinhaFinanciamentoAtual);

    numeroParcelasComEntrada = 0;
    numeroParcelasSemEntrada = 0;

    if (financiamentoAtual.isParcelasHabilitadas()) {
      listaParcelasTabelaFinanciamento = ParcelaTabelaFinanciamento.getParcelasTabelaFinanciamento(pdvControl, financiamentoAtual.getTabelaFinanciamento(), mostrarTodasParcelas);
      listaParcelasFinanciamento = new ArrayList<ParcelaFinanciamento>();
      // The financed amount is the value minus the variable down payment. For example, 1000 minus
      // 200 gives 800.
      BigDecimal valor = financiamentoAtual.getValor().subtract(financiamentoAtual.getEntradaVariavel());
      BigDecimal valorEntrada = BigDecimal.ZERO;
  
      // Variable mode applies when this financing has a positive down payment or the panel has a
      // predefined one. In that mode every row is of the variable kind.
      boolean incluirEntradaVariavel = financiamentoAtual.getEntradaVariavel().compareTo(BigDecimal.ZERO) > 0 || entradaVariavelPredefinida;

      for (ParcelaTabelaFinanciamento parcelaTabelaFinanciamento : listaParcelasTabelaFinanciamento) {
        // Counts of zero or less are skipped. This also keeps valorPrestacao from dividing by zero
        // periods.
        if (parcelaTabelaFinanciamento.getParcela() <= 0)
          continue;

        int tipoTabela = TABELA_SEM_ENTRADA;

        if (!incluirEntradaVariavel) {
          if (parcelaTabelaFinanciamento.isEntrada())
            tipoTabela = TABELA_COM_ENTRADA;
        } else
          tipoTabela = TABELA_COM_ENTRADA_VARIAVEL;

        // In variable mode, entries that carry their own down payment and have no payment
        // condition are left out.
        if (incluirEntradaVariavel && (!incluirEntradaVariavel || parcelaTabelaFinanciamento.isEntrada()) && parcelaTabelaFinanciamento.getCondicaoPagamento().isEmpty())
          continue;

        // Entries with a payment condition are used only as no-down-payment or variable rows. They
        // skip the minimum-installment check and the counters, and their rounding difference stays
        // zero.
        if (!parcelaTabelaFinanciamento.getCondicaoPagamento().isEmpty()) {
          if (tipoTabela == TABELA_SEM_ENTRADA || tipoTabela == TABELA_COM_ENTRADA_VARIAVEL) {
            // Here the rate is used as a direct multiplier, truncated to cents. For example, 800
            // times 1.05 gives 840.00. The installment count and value then come from the
            // condition's terms.
            BigDecimal valorComJuros = valor.multiply(parcelaTabelaFinanciamento.getTaxa()).setScale(2, RoundingMode.DOWN);
            String plano = parcelaTabelaFinanciamento.getPrazosCondicaoPagamento() + IdentificaConsumidor.decodeText("");
            BigDecimal prestacao = CondicaoPagamentoUtil.getInstance().getValorParcelas(valorComJuros, parcelaTabelaFinanciamento.getPrazosCondicaoPagamento());
            int parcelas = CondicaoPagamentoUtil.getInstance().getNumeroParcelas(parcelaTabelaFinanciamento.getPrazosCondicaoPagamento());
            BigDecimal desconto = Util.valorDesconto(prestacao, parcelaTabelaFinanciamento.getDesconto(), 2);
            BigDecimal descontoFinalizador = Util.valorDesconto(prestacao, financiamentoAtual.getDescontoFinalizador(), 2);
            // Each adjustment is derived from the unadjusted installment via Util.valorDesconto.
            // The surcharge is added and both discounts are subtracted.
            BigDecimal preco = prestacao.add(Util.valorDesconto(prestacao, parcelaTabelaFinanciamento.getAcrescimo(), 2)).subtract(desconto).subtract(descontoFinalizador);
  
            if (tipoTabela == TABELA_COM_ENTRADA_VARIAVEL)
              valorEntrada = financiamentoAtual.getEntradaVariavel();
            else
              valorEntrada = BigDecimal.ZERO;

            ParcelaFinanciamento parcelaFinanciamento = new ParcelaFinanciamento();
            parcelaFinanciamento.parcela = parcelas;
            parcelaFinanciamento.plano = plano;
            parcelaFinanciamento.valorEntrada = valorEntrada.setScale(2);
            parcelaFinanciamento.valorPrestacao = preco;
            // The total is the installment times the count from the terms, plus the down payment.
            parcelaFinanciamento.valorTotal = preco.multiply(new BigDecimal(parcelas)).add(valorEntrada);
            parcelaFinanciamento.valorEntradaOriginal = parcelaFinanciamento.valorEntrada;
            parcelaFinanciamento.valorPrestacaoOriginal = parcelaFinanciamento.valorPrestacao;
            parcelaFinanciamento.valorTotalOriginal = valor;
            parcelaFinanciamento.condicaoPagamento = parcelaTabelaFinanciamento.getCondicaoPagamento();
            parcelaFinanciamento.prazosCondicaoPagamento = parcelaTabelaFinanciamento.getPrazosCondicaoPagamento();
            parcelaFinanciamento.taxa = parcelaTabelaFinanciamento.getTaxa();
            parcelaFinanciamento.motivoDesconto = 0;
            parcelaFinanciamento.diferenca = BigDecimal.ZERO;
            
            listaParcelasFinanciamento.add(parcelaFinanciamento);
            continue;
          }
          else
            continue;
        }

        // The label joins the prefix for the row kind, a separator and the table's installment
        // count.
        String plano = glbPrefixoPlano[tipoTabela] + Serasa.decodeSerasaText("") + Integer.toString(parcelaTabelaFinanciamento.getParcela());
        BigDecimal taxa = parcelaTabelaFinanciamento.getTaxa();
        int parcelasParaOCalculo;
        // With a down payment, one of the payments is due at once, so the formula runs over count
        // + 1 periods with the first payment immediate.
        if (tipoTabela == TABELA_COM_ENTRADA) {
          parcelasParaOCalculo = parcelaTabelaFinanciamento.getParcela() + 1;
        } else {
          parcelasParaOCalculo = parcelaTabelaFinanciamento.getParcela();
        }

        BigDecimal prestacao = this.valorPrestacao(valor, taxa, parcelasParaOCalculo, tipoTabela == TABELA_COM_ENTRADA);
        BigDecimal preco = prestacao;
        BigDecimal desconto = Util.valorDesconto(prestacao, parcelaTabelaFinanciamento.getDesconto(), 2);
        BigDecimal descontoFinalizador = Util.valorDesconto(prestacao, financiamentoAtual.getDescontoFinalizador(), 2);
        BigDecimal acrescimo = Util.valorDesconto(prestacao, parcelaTabelaFinanciamento.getAcrescimo(), 2);
        prestacao = prestacao.add(acrescimo).subtract(desconto).subtract(descontoFinalizador);
  
        // Rows whose adjusted installment is below the financing's minimum are dropped before any
        // counter is incremented.
        if (prestacao.compareTo(financiamentoAtual.getValorMinimoParcela()) < 0)
          continue;

        // No-down-payment rows are counted even when requerEntrada then hides them. For the fixed
        // down payment kind, the down payment equals the adjusted installment.
        switch (tipoTabela) {
          case TABELA_SEM_ENTRADA:
            numeroParcelasSemEntrada++;
  
            if (financiamentoAtual.isRequerEntrada())
              continue;
  
            valorEntrada = BigDecimal.ZERO;
            break;
          case TABELA_COM_ENTRADA:
            numeroParcelasComEntrada++;
            valorEntrada = prestacao;
            break;
          case TABELA_COM_ENTRADA_VARIAVEL:
            numeroParcelasComEntrada++;
            valorEntrada = financiamentoAtual.getEntradaVariavel();
        }
 
        ParcelaFinanciamento parcelaFinanciamento = new ParcelaFinanciamento();
        parcelaFinanciamento.parcela = parcelaTabelaFinanciamento.getParcela();
        parcelaFinanciamento.plano = plano;
        parcelaFinanciamento.valorEntrada = valorEntrada.setScale(2);
        parcelaFinanciamento.valorPrestacao = prestacao;
        // For example, with the fixed down payment kind, a count of 3 and installments of 250, the
        // total is 3 × 250 + 250 = 1000.
        parcelaFinanciamento.valorTotal = prestacao.multiply(new BigDecimal(parcelaTabelaFinanciamento.getParcela())).add(valorEntrada);
        parcelaFinanciamento.valorEntradaOriginal = parcelaFinanciamento.valorEntrada;
        parcelaFinanciamento.valorPrestacaoOriginal = parcelaFinanciamento.valorPrestacao;
        parcelaFinanciamento.valorTotalOriginal = valor;
        parcelaFinanciamento.taxa = parcelaTabelaFinanciamento.getTaxa();
        parcelaFinanciamento.condicaoPagamento = "";
        parcelaFinanciamento.prazosCondicaoPagamento = "";
        parcelaFinanciamento.motivoDesconto = 0;
        parcelaFinanciamento.diferenca = BigDecimal.ZERO;
  
        // Makes up the cents lost to truncation, but only when no adjustment applies. For example,
        // 1000 over 3 periods without interest gives 333.33 and a total of 999.99, so diferenca is
        // 0.01 and the total becomes 1000.00.
        if (acrescimo.compareTo(BigDecimal.ZERO) == 0 && desconto.compareTo(BigDecimal.ZERO) == 0 && descontoFinalizador.compareTo(BigDecimal.ZERO) == 0 && parcelaFinanciamento.valorTotal.compareTo(financiamentoAtual.getValor()) < 0)
          parcelaFinanciamento.diferenca = financiamentoAtual.getValor().subtract(parcelaFinanciamento.valorTotal);
        
        parcelaFinanciamento.valorTotal = parcelaFinanciamento.valorTotal.add(parcelaFinanciamento.diferenca);
  
        listaParcelasFinanciamento.add(parcelaFinanciamento);
      }

      // Finds the first row whose count equals the financing's default. If none matches, row 0 is
      // used.
      int contador = 0;
      boolean achouParcelaDefault = false;
  
      for (ParcelaFinanciamento parcelaFinanciamento : listaParcelasFinanciamento) {
        if (parcelaFinanciamento.parcela == financiamentoAtual.getParcelaDefault()) {
          achouParcelaDefault = true;
          break;
        }
        contador++;
      }
  
      if (!achouParcelaDefault)
        contador = 0;
      
      // A stored row of 0 is treated as unset and replaced by the default, so a row the user moved
      // to is kept across rebuilds.
      if (financiamentoAtual.getLinhaSelecionada() == 0)
        financiamentoAtual.setLinhaSelecionada(contador);
    
    } else
      listaParcelasFinanciamento = null;
    
    ((AbstractTableModel) jParcela.getModel()).fireTableDataChanged();
    // Runs after the model change is fired, so the row count it checks already matches the rebuilt
    // list.
    posicionaParcelaSelecao();
  }


  /**
   * Model of the option table, with columns indexed by the PARCELA_ constants.
   */
  class ModeloParcela extends AbstractTableModel {
    static final long serialVersionUID = 1L;
    String[] columnNames = {IdentificaDadosEntrega.decodeXorString(""),ElginTefInicioOperacaoDTO.decodeInicioText(""),IdentificaDadosEntrega.decodeXorString(""),ElginTefInicioOperacaoDTO.decodeInicioText(""),IdentificaDadosEntrega.decodeXorString("")};

    public int getRowCount() {
      if (listaParcelasFinanciamento == null)
        return 0;
      else
        return listaParcelasFinanciamento.size();
    }


    public int getColumnCount() {
      return 5;
    }


    public String getColumnName(int col) {
      return columnNames[col];
    }


    /**
     * Also decided from row 0: the plan column is a String and the other columns are BigDecimal.
     */
    public Class getColumnClass(int invisivel) {
      return getValueAt(0,invisivel).getClass();
    }


    public Object getValueAt(int row, int col) {
      Object result = null;

      switch (col) {
        case PARCELA_PLANO:
          result = listaParcelasFinanciamento.get(row).plano;
          break;
        case PARCELA_ENTRADA:
          result = listaParcelasFinanciamento.get(row).valorEntrada;
          break;
        case PARCELA_PRESTACAO:
          result = listaParcelasFinanciamento.get(row).valorPrestacao;
          break;
        case PARCELA_TOTAL:
            result = listaParcelasFinanciamento.get(row).valorTotal;
            break;
        case PARCELA_TAXA:
          // Only the display is truncated to four decimals; the stored rate keeps its full scale.
          result = listaParcelasFinanciamento.get(row).taxa.setScale(4,RoundingMode.DOWN);
          break;
      }
      return result;
    }
  }


  /**
   * One option row. The public fields are filled by montaParcelas and copied into the
   * Financiamento by salvaFinanciamentoSelecionado. valorTotalOriginal holds the financed amount
   * before interest, and diferenca is already included in valorTotal.
   */
  public static class ParcelaFinanciamento {
    public String plano;
    public int parcela;
    public BigDecimal valorEntrada;
    public BigDecimal valorPrestacao;
    public BigDecimal valorTotal;
    public String condicaoPagamento;
    public String prazosCondicaoPagamento;
    public BigDecimal valorEntradaOriginal;
    public BigDecimal valorPrestacaoOriginal;
    public BigDecimal valorTotalOriginal;
    public int motivoDesconto;
    public BigDecimal taxa;
    public BigDecimal diferenca;
  }

  /**
   * taxa is a percentage per period, and i is taxa / 100. The normal case is V·i·(1+i)^n /
   * ((1+i)^n − 1); with primeiraEntrada the numerator uses n − 1, because the first payment is due
   * immediately. For example, V = 1000, taxa = 2 and n = 2 give 515.04, or 504.95 with
   * primeiraEntrada. Results are truncated to cents, and a rate of zero or less divides evenly.
   */
  private BigDecimal valorPrestacao(BigDecimal valor, BigDecimal taxa, int prestacoes, boolean primeiraEntrada) {
    BigDecimal prestacao = BigDecimal.ZERO;

    if (taxa.compareTo(BigDecimal.ZERO) > 0) {
      if (primeiraEntrada) {
        prestacao = valor.multiply((taxa.movePointLeft(2).add(BigDecimal.ONE)).pow(prestacoes - 1).multiply(taxa).movePointLeft(2)).divide((taxa.movePointLeft(2).add(BigDecimal.ONE)).pow(prestacoes).subtract(BigDecimal.ONE),2,RoundingMode.DOWN);
      } else
        prestacao = valor.multiply((taxa.movePointLeft(2).add(BigDecimal.ONE)).pow(prestacoes).multiply(taxa).movePointLeft(2)).divide((taxa.movePointLeft(2).add(BigDecimal.ONE)).pow(prestacoes).subtract(BigDecimal.ONE),2,RoundingMode.DOWN);
    } else
      prestacao = valor.divide(new BigDecimal(prestacoes),2,RoundingMode.DOWN);

    return prestacao;
  }

  /**
   * Creates both tables over their inner models and lays them out, each table below its label.
   */
  private void initComponents() {
    jScrollPane1 = new Scroll();
    jTabela = new Tabela(new ModeloTabela());
    jScrollPane2 = new Scroll();
    // Tints each row by rate: zero-interest rows stay transparent and interest-bearing rows get a
    // pale tone. Cells already painted with the selection background keep it.
    jParcela = new Tabela(new ModeloParcela()) {
      @SuppressWarnings("boxing")
	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
			Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
			Color linhaEscura = new Color(252, 242, 206);
			Color linhaClara = new Color(0, 0, 0, 0);

      // Reads the shared list directly; the table only renders rows that the model reports.
      boolean semJuros = listaParcelasFinanciamento.get(rowIndex).taxa.compareTo(BigDecimal.ZERO) == 0;

      if (!c.getBackground().equals(getSelectionBackground())) {
					Color cor = semJuros ? linhaClara : linhaEscura;
					c.setBackground(cor);
					cor = null;
				}
			return c;
    }
    };
    labelMensagem = new JLabel();
    labelMensagem1 = new JLabel();

    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    jScrollPane1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // Both scroll bars are turned off; the selection methods scroll the tables into view from code
    // instead.
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jScrollPane1.setOpaque(false);

    jTabela.setFont(FontePdv.NEGRITO_14);
    jTabela.setFocusable(false);
    jTabela.setOpaque(false);
    jTabela.setRowHeight(40);
    jTabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTabela.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent evt) {
        jTabelaComponentResized(evt);
      }
    });
    jScrollPane1.setViewportView(jTabela);
    jScrollPane2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    jScrollPane2.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jScrollPane2.setOpaque(false);

    jParcela.setFont(FontePdv.NEGRITO_24);
    jParcela.setFocusable(false);
    jParcela.setOpaque(false);
    jParcela.setRowHeight(40);
    jParcela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A click updates only the stored row. The choice reaches the Financiamento later, in
    // salvaFinanciamentoSelecionado.
    jParcela.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        jParcelaMouseClicked(evt);
      }
    });
    jScrollPane2.setViewportView(jParcela);

    labelMensagem.setFont(FontePdv.NEGRITO_18);
    labelMensagem.setForeground(new Color(102, 102, 255));
    labelMensagem.setText(IdentificaConsumidor.decodeText(""));
    labelMensagem.setName(Serasa.decodeSerasaText(""));

    labelMensagem1.setFont(FontePdv.NEGRITO_18);
    labelMensagem1.setForeground(new Color(102, 102, 255));
    labelMensagem1.setText(IdentificaConsumidor.decodeText(""));
    labelMensagem1.setName(Serasa.decodeSerasaText(""));

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE).addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(labelMensagem).addComponent(labelMensagem1)).addGap(0, 0, Short.MAX_VALUE))).addContainerGap())
    );
    // The financing table has a fixed height of 104 pixels, and only the option table grows with
    // the panel.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(labelMensagem1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelMensagem).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE).addContainerGap())
    );
  }

  /**
   * On every resize the columns are split 35% for the name and 13% for each of the other five.
   */
  private void jTabelaComponentResized(ComponentEvent evt) {
    UIUtil.redimensionaTabela(jTabela, new int[] {35,13,13,13,13,13});
  }


  /**
   * Stores the clicked row on the current financing, so mouse and keyboard navigation share one
   * selection.
   */
  private void jParcelaMouseClicked(MouseEvent evt) {
    listaFinanciamentos.get(glbLinhaFinanciamentoAtual).setLinhaSelecionada(jParcela.getSelectedRow());
  }

}
