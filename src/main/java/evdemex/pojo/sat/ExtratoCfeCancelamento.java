/*
 * Cancellation receipt data for a CF-e SAT. The inherited header fields and the fields ending in
 * CfeCancelado form two parallel sets; the latter name the cancelled CF-e by access key, emission
 * date and time, and QR code. Its total sits here as well.
 */
package evdemex.pojo.sat;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

// Dados do extrato de cancelamento de um CF-e SAT
public class ExtratoCfeCancelamento extends AbstractExtratoCfe {

    private String chaveAcessoCfeCancelado;
    /**
     * Like the base class, the cancelled document's date and time are separate fields that nothing
     * keeps in agreement.
     */
    private LocalDate dataEmissaoCfeCancelado;
    private LocalDateTime horaEmissaoCfeCancelado;
    private String qrCodeCfeCancelado;
    /**
     * Declared only in this class, separate from ExtratoCfe's valorTotal; the base class has no
     * total.
     */
    private BigDecimal valorTotal;

    public String getChaveAcessoCfeCancelado() {
        return chaveAcessoCfeCancelado;
    }

    public void setChaveAcessoCfeCancelado(String chaveAcessoCfeCancelado) {
        this.chaveAcessoCfeCancelado = chaveAcessoCfeCancelado;
    }

    public LocalDate getDataEmissaoCfeCancelado() {
        return dataEmissaoCfeCancelado;
    }

    public void setDataEmissaoCfeCancelado(LocalDate dataEmissaoCfeCancelado) {
        this.dataEmissaoCfeCancelado = dataEmissaoCfeCancelado;
    }

    public LocalDateTime getHoraEmissaoCfeCancelado() {
        return horaEmissaoCfeCancelado;
    }

    public void setHoraEmissaoCfeCancelado(LocalDateTime horaEmissaoCfeCancelado) {
        this.horaEmissaoCfeCancelado = horaEmissaoCfeCancelado;
    }

    public String getQrCodeCfeCancelado() {
        return qrCodeCfeCancelado;
    }

    public void setQrCodeCfeCancelado(String qrCodeCfeCancelado) {
        this.qrCodeCfeCancelado = qrCodeCfeCancelado;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}
