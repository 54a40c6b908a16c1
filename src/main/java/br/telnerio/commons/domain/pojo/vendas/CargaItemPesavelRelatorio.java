/*
 * Report row for a carga item that also carries a volume count and gross and net weights, so it
 * can be used wherever DocumentoPesavelInterface is expected. All three amounts start at ZERO, so
 * reading them before any setter runs yields zero rather than null.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.notafiscal.DocumentoPesavelInterface;

import java.math.BigDecimal;

public class CargaItemPesavelRelatorio extends CargaItemRelatorio implements DocumentoPesavelInterface {

    private static final long serialVersionUID = 1L;

    private BigDecimal quantidadeVolume = BigDecimal.ZERO;
    private BigDecimal pesoBruto = BigDecimal.ZERO;
    private BigDecimal pesoLiquido = BigDecimal.ZERO;

    public BigDecimal getQuantidadeVolume() {
        return quantidadeVolume;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public BigDecimal getPesoLiquido() {
        return pesoLiquido;
    }

    @Override
    public void setPesoBruto(BigDecimal valor) {
        pesoBruto = valor;
    }

    @Override
    public void setPesoLiquido(BigDecimal valor) {
        pesoLiquido = valor;
    }

    /** Quantidade de volumes da carga calculada para o item. */
    @Override
    public void setQuantidade(BigDecimal valor) {
        // Does not call super, so the inherited quantity is left untouched. A caller that sets
        // quantidade through the supertype or the interface fills quantidadeVolume instead.
        quantidadeVolume = valor;
    }
}
