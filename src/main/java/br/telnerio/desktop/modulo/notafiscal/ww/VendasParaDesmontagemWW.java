/*
 * Shows a work-with window listing reclassified sale items for disassembly, first filtered to
 * yesterday and to items not yet disassembled, with every row marked. Two include buttons (F2 and
 * Ctrl+F2) turn the marked rows into Desmontagem objects through DesmontagemRN, the second also
 * asking for a fiscal note. Depending on a branch property and on manual lots, the list either
 * goes to a DesmontagensTransacao window or is checked for stock, saved inside an SQL transaction
 * and reported. After either path the table is refreshed. A header filter panel rebuilds the grid
 * controller, and a cell renderer colours rows and rescales quantities to each row's decimal
 * count.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesmontagemNotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemDesmontagemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalReclassificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.modulo.desmontagem.DesmontagensTransacao;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class VendasParaDesmontagemWW
    extends JanelaTrabalharCom<NotaFiscalReclassificacaoRN>
{
  public static final long serialVersionUID = 1L;
  
  private UnicoButton botaoIncluirDesmontagem;
  private UnicoButton botaoIncluirDesmontagemENotaFiscal;
  private UnicoButton botaoRastreabilidade;
  
  /**
   * Computed once when the window is built, then reused for the initial grid, the filter fields'
   * defaults and the clear button, so a window left open past midnight keeps the earlier day.
   */
  private final LocalDate ONTEM = DataHoraFactory.getData().minusDays(1L);
  /**
   * When true, the grid controller is told a branch filter exists and the branch combo is shown; a
   * branch list is only passed from the filter button.
   */
  private final boolean possuiFiltroFiliais;
  
  public VendasParaDesmontagemWW(boolean possuiFiltroFiliais) {
    super(null, XorStringDecoderA.decode(""));
    this.possuiFiltroFiliais = possuiFiltroFiliais;
    
    // Initial query: no branch list, yesterday to yesterday, status NAO_DESMONTADO. These match
    // the defaults set on the filter fields in createPanelFiltro.
    getTablePanel().setGridControler(NotaFiscalItemDesmontagemRN.getInstance().getGridItensReclassificados(
        Contexto.getInstance().getSessao(), possuiFiltroFiliais, null, ONTEM, ONTEM,
        StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO));
    
    // The inherited CRUD buttons are hidden because all work goes through the custom buttons
    // below; criaTransacaoFilha has no child window to open.
    getBtnIncluir().setVisible(false);
    getBtnExcluir().setVisible(false);
    getBtnAlterar().setVisible(false);
    getBtnAuditoria().setVisible(false);
    getBtnVisualizar().setVisible(false);
    
    montaJanela();
    getTablePanel().addComponenteCabecalho(createPanelFiltro());
    
    // pos puts the two include buttons at positions 0 and 1, ahead of other actions; the
    // traceability button is added without a position.
    int pos = 0;
    addButtonAcao(getBotaoIncluirDesmontagem(), pos++);
    addButtonAcao(getBotaoIncluirDesmontagemENotaFiscal(), pos++);
    addButtonAcao(getBotaoRastreabilidade());
    
    // Every row starts marked, so pressing F2 right after opening processes all listed items.
    getTablePanel().selecionarTodos();
    
    getTablePanel().addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decode("")));
    
    // Runs for each rendered cell. The first block picks the background, and the second rewrites
    // stock and quantity values in the table at the row's own scale.
    getTablePanel().setConfiguradorTableCellRenderer((component, row, column) -> {
      if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
        StatusDesmontagemNotaFiscalItem status = EnumUtils.getPorId(StatusDesmontagemNotaFiscalItem.class,
            getTablePanel().getTable().getValueAt(row, column));
        // The status cell is matched both as an enum resolved by id and as the description text,
        // since either form can be in the cell; DESMONTADO is green, any other value blue.
        if (StatusDesmontagemNotaFiscalItem.DESMONTADO.equals(status)
            || StatusDesmontagemNotaFiscalItem.DESMONTADO.getDescricao().equals(getTablePanel().getTable().getValueAt(row, column))) {
          component.setBackground(UnicoPaletaCor.GREEN.getCor());
        } else {
          component.setBackground(UnicoPaletaCor.BLUE.getCor());
        }
      } else {
        // rows with negative stock are highlighted in red
        BigDecimal estoqueAtual = (BigDecimal) getTable().getValorPorIdColuna("", row);
        if (estoqueAtual != null && estoqueAtual.compareTo(BigDecimal.ZERO) < 0) {
          component.setBackground(UnicoPaletaCor.RED.getCor());
        } else {
          component.setBackground(Color.WHITE);
        }
      }
      
      // Stock is rescaled with HALF_EVEN to the row's decimals and written back through
      // setValueAt, e.g. 2.345 with 2 decimals becomes 2.34 and 2.355 becomes 2.36. The row must
      // hold non-null stock and a decimals value here.
      if (column == getTable().getIndexColuna("")) {
        BigDecimal estoqueAtual = (BigDecimal) getTable().getValorPorIdColuna("", row);
        int decimais = (int) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
        getTable().setValueAt(estoqueAtual.setScale(decimais, RoundingMode.HALF_EVEN), row, column);
      } else if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
        BigDecimal quantidade = (BigDecimal) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
        int decimais = (int) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
        getTable().setValueAt(quantidade.setScale(decimais, RoundingMode.HALF_EVEN), row, column);
      }
    });
  }
  
  /**
   * Returns null: no child transaction is created from this window; inclusion is handled by
   * incluirDesmontagem.
   */
  @Override
  protected JanelaTransacao criaTransacaoFilha()
  {
    return null;
  }
  
  /**
   * Created lazily on first call. F2 is bound to the same action as a click, and user-message
   * exceptions are shown through UnicoTratamentoExcecao instead of escaping the listener.
   */
  public UnicoButton getBotaoIncluirDesmontagem() {
    if (botaoIncluirDesmontagem == null) {
      botaoIncluirDesmontagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirDesmontagem.addActionListener(evt -> {
        try {
          incluirDesmontagem(false);
        } catch (UnicoMensagemUsuarioException ex) {
          UnicoTratamentoExcecao.tratarErro(ex);
        }
      });
      configuraTeclaAtalho(KeyEvent.VK_F2, botaoIncluirDesmontagem.getActionPerformed());
    }
    return botaoIncluirDesmontagem;
  }
  
  /**
   * Same flow as the plain include button with gerarNotaFiscal true, bound to Ctrl+F2.
   */
  public UnicoButton getBotaoIncluirDesmontagemENotaFiscal() {
    if (botaoIncluirDesmontagemENotaFiscal == null) {
      botaoIncluirDesmontagemENotaFiscal = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirDesmontagemENotaFiscal.addActionListener(evt -> {
        try {
          incluirDesmontagem(true);
        } catch (UnicoMensagemUsuarioException ex) {
          UnicoTratamentoExcecao.tratarErro(ex);
        }
      });
      configuraTeclaAtalho(KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK, botaoIncluirDesmontagemENotaFiscal.getActionPerformed());
    }
    return botaoIncluirDesmontagemENotaFiscal;
  }
  
  /**
   * Builds disassemblies from the marked rows, then either hands them to a transaction window or
   * saves them directly. Exceptions it throws are caught and shown by the button listeners.
   */
  private void incluirDesmontagem(boolean gerarNotaFiscal) throws UnicoMensagemUsuarioException {
    List<Desmontagem> desmontagens = DesmontagemRN.getInstance()
        .geraDesmontagensDeVendas(Contexto.getInstance().getSessao(), getTablePanel().getLinhasMarcadas());
    
    // property 1005 set or a lot has to be entered manually: open the transaction window instead of saving directly
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1005)
        || isPrecisaInformarLote(desmontagens)) {
      // The transaction window gets the generated list and the note flag and does the saving
      // itself. The close listener refreshes this table whether or not anything was saved.
      DesmontagensTransacao desmontagemTransacao = new DesmontagensTransacao(getId(), desmontagens, gerarNotaFiscal);
      
      TrabalharComFrame.addDocument(desmontagemTransacao).addDocumentComponentListener(new DocumentComponentAdapter() {
        @Override
        public void documentComponentClosed(DocumentComponentEvent evt) {
          super.documentComponentClosed(evt);
          atualizaJanelaDesmontagensDepoisGravacao();
        }
      });
    } else {
      // A null or zero unit price stops a single-item run with an exception before any save. With
      // several items, the user only sees a list of those without cost, and the run goes on.
      if (desmontagens.stream().anyMatch(d -> Util.bigDecimalNullOrZero(d.getPrecoUnitario()))) {
        if (desmontagens.size() == 1) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + ((Desmontagem) desmontagens.get(0)).getNomeProduto()
              + XorStringDecoderA.decode(""));
        }
        JanelaMensagemComDetalhe.showMensagemInformacao(XorStringDecoderA.decode(""), DesmontagemRN.getInstance().geraMensagemDesmontagensSemCusto(desmontagens), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      }
      
      // confirmar ends true when validation passes, when the user answers yes (option 0) to a
      // question, or after an information message. Any other user-message exception shows a
      // warning and leaves it false, so nothing is saved.
      boolean confirmar = false;
      try {
        EstoqueNegativoRN.getInstance().validarEstoqueDesmontagens(Contexto.getInstance().getSessao(), desmontagens);
        confirmar = true;
      } catch (UnicoPerguntaUsuarioException e) {
        confirmar = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(e.getMessage(), e.getDetalhe()) == 0;
      } catch (UnicoInformacaoUsuarioException e) {
        confirmar = true;
        JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
      } catch (UnicoMensagemUsuarioException e) {
        JanelaMensagemComDetalhe.showMensagemAtencao(e.getMessage(), e.getDetalhe(), false, e.getCodigoErro(), e.getIdentificadorMensagem());
      }
      
      if (confirmar) {
        // Saving happens between inicioTransacao and commit. An exception from
        // gravarDesmontagensGeradas propagates to the button listener without reaching commit.
        ConnectionSql.inicioTransacao();
        DesmontagemRN.getInstance()
            .gravarDesmontagensGeradas(Contexto.getInstance().getSessao(), desmontagens, gerarNotaFiscal);
        ConnectionSql.commit();
        
        // The summary message appears only when the generated list is non-empty, but the table is
        // refreshed either way.
        if (!Util.listNullOrEmpty(desmontagens)) {
          JanelaMensagemComDetalhe.showMensagemInformacao(XorStringDecoderA.decode(""),
              DesmontagemRN.getInstance().geraMensagemDesmontagensGeradas(desmontagens), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        atualizaJanelaDesmontagensDepoisGravacao();
      }
    }
  }
  
  /**
   * True as soon as any product in the list uses manual lots at the current branch; an empty list
   * gives false.
   */
  private boolean isPrecisaInformarLote(List<Desmontagem> desmontagens) {
    return desmontagens.stream()
        .anyMatch(d -> LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), d.getIdProduto()));
  }
  
  public UnicoButton getBotaoRastreabilidade()
  {
    if (botaoRastreabilidade == null) {
      botaoRastreabilidade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
      botaoRastreabilidade.addActionListener(evt -> {
        // Reads the traceability id and the note model, resolved by id, from the selected row.
        // Nothing opens when the id is null or zero.
        Long idRastreabilidade = getValorFromLinhaSelecionadaLong("");
        ModeloNotaFiscal modelo = EnumUtils.getPorId ( ModeloNotaFiscal.class, getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")) );
        if(!Util.longNullOuZero(idRastreabilidade)) {
          List lista = NotaFiscalItemDesmontagemRN.getInstance().buscarListaRastreabilidade(modelo, idRastreabilidade);
          new JanelaRastreabilidade(lista).setVisible(true);
        }
      });
    }
    return botaoRastreabilidade;
  }

  /**
   * Builds the header filter. Its fields are captured by the button lambdas, so they live as long
   * as the panel.
   */
  private JPanel createPanelFiltro() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    
    UnicoDateField dataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
    dataInicial.setValor(ONTEM);
    UnicoDateField dataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
    dataFinal.setValor(ONTEM);
    
    final UnicoEnumComboBox comboStatus = new UnicoEnumComboBox(StatusDesmontagemNotaFiscalItem.class, true, XorStringDecoderA.decode(""));
    comboStatus.setSelectedItem(StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO);
    // Partially disassembled status is removed from the choices, so the user can filter only by
    // the remaining statuses.
    comboStatus.removeItem(StatusDesmontagemNotaFiscalItem.DESMONTADO_PARCIALMENTE);

    final UnicoFilialComboBox comboFiliais = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null, false);
    comboFiliais.setPreferredSize(new Dimension(300, 20));
    // All branches start selected, so filtering without touching the combo covers every branch.
    comboFiliais.selecionarTodos();
    
    UnicoButton botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
    // Replaces the grid controller with one built from the current field values. The branch list
    // is passed only when possuiFiltroFiliais is true, otherwise null.
    botaoFiltrar.addActionListener(evt -> {
        
            getTablePanel().setGridControler(
            NotaFiscalItemDesmontagemRN.getInstance().getGridItensReclassificados(Contexto.getInstance().getSessao(),
                    possuiFiltroFiliais,
                    possuiFiltroFiliais ? comboFiliais.getFiliais() : null,
                            dataInicial.getLocalDate(),
                            dataFinal.getLocalDate(),
                            (StatusDesmontagemNotaFiscalItem) comboStatus.getValor()));
            USelect select = getTablePanel().getGridControler().getSelect();
            getTablePanel().getGridControler().setSelect(select);
            getTablePanel().atualizaTabela();

            // Rows are re-marked only for the NAO_DESMONTADO status, so other listings start with
            // no rows marked for disassembly.
            if (comboStatus.getValor() != null && ((StatusDesmontagemNotaFiscalItem) comboStatus.getValor()).equals(StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO)) {
                getTablePanel().selecionarTodos();
                }
            });
    
    UnicoButton botaoLimpar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
    // Clears the date and status fields but reloads the grid with the default query (yesterday,
    // NAO_DESMONTADO), so the empty fields do not show what is applied. The branch combo keeps its
    // selection.
    botaoLimpar.addActionListener(evt -> {
      dataInicial.setValor(null);
      dataFinal.setValor(null);
      comboStatus.setSelectedItem(null);
      getTablePanel().setGridControler(NotaFiscalItemDesmontagemRN.getInstance().getGridItensReclassificados(Contexto.getInstance().getSessao(), possuiFiltroFiliais, null, ONTEM, ONTEM, StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO));
      getTablePanel().atualizaTabela();
      getTablePanel().selecionarTodos();
    });
    
    // The branch label and combo are only placed when the flag is set; otherwise the combo is
    // built but never shown.
    if (possuiFiltroFiliais) {
      panel.add(new UnicoLabel(""));
      panel.add(comboFiliais);
    }
    panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
    panel.add(dataInicial);
    panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
    panel.add(dataFinal);
    panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
    panel.add(comboStatus);
    
    panel.add(botaoFiltrar);
    panel.add(botaoLimpar);
    
    return panel;
  }
  /**
   * Called after a direct save and when a DesmontagensTransacao window closes; it reloads the
   * table through the inherited atualizaTabela.
   */
  public void atualizaJanelaDesmontagensDepoisGravacao() {
    atualizaTabela();
  }
}
