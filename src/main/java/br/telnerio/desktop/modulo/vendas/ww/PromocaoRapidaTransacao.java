/*
 * Transaction window that creates a quick promotion from the fields of PromocaoRapidaView:
 * branches, period, a family yes/no choice, product and price. Saving passes all of them to
 * PromocaoRN.incluirPromocaoRapida. An extra action button, also bound to F11, saves and then
 * opens label printing for the promotion just saved.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import unnamed.StringEncryptXorBase64;

public class PromocaoRapidaTransacao extends JanelaTransacao<PromocaoRapidaView> {

  private UnicoButton btnGravarComEtiqueta;
  private Long idGravacao;

  public PromocaoRapidaTransacao(String id, String titulo, Long idPromocao) {
    super(id, titulo);

    setRegraNegocio(PromocaoRN.getInstance());
    PromocaoRapidaView view = new PromocaoRapidaView(idPromocao);
    setFormPanel(view);
    addButtonAcao(getBtnGravarComEtiqueta(), 2);
    // The price field starts at zero, not empty.
    getFormPanel().getEditPreco().setValor(BigDecimal.ZERO);
  }

  @Override
  protected void gravarObjeto(int modoForm, AbstractPojo vo, Sessao sessao) throws UnicoMensagemUsuarioException {
    Promocao promocao = PromocaoRN.getInstance().incluirPromocaoRapida(Contexto.getInstance().getSessao(),
        getFormPanel().getComboFilial().getFiliais(), getFormPanel().getEditPeriodo().getDataInicial(),
        getFormPanel().getEditPeriodo().getDataFinal(), (EnumSimNao) getFormPanel().getComboFamilia().getSelectedItem(),
        getFormPanel().getEditProduto().getValor(), getFormPanel().getEditPreco().getValor());
    if (promocao != null && !Util.longNullOuZeroOuNegativo(promocao.getId())) {
      setObjetoGravado(promocao);
      idGravacao = promocao.getId();
    }
  }

  public UnicoButton getBtnGravarComEtiqueta() {
    if (btnGravarComEtiqueta == null) {
      btnGravarComEtiqueta = new UnicoButton(
          StringEncryptXorBase64.decryptWithFixedKey(""),
          StringEncryptXorBase64.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
      btnGravarComEtiqueta.setNomeAcao(StringEncryptXorBase64.decryptWithFixedKey(""));
      btnGravarComEtiqueta.addActionListener(e -> {
        // Runs the normal save first. Label printing opens only if idGravacao holds an id, and it
        // uses the promotion reloaded by that id. A UnicoMensagemUsuarioException from opening it
        // is passed to UnicoTratamentoExcecao.
        chamarVerificaGravar();
        if (!Util.longNullOuZero(idGravacao)) {
          try {
            TrabalharComFrame.addDocument(
                new EmissaoEtiquetaProduto(PromocaoRN.getInstance().buscarPorId(idGravacao), false));
          } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
          }
        }
      });
      // F11 triggers the same action as clicking the button.
      configuraTeclaAtalho(KeyEvent.VK_F11, btnGravarComEtiqueta.getActionPerformed());
    }
    return btnGravarComEtiqueta;
  }

}
