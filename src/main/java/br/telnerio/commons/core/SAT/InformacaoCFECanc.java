package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class InformacaoCFECanc {

    private IdentificacaoCFECanc identificacaoCFECanc;
    private DestinatarioCFE destinatarioCFE;
    private TotalCFECanc total;
    private String chave;

    public IdentificacaoCFECanc getIdentificacaoCFECanc() {
        return identificacaoCFECanc;
    }

    public void setIdentificacaoCFECanc(IdentificacaoCFECanc identificacaoCFECanc) {
        this.identificacaoCFECanc = identificacaoCFECanc;
    }

    public DestinatarioCFE getDestinatarioCFE() {
        return destinatarioCFE;
    }

    public void setDestinatarioCFE(DestinatarioCFE destinatarioCFE) {
        this.destinatarioCFE = destinatarioCFE;
    }

    public TotalCFECanc getTotal() {
        return total;
    }

    public void setTotal(TotalCFECanc total) {
        this.total = total;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }
}
