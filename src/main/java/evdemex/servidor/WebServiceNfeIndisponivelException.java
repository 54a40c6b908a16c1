package evdemex.servidor;

// O serviço de NF-e/NFC-e da SEFAZ não respondeu: a emissão pode seguir em contingência
public class WebServiceNfeIndisponivelException extends Exception {

    private String codigoErro;

    private static final long serialVersionUID = 1L;

    public WebServiceNfeIndisponivelException(String mensagem) {
        super(mensagem);
    }

    public WebServiceNfeIndisponivelException(String codigoErro, String mensagem) {
        super(mensagem);
        this.codigoErro = codigoErro;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public void setCodigoErro(String codigoErro) {
        this.codigoErro = codigoErro;
    }
}
