package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class Icms53NFE {

    private OrigemProduto origem;
    private String quantidadeDiferida;
    private String aliquotaDiferida;
    private String valorDiferido;

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public String getQuantidadeDiferida() {
        return quantidadeDiferida;
    }

    public void setQuantidadeDiferida(String value) {
        this.quantidadeDiferida = value;
    }

    public String getAliquotaDiferida() {
        return aliquotaDiferida;
    }

    public void setAliquotaDiferida(String value) {
        this.aliquotaDiferida = value;
    }

    public String getValorDiferido() {
        return valorDiferido;
    }

    public void setValorDiferido(String value) {
        this.valorDiferido = value;
    }
}
