/*
 * Writes the A record lines of the PAF-NFC-e file. Each row that gerarRegistro passes to the
 * lambda becomes one fixed-width line appended to the shared writer, which this class neither
 * flushes nor closes.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.Util.PdvConf.OpcaoComboBox;

import java.io.BufferedWriter;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafNfceA extends AbstractGeraRegistroPafNfce {

    private BufferedWriter bw;

    /**
     * Construtor.
     *
     * @param bw BufferedWriter
     */
    public GeraRegistroPafNfceA(BufferedWriter bw) {
        this.bw = bw;
    }

    /**
     * Gera o registro.
     */
    public void gerar() {
        gerarRegistro(CancelaOperacao.iIiiIiIIIII(""), new File(OpcaoComboBox.iIiiIiIIIII("")), mapa -> {
            String ecf = formatarString((String) mapa.get(CancelaOperacao.iIiiIiIIIII("")), 25);
            // Only the last character of this value is written, so "65" gives "5". A null value
            // fails at toString and an empty one at substring.
            String modelo = mapa.get(OpcaoComboBox.iIiiIiIIIII("")).toString();

            // When a row fails isHashValido, the spaces in its formatted 25-character field are
            // replaced with '?', which changes the written line.
            if (!isHashValido(mapa)) {
                ecf = ecf.replace(' ', '?');
            }
            bw.append(CancelaOperacao.iIiiIiIIIII(""))
                .append(formatarData((LocalDate) mapa.get(OpcaoComboBox.iIiiIiIIIII(""))))
                .append(ecf)
                .append(formatarString(modelo.substring(modelo.length() - 1), 1))
                .append(formatarBigDecimal((BigDecimal) mapa.get(CancelaOperacao.iIiiIiIIIII("")),
                        12, 2))
                .append(formatarCpfCnpj((String) mapa.get(OpcaoComboBox.iIiiIiIIIII(""))))
                .append(formatarInt((Integer) mapa.get(CancelaOperacao.iIiiIiIIIII("")), 10))
                .append(novaLinha());
        });
    }
}
