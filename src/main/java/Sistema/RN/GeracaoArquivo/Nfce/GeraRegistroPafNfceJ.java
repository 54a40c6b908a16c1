/*
 * Writes two kinds of fixed-width text lines to a writer supplied by the caller, one kind per
 * gerarRegistro call. Each call is given a text, a File built from another text, and a callback
 * that receives a map of values. The callback turns that map into exactly one line by appending
 * fields in a fixed order and width. The callbacks append to the writer, which can throw
 * IOException, so the callback type accepted by gerarRegistro must allow that checked exception.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;

import java.io.BufferedWriter;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafNfceJ extends AbstractGeraRegistroPafNfce {

  /**
   * Both callbacks append to this writer; nothing in this class flushes or closes it, so the
   * caller keeps ownership.
   */
  private BufferedWriter bw;

  public GeraRegistroPafNfceJ(BufferedWriter bw) {
    this.bw = bw;
  }

  @Override
  public void gerar() {
    // The two gerarRegistro calls run in source order. Lines from the first callback are written
    // before the second call starts only if gerarRegistro runs its callback before returning.
    gerarRegistro(
        LeitorCMC7Factory.obterTexto(""),
        new File(ValidaPeriodoFechamentoAberto.obterTexto("")),
        map -> {

          // Formatted to width 3 before the hash check, so any replacement below works on the
          // already padded value.
          String codigoFabricante = formatarString(
              (String) map.get(LeitorCMC7Factory.obterTexto("")),
              3);
          // hash inválido: o campo é marcado no arquivo
          if (!isHashValido(map)) {
            // String.replace substitutes every occurrence. The field keeps its width of 3 only if
            // the two texts have the same length.
            codigoFabricante = codigoFabricante.replace(
                ValidaPeriodoFechamentoAberto.obterTexto(""),
                LeitorCMC7Factory
                    .obterTexto(""));
          }
          // The order of these appends is the column layout of the line, so moving, adding or
          // resizing a field shifts every later column. Casts fail with ClassCastException if the
          // map holds another type, and the Integer unboxed with intValue throws
          // NullPointerException when its value is missing.
          bw.append(ValidaPeriodoFechamentoAberto.obterTexto(""))
              .append(
                  formatarCpfCnpj((String) map
                      .get(LeitorCMC7Factory.obterTexto(""))))
              .append(formatarData(
                  (LocalDate) map.get(ValidaPeriodoFechamentoAberto.obterTexto(""))))
              .append(formatarBigDecimal(
                  (BigDecimal) map
                      .get(LeitorCMC7Factory.obterTexto("")),
                  14, 2))
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(
                      ValidaPeriodoFechamentoAberto.obterTexto("")),
                  13, 2))
              .append(formatarString(
                  (String) map.get(LeitorCMC7Factory.obterTexto("")), 1))
              .append(
                  formatarBigDecimal(
                      (BigDecimal) map.get(
                          ValidaPeriodoFechamentoAberto.obterTexto("")),
                      13, 2))
              .append(formatarString(
                  (String) map.get(LeitorCMC7Factory.obterTexto("")),
                  1))
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(
                      ValidaPeriodoFechamentoAberto.obterTexto("")),
                  14, 2))
              .append(formatarInt(
                  ((Integer) map.get(LeitorCMC7Factory.obterTexto("")))
                      .intValue(),
                  1))
              .append(formatarNumero(
                  (String) map.get(ValidaPeriodoFechamentoAberto.obterTexto("")), 44))
              .append(formatarNumero(
                  (String) map.get(LeitorCMC7Factory.obterTexto("")), 10))
              .append(codigoFabricante)
              .append(
                  formatarCpfCnpj((String) map.get(ValidaPeriodoFechamentoAberto.obterTexto(""))));

          // The line terminator is appended after the fields, so each callback invocation ends
          // exactly one line.
          bw.append(novaLinha());
        });

    gerarRegistro(
        LeitorCMC7Factory.obterTexto(""),
        new File(ValidaPeriodoFechamentoAberto.obterTexto("")),
        map -> {

          String codigoFabricante = formatarString(
              (String) map.get(LeitorCMC7Factory.obterTexto("")),
              3);
          // hash inválido: o campo é marcado no arquivo
          if (!isHashValido(map)) {
            codigoFabricante = codigoFabricante.replace(
                ValidaPeriodoFechamentoAberto.obterTexto(""),
                LeitorCMC7Factory
                    .obterTexto(""));
          }
          // The (int) cast unboxes an Integer, so a missing value throws NullPointerException.
          // Each scale is used twice: as the decimal scale of one amount below and as its own
          // one-character field later in the same line.
          int escalaVlAliqIcms = (int) map
              .get(ValidaPeriodoFechamentoAberto.obterTexto(""));

          int escalaPercDifer = (int) map
              .get(LeitorCMC7Factory.obterTexto(""));

          // The sum is computed before the appends and written with scale 2 in an 8-wide field.
          // For example, 10.00 plus 2.50 gives 12.50. A null in either value throws
          // NullPointerException here, before anything is written for this line.
          BigDecimal somatorioLinha = ((BigDecimal) map
              .get(ValidaPeriodoFechamentoAberto.obterTexto("")))
                  .add((BigDecimal) map
                      .get(LeitorCMC7Factory.obterTexto("")));

          // Amounts formatted with escalaVlAliqIcms and escalaPercDifer are followed later by
          // those two scales, in the same order they are used.
          bw.append(ValidaPeriodoFechamentoAberto.obterTexto(""))
              .append(
                  formatarCpfCnpj((String) map
                      .get(LeitorCMC7Factory.obterTexto(""))))
              .append(formatarData(
                  (LocalDate) map.get(ValidaPeriodoFechamentoAberto.obterTexto(""))))
              .append(formatarInt(
                  ((Integer) map.get(LeitorCMC7Factory.obterTexto("")))
                      .intValue(),
                  3))
              .append(formatarString(
                  (String) map
                      .get(ValidaPeriodoFechamentoAberto.obterTexto("")),
                  14))
              .append(formatarString(
                  (String) map
                      .get(LeitorCMC7Factory.obterTexto("")),
                  100))
              .append(formatarBigDecimal(
                  (BigDecimal) map
                      .get(ValidaPeriodoFechamentoAberto.obterTexto("")),
                  7, escalaVlAliqIcms))
              .append(formatarString(
                  (String) map.get(LeitorCMC7Factory.obterTexto("")), 3))
              .append(formatarBigDecimal((BigDecimal) map.get(
                  ValidaPeriodoFechamentoAberto.obterTexto("")), 8,
                  escalaPercDifer))
              .append(formatarBigDecimal(somatorioLinha, 8, 2))
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(LeitorCMC7Factory.obterTexto("")), 8, 2))
              .append(formatarBigDecimal(
                  (BigDecimal) map.get(
                      ValidaPeriodoFechamentoAberto.obterTexto("")),
                  14, 2))
              .append(formatarString(
                  (String) map.get(LeitorCMC7Factory.obterTexto("")), 7))
              .append(formatarInt(escalaVlAliqIcms, 1))
              .append(formatarInt(escalaPercDifer, 1))
              .append(formatarNumero(
                  (String) map.get(ValidaPeriodoFechamentoAberto.obterTexto("")), 10))
              .append(codigoFabricante)
              .append(
                  formatarNumero(
                      (String) map.get(LeitorCMC7Factory.obterTexto("")), 44));

          // Ends the second kind of line, the same way the first callback does.
          bw.append(novaLinha());
        });
  }
}
