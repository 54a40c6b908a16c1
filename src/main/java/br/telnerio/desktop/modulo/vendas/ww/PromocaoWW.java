/*
 * A list window for promotions that adds to the inherited JanelaTrabalharCom workflow. The
 * constructor builds the header filters and a label-printing split button with F8 and Ctrl+F8
 * shortcuts. It also adds an optional Cresce Vendas menu, date renderers and, on enterprise
 * licenses, branch filtering and customizable columns, then loads the grid through aplicarFiltro.
 * Before alterar, excluir, visualizar and incluir hand off to the parent, they store the selected
 * promotion's price mode in modoCalculoPreco. criaTransacaoFilha passes that mode and
 * responsavelPromocao to the PromocaoTransacao it builds, then clears responsavelPromocao.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaocrescevendas.EnvioDescontoCresceVendas;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.IIiIIiiiiiiII;

public class PromocaoWW extends JanelaTrabalharCom<PromocaoRN> {

   private UnicoButton botaoGerarEtiquetasPrecoPromocao;
   private UnicoButton botaoGerarEtiquetasPrecoAtual;
   private UnicoSplitButton splitButtonEtiquetas;
   private UnicoCheckBox checkApenasPromocoesAtivas;
   /**
    * Written by alterar, excluir, visualizar and incluir just before the parent action runs, and
    * read by criaTransacaoFilha; it is null for a new promotion or when the selected id finds no
    * promotion.
    */
   private ModoCalculoPreco modoCalculoPreco;
   private UnicoSplitButton btnCresceVendas;

   private UnicoMenuItem btnEnviarPromocoesCV;

   private UnicoMenuItem btnIncluirCresceVendas;

   /**
    * Set only by the Cresce Vendas include item and reset to null in criaTransacaoFilha, so it
    * affects one transaction only.
    */
   private ResponsavelPromocao responsavelPromocao;

   private UnicoFilialComboBox comboFilialFiltro;

   private UnicoButton botaoFiltrar;

   public PromocaoWW() {
      super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
      setRegraNegocio(PromocaoRN.getInstance());
      setColunaDescricao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

      montaJanela();

      // The branch combo only goes into the header on an enterprise license; aplicarFiltro reads
      // it under the same license check, so the two checks must stay in step.
      if (LicencaManager.getInstance().isEnterprise()) {
         addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         this.addComponenteCabecalho(getComboFilialFiltro());
      }

      addComponenteCabecalho(getCheckApenasPromocoesAtivas());
      addButtonAcao(getSplitButton(), 7);
      // F8 is bound twice and told apart by the modifier mask: plain F8 runs
      // imprimirEtiquetas(true), Ctrl+F8 runs imprimirEtiquetas(false).
      configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoGerarEtiquetasPrecoAtual().getActionPerformed());
      configuraTeclaAtalho(KeyEvent.VK_F8, KeyEvent.CTRL_DOWN_MASK, getBotaoGerarEtiquetasPrecoPromocao().getActionPerformed());

      // Alterar is re-enabled or disabled only once the selection settles, because habilitaEdicao
      // looks the promotion up in the database and would otherwise run on every intermediate
      // adjusting event.
      getTable().getSelectionModel().addListSelectionListener(evento -> {
         if (isLinhaSelecionada() && !evento.getValueIsAdjusting()) {
            getBtnAlterar().setEnabled(habilitaEdicao());
         }
      });

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
         addButtonAcao(getBtnCresceVendas());
      }

      // Each grid column whose name contains the given text gets a date renderer, keyed by the
      // column alias; the cast assumes every entry of getColunasSQL is a ColunaSQL.
      for (ColunaSQL colunaSQL : (List<ColunaSQL>) getTablePanel().getColunasSQL()) {
         if (colunaSQL.getNome().contains(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
            getTablePanel().getMapRenderer()
               .put(colunaSQL.getAlias(), new UnicoDateTableCellRenderer(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         }
      }

      if (LicencaManager.getInstance().isEnterprise()) {
         getTablePanel().setColunasCustomizavel(PromocaoRN.getInstance().getColunaGridCustomizavelPromocaoWW());
         if(getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(PromocaoRN.getInstance().getColunaGridCustomizavelPromocaoWW());

         }
      }

      // The filter button is added last, so it appears after the branch combo and the active-only
      // check in the header.
      addComponenteCabecalho(this.getBotaoFiltrar());
      // The first load runs only after the check box and the branch combo exist, because
      // aplicarFiltro reads both of them.
      aplicarFiltro();
   }

   @Override
   protected void alterar() throws UnicoMensagemUsuarioException {
      // Without a selected row the parent alterar is never called; excluir and visualizar below
      // follow the same rule.
      if (isLinhaSelecionada()) {
         Promocao promocao = PromocaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
         modoCalculoPreco = promocao != null ? promocao.getModoCalculoPreco() : null;
         super.alterar();
      }
   }

   @Override
   protected void excluir() throws UnicoMensagemUsuarioException {
      if (isLinhaSelecionada()) {
         Promocao promocao = PromocaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
         modoCalculoPreco = promocao != null ? promocao.getModoCalculoPreco() : null;
         super.excluir();
      }
   }

   @Override
   protected void visualizar() throws UnicoMensagemUsuarioException {
      if (isLinhaSelecionada()) {
         Promocao promocao = PromocaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
         modoCalculoPreco = promocao != null ? promocao.getModoCalculoPreco() : null;
         super.visualizar();
      }
   }

   @Override
   protected void incluir() throws UnicoMensagemUsuarioException {
      // Clears the mode left by an earlier alter, delete or view, so a new promotion's transaction
      // does not inherit it.
      modoCalculoPreco = null;
      super.incluir();
   }

   @Override
   protected JanelaTransacao<?> criaTransacaoFilha() {
      // The value is captured first and then reset, so a plain include after the Cresce Vendas
      // item no longer passes CRESCE_VENDAS.
      JanelaTransacao<?> transacao = new PromocaoTransacao(getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), modoCalculoPreco, responsavelPromocao);
      responsavelPromocao = null;
      return transacao;
   }

   private UnicoCheckBox getCheckApenasPromocoesAtivas() {
      if (checkApenasPromocoesAtivas == null) {
         checkApenasPromocoesAtivas = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         // Starts checked, so the constructor's first aplicarFiltro call already adds the date and
         // flag conditions.
         checkApenasPromocoesAtivas.setSelected(true);
      }

      return checkApenasPromocoesAtivas;
   }

   /**
    * Returns true when the promotion exists and it either has no responsible party or its party
    * allows changes; a missing promotion disables editing.
    */
   private boolean habilitaEdicao() {
      Promocao promocao = PromocaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""), false);

      if (promocao != null && (promocao.getResponsavelPromocao() == null || promocao.getResponsavelPromocao().isAlterarPromocao())) {
         return true;
      }

      return false;
   }

   private UnicoButton getBotaoGerarEtiquetasPrecoAtual() {
      if (botaoGerarEtiquetasPrecoAtual == null) {
         botaoGerarEtiquetasPrecoAtual = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.IMPRIMIR);
         botaoGerarEtiquetasPrecoAtual.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         // The print runs through tarefa; true here selects the current price, while the promotion
         // button below passes false.
         botaoGerarEtiquetasPrecoAtual.addActionListener(evento -> tarefa(() -> imprimirEtiquetas(true)));
      }

      return botaoGerarEtiquetasPrecoAtual;
   }

   private UnicoButton getBotaoGerarEtiquetasPrecoPromocao() {
      if (botaoGerarEtiquetasPrecoPromocao == null) {
         botaoGerarEtiquetasPrecoPromocao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
            IconesFactory.Botoes.IMPRIMIR);
         botaoGerarEtiquetasPrecoPromocao.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         botaoGerarEtiquetasPrecoPromocao.addActionListener(evento -> tarefa(() -> imprimirEtiquetas(false)));
      }

      return botaoGerarEtiquetasPrecoPromocao;
   }

   private UnicoSplitButton getSplitButton() {
      if (splitButtonEtiquetas == null) {
         splitButtonEtiquetas = new UnicoSplitButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         splitButtonEtiquetas.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
         splitButtonEtiquetas.setToolTipText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

         splitButtonEtiquetas.add(getBotaoGerarEtiquetasPrecoAtual());
         splitButtonEtiquetas.add(getBotaoGerarEtiquetasPrecoPromocao());
      }

      return splitButtonEtiquetas;
   }

   /**
    * Nothing opens if the selected id finds no promotion; otherwise EmissaoEtiquetaProduto opens
    * as a new document with the promotion and the price flag.
    */
   private void imprimirEtiquetas(boolean precoAtual) throws UnicoMensagemUsuarioException {
      Promocao promocao = PromocaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

      if (promocao != null) {
         TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(promocao, precoAtual));
      }
   }

   private UnicoSplitButton getBtnCresceVendas() {
      if (this.btnCresceVendas == null) {
         this.btnCresceVendas = new UnicoSplitButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         this.btnCresceVendas.setAlwaysDropdown(true);
         this.btnCresceVendas.add(getBtnIncluirCresceVendas());
         this.btnCresceVendas.add(getBtnEnviarPromocoesCV());
      }

      return btnCresceVendas;
   }

   private UnicoMenuItem getBtnEnviarPromocoesCV() {
      if (btnEnviarPromocoesCV == null) {
         btnEnviarPromocoesCV = new UnicoMenuItem(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         btnEnviarPromocoesCV.addActionListener(evento -> enviarPromocoesCV());
      }

      return btnEnviarPromocoesCV;
   }

   private UnicoMenuItem getBtnIncluirCresceVendas() {
      if (btnIncluirCresceVendas == null) {
         btnIncluirCresceVendas = new UnicoMenuItem(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         btnIncluirCresceVendas.addActionListener(evento -> {
            // Set before incluir, so the value is already in place when criaTransacaoFilha builds
            // the transaction for this include.
            responsavelPromocao = ResponsavelPromocao.CRESCE_VENDAS;

            try {
               incluir();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return btnIncluirCresceVendas;
   }

   public UnicoFilialComboBox getComboFilialFiltro() {
      if (comboFilialFiltro == null) {
         comboFilialFiltro = new UnicoFilialComboBox(null, "", null, true);
         comboFilialFiltro.setPreferredSize(new Dimension(300,20));
         // Starts with every branch selected, so the first aplicarFiltro filters by all of them.
         comboFilialFiltro.selecionarTodos();
      }

      return comboFilialFiltro;
   }

   public UnicoButton getBotaoFiltrar() {
      if (botaoFiltrar == null) {
         botaoFiltrar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.FILTRO);
         botaoFiltrar.addActionListener(evento -> {
            aplicarFiltro();
         });
      }

      return botaoFiltrar;
   }

   private void enviarPromocoesCV() {
      try {
         // The wait cursor is set before the question dialog. The finally block restores it
         // whether the user says no, the send succeeds or a UnicoMensagemUsuarioException is
         // thrown.
         this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         int result = MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

         /*
          * Caso a resposta seja YES_OPTION na mensagem de pergunta
          */
         int i = JOptionPane.YES_OPTION;
         if (result == i) {
            // Uses the session's current branch from Contexto, not the header combo; the count
            // returned by the send is appended to the message shown.
            EnvioDescontoCresceVendas cresceVendas = new EnvioDescontoCresceVendas(Contexto.getInstance().getFilial());
            int resultado = cresceVendas.enviarPromocoesVigentesFuturas();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
               IIiIIiiiiiiII.iiiiIiiiIIiiI("") + resultado);
         }
      } catch (UnicoMensagemUsuarioException e) {
         UnicoTratamentoExcecao.tratarErro(e);
      } finally {
         this.setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * Clears every grid condition and keeps only an IN over the given ids. This drops the
    * active-only and branch filters until aplicarFiltro runs again; a null list throws
    * NullPointerException.
    */
   public void filtrarPorID(List<Long> ids) {
      getTablePanel().getGridControler().limparCondicoes();
      getTablePanel().getGridControler().addReferencia(new Referencia("", IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
      getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
      this.atualizaTabela();
   }

   private void aplicarFiltro() {
      // Both lists are rebuilt from scratch on each call and then replace the grid controller's
      // own, so each refresh reflects only the current header state.
      List<Condicao> condicoes = new ArrayList<>();
      List<Referencia> referencias = new ArrayList<>();

      if (LicencaManager.getInstance().isEnterprise()) {
         getTablePanel().getGridControler().addReferencia((new Referencia("")));

         USelect usSubQuery
            = new USelect(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         usSubQuery.add(new ColunaSQL(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         usSubQuery.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         List<Filial> filiais = getComboFilialFiltro().getFiliais(true);
         // Uses the ids of the branches picked in the combo; if none come back, it falls back to
         // every branch id of the session user.
         if (!Util.listNullOrEmpty(filiais)) {
            usSubQuery.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.CONTIDO_EM, filiais.stream().map(
               br.telnerio.commons.domain.pojo.Filial::getId).toArray(Long[]::new)));
         } else {
            usSubQuery.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.CONTIDO_EM, FilialRN.getInstance().getIdsFiliaisUsuario(Contexto.getInstance().getSessao())));
         }

         referencias.add(new Referencia(usSubQuery, IIiIIiiiiiiII.iiiiIiiiIIiiI("")));

         USelect usSubQueryInnerJoin
            = new USelect(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         usSubQueryInnerJoin.add(new ColunaSQL(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));

         // A row passes if its key is in the branch subquery or not in the unfiltered second
         // subquery. The parentheses keep this OR from mixing with the date conditions appended
         // after it.
         condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
         condicoes.add(new Condicao("", Operador.CONTIDO_EM, usSubQuery));
         condicoes.add(new Condicao(OperadorLogico.OU));
         condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, usSubQueryInnerJoin));
         condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
      }

      if (getCheckApenasPromocoesAtivas().isSelected()) {
         // Adds three conditions: one column at most today, another at least today, and a third
         // equal to the NAO id. A promotion whose range ended yesterday fails the second
         // condition.
         LocalDate dataAtual = DataHoraFactory.getData();
         referencias.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         condicoes.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.MENOR_IGUAL_QUE, dataAtual));

         referencias.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         condicoes.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.MAIOR_IGUAL_QUE, dataAtual));

         referencias.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
         condicoes.add(
            new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      }

      getTablePanel().getGridControler().setCondicoes(condicoes);
      getTablePanel().getGridControler().setReferencias(referencias);
      getTablePanel().atualizaTabela(false);
   }
}
