package br.telnerio.commons.core.logtracker.cotacaoonline;

import java.math.BigDecimal;

public class CotacaoOnlineDTO {

    private Object uuidCotacao;
    private boolean bloquearQuantidadeAtendida;
    private boolean zerarQuantidadeAtendida;
    private BigDecimal tomadasPrecos;

    public Object getUuidCotacao() {
        return uuidCotacao;
    }

    public void setUuidCotacao(Object uuidCotacao) {
        this.uuidCotacao = uuidCotacao;
    }

    public boolean isBloquearQuantidadeAtendida() {
        return bloquearQuantidadeAtendida;
    }

    public void setBloquearQuantidadeAtendida(boolean bloquearQuantidadeAtendida) {
        this.bloquearQuantidadeAtendida = bloquearQuantidadeAtendida;
    }

    public boolean isZerarQuantidadeAtendida() {
        return zerarQuantidadeAtendida;
    }

    public void setZerarQuantidadeAtendida(boolean zerarQuantidadeAtendida) {
        this.zerarQuantidadeAtendida = zerarQuantidadeAtendida;
    }

    public BigDecimal getTomadasPrecos() {
        return tomadasPrecos;
    }

    public void setTomadasPrecos(BigDecimal tomadasPrecos) {
        this.tomadasPrecos = tomadasPrecos;
    }
}
