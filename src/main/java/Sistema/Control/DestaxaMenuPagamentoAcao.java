/*
 * Guides the operator through a two-level TEF payment menu, asks for an installment count when the
 * chosen type needs one, and then hands a filled DestaxaTransacao to DestaxaPagamentoAcao. The
 * field leitura records the active stage (main menu, submenu or installment entry), so
 * trataRequisicaoFuncao and trataEntradaDados read key presses and typed data for that stage only.
 * The shared list menus holds exactly the options on screen, and option key n selects menus.get(n
 * - 1). A stage with a single option is chosen automatically without being shown. ESC, handled the
 * same way in every stage, ends the action through FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Model.LinhaCupom;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.Tef.Destaxa.DestaxaClient;
import Sistema.Tef.Destaxa.DestaxaTransacao;
import Sistema.Tef.Destaxa.TipoTransacaoDestaxa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DestaxaMenuPagamentoAcao extends TefColetaAcao {
   private List<TipoTransacaoDestaxa> menus = new ArrayList<TipoTransacaoDestaxa>();
   private final static int MENU = 1;
   private final static int SUBMENU = 2;
   private final static int PARCELA = 3;
   private final DestaxaClient client;
   /**
    * Payment form code from the constructor, compared with -1 and with specific codes to decide
    * which top-level options are offered.
    */
   private final int formaPagamento;
   private final BigDecimal valor;
   /**
    * Current input stage, one of MENU, SUBMENU or PARCELA; it is set before each screen is built
    * so later input is routed to the right handler.
    */
   private int leitura;
   private TipoTransacaoDestaxa tipoTransacao;
   /**
    * Installment count; it stays 0 for types that never reach lerParcelas and is sent as is in the
    * transaction.
    */
   private int parcelas;

   public DestaxaMenuPagamentoAcao(final DestaxaClient client, final int formaPagamento, final BigDecimal valor) {
      this.client = client;
      this.formaPagamento = formaPagamento;
      this.valor = valor;
   }

   @Override
   public void executa() {
      getPC().getLog().escreve("", getClass().getSimpleName());
      getPC().getPainelMenu().iniciaMenu();
      getPC().getPainelMenu().habilitaESC(LinhaCupom.decodeString(""));
      getPC().getPainelEntradaSaida().habilitaMensagem(SubTotalizaVenda.decodeString(""));
      montarMenuPagamento();
   }

   private void montarMenuPagamento() {
      // Set first because a single option below jumps straight to montarSubMenuPagamento, which
      // replaces it with SUBMENU.
      leitura = MENU;

      if (isHabilitado(LinhaCupom.decodeString("")) && formaPagamento == -1 || formaPagamento == 3) {
         menus.add(TipoTransacaoDestaxa.CREDITO_VISTA);
      }

      if (isHabilitado(SubTotalizaVenda.decodeString("")) && formaPagamento == -1 || formaPagamento == 2) {
         menus.add(TipoTransacaoDestaxa.DEBITO_VISTA);
      }

      if (isHabilitado(LinhaCupom.decodeString("")) && formaPagamento == -1 || formaPagamento == 5 || formaPagamento == 6) {
         menus.add(TipoTransacaoDestaxa.PIX);
      }

      // No option survived the filters, so the operator sees a message and the action finishes
      // with nothing selected.
      if (menus.isEmpty()) {
         getPC().exibeMensagem(SubTotalizaVenda.decodeString(""), LinhaCupom.decodeString(""));
         getPC().executaAcao(new FinalizaAcao());
         return;
      }

      if (menus.size() == 1) {
         montarSubMenuPagamento(menus.get(0));
         return;
      }

      // Numbering starts at 1 to match the tecla - 1 lookup; for example, with credit and debit
      // listed, key 2 picks menus.get(1), which is debit.
      int opcao = 1;
      for (TipoTransacaoDestaxa destaxa : menus) {
         getPC().getPainelMenu().habilitaOpcao(opcao++, destaxa.getFormaPagamento().getDescricao());
      }
   }

   private void montarSubMenuPagamento(TipoTransacaoDestaxa tipo) {
      // The list is reused so that the indexes of the new screen match the submenu options, with
      // the base type always at index 0 as option 1.
      menus.clear();
      menus.add(tipo);
      leitura = SUBMENU;

      if (tipo.getFormaPagamento() == TipoFormaPagamentoTef.DEBITO) {
         if (isHabilitado(SubTotalizaVenda.decodeString(""))) {
            menus.add(TipoTransacaoDestaxa.DEBITO_PRE_DATADO);
         }
         if (isHabilitado(LinhaCupom.decodeString(""))) {
            menus.add(TipoTransacaoDestaxa.DEBITO_PARCELADO);
         }
      }

      if (tipo.getFormaPagamento() == TipoFormaPagamentoTef.CREDITO) {
         if (isHabilitado(SubTotalizaVenda.decodeString(""))) {
            menus.add(TipoTransacaoDestaxa.CREDITO_PARCELADO_ADM);
         }
         if (isHabilitado(LinhaCupom.decodeString(""))) {
            menus.add(TipoTransacaoDestaxa.CREDITO_PARCELADO_LOJA);
         }
      }

      // Only debit and credit add variations, so for PIX, or when no variation is enabled, option
      // 1 is chosen at once; with leitura now SUBMENU, this sets tipoTransacao to the base type.
      if (menus.size() == 1) {
         trataRequisicaoFuncao(1);
         return;
      }

      getPC().getPainelMenu().iniciaMenu();
      getPC().getPainelMenu().habilitaESC(SubTotalizaVenda.decodeString(""));

      int opcao = 1;

      for (TipoTransacaoDestaxa destaxa : menus) {
         getPC().getPainelMenu().habilitaOpcao(opcao++, destaxa.getDescricao());
      }
   }

   private boolean isHabilitado(String prop) {
      return getPC().getConfiguracao().isHabilitado(prop);
   }

   /**
    * Switches to installment entry and asks for a number, with the chosen type's description as
    * the prompt prefix.
    */
   private void lerParcelas() {
      leitura = PARCELA;
      getPC().getPainelMenu().iniciaMenu();
      getPC().getPainelMenu().habilitaESC(LinhaCupom.decodeString(""));
      lerNumero(tipoTransacao.getDescricao() + SubTotalizaVenda.decodeString(""), 2, 0);
   }

   @Override
   public void trataEntradaDados(String dados) {
      // Typed data matters only while installments are being read; in the other stages it is
      // ignored.
      if (leitura == PARCELA) {
         parcelas = Util.string2int(dados);

         // At least two installments are required; for example, typing 1 shows a message and asks
         // again, while 3 starts the transaction with parcelas = 3.
         if (parcelas > 1) {
            iniciarTransacao();
         } else {
            getPC().exibeMensagem(LinhaCupom.decodeString(""), SubTotalizaVenda.decodeString(""));
            lerParcelas();
         }
      }
   }

   @Override
   public void trataRequisicaoFuncao(int tecla) {
      // In the main menu, the key only selects a base type and opens its submenu; nothing is sent
      // yet.
      if (leitura == MENU) {
         montarSubMenuPagamento(menus.get(tecla - 1));
         return;
      }

      if (leitura == SUBMENU) {
         tipoTransacao = menus.get(tecla - 1);

         // Installment types need a count first; all others start at once, with parcelas still 0.
         if (tipoTransacao == TipoTransacaoDestaxa.CREDITO_PARCELADO_ADM
               || tipoTransacao == TipoTransacaoDestaxa.CREDITO_PARCELADO_LOJA
               || tipoTransacao == TipoTransacaoDestaxa.DEBITO_PARCELADO) {
            lerParcelas();
         } else {
            iniciarTransacao();
         }
      }
   }

   /**
    * Relies on tipoTransacao having been set by the submenu selection, and on parcelas being read
    * where required.
    */
   private void iniciarTransacao() {
      DestaxaTransacao transacao = new DestaxaTransacao();
      transacao.setTipo(tipoTransacao);
      transacao.setValor(valor);
      transacao.setParcelas(parcelas);
      transacao.setMapParametros(getParametros());

      getPC().executaAcao(new DestaxaPagamentoAcao(client, transacao));
   }

   @Override
   public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
      // Restores the input panel, hiding the keyboard and showing the image, before finishing,
      // whatever stage is active.
      if (tecla == KeyEvent.VK_ESCAPE) {
         painelEntrada.setVisibleTeclado(false);
         painelEntrada.setVisibleImagem(true);
         getPC().executaAcao(new FinalizaAcao());
      }
   }

   /**
    * Builds the parameter map for the transaction: the amount always, and each other entry only
    * when its condition on the chosen type, payment form or installment count holds.
    */
   private Map<String, String> getParametros() {
      Map<String, String> params = new HashMap<String, String>(20);
      TipoTransacaoDestaxa tipo = tipoTransacao;
      TipoFormaPagamentoTef formaPgto = tipo.getFormaPagamento();

      boolean flagTipoParcelamentoVista =
            tipo == TipoTransacaoDestaxa.CREDITO_VISTA || tipo == TipoTransacaoDestaxa.DEBITO_VISTA;

      boolean flagTipoParcelamento =
            tipo == TipoTransacaoDestaxa.CREDITO_PARCELADO_ADM
            || tipo == TipoTransacaoDestaxa.CREDITO_PARCELADO_LOJA
            || tipo == TipoTransacaoDestaxa.DEBITO_PARCELADO;

      params.put(LinhaCupom.decodeString(""), valor.toString());
      addProp(params, SubTotalizaVenda.decodeString(""), LinhaCupom.decodeString(""), flagTipoParcelamentoVista);
      addProp(params, SubTotalizaVenda.decodeString(""), LinhaCupom.decodeString(""), flagTipoParcelamento);
      addProp(params, SubTotalizaVenda.decodeString(""), LinhaCupom.decodeString(""), tipo == TipoTransacaoDestaxa.DEBITO_PRE_DATADO);
      addProp(params, SubTotalizaVenda.decodeString(""), LinhaCupom.decodeString(""), formaPgto == TipoFormaPagamentoTef.CREDITO);
      addProp(params, SubTotalizaVenda.decodeString(""), LinhaCupom.decodeString(""), formaPgto == TipoFormaPagamentoTef.DEBITO);
      // The installment count is sent only when it is above 1, so single-payment types carry no
      // count entry.
      addProp(params, SubTotalizaVenda.decodeString(""), Integer.toString(parcelas), parcelas > 1);
      addProp(params, LinhaCupom.decodeString(""), SubTotalizaVenda.decodeString(""), tipo == TipoTransacaoDestaxa.CREDITO_PARCELADO_ADM);
      addProp(params, LinhaCupom.decodeString(""), SubTotalizaVenda.decodeString(""), tipo == TipoTransacaoDestaxa.CREDITO_PARCELADO_LOJA);

      return params;
   }

   /**
    * When condicao is false the key is left out of the map entirely, rather than stored with some
    * other value.
    */
   private void addProp(Map<String, String> map, String prop, String value, boolean condicao) {
      if (condicao) map.put(prop, value);
   }
}
