/*
 * Dialog that shows a PanelFormacaoPreco for one product. It either saves that product's price
 * formation or copies it to every product that shares the same supplier, hierarchy group or
 * family. Each constructor builds the panel first, then the button bar, then sizes and centres the
 * window, because both later steps read from the panel. Saving and the three bulk "apply" paths
 * copy the panel's current values into the panel's FormacaoPreco and compare them with a lazily
 * cached previous formation. That comparison decides whether the change is scheduled for a later
 * date or applied today, and the work runs inside a ConnectionSql transaction. When the panel
 * reports isNaoGravarNoBanco, every path copies values into the panel's original FormacaoPreco and
 * closes without touching the database.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoBotaoComandoPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaMostrarItens;
import br.telnerio.desktop.modulo.produto.HistoricoProdutoJanelaFactory;
import br.telnerio.desktop.modulo.produto.JanelaHistoricoProgramacaoPreco;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import unnamed.StringDecoder;

/**
 * Most public setters and getters further down forward straight to panelFormacaoPreco. The dialog
 * itself keeps only the replication choice, the cost-replication flag, the cached previous
 * formation, the branch ids and the products returned by a bulk update.
 */
public class JanelaFormacaoPreco extends UnicoDialog {

  public static final long serialVersionUID = -635157053090755286L;

  /**
   * Caller-supplied mode code, fixed for the dialog's life. With value 2, the apply buttons only
   * record a choice unless the panel is in no-database mode, packaging is never saved, the split
   * menu gets an extra entry and the border differs. Value 24 suppresses the price-programming
   * history button.
   */
  private final int origem;
  /**
   * Starts as NENHUM. It is changed by action, atualizaTipoReplicacao and
   * setTipoReplicacaoFormacaoPreco, and callers read it back through getReplicacaoFormacaoPreco
   * after the dialog closes.
   */
  private TipoReplicacaoFormacaoPreco replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.NENHUM;
  /**
   * Set from the cost dialog in atualizaTipoReplicacao (forced true for family) or by
   * setReplicarCusto. The apply paths pass their own escolhaCusto instead of reading this field.
   */
  private boolean replicarCusto;
  /**
   * Cache filled on first use by getFormacaoPrecoAnterior. Every later comparison in this dialog
   * is made against this first snapshot.
   */
  private FormacaoPreco formacaoPrecoAnterior;
  private final PanelFormacaoPreco panelFormacaoPreco;
  /**
   * The three apply buttons never sit on the button bar. getSplitButton puts them in the split
   * button's menu, and all three funnel clicks into action.
   */
  private UnicoButton btnAplicarFornecedor;
  private UnicoButton btnAplicarGrupo;
  private UnicoButton btnAplicarFamilia;
  private UnicoButton btHistoricoProduto;
  private UnicoButton btPrecificarEmbalagem;
  private UnicoButton btPrecificarPautas;
  private UnicoButton btHistoricoProgramacoes;

  /**
   * Built once by getSplitButton. Its text and icon are later swapped to show the current
   * replication type.
   */
  private UnicoSplitButton splitButton;

  /**
   * Stays null until one of the bulk group, supplier or family updates stores the list the
   * business layer returns. A plain save never sets it.
   */
  private List<Produto> produtosAlterados;
  /**
   * Only the branch-list constructor sets this, and it stores a copy of the caller's array. A
   * non-empty value makes every bulk and single save call the overloads that take a branch array.
   */
  private Long[] idsFiliais;

  /**
   * Uses the session's current branch id for the programming-history button because no branch is
   * passed in. Panel creation must come before configuraBotoes, which asks the panel whether the
   * product has packaging and, through the split button, whether it has a family.
   */
  public JanelaFormacaoPreco(Long idProduto, int origem) {

    super();

    setTitle(StringDecoder.decode(""));

    this.origem = origem;
    panelFormacaoPreco = new PanelFormacaoPreco(idProduto, origem, true);
    configuraBotoes(idProduto, panelFormacaoPreco.isProdutoTemEmbalagem(), Contexto.getInstance().getFilial().getId());
    iniciaPadraoTela();
  }

  /**
   * Same sequence as the first constructor, but the given branch is passed to the panel and to the
   * programming-history button.
   */
  public JanelaFormacaoPreco(Long idProduto, int origem, Long idFilial) {

    super();

    setTitle(StringDecoder.decode(""));

    this.origem = origem;
    this.panelFormacaoPreco = new PanelFormacaoPreco(idProduto, origem, true, idFilial);
    configuraBotoes(idProduto, panelFormacaoPreco.isProdutoTemEmbalagem(), idFilial);
    iniciaPadraoTela();
  }

  /**
   * Passes an existing FormacaoPreco to the panel together with the explicit branch.
   */
  public JanelaFormacaoPreco(Long idProduto, int origem, Long idFilial, FormacaoPreco formacao) {

    super();

    setTitle(StringDecoder.decode(""));

    this.origem = origem;
    this.panelFormacaoPreco = new PanelFormacaoPreco(idProduto, origem, true, idFilial, formacao);
    configuraBotoes(idProduto, panelFormacaoPreco.isProdutoTemEmbalagem(), idFilial);
    iniciaPadraoTela();
  }

  /**
   * Passes a FormacaoPreco with a null branch to the panel, while the history button falls back to
   * the session's current branch.
   */
  public JanelaFormacaoPreco(Long idProduto, int origem, FormacaoPreco formacao) {

    super();

    setTitle(StringDecoder.decode(""));

    this.origem = origem;
    this.panelFormacaoPreco = new PanelFormacaoPreco(idProduto, origem, true, null, formacao);
    configuraBotoes(idProduto, panelFormacaoPreco.isProdutoTemEmbalagem(), Contexto.getInstance().getFilial().getId());
    iniciaPadraoTela();
  }

  /**
   * Only constructor that accepts a list of branches. It passes the list to the panel through
   * getIdsFiliais, which changes the field as a side effect.
   */
  public JanelaFormacaoPreco(Long idProduto, int origem, Long idFilial, Long[] idsFiliais) {

    super();

    setTitle(StringDecoder.decode(""));

    this.origem = origem;
    // Copies the array so later changes to the caller's array don't reach this dialog. A null
    // stays null here.
    this.idsFiliais = idsFiliais != null ? idsFiliais.clone() : null;
    // When idsFiliais is null or empty, getIdsFiliais replaces the field with a one-element array
    // holding the current branch. After this line the field is therefore always non-empty, and
    // every save from this dialog takes the branch-array overloads.
    this.panelFormacaoPreco = new PanelFormacaoPreco(idProduto, origem, true, idFilial, this.getIdsFiliais());
    configuraBotoes(idProduto, panelFormacaoPreco.isProdutoTemEmbalagem(), idFilial);
    iniciaPadraoTela();

  }

  /**
   * Fonts and layout come first. Only then are the bounds set, since getLarguraPadrao and
   * getAlturaPadrao derive the size from the dialog's current getBounds().
   */
  private void iniciaPadraoTela() {
    atribuiFontesParaForms(panelFormacaoPreco);
    montaComponentesNaTela(null, true);
    // Places the dialog at the origin with the padded, screen-clamped size. setLocationRelativeTo
    // then moves it to the screen centre.
    setBounds(0, 0, getLarguraPadrao(), getAlturaPadrao());
    // With origem 2 the panel gets 5-pixel left and right margins. Any other origem gets only a
    // 10-pixel left margin.
    if(this.origem == 2) {
      panelFormacaoPreco.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    } else {
      panelFormacaoPreco.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    }
    setLocationRelativeTo(null);
    setResizable(true);
  }

  /**
   * Rebuilds the bottom button bar. Optional buttons come first (packaging, price lists,
   * programming history), then product history, OK, the split button and Cancel. F3, F4, F6 and F7
   * are bound to the same listeners as the visible buttons.
   */
  private void configuraBotoes(Long idProduto, boolean produtoTemEmbalagem, Long idFilial) {
    // Clears whatever the base dialog placed on the bar, so OK and Cancel are added again below in
    // this dialog's own order.
    getPanelBotoes().removeAll();
    // WHEN_IN_FOCUSED_WINDOW lets F3 fire while focus is on any field of the window. The key uses
    // the lazily created button's own listener, so key and click run the same code.
    panelFormacaoPreco.registerKeyboardAction(getBtHistoricoProduto(idProduto).getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getBotaoOk().setText(StringDecoder.decode(""));

    // The packaging button and its F4 shortcut exist only when the panel reports packaging for the
    // product.
    if (produtoTemEmbalagem) {
      panelFormacaoPreco.registerKeyboardAction(getBtPrecificarEmbalagem(idProduto).getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      getPanelBotoes().add(getBtPrecificarEmbalagem(idProduto));
    }

    // The price-list button and F6 depend on isPautasPrecoAtivas, which checks a different rule
    // depending on whether the price-list feature is active.
    if (isPautasPrecoAtivas()) {
      panelFormacaoPreco.registerKeyboardAction(getBtPrecificarPautas().getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      getPanelBotoes().add(getBtPrecificarPautas());
    }

    // The programming-history button and F7 need the price-programming property enabled for the
    // branch and origem other than 24.
    if (isHabilitaProgramarPreco()) {
      panelFormacaoPreco.registerKeyboardAction(getBtHistoricoProgramacoes(idProduto, idFilial).getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      getPanelBotoes().add(getBtHistoricoProgramacoes(idProduto, idFilial));
    }

    getPanelBotoes().add(getBtHistoricoProduto(idProduto));
    getPanelBotoes().add(getBotaoOk());

    // The split button is added only if getSplitButton put at least one entry in its menu. With
    // every apply option hidden by properties, the bar shows no split button at all.
    if (getSplitButton().getMenuComponents().length > 0) {
      getPanelBotoes().add(getSplitButton());
    }

    getPanelBotoes().add(getBotaoCancelar());
  }

  @Override
  protected void acaoOk() throws UnicoMensagemUsuarioException {
    super.acaoOk();
  }

  @Override
  protected JPanel criarContentPanel() {
    panelFormacaoPreco.packAllForms();
    return panelFormacaoPreco;
  }

  /**
   * Lazily created. The lambda captures the idProduto of the first call, so later calls with
   * another id get the same button and listener. The same holds for the other lazy button getters
   * that take ids.
   */
  private UnicoButton getBtHistoricoProduto(Long idProduto) {
    if (btHistoricoProduto == null) {
      btHistoricoProduto = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.DETALHAR);
      btHistoricoProduto.setNomeAcao(StringDecoder.decode(""));
      btHistoricoProduto.addActionListener(evento -> chamaTelaHistoricos(idProduto));
    }
    return btHistoricoProduto;
  }

  /**
   * Opens the product history through HistoricoProdutoJanelaFactory. A
   * UnicoMensagemUsuarioException is shown to the user instead of propagating out of the button
   * listener.
   */
  protected void chamaTelaHistoricos(final Long idProduto) {
    try {
      new HistoricoProdutoJanelaFactory(null, 1, idProduto, null, null).abrirHistorico();
    } catch (UnicoMensagemUsuarioException exception) {
      UnicoTratamentoExcecao.tratarErro(exception);
    }
  }

  private UnicoButton getBtPrecificarEmbalagem(Long idProduto) {
    if (btPrecificarEmbalagem == null) {
      btPrecificarEmbalagem = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.CALCULA_PRECO_VENDA);
      btPrecificarEmbalagem.setNomeAcao(StringDecoder.decode(""));
      btPrecificarEmbalagem.addActionListener(evento -> chamaTelaPercificarEmbalagem(idProduto));
    }
    return btPrecificarEmbalagem;
  }

  /**
   * Opens the packaging pricing window for the panel's current packaging list and formation,
   * passing the values as they are at click time.
   */
  protected void chamaTelaPercificarEmbalagem(final Long idProduto) {
    JanelaPrecificacaoEmbalagem tela = new JanelaPrecificacaoEmbalagem(idProduto, getPanelFormacaoPreco().getEmbalagens(),
            getPanelFormacaoPreco().getFormacaoPreco(), true);
    tela.setVisible(true);
  }

  private UnicoButton getBtPrecificarPautas() {
    if (btPrecificarPautas == null) {
      btPrecificarPautas = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.DUPLICAR);
      btPrecificarPautas.setNomeAcao(StringDecoder.decode(""));
      btPrecificarPautas.addActionListener(evento -> chamaTelaPercificarPautas());
    }
    return btPrecificarPautas;
  }

  /**
   * Shows the price-list window the panel owns, so the panel decides its content and whether it is
   * reused.
   */
  protected void chamaTelaPercificarPautas() {
    panelFormacaoPreco.getJanelaPrecificacaoPauta().setVisible(true);
  }

  private UnicoButton getBtHistoricoProgramacoes(Long idProduto, Long idFilial) {
    if (btHistoricoProgramacoes == null) {
      btHistoricoProgramacoes = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.DETALHAR);
      btHistoricoProgramacoes.setNomeAcao(StringDecoder.decode(""));
      btHistoricoProgramacoes.addActionListener(evento -> chamaTelaHistoricoProgramacoes(idProduto, idFilial));
    }
    return btHistoricoProgramacoes;
  }

  /**
   * Does nothing when idProduto is null or zero. A null or zero branch falls back to the session's
   * current branch before the programming history opens.
   */
  protected void chamaTelaHistoricoProgramacoes(final Long idProduto, Long idFilial) {
    if (!Util.longNullOuZero(idProduto)) {
      if (Util.longNullOuZero(idFilial)) {
        idFilial = Contexto.getInstance().getFilial().getId();
      }
      new JanelaHistoricoProgramacaoPreco(idProduto, idFilial).setVisible(true);
    }
  }

  /**
   * The three apply getters are identical apart from labels and field. Each sends the click source
   * to action, which tells the buttons apart by comparing the source with these cached instances.
   */
  private UnicoButton getBtnAplicarFornecedor() {
    if (btnAplicarFornecedor == null) {
      btnAplicarFornecedor = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
      btnAplicarFornecedor.setNomeAcao(StringDecoder.decode(""));
      btnAplicarFornecedor.addActionListener(evento -> action(evento.getSource()));
    }
    return btnAplicarFornecedor;
  }

  private UnicoButton getBtnAplicarGrupo() {
    if (btnAplicarGrupo == null) {
      btnAplicarGrupo = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
      btnAplicarGrupo.setNomeAcao(StringDecoder.decode(""));
      btnAplicarGrupo.addActionListener(evento -> action(evento.getSource()));
    }
    return btnAplicarGrupo;
  }

  private UnicoButton getBtnAplicarFamilia() {
    if (btnAplicarFamilia == null) {
      btnAplicarFamilia = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
      btnAplicarFamilia.setNomeAcao(StringDecoder.decode(""));
      btnAplicarFamilia.addActionListener(evento -> action(evento.getSource()));
    }
    return btnAplicarFamilia;
  }

  /**
   * Reads properties 662, 661 and 660 and maps each stored string to a
   * TipoAcaoBotaoComandoPrecificacao through EnumUtils. An option enters the menu only when its
   * value is EXIBIR. The properties are read on every call, but they only affect the first build.
   */
  private UnicoSplitButton getSplitButton() {
    TipoAcaoBotaoComandoPrecificacao opcaoFornecedor = EnumUtils.getPorId(TipoAcaoBotaoComandoPrecificacao.class, PropriedadeRN.getInstance()
        .getPropriedadeString(Contexto.getInstance().getFilial(), 662));
    TipoAcaoBotaoComandoPrecificacao opcaoGrupo = EnumUtils.getPorId(TipoAcaoBotaoComandoPrecificacao.class, PropriedadeRN.getInstance()
        .getPropriedadeString(Contexto.getInstance().getFilial(), 661));
    TipoAcaoBotaoComandoPrecificacao opcaoFamilia = EnumUtils.getPorId(TipoAcaoBotaoComandoPrecificacao.class, PropriedadeRN.getInstance()
        .getPropriedadeString(Contexto.getInstance().getFilial(), 660));

    // The menu is built once. Later calls, such as those from atualizaTipoReplicacao and
    // setTipoReplicacaoFormacaoPreco, only return the existing button.
    if (splitButton == null) {
      splitButton = new UnicoSplitButton(StringDecoder.decode(""));
      splitButton.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.GRAVAR));
      splitButton.setToolTipText(StringDecoder.decode(""));
      if (TipoAcaoBotaoComandoPrecificacao.EXIBIR.equals(opcaoFornecedor)) {
        getBtnAplicarFornecedor().setText("");
        getBtnAplicarFornecedor().setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.FORNECEDOR));
        splitButton.add(getBtnAplicarFornecedor());
      }

      if (TipoAcaoBotaoComandoPrecificacao.EXIBIR.equals(opcaoGrupo)) {
        getBtnAplicarGrupo().setText(StringDecoder.decode(""));
        getBtnAplicarGrupo().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FICHATECNICA));
        splitButton.add(getBtnAplicarGrupo());
      }

      // The family option needs property 660 set to EXIBIR, the FAMILIA_PRODUTO feature active and
      // the panel reporting that the product has a family. All three must hold.
      if(TipoAcaoBotaoComandoPrecificacao.EXIBIR.equals(opcaoFamilia)
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
        if (getPanelFormacaoPreco().isTemFamilia()) {
          getBtnAplicarFamilia().setText(StringDecoder.decode(""));
          getBtnAplicarFamilia().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FICHATECNICA));
          splitButton.add(getBtnAplicarFamilia());
        }
      }

      // With origem 2, a non-empty menu gets an extra entry. Because it isn't one of the three
      // cached apply buttons, atualizaTipoReplicacao sends it to the NENHUM branch, which resets
      // the choice.
      if (origem == 2) {
        if (splitButton.getMenuComponents().length > 0) {
          UnicoButton cancelar = new UnicoButton("", StringDecoder.decode(""), IconesFactory.Botoes.CANCELAR);
          cancelar.addActionListener(evento -> action(evento.getSource()));
          splitButton.add(cancelar);
        }
      }
    }
    return splitButton;
  }

  /**
   * Two modes. With origem 2 and a panel that writes to the database, a click only records the
   * replication type for the caller. Otherwise the matching apply method runs at once, and the
   * type is recorded after it returns.
   */
  private void action(Object source) {
    if (origem == 2 && !getPanelFormacaoPreco().isNaoGravarNoBanco()) {
      atualizaTipoReplicacao(source);
    } else if (source.equals(getBtnAplicarFornecedor())) {
      aplicarFornecedor();
      this.replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.FORNECEDOR;
    } else if (source.equals(getBtnAplicarGrupo())) {
      aplicarGrupo();
      this.replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.GRUPO;
    } else if (source.equals(getBtnAplicarFamilia())) {
      aplicarFamilia(true);
      this.replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.FAMILIA;
    }

  }

  /**
   * Records a replication choice without saving anything. If the product lacks the matching
   * supplier, group or family id, it shows the explanatory message and returns, leaving the
   * previous choice and the split button label unchanged.
   */
  private void atualizaTipoReplicacao(Object tela) {
    Produto produto = panelFormacaoPreco.getProduto();

    if (tela.equals(getBtnAplicarFornecedor())) {
      if (Util.longNullOuZero(produto.getIdFornecedor())) {
        showMensagemInformacao(tela);
        return;
      }
      replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.FORNECEDOR;
      // The cost question is shown only if property 350 is on, because forcarMensagem is false
      // here. When the dialog is skipped, showMensagemEscolhaCusto returns 1, so replicarCusto
      // becomes false.
      replicarCusto = showMensagemEscolhaCusto(tela, EntidadeRN.getInstance().buscarPorId(produto.getIdFornecedor()), false) == 0;
      getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.FORNECEDOR);
      getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(replicarCusto);
    } else if (tela.equals(getBtnAplicarGrupo())) {
      if (Util.longNullOuZero(produto.getIdHierarquia())) {
        showMensagemInformacao(tela);
        return;
      }

      replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.GRUPO;
      replicarCusto = showMensagemEscolhaCusto(tela, HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia()), false) == 0;
      getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.GRUPO);
      getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(replicarCusto);
    } else if (tela.equals(getBtnAplicarFamilia())) {
      if (Util.longNullOuZero(produto.getIdFamilia())) {
        showMensagemInformacao(tela);
        return;
      }
      replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.FAMILIA;
      // Family replication always copies the cost, and no question is asked.
      replicarCusto = true;
      getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.FAMILIA);
      getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(replicarCusto);
    } else {
      // Reached by the extra entry added for origem 2, or any other source. The choice resets to
      // NENHUM, and the lines below relabel the split button with NENHUM's description and icon.
      this.replicacaoFormacaoPreco = TipoReplicacaoFormacaoPreco.NENHUM;
    }
    getSplitButton().setText(replicacaoFormacaoPreco.getDescricao());
    getSplitButton().setIcon(IconesFactory.getImageIcon(TipoReplicacaoFormacaoPreco.getIcone(replicacaoFormacaoPreco)));
  }

  /**
   * Replicates the current formation to every product of the product's hierarchy group. The steps
   * are: validate, copy the panel's prices into the model, confirm, ask about cost, then either
   * hand back to the caller (no-database mode) or update the group and packaging in one
   * transaction and commit.
   */
  private void aplicarGrupo() {
    try {
      // validarDados(true) runs the panel's form validation as well as its data validation. A
      // failure throws UnicoMensagemUsuarioException, which the catch at the end shows.
      validarDados(true);
      HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(panelFormacaoPreco.getProduto().getIdHierarquia());

      if (hierarquia != null) {
        // The adjusted price and the price lists are copied from the panel into the model before
        // the question, so the business layer gets exactly what is on screen. With
        // PAUTA_PRECO_CADASTRO active the list objects are copied; otherwise the four fixed
        // price-list prices are.
        panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustado(panelFormacaoPreco.getPrecoVendaAjustado());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
          panelFormacaoPreco.getFormacaoPreco().setPautasPreco(panelFormacaoPreco.getPautas());
        } else {
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta1(panelFormacaoPreco.getPrecoVendaAjustadoPauta1());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta2(panelFormacaoPreco.getPrecoVendaAjustadoPauta2());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta3(panelFormacaoPreco.getPrecoVendaAjustadoPauta3());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta4(panelFormacaoPreco.getPrecoVendaAjustadoPauta4());
        }

        // With per-branch pricing, the branch selected in the panel's combo overrides the model's
        // branch.
        if (isHabilitaPrecoPorFilial()) {
          panelFormacaoPreco.getFormacaoPreco().setIdFilial(panelFormacaoPreco.getComboFilial().getValorLong());
        }

        String mensagem;
        if (panelFormacaoPreco.isMargemContribuicao()) {
          mensagem = StringDecoder.decode("") + hierarquia + StringDecoder.decode("");
        } else {
          mensagem = StringDecoder.decode("") + hierarquia + StringDecoder.decode("");
        }

        // The first question needs a YES. Any other answer leaves the dialog open and changes
        // nothing in the database.
        if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""), mensagem) == JOptionPane.YES_OPTION) {
          // forcarMensagem is true, so the cost question always appears here. A result of 0 means
          // the cost is copied too.
          int escolhaCusto = showMensagemEscolhaCusto(getBtnAplicarGrupo(), hierarquia, true);

          getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.GRUPO);
          getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(escolhaCusto == 0);

          // In no-database mode the collected values are copied into the panel's original
          // formation and the dialog closes with OK. The caller then owns persistence of that
          // object.
          if (getPanelFormacaoPreco().isNaoGravarNoBanco()) {
            FormacaoPrecoRN.getInstance().copiarValores(getPanelFormacaoPreco().getFormacaoPreco(), getPanelFormacaoPreco().getFormacaoPrecoOriginal());
            setOk(true);
            this.dispose();
            return;
          }

          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // The wait cursor is set before the transaction begins and is restored only after
          // commit. The group update and the packaging save are committed together.
          ConnectionSql.inicioTransacao();
          if (idsFiliais != null && idsFiliais.length > 0) {
            atualizarProdutosPorGrupo(hierarquia.toString(), escolhaCusto == 0, idsFiliais);
          } else {
            atualizarProdutosPorGrupo(hierarquia.toString(), escolhaCusto == 0);
          }
          
          // Packaging is saved only when origem is not 2. The no-database check repeats the early
          // return above, so here it always passes.
          if (origem != 2 && !getPanelFormacaoPreco().isNaoGravarNoBanco()) {
            EmbalagemRN.getInstance().gravarEmbalagens(1, getPanelFormacaoPreco().getEmbalagens(), Contexto.getInstance().getSessao());
          }
          ConnectionSql.commit();
          setCursor(Cursor.getDefaultCursor());
          // The message variant depends only on whether the schedule date (or today, when empty)
          // counts as programmed. Unlike the supplier path, it doesn't also require the main price
          // to have changed.
          MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) ? StringDecoder.decode("")
              : StringDecoder.decode(""));
          validacaoAlteracaoPrecoKitGrupo();
          setOk(true);
          this.dispose();
        }
      } else {
        showMensagemInformacao(getBtnAplicarGrupo());
      }
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }

  /**
   * Runs only when property 243 or 244 is on. It loads every product of the current product's
   * group and shows one information dialog for each product that is a component of some kit.
   */
  private void validacaoAlteracaoPrecoKitGrupo() {
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243)
        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244)) {
      List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorGrupo(panelFormacaoPreco.getFormacaoPreco().getProduto().getIdHierarquia());
      String descricaoKitsPorIdComponente;
      for (Produto produto : produtos) {
        if (!Util.stringNullOrEmpty(descricaoKitsPorIdComponente = KitRN.getInstance().getDescricaoKitsPorIdComponente(produto.getId()))) {
          // The kit list comes from the product in the loop, but the text names the panel's
          // product.
          MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(panelFormacaoPreco.getProduto().getNome())
              .append(StringDecoder.decode("")).append(Util.newLine()).append(descricaoKitsPorIdComponente).append(Util.newLine()).append(StringDecoder.decode("")).toString());
        }
      }
    }
  }

  /**
   * Explains that the product has no supplier, group or family, depending on which cached button
   * is passed. The family case uses the warning style instead of the information style.
   */
  private void showMensagemInformacao(Object tela) {
    Produto produto = panelFormacaoPreco.getProduto();

    if (tela.equals(getBtnAplicarFornecedor())) {
      MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(produto)
          .append(StringDecoder.decode("")).toString());
    } else if (tela.equals(getBtnAplicarGrupo())) {
      MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(produto)
          .append(StringDecoder.decode("")).toString());
    } else if (tela.equals(getBtnAplicarFamilia())) {
      MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(produto)
          .append(StringDecoder.decode("")).toString());
    }
  }

  /**
   * Same flow as aplicarGrupo, but for all products of the product's supplier entity. A missing
   * supplier record shows the explanatory message instead.
   */
  private void aplicarFornecedor() {
    try {
      validarDados(true);

      Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(panelFormacaoPreco.getProduto().getIdFornecedor());

      if (fornecedor != null) {
        panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustado(panelFormacaoPreco.getPrecoVendaAjustado());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
          panelFormacaoPreco.getFormacaoPreco().setPautasPreco(panelFormacaoPreco.getPautas());
        } else {
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta1(panelFormacaoPreco.getPrecoVendaAjustadoPauta1());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta2(panelFormacaoPreco.getPrecoVendaAjustadoPauta2());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta3(panelFormacaoPreco.getPrecoVendaAjustadoPauta3());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta4(panelFormacaoPreco.getPrecoVendaAjustadoPauta4());
        }

        if (isHabilitaPrecoPorFilial()) {
          panelFormacaoPreco.getFormacaoPreco().setIdFilial(panelFormacaoPreco.getComboFilial().getValorLong());
        }

        String mensagem;
        if (panelFormacaoPreco.isMargemContribuicao()) {
          mensagem = new StringBuilder().append(StringDecoder.decode("")).append(fornecedor)
              .append(StringDecoder.decode("")).toString();
        } else {
          mensagem = new StringBuilder().append(StringDecoder.decode("")).append(fornecedor)
              .append(StringDecoder.decode("")).toString();
        }

        if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""), mensagem) == JOptionPane.YES_OPTION) {
          int escolhaCusto = showMensagemEscolhaCusto(getBtnAplicarFornecedor(), fornecedor, true);
          getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.FORNECEDOR);
          getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(escolhaCusto == 0);

          if (getPanelFormacaoPreco().isNaoGravarNoBanco()) {
            FormacaoPrecoRN.getInstance().copiarValores(getPanelFormacaoPreco().getFormacaoPreco(), getPanelFormacaoPreco().getFormacaoPrecoOriginal());
            setOk(true);
            this.dispose();
            return;
          }

          // Computed before the transaction, while getFormacaoPrecoAnterior still reflects the
          // saved price. It is true only if the date counts as programmed and the main adjusted
          // price differs. Example: a previous price of 10.00 and a screen price of 10.00 give
          // false even with a future date.
          boolean precoProgramado = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) && panelFormacaoPreco.getPrecoVendaAjustado().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustado()) != 0;
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          ConnectionSql.inicioTransacao();

          if (idsFiliais != null && idsFiliais.length > 0) {
            atualizarProdutosPorFornecedor(fornecedor.toString(), escolhaCusto == 0, idsFiliais);
          } else {
            atualizarProdutosPorFornecedor(fornecedor.toString(), escolhaCusto == 0);
          }
          if (origem != 2 && !getPanelFormacaoPreco().isNaoGravarNoBanco()) {
            EmbalagemRN.getInstance().gravarEmbalagens(1, getPanelFormacaoPreco().getEmbalagens(), Contexto.getInstance().getSessao());
          }
          ConnectionSql.commit();
          setCursor(Cursor.getDefaultCursor());
          MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), precoProgramado ? StringDecoder.decode("") : StringDecoder.decode(""));
          validacaoAlteracaoPrecoKitFornecedor();
          setOk(true);
          this.dispose();
        }
      } else {
        showMensagemInformacao(getBtnAplicarFornecedor());
      }
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }

  private void validacaoAlteracaoPrecoKitFornecedor() {
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243)
        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244)) {
      List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorFornecedor(panelFormacaoPreco.getFormacaoPreco().getProduto().getIdFornecedor());
      String descricaoKitsPorIdComponente;
      for (Produto produto : produtos) {
        if (!Util.stringNullOrEmpty(descricaoKitsPorIdComponente = KitRN.getInstance().getDescricaoKitsPorIdComponente(produto.getId()))) {
          MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(panelFormacaoPreco.getProduto().getNome())
              .append(StringDecoder.decode("")).append(Util.newLine()).append(descricaoKitsPorIdComponente).append(Util.newLine()).append(StringDecoder.decode("")).toString());
        }
      }
    }
  }

  /**
   * Replicates to all products of the product's family. exibirMensagem is passed on as
   * forcarMensagem for the cost question, and action always passes true.
   */
  private void aplicarFamilia(boolean exibirMensagem) {
    // Initial value 1 (no cost copy) when exibirMensagem is true, 0 otherwise. It is replaced by
    // the dialog's answer once the user confirms, so it only matters on the paths that return
    // before that.
    int escolhaCusto = exibirMensagem ? 1 : 0;

    try {
      validarDados(true);
      Long idFamilia = this.panelFormacaoPreco.getProduto().getIdFamilia();

      // A null or zero family id stops here with the warning. A family id with no FamiliaProduto
      // record falls through both branches below without any message.
      if (Util.longNullOuZero(idFamilia)) {
        showMensagemInformacao(getBtnAplicarFamilia());
        return;
      }

      FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(idFamilia);
      if (familia != null) {
        panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustado(panelFormacaoPreco.getPrecoVendaAjustado());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
          panelFormacaoPreco.getFormacaoPreco().setPautasPreco(panelFormacaoPreco.getPautas());
        } else {
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta1(panelFormacaoPreco.getPrecoVendaAjustadoPauta1());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta2(panelFormacaoPreco.getPrecoVendaAjustadoPauta2());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta3(panelFormacaoPreco.getPrecoVendaAjustadoPauta3());
          panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta4(panelFormacaoPreco.getPrecoVendaAjustadoPauta4());
        }

        if (isHabilitaPrecoPorFilial()) {
          panelFormacaoPreco.getFormacaoPreco().setIdFilial(panelFormacaoPreco.getComboFilial().getValorLong());
        }

        String mensagem;
        if (this.panelFormacaoPreco.isMargemContribuicao()) {
          mensagem = new StringBuilder().append(StringDecoder.decode("")).append(familia)
              .append(StringDecoder.decode("")).toString();
        } else {
          mensagem = new StringBuilder().append(StringDecoder.decode("")).append(familia)
              .append(StringDecoder.decode("")).toString();
        }

        if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""), mensagem) == JOptionPane.YES_OPTION) {
          escolhaCusto = showMensagemEscolhaCusto(getBtnAplicarFamilia(), familia, exibirMensagem);
          getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.FAMILIA);
          getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(escolhaCusto == 0);

          if (getPanelFormacaoPreco().isNaoGravarNoBanco()) {
            FormacaoPrecoRN.getInstance().copiarValores(getPanelFormacaoPreco().getFormacaoPreco(), getPanelFormacaoPreco().getFormacaoPrecoOriginal());
            setOk(true);
            this.dispose();
            return;
          }

          boolean alterarPauta, ajustarPreco, isProgramarPreco;
          if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            // With PAUTA_PRECO_CADASTRO active, the business layer decides whether the panel's
            // price lists differ for the product and selected branch. Without it, each of the four
            // fixed list prices is compared with the product's stored list prices.
            alterarPauta = FormacaoPrecoRN.getInstance().isPrecoAlteradoPorPauta(panelFormacaoPreco.getProduto(), panelFormacaoPreco.getComboFilial().getValorLong(), panelFormacaoPreco.getPautas());
          } else {
            alterarPauta = panelFormacaoPreco.getPrecoVendaAjustadoPauta1().compareTo(panelFormacaoPreco.getProduto().getPrecoPauta1()) != 0
                || panelFormacaoPreco.getPrecoVendaAjustadoPauta2().compareTo(panelFormacaoPreco.getProduto().getPrecoPauta2()) != 0
                || panelFormacaoPreco.getPrecoVendaAjustadoPauta3().compareTo(panelFormacaoPreco.getProduto().getPrecoPauta3()) != 0
                || panelFormacaoPreco.getPrecoVendaAjustadoPauta4().compareTo(panelFormacaoPreco.getProduto().getPrecoPauta4()) != 0;
          }

          // A change counts if the main price differs from the cached previous formation or any
          // price list changed. compareTo ignores scale, so 10.0 and 10.00 are equal.
          ajustarPreco = this.panelFormacaoPreco.getPrecoVendaAjustado().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustado()) != 0 || alterarPauta;
          // Scheduling applies only when the date counts as programmed and something actually
          // changed. The same flag is passed twice to atualizaPrecosPorFamilia below.
          isProgramarPreco = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) && ajustarPreco;
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          ConnectionSql.inicioTransacao();
          // The date typed in the panel is used only for a scheduled change; otherwise today's
          // date is used.
          LocalDate dataProgramada = isProgramarPreco ? panelFormacaoPreco.getEditDataProgramada().getLocalDate() : DataHoraFactory.getData();

          // When cost is copied, the model's cost origin becomes USUARIO and custoAlteradoPor
          // records the family and the user's code and name, so the copied cost is traceable.
          if (escolhaCusto == 0) {
            panelFormacaoPreco.getFormacaoPreco().setOrigemCusto(OrigemCusto.USUARIO);
            String custoAlteradoPor = new StringBuilder().append(StringDecoder.decode("")).append(familia).append(StringDecoder.decode(""))
                .append(Contexto.getInstance().getUsuario().getCodigo()).append(StringDecoder.decode("")).append(Contexto.getInstance().getUsuario().getNome()).toString();
            panelFormacaoPreco.getFormacaoPreco().setCustoAlteradoPor(custoAlteradoPor);
          }

          if (idsFiliais != null && idsFiliais.length > 0) {
            // With branch ids the branch-array overload runs with a null final argument. The
            // returned list becomes produtosAlterados, which callers read through
            // getProdutosAlterados.
            this.produtosAlterados = ProdutoRN.getInstance().atualizaPrecosPorFamilia(Contexto.getInstance().getSessao(), panelFormacaoPreco.getFormacaoPreco(), dataProgramada, escolhaCusto == 0, isProgramarPreco, isProgramarPreco, idsFiliais, null);
          } else {
            this.produtosAlterados = ProdutoRN.getInstance().atualizaPrecosPorFamilia(Contexto.getInstance().getSessao(), panelFormacaoPreco.getFormacaoPreco(), dataProgramada, escolhaCusto == 0, isProgramarPreco, isProgramarPreco);
          }
          if (origem != 2 && !getPanelFormacaoPreco().isNaoGravarNoBanco()) {
            EmbalagemRN.getInstance().gravarEmbalagens(1, getPanelFormacaoPreco().getEmbalagens(), Contexto.getInstance().getSessao());
          }
          ConnectionSql.commit();
          setCursor(Cursor.getDefaultCursor());
          MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), isProgramarPreco ? StringDecoder.decode("") : StringDecoder.decode(""));
          validacaoAlteracaoPrecoKitFamilia();
          setOk(true);
          this.dispose();
        } else {
          // Declining the first question marks the dialog as not OK but leaves it open.
          setOk(false);
        }
      }
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }

  /**
   * Same kit check as the group version, but over the products of the current product's family.
   */
  private void validacaoAlteracaoPrecoKitFamilia() {
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243)
        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244)) {
      List<Produto> produtos = ProdutoRN.getInstance().buscaListaPorFamilia(panelFormacaoPreco.getFormacaoPreco().getProduto().getIdFamilia());
      String descricaoKitsPorIdComponente;
      for (Produto produto : produtos) {
        if (!Util.stringNullOrEmpty(descricaoKitsPorIdComponente = KitRN.getInstance().getDescricaoKitsPorIdComponente(produto.getId()))) {
          MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(panelFormacaoPreco.getProduto().getNome())
              .append(StringDecoder.decode("")).append(Util.newLine()).append(descricaoKitsPorIdComponente).append(Util.newLine()).append(StringDecoder.decode("")).toString());
        }
      }
    }
  }

  /**
   * Asks whether cost should be replicated and returns the index of the chosen option (0 for the
   * first). Without forcarMensagem the question appears only when property 350 is on; otherwise 1
   * comes back, which every caller reads as "don't copy cost".
   */
  private int showMensagemEscolhaCusto(Object tela, AbstractPojo item, boolean forcarMensagem) {
    int id = 1;
    if (forcarMensagem || isAlterarCustoPrecoProduto()) {
      String mensagem;
      // The message text is chosen by comparing tela with the cached family and supplier buttons.
      // Anything else, including the group button, gets the third message.
      if (tela.equals(getBtnAplicarFamilia())) {
        mensagem = new StringBuilder().append(StringDecoder.decode("")).append(item).append(StringDecoder.decode("")).toString();
      } else if (tela.equals(getBtnAplicarFornecedor())) {
        mensagem = new StringBuilder().append(StringDecoder.decode("")).append(item).append(StringDecoder.decode("")).toString();
      } else {
        mensagem = new StringBuilder().append(StringDecoder.decode("")).append(item).append(StringDecoder.decode("")).toString();
      }

      // The third argument, 1, is passed through to MensagemSistema.showMensagemEscolha together
      // with two option labels. Callers test only whether the result equals 0.
      id = MensagemSistema.showMensagemEscolha(StringDecoder.decode(""), mensagem, 1, new String[] {
          StringDecoder.decode(""), StringDecoder.decode("")
      });
    }
    return id;
  }

  public void calcularMostrarValoresPorTipoValor() {
    panelFormacaoPreco.calcularValores(true, true);
  }

  @Override
  public void gravarObjeto() throws UnicoMensagemUsuarioException {
    // Passing false skips the panel's validaForm and runs only its data validation.
    validarDados(false);
    panelFormacaoPreco.getFormacaoPreco().setPercentualMarkupMargemMinimo(panelFormacaoPreco.getTxtPercentualMinimo().getValor());
    panelFormacaoPreco.getFormacaoPreco().setPercentualMarkupMargemMaximo(panelFormacaoPreco.getTxtPercentualMaximo().getValor());
    // Current and calculated profit percentages are both set to the adjusted value, so after a
    // save the model holds the same figure in both.
    panelFormacaoPreco.getFormacaoPreco().setPercentualLucroAtual(panelFormacaoPreco.getPercentualLucroAjustado());
    panelFormacaoPreco.getFormacaoPreco().setPercentualLucroCalculado(panelFormacaoPreco.getPercentualLucroAjustado());
    panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustado(panelFormacaoPreco.getPrecoVendaAjustado());
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
      panelFormacaoPreco.getFormacaoPreco().setPautasPreco(panelFormacaoPreco.getPautas());
    } else {
      panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta1(panelFormacaoPreco.getPrecoVendaAjustadoPauta1());
      panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta2(panelFormacaoPreco.getPrecoVendaAjustadoPauta2());
      panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta3(panelFormacaoPreco.getPrecoVendaAjustadoPauta3());
      panelFormacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta4(panelFormacaoPreco.getPrecoVendaAjustadoPauta4());
      panelFormacaoPreco.getFormacaoPreco().setQuantidadePauta1(panelFormacaoPreco.getTxtQuantidadeMinimaPauta1());
      panelFormacaoPreco.getFormacaoPreco().setQuantidadePauta2(panelFormacaoPreco.getTxtQuantidadeMinimaPauta2());
      panelFormacaoPreco.getFormacaoPreco().setQuantidadePauta3(panelFormacaoPreco.getTxtQuantidadeMinimaPauta3());
      panelFormacaoPreco.getFormacaoPreco().setQuantidadePauta4(panelFormacaoPreco.getTxtQuantidadeMinimaPauta4());
    }

    // With origem 2 and a panel that writes to the database, the values are left in the panel's
    // FormacaoPreco, OK is set and nothing is written here.
    if (origem == 2 && !getPanelFormacaoPreco().isNaoGravarNoBanco()) {
      setOk(true);
      return;
    }

    Produto produto;

    // The PIS/COFINS checks run only if isHabilitaPisCofins is true and the panel has a product.
    // The assignment inside the condition makes produto usable below.
    if (isHabilitaPisCofins() && (produto = panelFormacaoPreco.getProduto()) != null) {
      // The entry percentage on screen must equal the product's entry COFINS plus PIS rates.
      // Example: 7.60 + 1.65 = 9.25 matches a panel value of 9.250 because compareTo ignores
      // scale. On a mismatch the user is asked, and a result of 2 aborts the save with OK false.
      if (panelFormacaoPreco.getPercentualPisCofinsEntrada().compareTo(produto.getAliquotaCofinsEntrada().add(produto.getAliquotaPisEntrada())) != 0
          && MensagemSistema.showMensagemPerguntaOKCANCEL(StringDecoder.decode(""), StringDecoder.decode("")) == 2) {
        setOk(false);
        return;
      }

      // The exit rate check applies only in contribution-margin mode. It compares the panel's exit
      // percentage with the product's COFINS plus PIS and aborts the same way on a result of 2.
      if (panelFormacaoPreco.isMargemContribuicao() && panelFormacaoPreco.getPercentualPisCofinsSaida()
          .compareTo(produto.getAliquotaCofins().add(produto.getAliquotaPis())) != 0 && MensagemSistema
          .showMensagemPerguntaOKCANCEL(StringDecoder.decode(""), StringDecoder.decode("")) == 2) {
        setOk(false);
        return;
      }
    }

    // The previous price is read before anything is written, so the change checks below compare
    // with the value stored before this save.
    BigDecimal precoAntotor = getFormacaoPrecoAnterior().getPrecoVendaAjustado();
    Long idFilial = null;

    if (isHabilitaPrecoPorFilial()) {
      idFilial = panelFormacaoPreco.getComboFilial().getValorLong();
      panelFormacaoPreco.getFormacaoPreco().setIdFilial(idFilial);
    }
    // Cost change is judged against the branch in the combo when per-branch pricing is on, and
    // against the session's branch otherwise. A change stamps the cost origin as USUARIO with the
    // user's code and name.
    boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(panelFormacaoPreco.getFormacaoPreco(), isHabilitaPrecoPorFilial() ? FilialRN.getInstance().buscarPorId(idFilial) : Contexto.getInstance().getFilial());

    if (custoAlterado) {
      panelFormacaoPreco.getFormacaoPreco().setOrigemCusto(OrigemCusto.USUARIO);
      String custoAlteradoPor = new StringBuilder().append(Contexto.getInstance().getUsuario().getCodigo()).append(StringDecoder.decode("")).append(Contexto.getInstance().getUsuario().getNome()).toString();
      panelFormacaoPreco.getFormacaoPreco().setCustoAlteradoPor(custoAlteradoPor);
    }

    panelFormacaoPreco.getFormacaoPreco().setDataUltimaComposicaoPreco(DataHoraFactory.getData());
    boolean alteraPautas;

    // Price lists are compared with the previous formation's lists here, not with the product's
    // stored prices as in aplicarFamilia.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
      alteraPautas = FormacaoPrecoRN.getInstance().isPrecoAlteradoPorPauta(getFormacaoPrecoAnterior().getPautasPreco(), panelFormacaoPreco.getPautas());
    } else {
      alteraPautas = this.panelFormacaoPreco.getPrecoVendaAjustadoPauta1().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustadoPauta1()) != 0
          || this.panelFormacaoPreco.getPrecoVendaAjustadoPauta2().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustadoPauta2()) != 0
          || this.panelFormacaoPreco.getPrecoVendaAjustadoPauta3().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustadoPauta3()) != 0
          || this.panelFormacaoPreco.getPrecoVendaAjustadoPauta4().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustadoPauta4()) != 0;
    }

    // Scheduling needs the date to count as programmed and either the main price or a price list
    // to have changed. Example: with the date today and not programmed, ajustarPreco is false and
    // dataProgramada becomes today.
    boolean ajustarPreco = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData())
        && (this.panelFormacaoPreco.getPrecoVendaAjustado().compareTo(precoAntotor) != 0 || alteraPautas);
    LocalDate dataProgramada = ajustarPreco ? this.panelFormacaoPreco.getEditDataProgramada().getLocalDate() : DataHoraFactory.getData();
    panelFormacaoPreco.getFormacaoPreco().setDataProgramada(dataProgramada);
    getPanelFormacaoPreco().getFormacaoPreco().setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.NENHUM);
    // A single save never replicates. Cost replication is flagged only when per-branch pricing is
    // active.
    getPanelFormacaoPreco().getFormacaoPreco().setReplicarCusto(isHabilitaPrecoPorFilial());

    // In no-database mode the values are copied into the panel's original formation and the dialog
    // closes before the precoAlterado flag is set and before any database work.
    if (getPanelFormacaoPreco().isNaoGravarNoBanco()) {
      FormacaoPrecoRN.getInstance().copiarValores(getPanelFormacaoPreco().getFormacaoPreco(), getPanelFormacaoPreco().getFormacaoPrecoOriginal());
      setOk(true);
      this.dispose();
      return;
    }

    // precoAlterado is set only when price, cost or price lists changed. It is never reset to
    // false here, so a value already true in the model stays true.
    if (panelFormacaoPreco.getFormacaoPreco().getPrecoVendaAjustado().compareTo(precoAntotor) != 0 || custoAlterado || alteraPautas) {
      panelFormacaoPreco.getFormacaoPreco().setPrecoAlterado(true);
    }

    ConnectionSql.inicioTransacao();

    if (idsFiliais != null && idsFiliais.length > 0) {
      ProdutoRN.getInstance().aplicarAlteracaoPreco(Contexto.getInstance().getSessao(), idFilial, panelFormacaoPreco.getFormacaoPreco(), dataProgramada, true, ajustarPreco, isHabilitaPrecoPorFilial(),
          idsFiliais);
    } else {
      ProdutoRN.getInstance().aplicarAlteracaoPreco(Contexto.getInstance().getSessao(), idFilial, panelFormacaoPreco.getFormacaoPreco(), dataProgramada, true, ajustarPreco, isHabilitaPrecoPorFilial());
    }

    // The FCP value is zeroed and the system cache cleared after commit, so cached readers pick up
    // the new prices.
    ConnectionSql.commit();
    FormacaoPrecoRN.getInstance().zeraValorFCP(panelFormacaoPreco.getFormacaoPreco().getProduto().getId(), idFilial);
    CacheSistema.getInstance().limparCache();

    // Unlike the apply paths, packaging is saved here after the commit, outside the price
    // transaction.
    if (origem != 2 && !getPanelFormacaoPreco().isNaoGravarNoBanco()) {
      EmbalagemRN.getInstance().gravarEmbalagens(1, getPanelFormacaoPreco().getEmbalagens(), Contexto.getInstance().getSessao());
    }

    // A scheduled change shows the product code and name in a confirmation, but only when the
    // price-programming property is also on for the session's branch.
    if (ajustarPreco && PropriedadeRN.getInstance().isProgramacaoReajustePreco(Contexto.getInstance().getFilial())) {
      String mensagem = new StringBuilder().append(panelFormacaoPreco.getProduto().getCodigo()).append(StringDecoder.decode("")).append(panelFormacaoPreco.getProduto().getNome()).toString();
      MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(mensagem).toString());
    }

    // The kit check and any kit-parent price update run only for an immediate change, never for a
    // scheduled one.
    if (!ajustarPreco) {
      validacaoAlteracaoPrecoKitProduto();
    }
  }

  @SuppressWarnings("squid:S924")
  private void validarDados(boolean validarForm) throws UnicoMensagemUsuarioException {
    if (validarForm) {
      panelFormacaoPreco.validaForm();
    }
    panelFormacaoPreco.validarDados();
  }

  /**
   * If the product belongs to any kit and property 243 or 244 is on, it lists those kits to the
   * user.
   */
  private void validacaoAlteracaoPrecoKitProduto() throws UnicoMensagemUsuarioException {
    String descricaoKitsPorIdComponente;
    if (!Util.stringNullOrEmpty(descricaoKitsPorIdComponente = KitRN.getInstance().getDescricaoKitsPorIdComponente(panelFormacaoPreco.getProduto().getId()))
        && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243)
        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244))) {
      MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode("")).append(panelFormacaoPreco.getProduto().getNome())
          .append(StringDecoder.decode("")).append(Util.newLine()).append(descricaoKitsPorIdComponente).append(Util.newLine()).append(StringDecoder.decode("")).toString());
      // Outside origem 2 the business layer is also asked to recalculate the kit parent prices
      // from this component.
      if (origem != 2) {
        ProdutoRN.getInstance().alterarPrecoKitPaiPorProdutoComponente(Contexto.getInstance().getSessao(), panelFormacaoPreco.getProduto().getId());
      }
    }
  }

  public void setDesconto(BigDecimal desconto) {
    panelFormacaoPreco.setDesconto(desconto);
  }

  public void setRebaixa(BigDecimal rebaixa) {
    panelFormacaoPreco.setRebaixa(rebaixa);
  }

  public BigDecimal getRebaixa() {
    return panelFormacaoPreco.getTxtValorRebaixa().getValor();
  }

  public void setObservacaoRebaixa(String observacao) {
    panelFormacaoPreco.setObservacaoRebaixa(observacao);
  }

  public String getObservacaoRebaixa() {
    return panelFormacaoPreco.getObservacaoRebaixa();
  }

  public void setIdMotivoRebaixa(Long idMotivoRebaixa) {
    panelFormacaoPreco.setIdMotivoRebaixa(idMotivoRebaixa);
  }

  public Long getIdMotivoRebaixa() {
    return panelFormacaoPreco.getIdMotivoRebaixa();
  }

  public void setCustoMedio(BigDecimal custoMedio) {
    panelFormacaoPreco.setCustoMedio(custoMedio);
  }

  public void setValorUltimaCompra(BigDecimal valorUltimaCompra) {
    panelFormacaoPreco.setValorUltimaCompra(valorUltimaCompra);
  }

  public BigDecimal getValorUltimaCompra() {
    return panelFormacaoPreco.getTxtValorUltimaCompra().getValor();
  }

  public void setTipoValorCusto(int tipoValorCusto) {
    panelFormacaoPreco.setTipoValorCusto(tipoValorCusto);
  }

  public int getTipoValorCusto() {
    return panelFormacaoPreco.getTipoValorCusto();
  }

  public void setModoCalculoPreco(final boolean isPorMargem) {
    panelFormacaoPreco.setModoCalculoPreco(isPorMargem);
  }

  public void setPercentualReducaoICMSEntrada(BigDecimal percentualReducaoICMSEntrada) {
    panelFormacaoPreco.setPercentualReducaoICMSEntrada(percentualReducaoICMSEntrada);
  }

  public void setPercentualDiferimentoICMSEntrada(BigDecimal percentualDiferimentoICMSEntrada) {
    panelFormacaoPreco.setPercentualDiferimentoICMSEntrada(percentualDiferimentoICMSEntrada);
  }

  public void setFreteOutrasDespesas(BigDecimal freteOutrasDespesas) {
    panelFormacaoPreco.setFreteOutrasDespesas(freteOutrasDespesas);
  }

  public void setICMSEntrada(BigDecimal icmsEntrada) {
    panelFormacaoPreco.setICMSEntrada(icmsEntrada);
  }

  public void setICMSST(BigDecimal valor) {
    panelFormacaoPreco.setICMSST(valor);
  }

  public void setPercentualICMSST(BigDecimal precentualICMSST) {
    panelFormacaoPreco.setPercentualICMSST(precentualICMSST);
  }

  public void setFcpST(BigDecimal valor) {
    panelFormacaoPreco.setFcpST(valor);
  }

  public void setPercentualFcpST(BigDecimal percentualFcpST) {
    panelFormacaoPreco.setPercentualFcpST(percentualFcpST);
  }

  public void setModoCalculoIPI(ModoCalculoIPI iPI) {
    panelFormacaoPreco.setModoCalculoIPIEntrada(iPI);
  }

  public void setIPI(BigDecimal iPI) {
    panelFormacaoPreco.setIPI(iPI);
  }

  public void setValorIPI(BigDecimal valorIPI) {
    panelFormacaoPreco.setValorIPI(valorIPI);
  }

  public void setValorbaseIpi(BigDecimal valorBaseIpi) {
    panelFormacaoPreco.setBaseIPI(valorBaseIpi);
  }

  public void setPercentualOutrosImpostosCusto(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualOutrosImpostosCusto(percentual);
  }

  public void setValorOutrosImpostosCusto(BigDecimal percentual) {
    panelFormacaoPreco.setValorOutrosImpostosCusto(percentual);
  }

  public void setValorLancamentoSpedCusto(BigDecimal valorCredito) {
    panelFormacaoPreco.setValorLancamentoSpedCusto(valorCredito);
  }

  public void setValorLancamentoSpedCustoDebito(BigDecimal valorDebito) {
    panelFormacaoPreco.setValorLancamentoSpedCustoDebito(valorDebito);
  }

  public void setCustoIndireto(BigDecimal percentual) {
    panelFormacaoPreco.setCustoIndireto(percentual);

  }

  public void setPercentualOutrosValoresCusto(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualOutrosValoresCusto(percentual);
  }

  public void setPercentualOutrosImpostosPreco(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualOutrosImpostosPreco(percentual);
  }

  public void setValorOutrosValoresCusto(BigDecimal percentual) {
    panelFormacaoPreco.setValorOutrosValoresCusto(percentual);
  }

  public void setDiferencialAliquotaIcmsEntrada(BigDecimal valorIcms, BigDecimal valorAliquota) {

    panelFormacaoPreco.setValorDiferencialIcmsEntrada(valorIcms);
    panelFormacaoPreco.setAliquotaDiferencialIcmsEntrada(valorAliquota);
  }

  public BigDecimal getPercentualDiferencialIcmsAliquotaEntradaCusto() {
    return panelFormacaoPreco.getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().getValor();
  }

  public BigDecimal getValorDiferencialIcmsAliquotaEntradaCusto() {
    return panelFormacaoPreco.getTxtValorDiferencialIcmsAliquotaEntradaCusto().getValor();
  }

  /**
   * The one-argument form always asks the panel to recalculate after setting the commission.
   */
  public void setComissao(BigDecimal comissao) {
    setComissao(comissao, true);
  }

  public void setComissao(BigDecimal comissao, final boolean recalcular) {
    panelFormacaoPreco.setComissao(comissao, recalcular);
  }

  public void setPercentualICMSSaida(BigDecimal percentualICMSSaida) {
    panelFormacaoPreco.setPercentualICMSSaida(percentualICMSSaida);
  }

  public void setPercentualLucroCalculado(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualLucroCalculado(percentual);
  }

  public void setPercentualLucroAjustado(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualLucroAjustado(percentual);
  }

  public void setPercentualMarkupCalculado(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualMarkupCalculado(percentual);
  }

  public void setPercentualMarkupAjustado(BigDecimal percentual) {
    panelFormacaoPreco.setPercentualMarkupAjustado(percentual);
  }

  public void setPrecoVenda(BigDecimal precoVenda) {
    panelFormacaoPreco.setPrecoVendaAjustado(precoVenda);
  }

  public void setPrecoVendaPauta1(BigDecimal precoVenda) {
    panelFormacaoPreco.setPrecoVendaAjustadoPauta1(precoVenda);
  }

  public void setPrecoVendaPauta2(BigDecimal precoVenda) {
    panelFormacaoPreco.setPrecoVendaAjustadoPauta2(precoVenda);
  }

  public void setPrecoVendaPauta3(BigDecimal precoVenda) {
    panelFormacaoPreco.setPrecoVendaAjustadoPauta3(precoVenda);
  }

  public void setPrecoVendaPauta4(BigDecimal precoVenda) {
    panelFormacaoPreco.setPrecoVendaAjustadoPauta4(precoVenda);
  }

  /**
   * These two PIS/COFINS setters write to the panel's FormacaoPreco model, not to a panel field,
   * so no recalculation is triggered from here.
   */
  public void setAliquotaPisCofinsSaidaPreco(BigDecimal aliquotaPisCofinsSaida) {
    panelFormacaoPreco.getFormacaoPreco().setPercentualPisCofinsSaida(aliquotaPisCofinsSaida);
  }

  public void setPercentualDespesasVariaveisVenda(BigDecimal percentualDespesasVariaveisVenda) {
    panelFormacaoPreco.setPercentualDespesasVariaveisVenda(percentualDespesasVariaveisVenda);
  }

  public void setAliquotaPisCofinsEntradaPreco(BigDecimal aliquotaPisCofinsSaida) {
    panelFormacaoPreco.getFormacaoPreco().setPercentualPisCofinsEntrada(aliquotaPisCofinsSaida);
  }

  public void setBasePisCofinsEntradaPreco(BigDecimal valorBase) {
    panelFormacaoPreco.setBasePisCofinsEntrada(valorBase);
  }

  public void setValorPisCofinsEntrada(BigDecimal valor) {
    panelFormacaoPreco.getFormacaoPreco().setValorPisCofinsEntrada(valor);
  }

  public void setCasasDecimaisPreco(int qtdCasasDecimais) {
    panelFormacaoPreco.setCasasDecimaisPreco(qtdCasasDecimais);
  }

  public void setCasasDecimaisCusto(int qtdCasasDecimais) {
    panelFormacaoPreco.setCasasDecimaisCusto(qtdCasasDecimais);
  }

  public void setDataProgramada(LocalDate dataProgramacao) {
    panelFormacaoPreco.setDataProgramada(dataProgramacao);
  }

  public void setValorFreteConhecimento(BigDecimal valorFreteConhecimento) {
    panelFormacaoPreco.setValorFreteConhecimento(valorFreteConhecimento);
  }

  public void setValorVendor(BigDecimal valor) {
    panelFormacaoPreco.setValorVendor(valor);
  }

  /**
   * Accepts a replication type only if the product has the matching id. A missing supplier, group
   * or family id makes the call a silent no-op, while NENHUM and any other type are always
   * accepted. Only the field and the split button label change; the model's replication type and
   * cost flag are not set.
   */
  public void setTipoReplicacaoFormacaoPreco(TipoReplicacaoFormacaoPreco tipoReplicacao) {
    if (TipoReplicacaoFormacaoPreco.FAMILIA.equals(tipoReplicacao)) {
      if (Util.longNullOuZero(panelFormacaoPreco.getFormacaoPreco().getProduto().getIdFamilia())) {
        return;
      }
    } else if (TipoReplicacaoFormacaoPreco.FORNECEDOR.equals(tipoReplicacao)) {
      if (Util.longNullOuZero(panelFormacaoPreco.getFormacaoPreco().getProduto().getIdFornecedor())) {
        return;
      }
    } else if (TipoReplicacaoFormacaoPreco.GRUPO.equals(tipoReplicacao)) {
      if (Util.longNullOuZero(panelFormacaoPreco.getFormacaoPreco().getProduto().getIdHierarquia())) {
        return;
      }
    }
    this.replicacaoFormacaoPreco = tipoReplicacao;
    getSplitButton().setText(replicacaoFormacaoPreco.getDescricao());
    getSplitButton().setIcon(IconesFactory.getImageIcon(TipoReplicacaoFormacaoPreco.getIcone(replicacaoFormacaoPreco)));
  }

  public void setReplicarCusto(boolean replicarCusto) {
    this.replicarCusto = replicarCusto;
  }

  /**
   * Always returns true.
   */
  public boolean isAplicaPrecoCalculado() {
    return true;
  }

  public BigDecimal getPercentualReducaoICMSEntrada() {
    return panelFormacaoPreco.getPercentualReducaoICMSEntrada();
  }

  public BigDecimal getPercentualDiferimentoICMSEntrada() {
    return panelFormacaoPreco.getPercentualDiferimentoICMSEntrada();
  }

  public BigDecimal getFreteOutrasDespesas() {
    return panelFormacaoPreco.getFreteOutrasDespesas();
  }

  public BigDecimal getICMSEntrada() {
    return panelFormacaoPreco.getICMSEntrada();
  }

  public BigDecimal getICMSST() {
    return panelFormacaoPreco.getICMSST();
  }

  public BigDecimal getPercentualOutrosImpostosCusto() {
    return panelFormacaoPreco.getPercentualOutrosImpostosCusto();
  }

  /**
   * This getter and the two after it read the panel's FormacaoPreco model, not a panel field.
   */
  public BigDecimal getValorOutrosImpostosCusto() {
    return panelFormacaoPreco.getFormacaoPreco().getValorOutrosImpostosCusto();
  }

  public BigDecimal getOutrosValoresCusto() {
    return panelFormacaoPreco.getFormacaoPreco().getValorOutrosValoresCusto();
  }

  public BigDecimal getPercentualOutrosValoresCusto() {
    return panelFormacaoPreco.getFormacaoPreco().getPercentualOutrosValoresCusto();
  }

  public BigDecimal getCustoIndireto() {
    return panelFormacaoPreco.getCustoIndireto();
  }

  public BigDecimal getOutrosImpostosPreco() {
    return panelFormacaoPreco.getOutrosImpostosPreco();
  }

  public BigDecimal getComissao() {
    return panelFormacaoPreco.getComissao();
  }

  public BigDecimal getPercentualLucroCalculado() {
    return panelFormacaoPreco.getPercentualLucroCalculado();
  }

  public BigDecimal getValorLucroCalculado() {
    return panelFormacaoPreco.getValorLucroCalculado();
  }

  public BigDecimal getPercentualLucroAjustado() {
    return panelFormacaoPreco.getPercentualLucroAjustado();
  }

  public BigDecimal getValorLucroAjustado() {
    return panelFormacaoPreco.getValorLucroAjustado();
  }

  public BigDecimal getPercentualMarkupCalculado() {
    return panelFormacaoPreco.getPercentualMarkupCalculado();
  }

  public BigDecimal getValorMarkupCalculado() {
    return panelFormacaoPreco.getValorMarkupCalculado();
  }

  public BigDecimal getPercentualMarkupAjustado() {
    return panelFormacaoPreco.getPercentualMarkupAjustado();
  }

  public BigDecimal getValorMarkupAjustado() {
    return panelFormacaoPreco.getValorMarkupAjustado();
  }

  public BigDecimal getPrecoVendaAjustado() {
    return panelFormacaoPreco.getPrecoVendaAjustado();
  }

  public BigDecimal getPrecoVendaAjustadoPauta1() {
    return panelFormacaoPreco.getPrecoVendaAjustadoPauta1();
  }

  public BigDecimal getPrecoVendaAjustadoPauta2() {
    return panelFormacaoPreco.getPrecoVendaAjustadoPauta2();
  }

  public BigDecimal getPrecoVendaAjustadoPauta3() {
    return panelFormacaoPreco.getPrecoVendaAjustadoPauta3();
  }

  public BigDecimal getPrecoVendaAjustadoPauta4() {
    return panelFormacaoPreco.getPrecoVendaAjustadoPauta4();
  }

  /**
   * The four getPercentuialAjustadoPauta getters return the price-list prices stored in the model,
   * while getPrecoVendaAjustadoPauta1 to 4 above read them from the panel.
   */
  public BigDecimal getPercentuialAjustadoPauta1() {
    return panelFormacaoPreco.getFormacaoPreco().getPrecoVendaAjustadoPauta1();
  }

  public BigDecimal getPercentuialAjustadoPauta2() {
    return panelFormacaoPreco.getFormacaoPreco().getPrecoVendaAjustadoPauta2();
  }

  public BigDecimal getPercentuialAjustadoPauta3() {
    return panelFormacaoPreco.getFormacaoPreco().getPrecoVendaAjustadoPauta3();
  }

  public BigDecimal getPercentuialAjustadoPauta4() {
    return panelFormacaoPreco.getFormacaoPreco().getPrecoVendaAjustadoPauta4();
  }

  public List<FormacaoPrecoPautaPreco> getPautas() {
    return panelFormacaoPreco.getPautas();
  }

  public void setPautas(List<FormacaoPrecoPautaPreco> pautas) {
    panelFormacaoPreco.setPautas(pautas);
  }

  public BigDecimal getICMSSaida() {
    return panelFormacaoPreco.getICMSSaida();
  }

  public BigDecimal getAliquotaPisCofinsSaidaPreco() {
    return panelFormacaoPreco.getFormacaoPreco().getPercentualPisCofinsSaida();
  }

  public BigDecimal getPercentualDespesasVariaveisVenda() {
    return panelFormacaoPreco.getPercentualDespesasVariaveisVenda();
  }

  public BigDecimal getPercentualPrecoMinimoVenda() {
    return panelFormacaoPreco.getPercentualPrecoMinimoVenda();
  }

  public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
    panelFormacaoPreco.setPercentualPrecoMinimoVenda(valor);
  }

  public BigDecimal getPrecoMinimoVenda() {
    return panelFormacaoPreco.getPrecoMinimoVenda();
  }

  /**
   * Comes from the panel's date field and can be null. Callers in this dialog use today's date in
   * that case.
   */
  public LocalDate getDataProgramacaoPreco() {
    return panelFormacaoPreco.getEditDataProgramada().getLocalDate();
  }

  public BigDecimal getCustoCompra() {
    return panelFormacaoPreco.getTxtValorCustoCompra().getValor();
  }

  public BigDecimal getCustoAquisicao() {
    return panelFormacaoPreco.getTxtValorCustoAquisicao().getValor();
  }

  public BigDecimal getPontoEquilibrio() {
    return panelFormacaoPreco.getTxtValorPontoEquilibrio().getValor();
  }

  public TipoReplicacaoFormacaoPreco getReplicacaoFormacaoPreco() {
    return replicacaoFormacaoPreco;
  }

  public boolean isReplicarCusto() {
    return replicarCusto;
  }

  /**
   * Bulk update for the hierarchy group without a branch list. Only the main adjusted price
   * decides scheduling, because this path does not check price lists. The last argument passes the
   * bare "date counts as programmed" result.
   */
  private void atualizarProdutosPorGrupo(String descricao, boolean alteraCusto) throws UnicoMensagemUsuarioException {
    BigDecimal precoAntotor = getFormacaoPrecoAnterior().getPrecoVendaAjustado();
    boolean ajustarPreco = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) && panelFormacaoPreco.getPrecoVendaAjustado().compareTo(precoAntotor) != 0;
    // Uses the panel's date when scheduling and today otherwise.
    LocalDate dataProgramada = ajustarPreco ? getDataProgramacaoPreco() : DataHoraFactory.getData();

    // When cost is copied, the cost origin becomes USUARIO, and custoAlteradoPor combines the
    // group description with the user's code and name.
    if (alteraCusto) {
      panelFormacaoPreco.getFormacaoPreco().setOrigemCusto(OrigemCusto.USUARIO);
      String custoAlteradoPor = new StringBuilder().append(StringDecoder.decode("")).append(descricao).append(StringDecoder.decode(""))
          .append(Contexto.getInstance().getUsuario().getCodigo()).append(StringDecoder.decode("")).append(Contexto.getInstance().getUsuario().getNome()).toString();
      panelFormacaoPreco.getFormacaoPreco().setCustoAlteradoPor(custoAlteradoPor);
    }
    // Stores the changed products returned by the business layer for getProdutosAlterados.
    this.produtosAlterados = ProdutoRN.getInstance().atualizarPrecosPorHierarquia(Contexto.getInstance().getSessao(), panelFormacaoPreco.getFormacaoPreco(), dataProgramada, alteraCusto, ajustarPreco,
        isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()));
  }

  /**
   * Same as the overload above, but with a branch array and a trailing null argument.
   */
  private void atualizarProdutosPorGrupo(String descricao, boolean alteraCusto, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
    BigDecimal precoAntotor = getFormacaoPrecoAnterior().getPrecoVendaAjustado();
    boolean ajustarPreco = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) && panelFormacaoPreco.getPrecoVendaAjustado().compareTo(precoAntotor) != 0;
    LocalDate dataProgramada = ajustarPreco ? getDataProgramacaoPreco() : DataHoraFactory.getData();

    if (alteraCusto) {
      panelFormacaoPreco.getFormacaoPreco().setOrigemCusto(OrigemCusto.USUARIO);
      String custoAlteradoPor = new StringBuilder().append(StringDecoder.decode("")).append(descricao).append(StringDecoder.decode(""))
          .append(Contexto.getInstance().getUsuario().getCodigo()).append(StringDecoder.decode("")).append(Contexto.getInstance().getUsuario().getNome()).toString();
      panelFormacaoPreco.getFormacaoPreco().setCustoAlteradoPor(custoAlteradoPor);
    }
    this.produtosAlterados = ProdutoRN.getInstance().atualizarPrecosPorHierarquia(Contexto.getInstance().getSessao(), panelFormacaoPreco.getFormacaoPreco(), dataProgramada, alteraCusto, ajustarPreco,
        isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()), idsFiliais, null);
  }

  /**
   * Supplier counterpart of atualizarProdutosPorGrupo, with the same scheduling rule based only on
   * the main price and the same cost stamping.
   */
  private void atualizarProdutosPorFornecedor(String descricao, boolean alteraCusto) throws UnicoMensagemUsuarioException {
    boolean ajustarPreco = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) && panelFormacaoPreco.getPrecoVendaAjustado().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustado()) != 0;
    LocalDate dataProgramada = ajustarPreco ? getDataProgramacaoPreco() : DataHoraFactory.getData();

    if (alteraCusto) {
      panelFormacaoPreco.getFormacaoPreco().setOrigemCusto(OrigemCusto.USUARIO);
      String custoAlteradoPor = new StringBuilder().append(StringDecoder.decode("")).append(descricao).append(StringDecoder.decode(""))
          .append(Contexto.getInstance().getUsuario().getCodigo()).append(StringDecoder.decode("")).append(Contexto.getInstance().getUsuario().getNome()).toString();
      panelFormacaoPreco.getFormacaoPreco().setCustoAlteradoPor(custoAlteradoPor);
    }
    this.produtosAlterados = ProdutoRN.getInstance().atualizarPrecosPorFornecedor(Contexto.getInstance().getSessao(), panelFormacaoPreco.getFormacaoPreco(), dataProgramada, alteraCusto,
        ajustarPreco, isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()));
  }

  /**
   * Branch-array variant of the supplier update, passing a trailing null argument.
   */
  private void atualizarProdutosPorFornecedor(String descricao, boolean alteraCusto, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
    boolean ajustarPreco = isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()) && panelFormacaoPreco.getPrecoVendaAjustado().compareTo(getFormacaoPrecoAnterior().getPrecoVendaAjustado()) != 0;
    LocalDate dataProgramada = ajustarPreco ? getDataProgramacaoPreco() : DataHoraFactory.getData();

    if (alteraCusto) {
      panelFormacaoPreco.getFormacaoPreco().setOrigemCusto(OrigemCusto.USUARIO);
      String custoAlteradoPor = new StringBuilder().append(StringDecoder.decode("")).append(descricao).append(StringDecoder.decode(""))
          .append(Contexto.getInstance().getUsuario().getCodigo()).append(StringDecoder.decode("")).append(Contexto.getInstance().getUsuario().getNome()).toString();
      panelFormacaoPreco.getFormacaoPreco().setCustoAlteradoPor(custoAlteradoPor);
    }
    this.produtosAlterados = ProdutoRN.getInstance().atualizarPrecosPorFornecedor(Contexto.getInstance().getSessao(), panelFormacaoPreco.getFormacaoPreco(), dataProgramada, alteraCusto,
        ajustarPreco, isProgramarPreco(getDataProgramacaoPreco() != null ? getDataProgramacaoPreco() : DataHoraFactory.getData()), idsFiliais, null);
  }

  /**
   * Exibe os demais produtos da família e pergunta se a formação deve ser replicada para eles
   */
  boolean isReplicarFormacaoFamilia(Produto produtoAtual, List<Produto> produtos) {
    // The family is looked up from the first list element, so the list must not be empty; an empty
    // list makes get(0) throw.
    FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produtos.get(0).getIdFamilia());
    StringBuilder builder = new StringBuilder();
    // Lists every product except produtoAtual, matched by id, so the current product never appears
    // in the text.
    produtos.stream().filter(item -> !item.getId().equals(produtoAtual.getId())).forEach(item -> builder.append(StringDecoder.decode("")).append(item.getCodigo()).append(StringDecoder.decode("")).append(item.getNome()).append(StringDecoder.decode("")));

    JanelaMostrarItens itens = new JanelaMostrarItens();
    itens.setTitle(StringDecoder.decode(""));
    itens.setTexto(builder.toString());
    // The message variant depends on whether the list holds more than one product, counting the
    // current one.
    String mensagem = produtos.size() > 1 ? StringDecoder.decode("") : StringDecoder.decode("");
    itens.getMsgItens1().setText(new StringBuilder().append(StringDecoder.decode("")).append(mensagem).append(StringDecoder.decode("")).append(familia).append(StringDecoder.decode("")).toString());
    itens.getMsgItens2().setText(StringDecoder.decode(""));
    itens.getBotaoOk().setText(StringDecoder.decode(""));
    itens.getBotaoCancelar().setText(StringDecoder.decode(""));
    itens.setVisible(true);
    // setVisible(true) waits here only if JanelaMostrarItens is modal. The result is the dialog's
    // OK state.
    return itens.isOk();
  }

  /**
   * Adds 30 pixels to the current height and clamps it to 90% of the screen. Example: 900 + 30 =
   * 930 on an 800-pixel screen gives 800 − 80 = 720; on a 1080 screen it stays 930.
   */
  private int getAlturaPadrao() {
    int altura = getBounds().height + 30;
    double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    if (altura > screenHeight) {
      altura = (int) screenHeight - (int) (screenHeight * 0.1);
    }
    return altura;
  }

  /**
   * Compares width − 10 with the screen width. Example: width 1200 on a 1024 screen gives 1190 >
   * 1024, so 1024 − (int) 102.4 = 922. Width 1000 gives 1000 + 10 = 1010.
   */
  private int getLarguraPadrao() {
    int largura = getBounds().width;
    int alturaTemp = getBounds().width - 10;
    double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();

    if (alturaTemp > screenWidth) {
      return (int) screenWidth - (int) (screenWidth * 0.1);
    } else {
      return largura + 10;
    }
  }

  /**
   * Loads the stored formation once, for the combo's branch when per-branch pricing is on, or by
   * product from the session otherwise. Later changes to the combo don't reload it.
   */
  private FormacaoPreco getFormacaoPrecoAnterior() {
    if (formacaoPrecoAnterior == null) {
      Long idFilial = (isHabilitaPrecoPorFilial()) ? panelFormacaoPreco.getComboFilial().getValorLong() : null;

      if (isHabilitaPrecoPorFilial()) {
        formacaoPrecoAnterior = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao().getFilial(), idFilial, panelFormacaoPreco.getProduto().getId());
      } else {
        formacaoPrecoAnterior = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), panelFormacaoPreco.getProduto().getId());
      }
    }
    return formacaoPrecoAnterior;
  }

  /**
   * True only for a branch outside the Simples Nacional regime that also has property 170 on.
   */
  public boolean isHabilitaPisCofins() {
    if ((Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL)
        && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 170))) {
      return true;
    }
    return false;
  }

  /**
   * Every per-branch decision in this dialog uses this feature flag.
   */
  public boolean isHabilitaPrecoPorFilial() {
    return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
  }

  /**
   * Property 350 makes showMensagemEscolhaCusto ask even when not forced.
   */
  private boolean isAlterarCustoPrecoProduto() {
    return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 350);
  }

  /**
   * Delegates to ProdutoCommonRN for the current session. Callers here use the result to decide
   * between a scheduled change and an immediate one.
   */
  private boolean isProgramarPreco(final LocalDate dataProgramada) {
    return ProdutoCommonRN.getInstance().isProgramarPreco(dataProgramada, Contexto.getInstance().getSessao());
  }

  /**
   * Null until a bulk group, supplier or family update runs; afterwards it holds the list that
   * update returned.
   */
  public List<Produto> getProdutosAlterados() {
    return produtosAlterados;
  }

  /**
   * Retorna o painel da formação de preço
   */
  public PanelFormacaoPreco getPanelFormacaoPreco() {
    return panelFormacaoPreco;
  }

  /**
   * @return the idsFiliais
   */
  public Long[] getIdsFiliais() {
    // When null or empty, it stores a one-element array with the session's current branch, so this
    // getter changes the field as a side effect.
    if (idsFiliais == null || idsFiliais.length == 0) {
      idsFiliais = new Long[] {
          Contexto.getInstance().getFilial().getId()
      };
    }
    // Returns a copy, so callers cannot change the dialog's array.
    return idsFiliais.clone();
  }

  /**
   * Informa os dados necessários para exibir o label de informações do item da nota
   * 
   * @param idNotaFiscal
   * @param quantidadeItemNota
   * @param fatorConversao
   */
  public void informarDetalhesItemNfe(final Long idNotaFiscal, final BigDecimal quantidadeItemNota, final BigDecimal fatorConversao) {
    getPanelFormacaoPreco().setIdNotaFiscal(idNotaFiscal);
    getPanelFormacaoPreco().getTxtQuantidadeItemNota().setValor(quantidadeItemNota);
    getPanelFormacaoPreco().getTxtFatorConversaoItemNota().setValor(fatorConversao);
    // The total is quantity times conversion factor, for example 12 × 6 = 72. Both arguments must
    // be non-null for the multiply call.
    getPanelFormacaoPreco().getTxtQuantidadeTotalItemNota().setValor(quantidadeItemNota.multiply(fatorConversao));
  }

  /**
   * Para escondar os atributos do Item da Nota Fiscal na tela de precificação
   */
  public void esconderDetalhesItemNotaFiscal() {
    // Hides the three item-note fields; their values are left as they are.
    getPanelFormacaoPreco().getTxtQuantidadeItemNota().setVisible(false);
    getPanelFormacaoPreco().getTxtFatorConversaoItemNota().setVisible(false);
    getPanelFormacaoPreco().getTxtQuantidadeTotalItemNota().setVisible(false);
  }

  /**
   * @return o modo de cálculo do preço (se é por margem de contribuição ou markup)
   */
  public ModoCalculoPreco getModoCalculoPreco() {
    return getPanelFormacaoPreco().getModoCalculoPreco();
  }

  /**
   * With PAUTA_PRECO_CADASTRO active, both the system-wide price-list flag and the session's check
   * must be true. Otherwise the older per-branch check decides.
   */
  private boolean isPautasPrecoAtivas() {
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
      return PautaPreco.getInstance().isPautaAtivaSistema() && PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
    } else {
      return PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
    }
  }

  /**
   * Needs the price-programming property on for the current branch and origem other than 24.
   */
  private boolean isHabilitaProgramarPreco() {
    return PropriedadeRN.getInstance().isProgramacaoReajustePreco(Contexto.getInstance().getFilial()) && this.origem != 24;
  }
}
