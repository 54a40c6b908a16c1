package evdemex.pdvconf;

// Configuração de uma porta serial (velocidade, paridade, bits de dados e bits de parada),
// também na forma resumida usada nos campos de configuração do PDV: os quatro valores separados por vírgula
public class Serial {

    private static final char SEPARADOR = ',';

    private String velocidade;
    private String paridade;
    private String palavra;
    private String stopbits;
    private boolean erro;

    public Serial(String configuracaoResumida) {
        String[] partes = configuracaoResumida == null ? new String[0] : configuracaoResumida.trim().split(String.valueOf(SEPARADOR));
        if (partes.length != 4) {
            erro = true;
            return;
        }
        preencher(partes[0], partes[1], partes[2], partes[3]);
    }

    public Serial(String velocidade, String paridade, String palavra, String stopbits) {
        preencher(velocidade, paridade, palavra, stopbits);
    }

    private void preencher(String velocidade, String paridade, String palavra, String stopbits) {
        this.velocidade = velocidade == null ? "" : velocidade.trim();
        this.paridade = paridade == null ? "" : paridade.trim();
        this.palavra = palavra == null ? "" : palavra.trim();
        this.stopbits = stopbits == null ? "" : stopbits.trim();
        erro = !numerico(this.velocidade) || !numerico(this.palavra) || !numerico(this.stopbits) || this.paridade.isEmpty();
    }

    private static boolean numerico(String valor) {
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

    public String getVelocidade() {
        return velocidade;
    }

    public String getParidade() {
        return paridade;
    }

    public String getPalavra() {
        return palavra;
    }

    public String getStopbits() {
        return stopbits;
    }

    public boolean isErro() {
        return erro;
    }

    public String getConfiguracaoResumida() {
        return new StringBuilder().append(velocidade).append(SEPARADOR).append(paridade).append(SEPARADOR)
                .append(palavra).append(SEPARADOR).append(stopbits).toString();
    }
}
