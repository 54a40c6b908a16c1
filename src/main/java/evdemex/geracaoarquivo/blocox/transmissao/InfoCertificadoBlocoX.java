/*
 * Plain data holder with no logic of its own: each setter stores its argument as given and each
 * getter returns it. Nothing stops the certificate and the error fields from being set together.
 * Until a setter runs, the references stay null and telnerio stays false.
 */
package evdemex.geracaoarquivo.blocox.transmissao;

import evdemex.geracaoarquivo.CertificadoAssinatura;

// Situação do certificado usado na transmissão do Bloco X: o certificado carregado, ou o código e a mensagem do erro
// ao carregá-lo; telnerio indica o certificado da própria software house em lugar do do contribuinte
public class InfoCertificadoBlocoX {

    private CertificadoAssinatura certificado;
    private String codigoErro;
    private String msgErro;
    private boolean telnerio;

    public CertificadoAssinatura getCertificado() {
        return certificado;
    }

    public void setCertificado(CertificadoAssinatura certificado) {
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

    public boolean isTelnerio() {
        return telnerio;
    }

    public void setTelnerio(boolean telnerio) {
        this.telnerio = telnerio;
    }
}
