/*
 * Writes two kinds of fixed-width lines to a writer supplied by the caller, each kind from its own
 * gerarRegistro call. Each callback turns one map into one line that starts with a prefix text, a
 * CPF/CNPJ field, a date and a time. It then adds a 13-wide numeric field taken from a Long, which
 * is marked when the hash check fails. The first kind ends with an amount and a blank filler. The
 * second kind carries descriptive text and two amounts whose scales are read from the map and
 * written into the line.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Sistema.Model.PromocaoCondicional;
import Sistema.RN.CriticaFinanciamentoTef;

import java.io.BufferedWriter;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class GeraRegistroPafNfceS extends AbstractGeraRegistroPafNfce {

  /**
   * Shared by both callbacks. This class never flushes or closes it.
   */
  private BufferedWriter bw;

  public GeraRegistroPafNfceS(BufferedWriter bw) {
    this.bw = bw;
  }

  @Override
  public void gerar() {
    gerarRegistro(
        PromocaoCondicional.obterTexto(""),
        new File(
            CriticaFinanciamentoTef.obterTexto("")),
        map -> {

          // Long.toString writes the number in decimal before formatting to width 13. A null Long
          // throws NullPointerException during unboxing.
          String tef = formatarString(
              Long.toString(
                  (Long) map.get(PromocaoCondicional.obterTexto(""))),
              13);
          // hash inválido: o campo é marcado no arquivo
          if (!isHashValido(map)) {
            // Replacing spaces turns the padding of the 13-wide field into '?'. The width stays
            // the same.
            tef = tef.replace(' ', '?');
          }
          // This line ends with the amount, 13 wide with 2 decimals, followed by a nine-character
          // filler made from an empty string.
          bw.append(CriticaFinanciamentoTef.obterTexto(""))
              .append(formatarCpfCnpj(
                  (String) map.get(PromocaoCondicional.obterTexto(""))))
              .append(formatarData(
                  (LocalDate) map.get(CriticaFinanciamentoTef.obterTexto(""))))
              .append(
                  formatarHora(
                      (LocalDateTime) map.get(PromocaoCondicional.obterTexto(""))))
              .append(tef)
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(CriticaFinanciamentoTef.obterTexto("")), 13, 2))
              .append(formatarString("", 9))
              .append(novaLinha());
        });

    gerarRegistro(
        PromocaoCondicional.obterTexto(""),
        new File(
            CriticaFinanciamentoTef.obterTexto("")),
        map -> {

          String tef = formatarString(
              Long.toString(
                  (Long) map.get(PromocaoCondicional.obterTexto(""))),
              13);
          // hash inválido: o campo é marcado no arquivo
          if (!isHashValido(map)) {
            tef = tef.replace(' ', '?');
          }

          // A missing value throws NullPointerException while unboxing. precisao scales the 7-wide
          // amount and precisao1 scales the 8-wide one.
          int precisao1 = (int) map.get(CriticaFinanciamentoTef.obterTexto(""));
          int precisao = (int) map.get(PromocaoCondicional.obterTexto(""));

          // The two precisions are appended after the amounts in the order they are used, precisao
          // first, each in a one-character field.
          bw.append(CriticaFinanciamentoTef.obterTexto(""))
              .append(formatarCpfCnpj(
                  (String) map.get(PromocaoCondicional.obterTexto(""))))
              .append(formatarData(
                  (LocalDate) map.get(CriticaFinanciamentoTef.obterTexto(""))))
              .append(
                  formatarHora(
                      (LocalDateTime) map.get(PromocaoCondicional.obterTexto(""))))
              .append(tef)
              .append(formatarString(
                  (String) map.get(CriticaFinanciamentoTef.obterTexto("")), 14))
              .append(
                  formatarString((String) map.get(PromocaoCondicional.obterTexto("")), 100))
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(CriticaFinanciamentoTef.obterTexto("")), 7, precisao))
              .append(formatarString(
                  (String) map.get(PromocaoCondicional.obterTexto("")), 3))
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(CriticaFinanciamentoTef.obterTexto("")), 8, precisao1))
              .append(formatarInt(precisao, 1))
              .append(formatarInt(precisao1, 1))
              .append(novaLinha());
        });
  }

}
