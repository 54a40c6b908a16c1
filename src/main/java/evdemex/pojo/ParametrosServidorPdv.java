/*
 * Carries what a point of sale needs to reach its server: an operation mode and a server type as
 * bare int codes, a web account and access key, two addresses (url and urlYoda) and a port kept as
 * text. It only stores values and checks none of them, so every field starts at 0 or null until
 * set.
 */
package evdemex.pojo;

// Parâmetros de conexão do PDV com o seu servidor
public class ParametrosServidorPdv {

    /**
     * No named constants exist here for these int codes, so compare them with the values the
     * callers use.
     */
    private int modoOperacao;
    private int tipoServidor;
    private String contaWeb;
    /**
     * The access key is held as a plain String, and its getter hands it back as is.
     */
    private String chaveAcessoWeb;
    private String urlYoda;
    private String url;
    /**
     * The port is a String, so callers parse or join it themselves, and nothing checks that it is
     * numeric.
     */
    private String portaServidor;

    public int getModoOperacao() {
        return modoOperacao;
    }

    public void setModoOperacao(int modoOperacao) {
        this.modoOperacao = modoOperacao;
    }

    public int getTipoServidor() {
        return tipoServidor;
    }

    public void setTipoServidor(int tipoServidor) {
        this.tipoServidor = tipoServidor;
    }

    public String getContaWeb() {
        return contaWeb;
    }

    public void setContaWeb(String contaWeb) {
        this.contaWeb = contaWeb;
    }

    public String getChaveAcessoWeb() {
        return chaveAcessoWeb;
    }

    public void setChaveAcessoWeb(String chaveAcessoWeb) {
        this.chaveAcessoWeb = chaveAcessoWeb;
    }

    public String getUrlYoda() {
        return urlYoda;
    }

    public void setUrlYoda(String urlYoda) {
        this.urlYoda = urlYoda;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPortaServidor() {
        return portaServidor;
    }

    public void setPortaServidor(String portaServidor) {
        this.portaServidor = portaServidor;
    }
}
