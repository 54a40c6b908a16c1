package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

public class GeradorOrcamentoFaturamentoItem {

    private Long idEntidadeDesconto;

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public void setIdEntidadeDesconto(Long idEntidadeDesconto) {
        this.idEntidadeDesconto = idEntidadeDesconto;
    }
}
