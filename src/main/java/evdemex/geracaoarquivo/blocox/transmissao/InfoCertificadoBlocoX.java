package evdemex.geracaoarquivo.blocox.transmissao;

// Situação do certificado usado na transmissão do Bloco X
public class InfoCertificadoBlocoX {

    private String certificado;
    private String codigoErro;
    private String msgErro;

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public void setCodigoErro(String codigoErro) {
        this.codigoErro = codigoErro;
    }

    public String getMsgErro() {
        return msgErro;
    }

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }
}
