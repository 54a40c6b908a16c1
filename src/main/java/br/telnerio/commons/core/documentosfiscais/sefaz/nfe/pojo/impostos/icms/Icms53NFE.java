package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class Icms53NFE implements IcmsNFE {

    private OrigemProduto origem;
    private CstICMS situacaoTributaria;
    private String quantidadeDiferida;
    private String aliquotaDiferida;
    private String valorDiferido;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS value) {
        this.situacaoTributaria = value;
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
