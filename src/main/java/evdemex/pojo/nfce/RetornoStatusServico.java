/*
 * Result of a status query to the SEFAZ NFC-e service. On success, status, motivo and the receipt
 * time are filled; on failure, the exception goes in ex. isEmOperacao is the only derived value.
 */
package evdemex.pojo.nfce;

import java.time.LocalDateTime;

// Resposta da consulta do status do serviço de NFC-e da SEFAZ (ou o erro da consulta)
public class RetornoStatusServico {

    private int status;
    private String motivo;
    private LocalDateTime dataHoraRecebimento;
    /**
     * When only ex is set, status keeps its default 0, so isEmOperacao returns false for a failed
     * query.
     */
    private Exception ex;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public LocalDateTime getDataHoraRecebimento() {
        return dataHoraRecebimento;
    }

    public void setDataHoraRecebimento(LocalDateTime dataHoraRecebimento) {
        this.dataHoraRecebimento = dataHoraRecebimento;
    }

    public Exception getEx() {
        return ex;
    }

    public void setEx(Exception ex) {
        this.ex = ex;
    }

    // código 107: serviço em operação
    public boolean isEmOperacao() {
        return status == 107;
    }
}
