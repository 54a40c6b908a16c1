/*
 * Carries one product to the POS terminals. The copy constructor fills most fields from a Produto
 * in one step, while vendaInteiraGourmet and icone are not read from Produto and stay false and
 * null until their setters are called. The no-argument constructor leaves every field empty for
 * setter-based filling. Getters and setters are plain and keep arrays and BigDecimal values by
 * reference.
 */
package evlarix.unipluspos;

import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

// Produto enviado aos terminais POS
public class ProdutoMobilePos {

    private Long id;
    private String codigo;
    private String nome;
    private String descricao;
    private Long idGrupoEvlarix;
    private String unidadeMedida;
    /**
     * casasDecimais is a boxed Integer, so it can hold null, unlike a primitive int.
     */
    private Integer casasDecimais;
    /**
     * preco is kept exactly as given; this class never computes or rounds it.
     */
    private BigDecimal preco;
    private String ean;
    /**
     * porcaoOpcional, like preco, is copied straight from Produto with no rounding or default, so
     * a null there stays null.
     */
    private BigDecimal porcaoOpcional;
    private String informacoesGourmet;
    /**
     * The boolean flags start false; the copy constructor overwrites all of them except
     * vendaInteiraGourmet.
     */
    private boolean kit;
    private boolean opcional;
    private boolean produtoPizza;
    private boolean pesavel;
    private boolean naoCobrarTaxaServico;
    /**
     * Not copied from Produto, so it stays false until setVendaInteiraGourmet is called.
     */
    private boolean vendaInteiraGourmet;
    /**
     * Not copied from Produto; stays null unless set, and the setter keeps the caller's array
     * without copying.
     */
    private byte[] icone;


    /**
     * Leaves objects null and flags false, for callers that fill the product through setters.
     */
    public ProdutoMobilePos() {
    }

    /**
     * Produto must be non-null, since every line dereferences it; each value is taken as returned,
     * with no conversion or validation.
     */
    public ProdutoMobilePos(Produto produto) {
        this.id = produto.getId();
        this.codigo = produto.getCodigo();
        this.nome = produto.getNome();
        this.descricao = produto.getDescricao();
        this.idGrupoEvlarix = produto.getIdGrupoEvlarix();
        this.unidadeMedida = produto.getUnidadeMedida();
        this.casasDecimais = produto.getCasasDecimais();
        this.preco = produto.getPreco();
        this.ean = produto.getEan();
        this.porcaoOpcional = produto.getPorcaoOpcional();
        this.informacoesGourmet = produto.getInformacoesGourmet();
        this.kit = produto.isKit();
        this.opcional = produto.isOpcional();
        this.produtoPizza = produto.isProdutoPizza();
        this.pesavel = produto.isPesavel();
        this.naoCobrarTaxaServico = produto.isNaoCobrarTaxaServico();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Long getIdGrupoEvlarix() {
        return idGrupoEvlarix;
    }

    public void setIdGrupoEvlarix(Long idGrupoEvlarix) {
        this.idGrupoEvlarix = idGrupoEvlarix;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(Integer casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public BigDecimal getPorcaoOpcional() {
        return porcaoOpcional;
    }

    public void setPorcaoOpcional(BigDecimal porcaoOpcional) {
        this.porcaoOpcional = porcaoOpcional;
    }

    public String getInformacoesGourmet() {
        return informacoesGourmet;
    }

    public void setInformacoesGourmet(String informacoesGourmet) {
        this.informacoesGourmet = informacoesGourmet;
    }

    public boolean isKit() {
        return kit;
    }

    public void setKit(boolean kit) {
        this.kit = kit;
    }

    public boolean isOpcional() {
        return opcional;
    }

    public void setOpcional(boolean opcional) {
        this.opcional = opcional;
    }

    public boolean isProdutoPizza() {
        return produtoPizza;
    }

    public void setProdutoPizza(boolean produtoPizza) {
        this.produtoPizza = produtoPizza;
    }

    public boolean isPesavel() {
        return pesavel;
    }

    public void setPesavel(boolean pesavel) {
        this.pesavel = pesavel;
    }

    public boolean isNaoCobrarTaxaServico() {
        return naoCobrarTaxaServico;
    }

    public void setNaoCobrarTaxaServico(boolean naoCobrarTaxaServico) {
        this.naoCobrarTaxaServico = naoCobrarTaxaServico;
    }

    public boolean isVendaInteiraGourmet() {
        return vendaInteiraGourmet;
    }

    public void setVendaInteiraGourmet(boolean vendaInteiraGourmet) {
        this.vendaInteiraGourmet = vendaInteiraGourmet;
    }

    /**
     * Returns the same array object held here, not a copy.
     */
    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] icone) {
        this.icone = icone;
    }
}
