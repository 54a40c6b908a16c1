/*
 * Holds one product line of a note as XStream-mapped fields: identification codes, tax
 * classification, commercial and taxable quantities and prices, and the money amounts that feed
 * the note total. It also holds order references and optional nested groups for import, export,
 * tracking, vehicle, medicine, weapons and fuel. Callers fill it through setters and adders,
 * XStream writes the fields directly, and valorParaRateioDesoneracao derives a clamped base from
 * the money fields. The repeated groups are implicit lists, so each entry becomes its own gCred,
 * rastro or arma element with no wrapper, and a null or empty list writes nothing.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutoNFE {

    @XStreamAlias("cProd")
    private String codigo;
    /**
     * cEAN and cEANTrib are separate fields with separate setters. Nothing here copies one into
     * the other.
     */
    @XStreamAlias("cEAN")
    private String ean;
    @XStreamAlias("xProd")
    private String descricao;
    @XStreamAlias("NCM")
    private String ncm;
    @XStreamAlias("CEST")
    private String cest;
    /**
     * indEscala goes through XStreamEnumConverter instead of XStream's default enum handling. The
     * text written for escalaRelevante is whatever that converter produces for the constant.
     */
    @XStreamAlias("indEscala")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorEscalaRelevante escalaRelevante;
    @XStreamAlias("CNPJFab")
    private String cnpjFabricante;
    @XStreamAlias("cBenef")
    private String codigoBeneficio;
    /**
     * This list is created eagerly so addBeneficioFiscalCreditoPresumidoNFE can append from the
     * start. The class has no getter or setter for it, so the adder is the only way in.
     */
    @XStreamImplicit(itemFieldName = "gCred")
    private List<BeneficioFiscalCreditoPresumidoNFE> listaBeneficioFiscalCreditoPresumidoNFE = new ArrayList<>();
    @XStreamAlias("EXTIPI")
    private String exTipi;
    @XStreamAlias("CFOP")
    private String cfop;
    @XStreamAlias("uCom")
    private String unidadeMedida;
    /**
     * The commercial and taxable quantities pass 4 to XStreamBigDecimalCasasConverter, the two
     * unit prices pass 10, and every money amount passes 2. XStream hands that int to the
     * converter's constructor.
     */
    @XStreamAlias("qCom")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidade;
    @XStreamAlias("vUnCom")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {10})
    private BigDecimal preco;
    @XStreamAlias("vProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBruto;
    @XStreamAlias("cEANTrib")
    private String eanTrib;
    @XStreamAlias("uTrib")
    private String unidadeMedidaTributavel;
    @XStreamAlias("qTrib")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeTributavel;
    @XStreamAlias("vUnTrib")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {10})
    private BigDecimal precoTributavel;
    @XStreamAlias("vFrete")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFrete;
    @XStreamAlias("vSeg")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorSeguro;
    @XStreamAlias("vDesc")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal desconto;
    @XStreamAlias("vOutro")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDespesaAcessorios;
    /**
     * XStream's BooleanConverter, built with "1" and "0" and case sensitivity off, writes true as
     * 1 and false as 0. Because the flag is a primitive it is always written, and it comes out as
     * 0 when never set.
     */
    @XStreamAlias("indTot")
    @XStreamConverter(value = BooleanConverter.class, booleans = {false}, strings = {"1", "0"})
    private boolean valorItemCompoemTotalNota;
    /**
     * DI, detExport, veicProd, med and comb are single nested groups. Each stays null, and is
     * therefore omitted from the output, unless set.
     */
    @XStreamAlias("DI")
    private DeclaracaoImportacaoNFE declaracaoImportacaoNFE;
    @XStreamAlias("detExport")
    private DetalheExportacaoItemNFE detalheExportacaoItemNFE;
    @XStreamAlias("xPed")
    private String numeroPedido;
    @XStreamAlias("nItemPed")
    private String numeroItemPedido;
    @XStreamAlias("nFCI")
    private String numeroFCI;
    /**
     * This list is created eagerly so addRastreabilidade works at once. getRastreabilidades hands
     * out this same list, so entries a caller adds to it are serialized. setRastreabilidades
     * replaces it, and a null passed there makes the next addRastreabilidade throw
     * NullPointerException.
     */
    @XStreamImplicit(itemFieldName = "rastro")
    private List<RastreabilidadeProdutoNFE> listaRastreabilidade = new ArrayList<>();
    @XStreamAlias("veicProd")
    private VeiculoNFE veiculoNFE;
    @XStreamAlias("med")
    private MedicamentoNFE medicamento;
    /**
     * Unlike the other two lists, arma starts null and can only be replaced whole through setArma,
     * because it has no adder.
     */
    @XStreamImplicit(itemFieldName = "arma")
    private List<ArmaFogoNFE> arma;
    @XStreamAlias("comb")
    private CombustivelNFE combustivelNFE;

    public String getCodigoBeneficio() {
        return codigoBeneficio;
    }

    public void setCodigoBeneficio(String value) {
        this.codigoBeneficio = value;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String value) {
        this.ean = value;
    }

    public String getEanTrib() {
        return eanTrib;
    }

    public void setEanTrib(String value) {
        this.eanTrib = value;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String value) {
        this.ncm = value;
    }

    public void setExTipi(String value) {
        this.exTipi = value;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String value) {
        this.cest = value;
    }

    public IndicadorEscalaRelevante getEscalaRelevante() {
        return escalaRelevante;
    }

    public void setEscalaRelevante(IndicadorEscalaRelevante value) {
        this.escalaRelevante = value;
    }

    public String getCnpjFabricante() {
        return cnpjFabricante;
    }

    public void setCnpjFabricante(String value) {
        this.cnpjFabricante = value;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String value) {
        this.cfop = value;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String value) {
        this.unidadeMedida = value;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal value) {
        this.quantidade = value;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal value) {
        this.preco = value;
    }

    public void setUnidadeMedidaTributavel(String value) {
        this.unidadeMedidaTributavel = value;
    }

    public void setQuantidadeTributavel(BigDecimal value) {
        this.quantidadeTributavel = value;
    }

    public void setPrecoTributavel(BigDecimal value) {
        this.precoTributavel = value;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal value) {
        this.valorBruto = value;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal value) {
        this.valorFrete = value;
    }

    public BigDecimal getValorSeguro() {
        return valorSeguro;
    }

    public void setValorSeguro(BigDecimal value) {
        this.valorSeguro = value;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal value) {
        this.desconto = value;
    }

    public BigDecimal getValorDespesaAcessorios() {
        return valorDespesaAcessorios;
    }

    public void setValorDespesaAcessorios(BigDecimal value) {
        this.valorDespesaAcessorios = value;
    }

    public boolean isValorItemCompoemTotalNota() {
        return valorItemCompoemTotalNota;
    }

    public void setValorItemCompoemTotalNota(boolean value) {
        this.valorItemCompoemTotalNota = value;
    }

    public String getNumeroFCI() {
        return numeroFCI;
    }

    public void setNumeroFCI(String value) {
        this.numeroFCI = value;
    }

    public List<RastreabilidadeProdutoNFE> getRastreabilidades() {
        return listaRastreabilidade;
    }

    public void setRastreabilidades(List<RastreabilidadeProdutoNFE> value) {
        this.listaRastreabilidade = value;
    }

    public void setMedicamento(MedicamentoNFE value) {
        this.medicamento = value;
    }

    public DeclaracaoImportacaoNFE getDeclaracaoImportacaoNFE() {
        return declaracaoImportacaoNFE;
    }

    public void setDeclaracaoImportacaoNFE(DeclaracaoImportacaoNFE value) {
        this.declaracaoImportacaoNFE = value;
    }

    public void setDetalheExportacaoItemNFE(DetalheExportacaoItemNFE value) {
        this.detalheExportacaoItemNFE = value;
    }

    public String getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(String value) {
        this.numeroPedido = value;
    }

    public String getNumeroItemPedido() {
        return numeroItemPedido;
    }

    public void setNumeroItemPedido(String value) {
        this.numeroItemPedido = value;
    }

    public VeiculoNFE getVeiculoNFE() {
        return veiculoNFE;
    }

    public void setVeiculoNFE(VeiculoNFE value) {
        this.veiculoNFE = value;
    }

    public void setArma(List<ArmaFogoNFE> value) {
        this.arma = value;
    }

    public void setCombustivelNFE(CombustivelNFE value) {
        this.combustivelNFE = value;
    }

    public void addBeneficioFiscalCreditoPresumidoNFE(BeneficioFiscalCreditoPresumidoNFE value) {
        this.listaBeneficioFiscalCreditoPresumidoNFE.add(value);
    }

    public void addRastreabilidade(RastreabilidadeProdutoNFE value) {
        this.listaRastreabilidade.add(value);
    }

    /**
     * The item's share of the exempted ICMS is taken on its value net of discount: gross value less
     * discount plus freight, insurance and other expenses.
     */
    public BigDecimal valorParaRateioDesoneracao() {
        // A missing amount never causes a failure. A null gross value starts the sum at zero, and
        // a null discount, freight, insurance or other-expenses amount is skipped.
        BigDecimal valor = valorBruto != null ? valorBruto : BigDecimal.ZERO;
        if (desconto != null)
            valor = valor.subtract(desconto);
        if (valorFrete != null)
            valor = valor.add(valorFrete);
        if (valorSeguro != null)
            valor = valor.add(valorSeguro);
        if (valorDespesaAcessorios != null)
            valor = valor.add(valorDespesaAcessorios);
        // A discount larger than the rest clamps the result to zero instead of going negative.
        // Example: gross 100.00, discount 10.00, freight 5.00, insurance 2.00 and other 3.00 give
        // 100.00 - 10.00 + 5.00 + 2.00 + 3.00 = 100.00. Gross 50.00 with discount 80.00 and
        // nothing else gives -30.00, returned as BigDecimal.ZERO. The scale follows BigDecimal add
        // and subtract, taking the larger of the operands' scales, so 100.00 minus 10 stays 90.00.
        return valor.max(BigDecimal.ZERO);
    }
}
