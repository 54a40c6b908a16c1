package br.telnerio.commons.core.SAT;

import java.util.List;

public class PagamentoCFE {

    private List<MeioPagamentoCFE> meiosPagamento;
    private String troco;

    public List<MeioPagamentoCFE> getMeiosPagamento() {
        return meiosPagamento;
    }

    public void setMeiosPagamento(List<MeioPagamentoCFE> meiosPagamento) {
        this.meiosPagamento = meiosPagamento;
    }

    public String getTroco() {
        return troco;
    }

    public void setTroco(String troco) {
        this.troco = troco;
    }
}
