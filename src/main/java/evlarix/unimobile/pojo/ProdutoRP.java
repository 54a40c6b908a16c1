/*
 * Product record for the ordering app: identity, hierarchy, name, notes, a price as text,
 * per-price-list prices, unit of measure and decimal places, flags, barcodes, optional portion,
 * gourmet text and icon. Both lists start empty, and addCodigoBarra appends to codigosBarra. The
 * setters replace either list wholesale, so a caller that sets a list to null must not call
 * addCodigoBarra afterwards.
 */
package evlarix.unimobile.pojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// Produto enviado ao aplicativo de comanda
public class ProdutoRP {

    private Long id;
    private String codigo;
    private Long idHierarquia;
    private String nome;
    private String observacao;
    /**
     * Held as a String rather than a BigDecimal, so its format is whatever the filler wrote. The
     * per-price-list prices in listProdutoPautaPreco are BigDecimal.
     */
    private String preco;
    /**
     * The reference is returned and replaced as is, with no copy, so changes through the getter
     * change this product.
     */
    private List<ProdutoPautaPrecoRP> listProdutoPautaPreco = new ArrayList<>();
    private Long idUnidadeMedida;
    private String descricaoUnidadeMedida;
    /**
     * A primitive, so it is 0 when never set.
     */
    private int casasdecimais;
    /**
     * Both flags are primitives and are false when never set.
     */
    private boolean venderNoEvlarix;
    private boolean naoCobrarTaxaServico;
    private Long currentTime;
    private boolean kit;
    /**
     * A single code kept alongside the codigosBarra list. Nothing here keeps the two in agreement.
     */
    private String codigoEan;
    /**
     * Null when unset. No default portion is applied here.
     */
    private BigDecimal porcaoOpcional;
    private String informacoesGourmet;
    private String iat;
    /**
     * Stored and returned without copying.
     */
    private byte[] icone;
    /**
     * Starts empty so addCodigoBarra can append without first calling setCodigosBarra.
     */
    private List<ProdutoEanRP> codigosBarra = new ArrayList<>();


    public void addCodigoBarra(ProdutoEanRP codigoBarra) {
        // Appends without checking for null or duplicates. It changes whichever list is currently
        // held, including one passed in through setCodigosBarra.
        codigosBarra.add(codigoBarra);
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

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public List<ProdutoPautaPrecoRP> getListProdutoPautaPreco() {
        return listProdutoPautaPreco;
    }

    public void setListProdutoPautaPreco(List<ProdutoPautaPrecoRP> listProdutoPautaPreco) {
        this.listProdutoPautaPreco = listProdutoPautaPreco;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public String getDescricaoUnidadeMedida() {
        return descricaoUnidadeMedida;
    }

    public void setDescricaoUnidadeMedida(String descricaoUnidadeMedida) {
        this.descricaoUnidadeMedida = descricaoUnidadeMedida;
    }

    public int getCasasdecimais() {
        return casasdecimais;
    }

    public void setCasasdecimais(int casasdecimais) {
        this.casasdecimais = casasdecimais;
    }

    public boolean isVenderNoEvlarix() {
        return venderNoEvlarix;
    }

    public void setVenderNoEvlarix(boolean venderNoEvlarix) {
        this.venderNoEvlarix = venderNoEvlarix;
    }

    public boolean isNaoCobrarTaxaServico() {
        return naoCobrarTaxaServico;
    }

    public void setNaoCobrarTaxaServico(boolean naoCobrarTaxaServico) {
        this.naoCobrarTaxaServico = naoCobrarTaxaServico;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isKit() {
        return kit;
    }

    public void setKit(boolean kit) {
        this.kit = kit;
    }

    public String getCodigoEan() {
        return codigoEan;
    }

    public void setCodigoEan(String codigoEan) {
        this.codigoEan = codigoEan;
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

    public String getIat() {
        return iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] icone) {
        this.icone = icone;
    }

    public List<ProdutoEanRP> getCodigosBarra() {
        return codigosBarra;
    }

    public void setCodigosBarra(List<ProdutoEanRP> codigosBarra) {
        // Replaces the list reference itself, so the caller's list and this product then share one
        // list.
        this.codigosBarra = codigosBarra;
    }
}
