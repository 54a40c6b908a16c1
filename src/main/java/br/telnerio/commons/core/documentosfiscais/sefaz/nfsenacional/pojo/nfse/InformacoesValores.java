/*
 * Builds the valores element of the DPS from four parts that are given once, in the constructor.
 * There are no setters or getters, so the parts are fixed after construction.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacoesValores {

    @XStreamAlias("vServPrest")
    private ValorServicoPrestado valorServicoPrestado;
    @XStreamAlias("vDescCondIncond")
    private InformacoesDesconto desconto;
    @XStreamAlias("vDedRed")
    private InformacoesDeducaoReducao deducaoReducao;
    /**
     * A part passed as null is left out of the output, since XStream skips null fields.
     */
    @XStreamAlias("trib")
    private InformacoesTributacao tributacao;

    /**
     * valores of the DPS: the service's value, discounts, deductions and taxation, in the layout's order.
     */
    public InformacoesValores(ValorServicoPrestado valorServicoPrestado, InformacoesDesconto desconto, InformacoesDeducaoReducao deducaoReducao,
            InformacoesTributacao tributacao) {
        this.valorServicoPrestado = valorServicoPrestado;
        this.desconto = desconto;
        this.deducaoReducao = deducaoReducao;
        this.tributacao = tributacao;
    }
}
