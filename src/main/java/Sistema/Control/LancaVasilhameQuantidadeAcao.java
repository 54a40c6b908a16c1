/*
 * Shows a form with the container product's code and name, reads a positive quantity, asks the
 * operator to confirm it, then sends a new container record to the remote client and prints a
 * managerial report receipt for it. executa builds the panel and starts the numeric read,
 * trataEntradaDados validates and confirms the entry, and incluirVasilhame saves and prints. Both
 * ESC and the end of incluirVasilhame, whether it saved or the operator gave up retrying, return
 * to LancaVasilhameAcao.
 */
package Sistema.Control;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.Model.VasilhameProduto;
import Sistema.RN.Operacao.MensagemCupomFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.desktop.impressao.ComprovanteVasilhame;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class LancaVasilhameQuantidadeAcao extends AbstractAcaoFormPanel<FormPanel> {
   private VasilhameProduto vasilhameProduto;
   private TextInput txtCodigo;
   private TextInput txtDescricao;

   /**
    * The text inputs are filled here, before executa builds the panel; the lazy getters make sure
    * getPanel later adds these same filled instances.
    */
   public LancaVasilhameQuantidadeAcao(VasilhameProduto vasilhameProduto) {
      this.vasilhameProduto = vasilhameProduto;
      this.getTxtCodigo().setText(vasilhameProduto.getCodigo());
      this.getTxtDescricao().setText(vasilhameProduto.getNome());
   }

   @Override
   public void executa() {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaESC(MensagemCupomFiscal.decodeString(""));
      this.setFormPanel(this.getPanel());
      this.leitura();
   }

   private void leitura() {
      // Each rejected or declined quantity calls this again, so the operator stays on the same
      // numeric prompt until a confirmed value or ESC.
      this.getPC().getPainelEntradaSaida().leituraNumerica(ProdutoPdvPautaPreco.xorDecodeString(""), 3, 0, false, false);
   }

   @Override
   public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
      // Key code 27 is Escape; it drops the quantity without saving and goes back to
      // LancaVasilhameAcao.
      if (tecla == 27) {
         this.getPC().executaAcao(new LancaVasilhameAcao());
      }

   }

   @Override
   public void trataEntradaDados(String entrada) {
      BigDecimal quantidade = Util.string2BigDecimal(entrada);
      // Zero or negative quantities such as "0" or "-2" only show a message and re-read; only
      // values above zero reach the confirmation dialog, which lists code, name and quantity.
      if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
         this.getPC().exibeMensagem(MensagemCupomFiscal.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""));
         this.leitura();
      } else if (this.getPC().confirma(MensagemCupomFiscal.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), String.join("", MensagemCupomFiscal.decodeString(""), this.vasilhameProduto.getCodigo(), ProdutoPdvPautaPreco.xorDecodeString(""), this.vasilhameProduto.getNome(), MensagemCupomFiscal.decodeString(""), quantidade.toString(), ProdutoPdvPautaPreco.xorDecodeString(""))))
         this.incluirVasilhame(quantidade);
      else {
         // A declined confirmation saves nothing and asks for the quantity again.
         this.leitura();
      }

   }

   private void incluirVasilhame(BigDecimal quantidade) {
      Vasilhame vasilhame = new Vasilhame();
      vasilhame.setIdProduto(this.vasilhameProduto.getId());
      vasilhame.setQuantidade(quantidade);
      // The UUID is generated once, before the retry loop, so every retry sends the record with
      // the same UUID.
      vasilhame.setUuid(UUID.randomUUID());

      // repeats the inclusion while the user confirms a retry after an error
      boolean repetir = true;
      while (repetir) {
         try {
            // The record returned by the remote client replaces the local one, so the receipt
            // prints what the remote side sent back.
            vasilhame = this.getPC().getRemotoClient().incluirVasilhame(vasilhame);
            this.imprimirComprovante(vasilhame);
            repetir = false;
         } catch (UnicoMensagemUsuarioException e) {
            // On failure the error text without its code is shown in a confirmation; answering yes
            // repeats the inclusion, answering no ends the loop without a saved record.
            repetir = this.getPC().confirma(MensagemCupomFiscal.decodeString(""), ProdutoPdvPautaPreco.xorDecodeString(""), String.join("", e.getMensagemSemCodigoDeErro(), MensagemCupomFiscal.decodeString("")));
         }
      }

      // Reached after success or after the operator refuses a retry; either way control returns to
      // the container list action.
      this.getPC().executaAcao(new LancaVasilhameAcao());
   }

   private void imprimirComprovante(Vasilhame vasilhame) {
      // The report name comes from configuration and is passed to the fiscal printer together with
      // the receipt lines.
      String relatorio = this.getPC().getConfiguracao().getString(ProdutoPdvPautaPreco.xorDecodeString(""));
      // The third argument is true only when this PDV is not an ECF terminal.
      ComprovanteVasilhame comprovante = new ComprovanteVasilhame(vasilhame, null, !this.getPC().isPdvEcf());
      List comprovanteLista = comprovante.getComprovanteLista();
      this.getPC().getImpressoraFiscalUtil().imprimeRelatorioGerencial(relatorio, comprovanteLista);
   }

   private FormPanel getPanel() {
      FormPanel panel = new FormPanel(MensagemCupomFiscal.decodeString(""), Densidade.BAIXA);
      panel.addComponent(this.getTxtCodigo(), ProdutoPdvPautaPreco.xorDecodeString(""));
      panel.addComponent(this.getTxtDescricao(), MensagemCupomFiscal.decodeString(""), true);
      return panel;
   }

   /**
    * Created once on first use and not focusable, so it only displays the code and never takes the
    * operator's input.
    */
   private TextInput getTxtCodigo() {
      if (this.txtCodigo == null) {
         this.txtCodigo = new TextInput(20);
         this.txtCodigo.setFocusable(false);
         this.txtCodigo.setColumns(10);
      }

      return this.txtCodigo;
   }

   private TextInput getTxtDescricao() {
      if (this.txtDescricao == null) {
         this.txtDescricao = new TextInput(50);
         this.txtDescricao.setFocusable(false);
      }

      return this.txtDescricao;
   }
}
