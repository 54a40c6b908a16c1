/*
 * Writes fixed-width product lines to a writer supplied by the caller, using branch data taken
 * from the request's session. A single gerarRegistro pass gives its callback a map. From that map
 * the callback picks a gross amount and passes it and four other amounts to escreveProduto.
 * escreveProduto writes one line for each positive amount. Before writing, it derives a sign, a
 * tax-situation code with a scaled quantity appended, a product field and a product code.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Sistema.RN.TotalizaVasilhame;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import evdemex.dto.pdv.RegistroPafRequest;

public class GeraRegistroPafNfceP extends AbstractGeraRegistroPafNfce {
  private BufferedWriter bw;
  /**
   * Read once at construction. Its Simples Nacional flag decides whether escreveProduto also looks
   * up the CstSNICMS equivalent.
   */
  private Filial filial;

  public GeraRegistroPafNfceP(BufferedWriter bw, RegistroPafRequest request) {
    this.bw = bw;
    this.filial = request.getSessao().getFilial();
  }

  @Override
  public void gerar() {
    gerarRegistro(
        TotalizaVasilhame.obterTexto(""),
        new File(ListagemComanda.obterTexto("")),
        map -> {
          // The second amount replaces the first only when it is strictly positive. For example,
          // 100.00 and 0 gives 100.00, while 100.00 and 80.00 gives 80.00. A null second amount
          // throws NullPointerException in compareTo.
          BigDecimal vendasBrutas = (BigDecimal) map
              .get(
                  TotalizaVasilhame.obterTexto(""));

          BigDecimal vendasBrutas2 = (BigDecimal) map
              .get(
                  ListagemComanda.obterTexto(""));
          if (vendasBrutas2.compareTo(BigDecimal.ZERO) > 0) {
            vendasBrutas = vendasBrutas2;
          }

          // These five calls fix the order of lines for one map. Calls whose amount is zero or
          // negative write nothing, so one map yields between zero and five lines.
          this.escreveProduto(map, vendasBrutas);
          this.escreveProduto(map,
              (BigDecimal) map.get(TotalizaVasilhame.obterTexto("")));
          this.escreveProduto(map,
              (BigDecimal) map.get(ListagemComanda.obterTexto("")));
          this.escreveProduto(map,
              (BigDecimal) map.get(TotalizaVasilhame.obterTexto("")));
          this.escreveProduto(map,
              (BigDecimal) map.get(ListagemComanda.obterTexto("")));

        });

  }

  /**
   * Returns without writing when total is zero or negative. A null total throws
   * NullPointerException.
   */
  private void escreveProduto(MapResultSet map, BigDecimal total) throws IOException {
    if (total.compareTo(BigDecimal.ZERO) <= 0) {
      return;
    }
    String ecf = (String) map.get(TotalizaVasilhame.obterTexto(""));
    // A null or empty value falls back to a fixed text, so the startsWith check below never sees
    // null.
    if (Util.stringNullOrEmpty(ecf)) {
      ecf = ListagemComanda.obterTexto("");
    }

    String sinalDescAcres = "";
    String sinal = "";
    // When the prefix does not match, both sign values stay empty. The sign then adds no
    // characters to the line, and the signed field gets formatarNumero of an empty string.
    if (ecf.startsWith(TotalizaVasilhame.obterTexto(""))) {
      sinal = (String) map.get(ListagemComanda.obterTexto(""));
      sinalDescAcres = (String) map.get(TotalizaVasilhame.obterTexto(""));
    }

    String cstIcms = (String) map.get(ListagemComanda.obterTexto(""));
    // The checks run in order, and the first matching prefix decides the replacement. A null value
    // throws NullPointerException here.
    if (cstIcms.startsWith(TotalizaVasilhame.obterTexto(""))) {
      cstIcms = ListagemComanda.obterTexto("");
    } else if (cstIcms.startsWith(TotalizaVasilhame.obterTexto(""))) {
      cstIcms = ListagemComanda.obterTexto("");
    } else if (cstIcms.startsWith(TotalizaVasilhame.obterTexto(""))) {
      cstIcms = ListagemComanda.obterTexto("");
    }

    // The enum lookups take priority over the prefix mapping above. When CstICMS, or for Simples
    // Nacional the CstSNICMS equivalent, resolves, its tributacaoProduto id replaces the code. The
    // prefix result is kept only when no enum is found.
    CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class,
        map.get(TotalizaVasilhame.obterTexto("")));
    if (this.filial.isSimplesNacional()) {
      CstSNICMS cstSnIcms = EnumUtils
          .getPorId(CstSNICMS.class, map.get(ListagemComanda.obterTexto("")));
      if (cstSnIcms != null) {
        cstICMS = cstSnIcms.getCstIcmsEquivalente();
      }
    }
    if (cstICMS != null) {
      cstIcms = cstICMS.getTributacaoProduto().getId();
    }

    // Multiplied by Util.CEM and rounded to a whole number with HALF_EVEN, so ties go to the even
    // neighbour: 1750.5 becomes 1750 and 1751.5 becomes 1752.
    BigDecimal qtd = ((BigDecimal) map.get(TotalizaVasilhame.obterTexto(""))).multiply(Util.CEM)
        .setScale(0, RoundingMode.HALF_EVEN);
    // tributação seguida do valor completado com zeros até 5 posições
    cstIcms = new StringBuilder().insert(0, cstIcms)
        .append(Util.zeroEsquerda(qtd.toString(), 5 - cstIcms.length())).toString();

    String codigo = (String) map.get(ListagemComanda.obterTexto(""));
    String produto = (String) map.get(TotalizaVasilhame.obterTexto(""));
    // Padded to 6 before the hash check, so padding spaces are also turned into '?'. It is
    // formatted to 6 again when appended.
    produto = formatarString(produto, 6);
    if (!isHashValido(map)) {
      produto = produto.replace(' ', '?');
    }
    String codigoGtin = (String) map.get(ListagemComanda.obterTexto(""));
    // A GTIN that passes Gtin.isGtinOk replaces the code read above. Otherwise that code is
    // written.
    if (Gtin.isGtinOk(codigoGtin)) {
      codigo = codigoGtin;
    }

    // The append order is the column layout. The value cast to CharSequence, the sign and the
    // five-character tax code go in without width formatting, and the total is last, 12 wide with
    // 2 decimals.
    this.bw
        .append(TotalizaVasilhame.obterTexto(""))
        .append(formatarCpfCnpj((String) map.get(ListagemComanda.obterTexto(""))))
        .append(formatarString(codigo, 14))
        .append(formatarNumero(Util
            .apenasNumeros((String) map.get(TotalizaVasilhame.obterTexto(""))), 7))
        .append(formatarNumero(sinalDescAcres, 8))
        .append(formatarString((String) map.get(ListagemComanda.obterTexto("")), 50))
        .append(formatarString(produto, 6))
        .append((CharSequence) map.get(TotalizaVasilhame.obterTexto(""))).append(sinal).append(cstIcms)
        .append(formatarBigDecimal(total, 12, 2)).append(
            novaLinha());
  }
}
