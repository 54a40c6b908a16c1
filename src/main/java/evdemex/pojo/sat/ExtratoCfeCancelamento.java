package evdemex.pojo.sat;

import java.time.LocalDate;

// Dados do extrato de cancelamento de um CF-e SAT
public class ExtratoCfeCancelamento extends AbstractExtratoCfe {

    private String chaveAcessoCfeCancelado;
    private LocalDate dataEmissaoCfeCancelado;
    private LocalDate horaEmissaoCfeCancelado;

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

    public LocalDate getHoraEmissaoCfeCancelado() {
        return horaEmissaoCfeCancelado;
    }

    public void setHoraEmissaoCfeCancelado(LocalDate horaEmissaoCfeCancelado) {
        this.horaEmissaoCfeCancelado = horaEmissaoCfeCancelado;
    }
}
