/*
 * Holds a serial port setup as four trimmed strings and keeps a comma-joined summary in step with
 * them. The one-string constructor splits the summary, while the four-string constructor and each
 * setter rebuild it from the fields. The erro flag is computed only when a constructor fills the
 * fields, so later setters leave it as it was.
 */
package br.telnerio.commons.core.periferico.balanca;

/**
 * Configuração de uma porta serial (velocidade, paridade, bits de dados e bits de parada), também na forma
 * resumida que os campos de configuração mostram e o operador digita: os quatro valores separados por vírgula.
 */
public class Serial {

    private static final char SEPARADOR = ',';

    /**
     * Stays null when the one-string constructor receives null, and keeps the raw text when it
     * receives the wrong number of parts.
     */
    private String configuracaoResumida;
    private String velocidade;
    private String paridade;
    private String palavra;
    private String stopbits;
    private boolean erro;

    public Serial() {
    }

    /** Lê a forma resumida; marca erro quando ela não traz os quatro valores válidos. */
    public Serial(String configuracaoResumida) {
        // split takes a regular expression and drops trailing empty strings, so "9600,N,8," yields
        // three parts and is flagged as an error, while "9600,N,8,1" yields four.
        String[] partes = configuracaoResumida == null ? new String[0] : configuracaoResumida.trim().split(String.valueOf(SEPARADOR));
        if (partes.length != 4) {
            // The raw text is kept so it can be shown back to the operator; the four fields stay
            // null in this case.
            this.configuracaoResumida = configuracaoResumida;
            this.erro = true;
            return;
        }
        preencher(partes[0], partes[1], partes[2], partes[3]);
    }

    public Serial(String velocidade, String paridade, String palavra, String stopbits) {
        preencher(velocidade, paridade, palavra, stopbits);
    }

    /**
     * Nulls become empty strings. For " 9600 , N , 8 , 1 " the fields are 9600, N, 8 and 1, the
     * summary is "9600,N,8,1" and erro is false.
     */
    private void preencher(String velocidade, String paridade, String palavra, String stopbits) {
        this.velocidade = velocidade == null ? "" : velocidade.trim();
        this.paridade = paridade == null ? "" : paridade.trim();
        this.palavra = palavra == null ? "" : palavra.trim();
        this.stopbits = stopbits == null ? "" : stopbits.trim();
        this.configuracaoResumida = montarConfiguracaoResumida();
        // Speed, data bits and stop bits must be all digits, while parity only needs to be
        // non-empty, so "9600,X,8,1" passes.
        this.erro = !numerico(this.velocidade) || !numerico(this.palavra) || !numerico(this.stopbits) || this.paridade.isEmpty();
    }

    /** Vazia quando nenhum dos quatro valores foi informado, para que o chamador use a configuração padrão. */
    private String montarConfiguracaoResumida() {
        // Setters do not trim, and a single setter on an empty instance, such as velocidade 9600,
        // produces "9600,,,".
        if (texto(velocidade).isEmpty() && texto(paridade).isEmpty() && texto(palavra).isEmpty() && texto(stopbits).isEmpty()) {
            return "";
        }
        return new StringBuilder().append(texto(velocidade)).append(SEPARADOR).append(texto(paridade)).append(SEPARADOR)
                .append(texto(palavra)).append(SEPARADOR).append(texto(stopbits)).toString();
    }

    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }

    private static boolean numerico(String valor) {
        // Character.isDigit also accepts non-ASCII digits; an empty value counts as not numeric,
        // which sets erro.
        if (valor.isEmpty()) {
            return false;
        }
        for (int i = 0; i < valor.length(); i++) {
            if (!Character.isDigit(valor.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public String getConfiguracaoResumida() {
        return configuracaoResumida;
    }

    public void setConfiguracaoResumida(String configuracaoResumida) {
        this.configuracaoResumida = configuracaoResumida;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(String velocidade) {
        this.velocidade = velocidade;
        this.configuracaoResumida = montarConfiguracaoResumida();
    }

    public String getParidade() {
        return paridade;
    }

    public void setParidade(String paridade) {
        this.paridade = paridade;
        this.configuracaoResumida = montarConfiguracaoResumida();
    }

    public String getPalavra() {
        return palavra;
    }

    public void setPalavra(String palavra) {
        this.palavra = palavra;
        this.configuracaoResumida = montarConfiguracaoResumida();
    }

    public String getStopbits() {
        return stopbits;
    }

    public void setStopbits(String stopbits) {
        this.stopbits = stopbits;
        this.configuracaoResumida = montarConfiguracaoResumida();
    }

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }
}
