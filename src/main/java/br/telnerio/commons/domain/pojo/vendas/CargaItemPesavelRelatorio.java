package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CargaItemPesavelRelatorio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidadeVolume;
    private BigDecimal pesoBruto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidadeVolume() {
        return quantidadeVolume;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }
}
