package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import java.math.BigDecimal;

public class DetalheNFE {

    private ProdutoNFE produto;
    private TributosDevolvidosNFE tributosDevolvidos;
    private ImpostoNFE imposto;
    private BigDecimal valorLiquido;
    private String informacoesAdicionais;
    private int numeroItem;
    private IcmsTributadoNFE icmsNFE;

    public DetalheNFE(int numeroItem, ProdutoNFE produto, ImpostoNFE imposto, String informacoesAdicionais) {
        this.numeroItem = numeroItem;
        this.produto = produto;
        this.imposto = imposto;
        this.informacoesAdicionais = informacoesAdicionais;
    }

    public ProdutoNFE getProduto() {
        return produto;
    }

    public TributosDevolvidosNFE getTributosDevolvidos() {
        return tributosDevolvidos;
    }

    public void setTributosDevolvidos(TributosDevolvidosNFE value) {
        this.tributosDevolvidos = value;
    }

    public ImpostoNFE getImposto() {
        return imposto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public String getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public int getNumeroItem() {
        return numeroItem;
    }

    public IcmsTributadoNFE getIcmsNFE() {
        return icmsNFE;
    }
}
