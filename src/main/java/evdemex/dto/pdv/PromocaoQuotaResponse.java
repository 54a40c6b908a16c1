package evdemex.dto.pdv;

import java.math.BigDecimal;

// Quantidades já usadas das quotas de promoção
public class PromocaoQuotaResponse {

    private BigDecimal quantidadesProduto;
    private BigDecimal quantidadesGrupo;
    private BigDecimal quantidadesFamilia;

    public BigDecimal getQuantidadesProduto() {
        return quantidadesProduto;
    }

    public void setQuantidadesProduto(BigDecimal quantidadesProduto) {
        this.quantidadesProduto = quantidadesProduto;
    }

    public BigDecimal getQuantidadesGrupo() {
        return quantidadesGrupo;
    }

    public void setQuantidadesGrupo(BigDecimal quantidadesGrupo) {
        this.quantidadesGrupo = quantidadesGrupo;
    }

    public BigDecimal getQuantidadesFamilia() {
        return quantidadesFamilia;
    }

    public void setQuantidadesFamilia(BigDecimal quantidadesFamilia) {
        this.quantidadesFamilia = quantidadesFamilia;
    }
}
