package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class InformacaoCFECanc {

    private String identificacaoCFECanc;
    private String destinatarioCFE;
    private BigDecimal total;
    private String chave;

    public String getIdentificacaoCFECanc() {
        return identificacaoCFECanc;
    }

    public void setIdentificacaoCFECanc(String identificacaoCFECanc) {
        this.identificacaoCFECanc = identificacaoCFECanc;
    }

    public String getDestinatarioCFE() {
        return destinatarioCFE;
    }

    public void setDestinatarioCFE(String destinatarioCFE) {
        this.destinatarioCFE = destinatarioCFE;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }
}
