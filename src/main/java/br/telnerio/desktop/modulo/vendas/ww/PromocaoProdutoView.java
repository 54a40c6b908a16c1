/*
 * Edits one product entry of a promotion and the variations it applies to. The constructor loads
 * the promotion first and then builds the form, because which fields appear depends on the entry
 * type, the PRODUTO_BRINDE and PROMOCAO_QUOTA features and the promotion's gift type. Choosing a
 * product calls carregaDadosProduto. That method fills the current price from a price table or
 * from the product's base price, then calls setVariacoes to rebuild the checkbox table of the
 * product's variations. Variations already saved for the promotion come up ticked. While the user
 * types, the value and percentage fields disable each other. For PRAZO promotions the value is
 * locked to the current price.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoVariacaoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import unnamed.StringEncryptXorBase64;

public class PromocaoProdutoView extends UnicoFormPanel<PromocaoProduto> {

  public static final long serialVersionUID = -2550159024369461200L;

  private UnicoPromptTextFieldProduto txtProduto;

  private UnicoNumberField txtPercentual;

  private UnicoNumberField txtValor;

  private UnicoNumberField txtValorAtual;

  private UnicoNumberField txtValorMinimo;

  private UnicoQuantidadeField txtQuantidade;

  private UnicoNumberField txtQuota;

  private UnicoTable<PromocaoVariacao> table;

  private Long idPromocao;

  /**
   * Loaded once in the constructor and used by every PRAZO and price-table check. All uses test it
   * for null first.
   */
  Promocao promocao;

  /**
   * Product whose variations are in the table now. setVariacoes compares against it to skip
   * rebuilding the rows for the same product.
   */
  private Long idProduto;

  private TipoPromocaoProduto tipoPromocao;

  public PromocaoProdutoView(Long idPromocao, TipoPromocaoProduto tipo) {
    super(StringEncryptXorBase64.decryptWithFixedKey(""),
        StringEncryptXorBase64.decryptWithFixedKey(""));
    this.idPromocao = idPromocao;
    // idPromocao and promocao must be set before initComponents. That method calls
    // habilitaValorMinimo and habilitaQuantidade, which read idPromocao to decide which fields to
    // add.
    promocao = PromocaoRN.getInstance().buscarPorId(idPromocao);
    this.tipoPromocao = tipo;
    initComponents();
  }

  @Override
  public void populaView(PromocaoProduto objeto) throws UnicoMensagemUsuarioException {
    super.populaView(objeto);
    // The value field is disabled through invokeLater, so the change runs after the events already
    // queued on the Swing event thread.
    if (promocao != null && promocao.getTipo() == TipoPromocao.PRAZO) {
      SwingUtilities.invokeLater(() -> getTxtValor().setEnabled(false));

    }

  }

  public UnicoNumberField getTxtValor() {
    if (txtValor == null) {
      txtValor = new UnicoNumberField("", StringEncryptXorBase64.decryptWithFixedKey(""));
      // Each call to habilitaCampos builds a new listener. The value and percentage fields each
      // get their own, and both run the same enabling rules.
      txtValor.addKeyListener(habilitaCampos());
    }
    return txtValor;
  }

  public UnicoNumberField getTxtValorAtual() {
    if (txtValorAtual == null) {
      txtValorAtual = new UnicoNumberField("", StringEncryptXorBase64.decryptWithFixedKey(""));
      // Display only; carregaDadosProduto fills it with the selected product's price.
      txtValorAtual.setEnabled(false);
    }
    return txtValorAtual;
  }

  public UnicoNumberField getTxtPercentual() {
    if (txtPercentual == null) {
      txtPercentual =
          new UnicoNumberField("",
              StringEncryptXorBase64.decryptWithFixedKey(""));
      txtPercentual.addKeyListener(habilitaCampos());
    }
    return txtPercentual;
  }

  public UnicoTable<PromocaoVariacao> getTable() {
    if (table == null) {
      table = new UnicoTable<PromocaoVariacao>(getColunasTabela());
      // Column 0 is the selection checkbox column, so it is capped at 30 pixels wide.
      table.getColumnModel().getColumn(0).setMaxWidth(30);
    }
    return table;
  }

  private List<UnicoTableModelTwoColuna> getColunasTabela() {
    List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
    // The first column uses JIDE's boolean checkbox renderer and editor, so the selection flag of
    // each PromocaoVariacao can be toggled directly in the grid.
    colunas.add(new UnicoTableModelTwoColuna(StringEncryptXorBase64.decryptWithFixedKey(""),
        "", new BooleanCheckBoxCellRenderer(),
        new BooleanCheckBoxCellEditor()));
    colunas.add(new UnicoTableModelTwoColuna("",
        StringEncryptXorBase64.decryptWithFixedKey("")));
    return colunas;
  }

  /**
   * On each key release the rules are re-applied. A positive value disables the percentage, and a
   * positive percentage disables the value, so only one kind of discount is typed. For example,
   * typing 5 in the value field disables the percentage, and clearing it back to 0 enables the
   * percentage again.
   */
  public KeyListener habilitaCampos() {
    return new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
        BigDecimal valor = getTxtValor().getValor();
        BigDecimal percentual = getTxtPercentual().getValor();
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
          getTxtPercentual().setEnabled(false);
        } else
          getTxtPercentual().setEnabled(true);
        if (percentual.compareTo(BigDecimal.ZERO) > 0) {
          getTxtValor().setEnabled(false);
        } else
          getTxtValor().setEnabled(true);
        // The PRAZO rule runs last, so it overrides the one above. The value stays disabled and is
        // overwritten with the current price after every keystroke.
        if (promocao != null && promocao.getTipo() == TipoPromocao.PRAZO) {
          getTxtValor().setEnabled(false);
          getTxtValor().setValor(getTxtValorAtual().getValor());
        }
      }
    };
  }

  public UnicoPromptTextFieldProduto getTxtProduto() {
    if (txtProduto == null) {
      txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
      txtProduto.setObrigatorio(true);
      // Picking a product in the prompt reloads its price and variations at once.
      txtProduto.addPromptListener(produto -> {

        carregaDadosProduto(produto);
      });
    }
    return txtProduto;
  }

  public UnicoNumberField getTxtValorMinimo() {
    if (txtValorMinimo == null) {
      txtValorMinimo =
          new UnicoNumberField("", StringEncryptXorBase64.decryptWithFixedKey(""));
    }
    return txtValorMinimo;
  }

  public UnicoQuantidadeField getTxtQuantidade() {
    if (txtQuantidade == null) {
      txtQuantidade =
          new UnicoQuantidadeField("", StringEncryptXorBase64.decryptWithFixedKey(""));
    }
    return txtQuantidade;
  }

  private UnicoNumberField getTxtQuota() {
    if (txtQuota == null) {
      txtQuota = new UnicoNumberField("", StringEncryptXorBase64.decryptWithFixedKey(""));
    }
    return txtQuota;
  }

  /**
   * The product code, its description and the current price are always added. Value and percentage
   * are added only for PROMOCAO entries. The quota field depends only on the PROMOCAO_QUOTA
   * feature, not on the entry type.
   */
  private void initComponents() {
    UnicoForm formPromocao = new UnicoForm("");
    formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), StringEncryptXorBase64.decryptWithFixedKey(""), getTxtProduto(),
        20, false);
    formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(),
        40, false, false);

    formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), StringEncryptXorBase64.decryptWithFixedKey(""), getTxtValorAtual(), 15,
        false, true);

    if (tipoPromocao == TipoPromocaoProduto.PROMOCAO) {
      formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), StringEncryptXorBase64.decryptWithFixedKey(""), getTxtValor(),
          20, true);

      formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), StringEncryptXorBase64.decryptWithFixedKey(""), getTxtPercentual(),
          20, true);
    }

    // The gift type can match only one of habilitaValorMinimo and habilitaQuantidade, so at most
    // one of the minimum value and quantity fields is added.
    if (tipoPromocao == TipoPromocaoProduto.PROMOCAO && habilitaValorMinimo()) {
      formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), StringEncryptXorBase64.decryptWithFixedKey(""),
          getTxtValorMinimo(), 20, true);
    }

    if (tipoPromocao == TipoPromocaoProduto.PROMOCAO && habilitaQuantidade()) {
      formPromocao.addFormComponente("", StringEncryptXorBase64.decryptWithFixedKey(""), getTxtQuantidade(),
          20, true);
    }

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
      formPromocao.addFormComponente(StringEncryptXorBase64.decryptWithFixedKey(""), StringEncryptXorBase64.decryptWithFixedKey(""), getTxtQuota(), 20,
          true);
    }

    UnicoTableBotoesPanel bottomPanel = new UnicoTableBotoesPanel();
    bottomPanel.setTitulo(StringEncryptXorBase64.decryptWithFixedKey(""));
    bottomPanel.setTable(getTable());

    add(StringEncryptXorBase64.decryptWithFixedKey(""), formPromocao, true);
    add(StringEncryptXorBase64.decryptWithFixedKey(""), bottomPanel, true);

    // Focus goes to the product prompt by default, since every other field depends on the chosen
    // product.
    setComponentDefault(getTxtProduto());
    packAllForms();
  }

  /**
   * A null product is ignored. The current price field takes the product's number of decimal
   * places before the price is set, so the price shows with that precision.
   */
  public void carregaDadosProduto(Produto produto) throws UnicoMensagemUsuarioException {
    if (produto == null) return;

    getTxtValorAtual().setCasasDecimais(produto.getCasasDecimais());

    // Path for a promotion with a non-zero price table. With the price-list feature, the price
    // comes from the row for this product, the session's branch and that table, and stays zero
    // when there is no row. Without the feature, it is read from a product bean property whose
    // name ends in the table number; table 3, for example, reads a property ending in "3".
    if (promocao != null && !Util.longNullOuZero(promocao.getTabelaPreco())) {
      BigDecimal preco = BigDecimal.ZERO;
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
        ProdutoPautaPreco ppp = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(),
            Contexto.getInstance().getSessao().getIdFilial(), promocao.getTabelaPreco());
        if (ppp != null) {
          preco = ppp.getPreco();
        }
      } else {
        preco = (BigDecimal) BeanUtil.get(produto, StringEncryptXorBase64.decryptWithFixedKey("") + promocao.getTabelaPreco());
      }
      getTxtValorAtual().setValor(preco);
    } else {
      // Without a price table, the product's base registration price for the current session is
      // used.
      getTxtValorAtual().setValor(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produto));
    }
    // Both branches pass the current idPromocao, null when none, so saved selections are marked
    // only when a promotion id exists.
    if (idPromocao != null) {
      setVariacoes(idPromocao, produto.getId());
    } else {
      setVariacoes(null, produto.getId());
    }

    // Runs after the price is loaded, so a PRAZO promotion copies the price it just loaded into
    // the value field.
    if (promocao != null && promocao.getTipo() == TipoPromocao.PRAZO) {
      getTxtValor().setEnabled(false);
      getTxtValor().setValor(getTxtValorAtual().getValor());
    }

  }

  /**
   * Returns every row in the table, ticked or not; the selection flag of each row tells which ones
   * apply.
   */
  public List<PromocaoVariacao> getVariacoes() {
    return getTable().getFonteDados();
  }

  /**
   * Rows are rebuilt only when the product changes; a new promotion id with the same product keeps
   * the current rows. Rows are keyed by the variation's ordem, so two variations with the same
   * ordem leave one row, the last one read. Both ids are stored at the end in every case.
   */
  public void setVariacoes(Long idPromocao, Long idProduto) {
    if (this.idProduto == null || !this.idProduto.equals(idProduto)) {
      Map<Integer, PromocaoVariacao> variBuscar = new HashMap<Integer, PromocaoVariacao>();
      for (Variacao var : VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO)) {
        PromocaoVariacao promVari = new PromocaoVariacao();
        promVari.setDescricao(var.getDescricao());
        promVari.setVariacao(var.getOrdem());
        variBuscar.put(var.getOrdem(), promVari);
      }

      // Saved variations are matched by ordem and their rows ticked. A saved ordem with no current
      // variation is skipped.
      if (idPromocao != null) {// update

        List<PromocaoVariacao> variacoes =
            PromocaoVariacaoRN.getInstance().buscarListPorPromocaoProduto(idPromocao, idProduto);
        // The loop variable promocao hides the field of the same name. Inside the loop it is a
        // PromocaoVariacao.
        for (PromocaoVariacao promocao : variacoes) {
          PromocaoVariacao promocaoExistente = variBuscar.get(promocao.getVariacao());
          if (promocaoExistente != null)
            promocaoExistente.setSelecionado(true);
        }
      }

      // HashMap iteration order is not defined, so the rows are sorted by ordem to keep a stable
      // display order.
      ArrayList<PromocaoVariacao> lista = new ArrayList<PromocaoVariacao>(variBuscar.values());
      Collections.sort(lista, new Comparator<PromocaoVariacao>() {
        @Override
        public int compare(PromocaoVariacao o1, PromocaoVariacao o2) {
          return Util.compararObjetos(o1.getVariacao(), o2.getVariacao());
        }
      });

      getTable().getModelo().setFonteDados(lista);
      getTable().fireTableDataChanged();
    }
    this.idPromocao = idPromocao;
    this.idProduto = idProduto;
  }

  /**
   * True only when the PRODUTO_BRINDE feature is on, idPromocao is non-zero, and the promotion's
   * gift type is VALOR_PRODUTO_COMPRADO. The promotion is fetched again here instead of reading
   * the field.
   */
  public boolean habilitaValorMinimo() {
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE) && !Util.longNullOuZero(idPromocao)) {
      Promocao promocao = PromocaoRN.getInstance().buscarPorId(idPromocao);
      if (promocao != null && promocao.getTipoBrinde() != null) {
        if (promocao.getTipoBrinde() == TipoBrinde.VALOR_PRODUTO_COMPRADO)
          return true;
        return false;
      }
    }
    return false;
  }

  /**
   * Same checks as habilitaValorMinimo, but true only for the gift type
   * QUANTIDADE_PRODUTO_COMPRADO.
   */
  public boolean habilitaQuantidade() {
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE) && !Util.longNullOuZero(idPromocao)) {
      Promocao promocao = PromocaoRN.getInstance().buscarPorId(idPromocao);
      if (promocao != null && promocao.getTipoBrinde() != null) {
        if (promocao.getTipoBrinde() == TipoBrinde.QUANTIDADE_PRODUTO_COMPRADO)
          return true;
        return false;
      }
    }
    return false;
  }
}
