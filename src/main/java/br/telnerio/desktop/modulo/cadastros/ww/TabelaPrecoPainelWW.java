/*
 * Window that lists TabelaPrecoPainel entries in a tree table and lets the user add a top-level
 * group, add a subgroup under the selected entry, edit it or delete it. These actions run from
 * four buttons bound to F2 to F5 or, for editing, from a double click. Each action that works on a
 * row reads the selected row's id, loads the entry through the TabelaPrecoPainelRN singleton and
 * opens the shared HierarquiaView from getView. The table is refreshed only when that view reports
 * isOk. Both add actions discard the view field to get a new view, while editing reuses whatever
 * view exists.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoPainelRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.XorStringDecoderA;

public class TabelaPrecoPainelWW extends JanelaTreeTrabalharCom {

  private UnicoButton botaoIncluirGrupo;
  private UnicoButton botaoIncluirSubGrupo;
  private UnicoButton botaoAlterarGrupo;
  private UnicoButton botaoExcluirGrupo;

  private TabelaPrecoPainelView view;
  /**
   * Kept transient so it is skipped when the window is serialized; every RN call here goes through
   * this reference except the children check in excluirGrupo.
   */
  private transient TabelaPrecoPainelRN hierarquiaRN = TabelaPrecoPainelRN.getInstance();

  public TabelaPrecoPainelWW() {
    super(null, XorStringDecoderA.decode(""));
    // The tree controller comes from the RN for the current session and is installed before
    // montaJanela builds the rest of the window.
    getTreeTablePanel().setTreeControler(hierarquiaRN.getTreeController(
        Contexto.getInstance().getSessao()));
    montaJanela();

    setComponenteDefault(getTreeTablePanel().getFilterField());

    // Calling each getter here also creates the button; the shortcut key and the button then run
    // the same handler taken from getActionPerformed, so F2 to F5 act like clicks.
    configuraTeclaAtalho(KeyEvent.VK_F2, getBotaoIncluirGrupo().getActionPerformed());//ADD GRUPO
    addButtonAcao(getBotaoIncluirGrupo());                              //ADD GRUPO

    configuraTeclaAtalho(KeyEvent.VK_F3, getBotaoIncluirSubGrupo().getActionPerformed()); //ADD SUBGRUPO
    addButtonAcao(getBotaoIncluirSubGrupo());                              //ADD SUBGRUPO

    configuraTeclaAtalho(KeyEvent.VK_F4, getBotaoAlterarGrupo().getActionPerformed());  //ALTERAR GRUPO
    addButtonAcao(getBotaoAlterarGrupo());                              //ALTERAR GRUPO

    configuraTeclaAtalho(KeyEvent.VK_F5, getBotaoExcluirGrupo().getActionPerformed());  //EXCLUIR GRUPO
    addButtonAcao(getBotaoExcluirGrupo());                              //EXCLUIR GRUPO

  }

  @Override
  protected void montaJanela() {
    super.montaJanela();

    final MouseAdapter listener = new MouseAdapter() {

      @Override
      public void mouseClicked(final MouseEvent evento) {
        // Single clicks are ignored, and so are double clicks while isModoPrompt is true.
        if (!isModoPrompt() && evento.getClickCount() == 2) {
          try {
            alterarGrupo();
          } catch (final UnicoMensagemUsuarioException e) {
            // Unlike the button handlers, this path puts the cursor back to the default before the
            // error is handled.
            setCursor(Cursor.getDefaultCursor());
            UnicoTratamentoExcecao.tratarErro(e);
          }
        }
      }

    };
    getTreeTablePanel().getTreeTable().addMouseListener(listener);
  }

  public UnicoButton getBotaoAlterarGrupo() {
    // Built once on first call; later calls return the same button, so its listener is added only
    // once.
    if (botaoAlterarGrupo == null) {
      botaoAlterarGrupo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
      botaoAlterarGrupo.setNomeAcao(XorStringDecoderA.decode(""));
      botaoAlterarGrupo.setText(XorStringDecoderA.decode(""));
      botaoAlterarGrupo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evento) {
          try {
            // A UnicoMensagemUsuarioException from the action is handed to UnicoTratamentoExcecao
            // instead of escaping the Swing event.
            alterarGrupo();
          } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
          }
        }
      });
    }
    return botaoAlterarGrupo;
  }

  public UnicoButton getBotaoExcluirGrupo() {
    if (botaoExcluirGrupo == null) {
      botaoExcluirGrupo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
      botaoExcluirGrupo.setNomeAcao(XorStringDecoderA.decode(""));
      botaoExcluirGrupo.setText(XorStringDecoderA.decode(""));
      botaoExcluirGrupo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evento) {
          try {
            excluirGrupo();
          } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
          }
        }
      });
    }
    return botaoExcluirGrupo;
  }

  public UnicoButton getBotaoIncluirSubGrupo() {
    if (botaoIncluirSubGrupo == null) {
      botaoIncluirSubGrupo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
      botaoIncluirSubGrupo.setNomeAcao(XorStringDecoderA.decode(""));
      botaoIncluirSubGrupo.setText(XorStringDecoderA.decode(""));
      botaoIncluirSubGrupo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evento) {
          try {
            addSubGrupo();
          } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
          }
        }
      });
    }
    return botaoIncluirSubGrupo;
  }

  public UnicoButton getBotaoIncluirGrupo() {
    if (botaoIncluirGrupo == null) {
      botaoIncluirGrupo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirGrupo.setNomeAcao(XorStringDecoderA.decode(""));
      botaoIncluirGrupo.setText(XorStringDecoderA.decode(""));
      botaoIncluirGrupo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evento) {
          try {
            addGrupo();
          } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
          }
        }
      });
    }
    return botaoIncluirGrupo;
  }

  /**
   * Cadastra um novo grupo
   *
   * @throws UnicoMensagemUsuarioException
   */
  private void addGrupo() throws UnicoMensagemUsuarioException {
    // Discarding the view makes getView build a new TabelaPrecoPainelView. Across the callers,
    // setObjeto(null, null) starts a top-level group, setObjeto(parent, null) adds a child and
    // setObjeto(null, entry) edits.
    view = null;
    getView().setObjeto(null, null);
    // The tree is reloaded only when the view ends with isOk true; otherwise it stays as it was.
    if (getView().isOk()) {
      atualizaTabela();
    }
  }

  /**
   * Cadastra um novo subgrupo, ou seja, um filho
   *
   * @throws UnicoMensagemUsuarioException
   */
  private void addSubGrupo() throws UnicoMensagemUsuarioException {
    // With no row selected the action does nothing, with no message; alterarGrupo and excluirGrupo
    // use the same guard.
    if (isLinhaSelecionada()) {
      TabelaPrecoPainel tabelaPrecoPainel = hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
      // Entries already at the second level cannot take children: an information message is shown
      // and the view is never opened, so no child of a second-level entry is created here.
      if (tabelaPrecoPainel.isSegundoNivel()) {
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        return;
      }
      view = null;
      getView().setObjeto(tabelaPrecoPainel, null);
      if (getView().isOk()) {
        atualizaTabela();
      }
    }
  }

  /**
   * Altera os dados de um grupo
   *
   * @throws UnicoMensagemUsuarioException
   */
  private void alterarGrupo() throws UnicoMensagemUsuarioException {
    if (isLinhaSelecionada()) {
      TabelaPrecoPainel tabelaPrecoPainel = hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
      // view is not reset here, so an existing view instance is reused with the selected entry
      // passed as the object to edit.
      getView().setObjeto(null, tabelaPrecoPainel);
      if (getView().isOk()) {
        atualizaTabela();
      }
    }
  }

  /**
   * Exclui um grupo da tree table
   *
   * @throws UnicoMensagemUsuarioException
   */
  private void excluirGrupo() throws UnicoMensagemUsuarioException {
    if (isLinhaSelecionada()) {
      TabelaPrecoPainel tabelaPrecoPainel = hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
      // Starts at -1 so that only an answer of 0 from the prompt leads to deletion.
      int resposta = -1;
      // The prompt text is chosen by whether the entry has children in the hierarchy, and both
      // messages include the entry name. This check calls TabelaPrecoPainelRN.getInstance()
      // directly rather than the hierarquiaRN field.
      if (TabelaPrecoPainelRN.getInstance().isHierarquiaPossuiFilhos(tabelaPrecoPainel.getCodigo())) {
        resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tabelaPrecoPainel.getNome() + XorStringDecoderA.decode(""));
      } else {
        resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tabelaPrecoPainel.getNome() + XorStringDecoderA.decode(""));
      }
      if (resposta == 0) {
        // The delete runs inside a transaction that is committed only if excluir returns normally;
        // an exception skips both the commit and the refresh and reaches the button handler.
        ConnectionSql.inicioTransacao();
        hierarquiaRN.excluir(tabelaPrecoPainel, Contexto.getInstance().getSessao());
        ConnectionSql.commit();
        atualizaTabela();
      }
    }
  }

  /**
   * Created lazily and typed as HierarquiaView, though it always builds a TabelaPrecoPainelView;
   * callers set view to null beforehand when they need a new one.
   */
  public HierarquiaView getView() {
    if (view == null) {
      view = new TabelaPrecoPainelView();
    }
    return view;
  }
}
