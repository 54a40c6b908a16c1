/*
 * Writes three kinds of record lines to the shared writer, one gerarRegistro pass per kind, in the
 * order below. Each pass turns every row it receives into one fixed-width line. A row failing
 * isHashValido gets '?' in place of spaces in one text field: the 30-character field in the first
 * pass, the 100-character description in the second and the 100-character name in the third.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Sistema.Tef.ComprovanteTef;
import Sistema.View.SwingDebugUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class GeraRegistroPafNfceD extends AbstractGeraRegistroPafNfce {

    private BufferedWriter bw;

    /**
     * Construtor.
     *
     * @param bw BufferedWriter
     */
    public GeraRegistroPafNfceD(BufferedWriter bw) {
        this.bw = bw;
    }

    /**
     * Gera o registro.
     */
    public void gerar() {
        // First pass: one line per row, with fields appended in layout order at the width given to
        // each formatter.
        gerarRegistro(ComprovanteTef.iIiiIiIIIII(""), new File(SwingDebugUtil.iIiiIiIIIII("")), mapa -> {
            String bandeira = formatarString((String) mapa.get(ComprovanteTef.iIiiIiIIIII("")), 30);

            // The '?' substitution acts on the already formatted value, not on the raw column.
            if (!isHashValido(mapa)) {
                bandeira = bandeira.replace(' ', '?');
            }
            bw.append(SwingDebugUtil.iIiiIiIIIII(""))
                .append(formatarCpfCnpj((String) mapa.get(ComprovanteTef.iIiiIiIIIII(""))))
                .append(formatarLong((Long) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 13))
                .append(formatarData((LocalDate) mapa.get(ComprovanteTef.iIiiIiIIIII(""))))
                .append(bandeira)
                .append(formatarBigDecimal((BigDecimal) mapa.get(SwingDebugUtil.iIiiIiIIIII("")),
                        8, 2))
                .append(formatarString((String) mapa.get(ComprovanteTef.iIiiIiIIIII("")), 40))
                .append(formatarCpfCnpj((String) mapa.get(SwingDebugUtil.iIiiIiIIIII(""))))
                .append(novaLinha());
        });

        // Second pass: the decimal places for quantity and values come from the row itself, so
        // each line may use a different scale.
        gerarRegistro(ComprovanteTef.iIiiIiIIIII(""), new File(SwingDebugUtil.iIiiIiIIIII("")), mapa -> {
            // The (int) cast unboxes the row value. A null value throws NullPointerException, and
            // a non-Integer value throws ClassCastException, before anything is written for the
            // row.
            final int casasQtd = (int) mapa.get(ComprovanteTef.iIiiIiIIIII(""));
            final int casasTotal = (int) mapa.get(SwingDebugUtil.iIiiIiIIIII(""));

            String descricao = formatarString((String) mapa.get(ComprovanteTef.iIiiIiIIIII("")), 100);
            // aliquotaTotal is the sum of two row values and iss the sum of three; for example,
            // 1.50 and 2.25 give 3.75. Both are later written with 8 digits and 2 decimals.
            final BigDecimal aliquotaTotal = mapa.getBigDecimal(SwingDebugUtil.iIiiIiIIIII(""))
                .add(mapa.getBigDecimal(ComprovanteTef.iIiiIiIIIII("")));
            final BigDecimal iss = mapa.getBigDecimal(SwingDebugUtil.iIiiIiIIIII(""))
                .add(mapa.getBigDecimal(ComprovanteTef.iIiiIiIIIII("")))
                .add(mapa.getBigDecimal(SwingDebugUtil.iIiiIiIIIII("")));
            final BigDecimal aliquota = mapa.getBigDecimal(ComprovanteTef.iIiiIiIIIII(""));

            if (!isHashValido(mapa)) {
                descricao = descricao.replace(' ', '?');
            }
            // casasQtd sets the decimals of the 7-digit field and casasTotal those of the 8-digit
            // aliquota field. The trailing one-digit fields write casasQtd and then a separate row
            // value, not casasTotal.
            bw.append(SwingDebugUtil.iIiiIiIIIII(""))
                .append(formatarLong((Long) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        13))
                .append(formatarData((LocalDate) mapa.get(SwingDebugUtil.iIiiIiIIIII("")))) // data emissão
                .append(formatarInt((int) mapa.get(ComprovanteTef.iIiiIiIIIII("")), 3))
                .append(formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")),
                        14))
                .append(descricao)
                .append(formatarBigDecimal((BigDecimal) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        7, casasQtd))
                .append(formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 3))
                .append(formatarBigDecimal(aliquota, 8, casasTotal))
                .append(formatarBigDecimal(iss, 8, 2))
                .append(formatarBigDecimal(aliquotaTotal, 8, 2))
                .append(formatarBigDecimal((BigDecimal) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        14, 2))
                .append(formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")),
                        1))
                .append(formatarBigDecimal((BigDecimal) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        4, 2))
                .append(formatarBooleanoInt((int) mapa.get(SwingDebugUtil.iIiiIiIIIII(""))))
                .append(formatarInt(casasQtd, 1)) // casas dec qtd
                .append(formatarInt((int) mapa.get(ComprovanteTef.iIiiIiIIIII("")), 1)) // casas dec valores
                .append(novaLinha());
        });

        // Third pass: same pattern as the second, but the emission field uses formatarDataHora on
        // a LocalDateTime instead of a LocalDate.
        gerarRegistro(ComprovanteTef.iIiiIiIIIII(""), new File(SwingDebugUtil.iIiiIiIIIII("")), mapa -> {
            String nomeTomador = formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 100);
            final int casasQtd = (int) mapa.get(ComprovanteTef.iIiiIiIIIII(""));
            final int casasTotal = (int) mapa.get(SwingDebugUtil.iIiiIiIIIII(""));

            if (!isHashValido(mapa)) {
                nomeTomador = nomeTomador.replace(' ', '?');
            }
            // Here casasTotal sets the decimals of the 7-digit field and casasQtd those of the
            // first 8-digit field. The trailing one-digit fields write casasTotal before casasQtd,
            // the reverse of the second pass.
            bw.append(ComprovanteTef.iIiiIiIIIII(""))
                .append(formatarLong((Long) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 13))
                .append(formatarDataHora((LocalDateTime) mapa.get(ComprovanteTef.iIiiIiIIIII("")))) // data emissão
                .append(formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 14))
                .append(nomeTomador)
                .append(formatarBigDecimal((BigDecimal) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        7, casasTotal))
                .append(formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 3))
                .append(formatarBigDecimal((BigDecimal) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        8, casasQtd))
                .append(formatarBigDecimal((BigDecimal) mapa.get(SwingDebugUtil.iIiiIiIIIII("")),
                        8, 2))
                .append(formatarBigDecimal((BigDecimal) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        8, 2))
                .append(formatarBigDecimal((BigDecimal) mapa.get(SwingDebugUtil.iIiiIiIIIII("")),
                        14, 2))
                .append(formatarString((String) mapa.get(ComprovanteTef.iIiiIiIIIII("")),
                        1))
                .append(formatarBigDecimal((BigDecimal) mapa.get(SwingDebugUtil.iIiiIiIIIII("")),
                        4, 2))
                .append(formatarBooleanoInt((int) mapa.get(ComprovanteTef.iIiiIiIIIII(""))))
                .append(formatarInt(casasTotal, 1)) // casas dec valores
                .append(formatarInt(casasQtd, 1)) // casas dec qtd
                .append(formatarString((String) mapa.get(SwingDebugUtil.iIiiIiIIIII("")), 1))
                .append(novaLinha());

        });

    }

}
