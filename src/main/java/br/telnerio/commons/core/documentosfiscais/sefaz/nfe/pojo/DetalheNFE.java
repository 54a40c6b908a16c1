/*
 * Represents one item (det) of a note: product, taxes, returned taxes, free text and item value,
 * with nItem written as an attribute. On top of the XStream mapping it offers derived reads.
 * getValorLiquido falls back to a sum of ProdutoNFE values when vItem is absent. getIcmsNFE,
 * possuiIpi and possuiIpiDevolvido check every step of the tax objects for null, so callers need
 * no guards of their own.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class DetalheNFE {

    @XStreamAlias("nItem")
    @XStreamAsAttribute
    private Integer numeroItem;
    @XStreamAlias("prod")
    private ProdutoNFE produto;
    @XStreamAlias("imposto")
    private ImpostoNFE imposto;
    @XStreamAlias("impostoDevol")
    private TributosDevolvidosNFE tributosDevolvidos;
    @XStreamAlias("infAdProd")
    private String informacoesAdicionais;
    @XStreamAlias("vItem")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorLiquido;

    /**
     * The int parameter is boxed into numeroItem, so an item built here always has a number. Only
     * XML reading, which fills fields without this constructor, can leave it null.
     */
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

    /**
     * The item's share of the note's total (vItem when given): gross value less discount, plus freight,
     * insurance and other charges of the product.
     */
    public BigDecimal getValorLiquido() {
        // A stored vItem always wins. With no product there is nothing to compute, so null is
        // returned. Otherwise each missing part counts as zero: gross 100.00, discount 10.00,
        // freight 5.00, no insurance and other charges 2.00 give 97.00.
        if (valorLiquido != null || produto == null) {
            return valorLiquido;
        }
        return valorOuZero(produto.getValorBruto()).subtract(valorOuZero(produto.getDesconto()))
                .add(valorOuZero(produto.getValorFrete())).add(valorOuZero(produto.getValorSeguro()))
                .add(valorOuZero(produto.getValorDespesaAcessorios()));
    }

    private static BigDecimal valorOuZero(BigDecimal valor) {
        return valor != null ? valor : BigDecimal.ZERO;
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

    /**
     * True only when the IPI group has a detail that carries a value. A group with no detail, or a
     * detail with a null value, counts as no IPI.
     */
    public boolean possuiIpi() {
        return imposto != null && imposto.getIpi() != null && imposto.getIpi().getDetalheImpostoIpiNFE() != null
                && imposto.getIpi().getDetalheImpostoIpiNFE().getValor() != null;
    }

    /**
     * Same rule for returned IPI: the returned-IPI information must exist and hold a non-null
     * value.
     */
    public boolean possuiIpiDevolvido() {
        return tributosDevolvidos != null && tributosDevolvidos.getInformacaoIPIDevolvidoNFE() != null
                && tributosDevolvidos.getInformacaoIPIDevolvidoNFE().getValorIpiDevolvido() != null;
    }
}
