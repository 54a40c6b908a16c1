package evdemex.servidor.sat;

import java.time.LocalDateTime;

// Retorno do equipamento SAT a um envio ou cancelamento de CF-e
public class RetornoCFE {

    private String numeroSessao;
    private String codigoEEEEE;
    private String codigoCCCC;
    private String mensagem;
    private String xml;
    private LocalDateTime dataHoraEnvio;

    public String getNumeroSessao() {
        return numeroSessao;
    }

    public void setNumeroSessao(String numeroSessao) {
        this.numeroSessao = numeroSessao;
    }

    public String getCodigoEEEEE() {
        return codigoEEEEE;
    }

    public void setCodigoEEEEE(String codigoEEEEE) {
        this.codigoEEEEE = codigoEEEEE;
    }

    public String getCodigoCCCC() {
        return codigoCCCC;
    }

    public void setCodigoCCCC(String codigoCCCC) {
        this.codigoCCCC = codigoCCCC;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public LocalDateTime getDataHoraEnvio() {
        return dataHoraEnvio;
    }

    public void setDataHoraEnvio(LocalDateTime dataHoraEnvio) {
        this.dataHoraEnvio = dataHoraEnvio;
    }
}
