/*
 * Builds the printable text of promotional coupons earned by the current PDV sale. The constructor
 * reads the operation from the PdvControl context and loads its items and payments once; later
 * changes to them are not seen by the same instance. gerar loads the campaigns valid today and
 * keeps those that apply to the session's branch. It then checks each one against the sale's
 * quantity and net value, and appends one block per earned coupon to a shared buffer that is
 * finally split into lines. When the CUPOM_PROMOCIONAL feature is inactive or the operation is not
 * a sale, it returns an empty list.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.View.LinhaPagamento;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CupomPromocionalCondicao;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocional;
import br.telnerio.commons.modulo.pdv.regranegocio.CupomPromocionalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evdemex.helper.TotalizadoresPdvHelper;

public class GeraCupomPromocional {
   /**
    * Shared controller used here for the printer column count, CPF/CNPJ masking and the session
    * branch id.
    */
   private final PdvControl pc = PdvControl.getPdvControl();
   private Operacao operacao;
   private List<Item> itens;
   private List<Pagamento> pagamentos = null;

   public GeraCupomPromocional() {
      this.operacao = this.pc.getOperacaoContexto().getOperacao();
      this.itens = ItemRN.getInstance().buscarListaPorIdOperacao(this.operacao.getId());
      this.pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(this.operacao.getId());
   }

   public List<String> gerar() {
      // Feature and sale-type gate; nothing is queried when either check fails.
      if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUPOM_PROMOCIONAL)
              || !this.operacao.getTipo().isVenda()) {
         return Collections.emptyList();
      } else {
         StringBuilder cupom = new StringBuilder();

         // Each campaign is evaluated on its own, so one sale can earn coupons from several
         // campaigns, all concatenated into the same buffer.
         for(CupomPromocional cp : this.getCuponsVigentes()) {
            BigDecimal qtdVendida = this.getQuantidadeVendida(cp);
            if (this.isGerarCupom(cp, qtdVendida)) {
               this.gerarCupom(cupom, cp, qtdVendida);
            }
         }

         // The empty-buffer check matters because splitting an empty string yields a one-element
         // list holding an empty string rather than no lines.
         return cupom.length() > 0 ? Arrays.asList(cupom.toString().split(LinhaPagamento.decodeString(""))) : Collections.emptyList();
      }
   }

   private void gerarCupom(StringBuilder cupom, CupomPromocional cp, BigDecimal qtdVendida) {
      // The separator line is as wide as the fiscal printer's column count, so it spans the full
      // paper width.
      String linha = Util.replicate(CriticaFinanciamentoTef.decodeString(""), this.pc.getImpressoraFiscal().getNumeroColunas());
      // A count of zero appends nothing for this campaign.
      int qtdCupons = this.getQtdCupons(cp, qtdVendida);

      for(int i = 0; i < qtdCupons; ++i) {
         cupom.append("").append(LinhaPagamento.decodeString(""));
         cupom.append(linha).append(CriticaFinanciamentoTef.decodeString(""));
         cupom.append(LinhaPagamento.decodeString("")).append(linha).append(CriticaFinanciamentoTef.decodeString("")).append(LinhaPagamento.decodeString("")).append(cp.getDescricao()).append(CriticaFinanciamentoTef.decodeString(""));
         cupom.append(LinhaPagamento.decodeString("")).append(this.operacao.getNumeroDocumentoFiscal()).append(CriticaFinanciamentoTef.decodeString(""));
         // vlr puts a placeholder in place of missing consumer data, so each labelled line is
         // still printed.
         cupom.append(LinhaPagamento.decodeString("")).append(this.vlr(this.operacao.getConsumidorNome())).append(CriticaFinanciamentoTef.decodeString(""));
         cupom.append(LinhaPagamento.decodeString("")).append(this.vlr(this.pc.ocultarCpfCnpj(this.operacao.getConsumidorCpfCnpj()))).append(CriticaFinanciamentoTef.decodeString(""));
         cupom.append(LinhaPagamento.decodeString("")).append(this.vlr(this.formatarFone(this.operacao.getConsumidorTelefone()))).append(CriticaFinanciamentoTef.decodeString(""));
         cupom.append(LinhaPagamento.decodeString("")).append(Util.formataDataHora(this.operacao.getHoraFinal(), CriticaFinanciamentoTef.decodeString(""))).append(LinhaPagamento.decodeString(""));
         cupom.append(CriticaFinanciamentoTef.decodeString("")).append(this.operacao.getChaveAcessoNfce()).append(LinhaPagamento.decodeString(""));
      }

   }

   private String formatarFone(String fone) {
      // Null or empty phones skip the formatter and become an empty string, which vlr then
      // replaces with its placeholder.
      return Util.stringNullOrEmpty(fone) ? "" : Util.formatarTelefone(fone);
   }

   private String vlr(String v) {
      return Util.stringNullOrEmpty(v) ? CriticaFinanciamentoTef.decodeString("") : v;
   }

   private int getQtdCupons(CupomPromocional cp, BigDecimal qtdVendida) {
      // ATINGIU yields a single coupon however far the thresholds are exceeded.
      if (cp.getCondicao() == CupomPromocionalCondicao.ATINGIU) {
         return 1;
      } else {
         // With a positive value threshold, the count is the floored net value divided by it, e.g.
         // 250.00 / 100 gives 2. Otherwise it is the floored quantity divided by the required
         // quantity, e.g. 7 units at 3 per coupon gives 2.
         return cp.getValor().compareTo(BigDecimal.ZERO) > 0 ? this.getValorLiquidoOperacao().divide(cp.getValor(), 0, RoundingMode.FLOOR).intValue() : qtdVendida.divide(cp.getQuantidade(), 0, RoundingMode.FLOOR).intValue();
      }
   }

   private boolean isGerarCupom(CupomPromocional cp, BigDecimal qtdVendida) {
      // Both thresholds must be met. A campaign with no product or family has a sold quantity of
      // zero, so it passes only when its required quantity is zero or less.
      return this.getValorLiquidoOperacao().compareTo(cp.getValor()) >= 0 && qtdVendida.compareTo(cp.getQuantidade()) >= 0;
   }

   private BigDecimal getValorLiquidoOperacao() {
      // The net value is recomputed from the payment list on every call rather than taken from the
      // operation totals.
      return TotalizadoresPdvHelper.getValorCupomPromocional(this.pagamentos);
   }

   private BigDecimal getQuantidadeVendida(CupomPromocional cp) {
      // Quantity is counted only when the campaign names a product or a product family; otherwise
      // it is zero.
      if (!Util.longNullOuZero(cp.getIdProduto()) || !Util.longNullOuZero(cp.getIdFamiliaProduto())) {
         BigDecimal qtdVendida = BigDecimal.ZERO;

         for(Item i : this.itens) {
            // An item matches on the same product or, when the campaign has a family, on the same
            // family.
            boolean isMesmoProduto = i.getProduto().equals(cp.getProduto()) || !Util.longNullOuZero(cp.getIdFamiliaProduto()) && i.getFamiliaProduto().equals(cp.getFamiliaProduto());
            // Cancelled items are excluded. Kit parent lines are skipped while their component
            // items still count.
            if (isMesmoProduto && !i.isCancelado() && i.getKit() != TipoKit.KIT_PAI) {
               qtdVendida = qtdVendida.add(i.getQuantidade());
            }
         }

         return qtdVendida;
      } else {
         return BigDecimal.ZERO;
      }
   }

   /**
    * Selects the ids of campaigns whose start date is on or before today, whose end date is on or
    * after today, and whose third filtered column equals 0. Each id that passes the branch check
    * is then loaded in full through CupomPromocionalRN.
    */
   private List<CupomPromocional> getCuponsVigentes() {
      List<CupomPromocional> cupons = new ArrayList();
      LocalDate hoje = DataHoraFactory.getData();
      USelect sltCod = new USelect(LinhaPagamento.decodeString(""));
      sltCod.add(new ColunaSQL(CriticaFinanciamentoTef.decodeString("")));
      sltCod.add(new Referencia(LinhaPagamento.decodeString("")));
      sltCod.add(new Referencia(CriticaFinanciamentoTef.decodeString("")));
      sltCod.add(new Referencia(LinhaPagamento.decodeString("")));
      sltCod.add(new Condicao(CriticaFinanciamentoTef.decodeString(""), Operador.MENOR_IGUAL_QUE, hoje));
      sltCod.add(new Condicao(LinhaPagamento.decodeString(""), Operador.MAIOR_IGUAL_QUE, hoje));
      sltCod.add(new Condicao(CriticaFinanciamentoTef.decodeString(""), Operador.IGUAL, 0));
      Sql sql = new Sql(sltCod);
      sql.executaQuery();

      while(sql.next()) {
         Long idCupom = sql.getLong(LinhaPagamento.decodeString(""));
         if (this.isCupomPromocionalParaFilial(idCupom)) {
            cupons.add(CupomPromocionalRN.getInstance().buscarPorId(idCupom));
         }
      }

      sql.close();
      return cupons;
   }

   /**
    * Runs one query per campaign to collect its linked branch ids.
    */
   private boolean isCupomPromocionalParaFilial(Long idCupom) {
      Set<Long> idFiliais = new HashSet();
      USelect sltFiliais = new USelect(CriticaFinanciamentoTef.decodeString(""));
      sltFiliais.add(new ColunaSQL(LinhaPagamento.decodeString("")));
      sltFiliais.add(new Referencia(CriticaFinanciamentoTef.decodeString("")));
      sltFiliais.add(new Condicao(LinhaPagamento.decodeString(""), Operador.IGUAL, idCupom));
      Sql sql = new Sql(sltFiliais);
      sql.executaQuery();

      while(sql.next()) {
         idFiliais.add(sql.getLong(CriticaFinanciamentoTef.decodeString("")));
      }

      sql.close();
      // A campaign with no linked branches applies everywhere; otherwise the session's branch must
      // be one of them.
      return idFiliais.isEmpty() || idFiliais.contains(this.pc.getSessao().getIdFilial());
   }

   // Decodes from the end, XORing characters with two alternating keys
   public static String decodeXorString(String encrypted) {
    // Characters are paired from the end, so the last character takes XOR_2 and, for an even
    // length, the first takes XOR_1. The result has the same length as the input.
    int CHAVE_XOR = (3 ^ 5) << 3 ^ (2 ^ 5);
    int length = encrypted.length();
    char[] decoded = new char[length];
    int XOR_1 = 1;
    int XOR_2 = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);
    int i = length - 1;
    while (i >= 0) {
        decoded[i] = (char) (encrypted.charAt(i) ^ XOR_2);
        if (--i < 0) break;
        decoded[i] = (char) (encrypted.charAt(i) ^ XOR_1);
        i--;
    }
    return new String(decoded);
}

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }
}
