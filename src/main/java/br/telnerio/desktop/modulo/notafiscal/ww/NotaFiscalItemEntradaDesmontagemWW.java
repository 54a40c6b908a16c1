/*
 * Lists entry-note items of master products whose status is NAO_DESMONTADO and lets the user turn
 * the marked rows into desmontagens. The standard include, delete, alter, audit and view buttons
 * are hidden, and two action buttons are added instead. Both buttons run incluirDesmontagem; they
 * differ only in whether the DesmontagensTransacao they open is asked to also generate a nota
 * fiscal. Each marked row's id is resolved to a NotaFiscalItem, DesmontagemRN builds the
 * desmontagens, and the grid is reloaded when the transaction document closes.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesmontagemNotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemDesmontagemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.desmontagem.DesmontagensTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import unnamed.XorStringDecoderA;

/**
 * Itens de notas fiscais de entrada (compras) de produtos mestre, pendentes de desmontagem.
 */
public class NotaFiscalItemEntradaDesmontagemWW
    extends JanelaTrabalharCom<NotaFiscalItemDesmontagemRN>
{
  public static final long serialVersionUID = 1L;

  private UnicoButton botaoIncluirDesmontagem;
  private UnicoButton botaoIncluirDesmontagemENotaFiscal;

  public NotaFiscalItemEntradaDesmontagemWW(boolean possuiFiltroFiliais) {
    super(null, XorStringDecoderA.decode(""));
    // The third argument is null when possuiFiltroFiliais is true and an empty list otherwise. The
    // grid is limited to items whose desmontagem status is NAO_DESMONTADO.
    getTablePanel().setGridControler(NotaFiscalItemDesmontagemRN.getInstance().getGridItensMestre(
        Contexto.getInstance().getSessao(), false, possuiFiltroFiliais ? null : new ArrayList<>(),
        StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO));

    getBtnIncluir().setVisible(false);
    getBtnExcluir().setVisible(false);
    getBtnAlterar().setVisible(false);
    getBtnAuditoria().setVisible(false);
    getBtnVisualizar().setVisible(false);

    montaJanela();

    // The buttons are added after montaJanela. The post-increment gives positions 0 and 1, so the
    // plain include button comes first and the include-with-note button second.
    int pos = 0;
    addButtonAcao(getBotaoIncluirDesmontagem(), pos++);
    addButtonAcao(getBotaoIncluirDesmontagemENotaFiscal(), pos++);
  }

  @Override
  protected JanelaTransacao criaTransacaoFilha()
  {
    // There is no child transaction here; the buttons hidden in the constructor stay hidden, and
    // work is started through the two action buttons.
    return null;
  }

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
    }
    return botaoIncluirDesmontagem;
  }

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
    }
    return botaoIncluirDesmontagemENotaFiscal;
  }

  private void incluirDesmontagem(boolean gerarNotaFiscal) throws UnicoMensagemUsuarioException {
    List<NotaFiscalItem> itens = new ArrayList<>();
    // Each marked row is a map. Rows whose id entry is missing or is not a Number are skipped. The
    // id is widened to long, and each item is fetched with its own lookup.
    for (Object marcada : getTablePanel().getLinhasMarcadas()) {
      Object id = ((LinkedHashMap<?, ?>) marcada).get(XorStringDecoderA.decode(""));
      if (id instanceof Number) {
        itens.add(NotaFiscalItemRN.getInstance().buscarPorId(((Number) id).longValue()));
      }
    }
    // If no marked row yields an item, including when nothing is marked, a user-facing message is
    // thrown and nothing is generated.
    if (Util.listNullOrEmpty(itens)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
    List<Desmontagem> desmontagens = DesmontagemRN.getInstance()
        .gerarDesmontagensItens(Contexto.getInstance().getSessao(), itens, false, false);
    DesmontagensTransacao desmontagemTransacao = new DesmontagensTransacao(getId(), desmontagens, gerarNotaFiscal);
    // The refresh is tied to the document closing, not to a save, so it runs every time the
    // transaction window is closed.
    TrabalharComFrame.addDocument(desmontagemTransacao).addDocumentComponentListener(new DocumentComponentAdapter() {
      @Override
      public void documentComponentClosed(DocumentComponentEvent evt) {
        super.documentComponentClosed(evt);
        atualizaJanelaDesmontagensDepoisGravacao();
      }
    });
  }

  public void atualizaJanelaDesmontagensDepoisGravacao() {
    atualizaTabela();
  }
}
