/*
 * Carries the summary of one stored operation (id, document, net value, date and time, type and
 * consumer name) through plain accessors with no validation. It also holds a static two-key XOR
 * character decoder and one static helper that returns its input unchanged.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class OperacaoParaRecuperar {

    private Long id;
    private String documento;
    private BigDecimal valorLiquido;
    private LocalDateTime dataHora;
    private String tipo;
    private String consumidorNome;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getConsumidorNome() {
        return consumidorNome;
    }

    public void setConsumidorNome(String consumidorNome) {
        this.consumidorNome = consumidorNome;
    }

    // Decodes a string XOR-masked with two alternating keys, starting from the last character
    public static String xorDecode(String xorString) {
        int xorKeyEven = 5 << 4 ^ 4 << 1;
        int xorKeyOdd = 2 << 3 ^ 2;

        char chs[] = new char[xorString.length()];

        // Characters are taken from the end, and the last one always uses xorKeyEven. A
        // 2-character input therefore maps index 1 to xorKeyEven and index 0 to xorKeyOdd, and an
        // empty input returns an empty string.
        int i = xorString.length() - 1;
        while (i >= 0) {
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyEven);
            // Needed for odd lengths, where the loop ends after an even-key step and index -1 must
            // not be read.
            if (i < 0) {
                break;
            }
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyOdd);
        }

        return new String(chs);
        }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }
}
