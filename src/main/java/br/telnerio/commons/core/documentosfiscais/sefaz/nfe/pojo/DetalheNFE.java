package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import java.math.BigDecimal;

public class DetalheNFE {

    private ProdutoNFE produto;
    private TributosDevolvidosNFE tributosDevolvidos;
    private ImpostoNFE imposto;
    private BigDecimal valorLiquido;
    private String informacoesAdicionais;
    private Integer numeroItem;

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

    public Integer getNumeroItem() {
        return numeroItem;
    }

    /** The ICMS group of the regime normal that the item carries, or null. */
    public IcmsNFE getIcmsNFE() {
        return imposto != null && imposto.getIcms() != null ? imposto.getIcms().getiIcmsNFE() : null;
    }

    public boolean possuiIpi() {
        return imposto != null && imposto.getIpi() != null && imposto.getIpi().getDetalheImpostoIpiNFE() != null
                && imposto.getIpi().getDetalheImpostoIpiNFE().getValor() != null;
    }

    public boolean possuiIpiDevolvido() {
        return tributosDevolvidos != null && tributosDevolvidos.getInformacaoIPIDevolvidoNFE() != null
                && tributosDevolvidos.getInformacaoIPIDevolvidoNFE().getValorIpiDevolvido() != null;
    }
}
