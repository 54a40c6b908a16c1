/*
 * Carries the settings ElginTefClient.iniciarClient needs to start TEF. The IP and port go to
 * SetClientTCP first, and the pinpad text, AC version, establishment name, store and capture-point
 * identifier go to ConfigurarDadosPDV only if that call succeeded. Fields are plain get/set pairs
 * with no validation. decodeInicioText reverses an alternating per-character XOR, and the other
 * static helpers return their argument unchanged.
 */
package Sistema.Tef.Elgin;

public class ElginTefInicioOperacaoDTO {

    private String ipClientTCP;
    /**
     * Stays 0 until set, and no range check is made before it reaches SetClientTCP.
     */
    private int portaClientTCP;
    private String identificadorPontoCaptura;
    private String loja;
    private String nomeEstabelecimento;
    private String textoPinpad;
    private String versaoAC;

    public String getIpClientTCP() {
        return ipClientTCP;
    }

    public void setIpClientTCP(String ipClientTCP) {
        this.ipClientTCP = ipClientTCP;
    }

    public int getPortaClientTCP() {
        return portaClientTCP;
    }

    public void setPortaClientTCP(int portaClientTCP) {
        this.portaClientTCP = portaClientTCP;
    }

    public String getIdentificadorPontoCaptura() {
        return identificadorPontoCaptura;
    }

    public void setIdentificadorPontoCaptura(String identificadorPontoCaptura) {
        this.identificadorPontoCaptura = identificadorPontoCaptura;
    }

    public String getLoja() {
        return loja;
    }

    public void setLoja(String loja) {
        this.loja = loja;
    }

    public String getNomeEstabelecimento() {
        return nomeEstabelecimento;
    }

    public void setNomeEstabelecimento(String nomeEstabelecimento) {
        this.nomeEstabelecimento = nomeEstabelecimento;
    }

    public String getTextoPinpad() {
        return textoPinpad;
    }

    public void setTextoPinpad(String textoPinpad) {
        this.textoPinpad = textoPinpad;
    }

    public String getVersaoAC() {
        return versaoAC;
    }

    public void setVersaoAC(String versaoAC) {
        this.versaoAC = versaoAC;
    }

    // Decodifica do fim para o inicio, alternando duas chaves XOR
    public static String decodeInicioText(String text) {
        int chaveReserva = (2 ^ 5) << 3 ^ (3 ^ 5);
        int l = text.length();
        char[] chars = new char[l];
        int chavePar = 3 << 3 ^ 2;
        int chaveImpar = (2 ^ 5) << 4 ^ 3;
        // The key depends on the distance from the end. For a length of 4, indices 3 and 1 take
        // chaveImpar and 2 and 0 take chavePar. Because each character is XORed alone with a fixed
        // key, running the method on its own output restores the input.
        int i = l - 1;
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ chaveImpar);
            i--;
            // For odd lengths, index 0 is handled by the chaveImpar step. Without this check, a
            // length of 1 would then call charAt(-1).
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ chavePar);
            i--;
        }

        return new String(chars);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeXorText(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
