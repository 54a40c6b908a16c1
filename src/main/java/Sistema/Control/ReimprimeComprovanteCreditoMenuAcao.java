/*
 * Shows a two-option menu for reprinting a credit receipt and passes the typed choice to
 * ReimprimeComprovanteCreditoAcao, together with the lookup action class for the chosen document
 * kind. executa prepares the panels and calls menu, after which the panel delivers input to
 * trataEntradaDados. ESC goes back to the action given at construction. Option 1 picks
 * BuscaNfceAcao or BuscaCfeAcao depending on whether the PDV is NFC-e, and option 2 always uses
 * BuscaCupomAcao.
 */
package Sistema.Control;

import Sistema.Model.PromocaoKit;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;

public class ReimprimeComprovanteCreditoMenuAcao extends AbstractAcao {
  /**
   * Action executed when ESC is pressed; set once by the constructor and never replaced.
   */
  private Acao acaoRetorno;

  public ReimprimeComprovanteCreditoMenuAcao(Acao acaoRetorno) {
    this.acaoRetorno = acaoRetorno;
  }

  @Override
  public void executa() throws UnicoMensagemUsuarioException {
    getPC().getLog().escreve("", getClass().getSimpleName());

    getPC().getPainelEntradaSaida().habilitaMensagem("");
    getPC().getPainelMenu().iniciaMenu();
    getPC().getPainelMenu().habilitaESC(PromocaoKit.decodeKitText(""));
    getPC().setaAreaDisplay(new PainelStandBy(AuttarUtil.decodeXorString("")));

    this.menu();
  }

  private void menu() {
    String mensagem;
    if (this.getPC().isNfce()) {
      mensagem = PromocaoKit.decodeKitText("");
    } else {
      mensagem = AuttarUtil.decodeXorString("");
    }

    getPC().getPainelEntradaSaida().leituraOpcaoMenu(PromocaoKit.decodeKitText(""), mensagem);
  }

  @Override
  public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
    // Null or empty input redraws the menu prompt and returns without parsing anything.
    if (Util.stringNullOrEmpty(entrada)) {
      menu();
      return;
    }

    int escolha = Util.string2int(entrada);
    if (escolha == 1) {
      if (getPC().isNfce()) {
        // This menu is passed as the return action, so the reprint flow gets a reference back to
        // it.
        getPC().executaAcao(new ReimprimeComprovanteCreditoAcao(this, BuscaNfceAcao.class));

      } else {
        getPC().executaAcao(new ReimprimeComprovanteCreditoAcao(this, BuscaCfeAcao.class));
      }

    } else if (escolha == 2) {
      getPC().executaAcao(new ReimprimeComprovanteCreditoAcao(this, BuscaCupomAcao.class));

    } else {
      // Any value other than 1 or 2 shows a message and waits for ENTER; unlike empty input, it
      // does not call menu here.
      getPC().getPainelEntradaSaida().habilitaMensagem(AuttarUtil.decodeXorString(""));
      getPC().getPainelEntradaSaida().esperarENTER();
    }
  }

  @Override
  public void trataRequisicaoControle(int operacao) {
    if (operacao == KeyEvent.VK_ESCAPE) {
      getPC().executaAcao(acaoRetorno);
    }
  }
}
