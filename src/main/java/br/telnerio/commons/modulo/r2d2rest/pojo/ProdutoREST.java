/*
 * Gathers everything the app receives about one product: identity and codes, description and unit,
 * unit price with four price-list prices and quantities, flex and discount limits, lot and
 * variation flags, ten free-text extras, icon, barcodes, stock balances and per-product price
 * lists. It is a flat bean built only through the implicit no-argument constructor and filled by
 * setters; no method reads one field to compute another. Boolean flags are primitives and read
 * false until set, while numbers are boxed and read null, so an unset price differs from zero but
 * an unset flag does not differ from false.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import java.math.BigDecimal;
import java.util.List;

public class ProdutoREST {

    /**
     * idRepresentada and codigoRepresentada are independent fields; setting one never updates the
     * other.
     */
    private Long idRepresentada;
    private String codigoRepresentada;
    private String referencia;
    private String codigoEan;
    /**
     * Read through getInativo rather than isInativo, as with every boolean getter here; JavaBeans
     * accepts the get prefix for booleans too, so the property name stays inativo.
     */
    private boolean inativo;
    private String descricao;
    private Long idFornecedor;
    private Long idUnidadeMedida;
    private String unidadeMedida;
    /**
     * Unit price and the four pauta prices are separate values; nothing here derives a pauta price
     * from precoUnitario or from a percentage.
     */
    private BigDecimal precoUnitario;
    private BigDecimal precoPauta1;
    private BigDecimal precoPauta2;
    private BigDecimal precoPauta3;
    private BigDecimal precoPauta4;
    /**
     * Quantity slots 1 to 4 sit beside price slots 1 to 4; the class keeps no link between a
     * quantity and its price other than the shared number.
     */
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    /**
     * Only the id is stored; the hierarchy itself is not held here.
     */
    private Long idHierarquia;
    /**
     * Ten free-text slots, extra1 to extra10, with no fixed meaning in this class; each is stored
     * and returned exactly as given, null included.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;
    /**
     * Boxed Integer, null until set; no BigDecimal in this class is rounded or scaled to it here.
     */
    private Integer casasDecimais;
    /**
     * Kept as text, so leading zeros survive where a numeric type would drop them.
     */
    private String codigoNCM;
    /**
     * Flag only; the kit components themselves are not carried in this object.
     */
    private boolean kit;
    /**
     * A Long rather than a date type; this class does not fix the unit it counts in.
     */
    private Long dataAlteracaoRepresentada;
    private String informacaoAdicional;
    private boolean enviaMobile;
    private boolean podeSerBrinde;
    private Long idFamilia;
    /**
     * Nullable percentage with no range check, so negative values or values above 100 pass through
     * unchanged.
     */
    private BigDecimal porcentagemMaxGerarFlex;
    /**
     * Free text rather than an enum, so any string, empty included, is accepted.
     */
    private String tipo;
    private boolean possuiLote;
    private boolean possuiVariacao;
    /**
     * Independent of possuiLote: the setters never check that a lot method is set only when
     * possuiLote is true.
     */
    private MetodoLote metodoLote;
    /**
     * Cost price and average cost are separate values; neither is derived from the other here.
     */
    private BigDecimal precoCusto;
    private BigDecimal custoMedio;
    /**
     * Discount and markup limits are stored as given, with no check that they are non-negative or
     * consistent with the price fields.
     */
    private BigDecimal porcDescontoMax;
    private BigDecimal porcAcrescimoMax;
    /**
     * The flex flag and the min and max flex percentages are set independently; nothing keeps min
     * at or below max, so min 10 with max 5 is held as is.
     */
    private boolean podeSerFlex;
    private BigDecimal porcentagemMaxFlex;
    private BigDecimal porcentagemMinFlex;
    private Long idEmpresa;
    /**
     * Raw bytes held by reference; getIcone returns the same array, so writing into it changes
     * this product's icon.
     */
    private byte[] icone;
    /**
     * List held as passed, with no copy; codigoEan is a separate single code and is never added to
     * this list here.
     */
    private List<String> codigosBarra;
    /**
     * saldoEstoque and saldoEstoqueTotal are separate values; nothing here sums, compares or
     * derives one from the other.
     */
    private BigDecimal saldoEstoque;
    private BigDecimal saldoEstoqueTotal;
    /**
     * Typed as List of Object, so the compiler checks nothing about the elements and readers must
     * cast each one.
     */
    private List<Object> precosRP;
    /**
     * Per-product price-list entries held as the given list, beside the four numbered price slots
     * and not kept in step with them.
     */
    private List<ProdutoPautaPreco> pautaPrecoList;

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public String getCodigoRepresentada() {
        return codigoRepresentada;
    }

    public void setCodigoRepresentada(String codigoRepresentada) {
        this.codigoRepresentada = codigoRepresentada;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCodigoEan() {
        return codigoEan;
    }

    public void setCodigoEan(String codigoEan) {
        this.codigoEan = codigoEan;
    }

    public boolean getInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    public void setPrecoPauta1(BigDecimal precoPauta1) {
        this.precoPauta1 = precoPauta1;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public void setPrecoPauta2(BigDecimal precoPauta2) {
        this.precoPauta2 = precoPauta2;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public void setPrecoPauta3(BigDecimal precoPauta3) {
        this.precoPauta3 = precoPauta3;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public void setPrecoPauta4(BigDecimal precoPauta4) {
        this.precoPauta4 = precoPauta4;
    }

    public BigDecimal getQuantidadePauta1() {
        return quantidadePauta1;
    }

    public void setQuantidadePauta1(BigDecimal quantidadePauta1) {
        this.quantidadePauta1 = quantidadePauta1;
    }

    public BigDecimal getQuantidadePauta2() {
        return quantidadePauta2;
    }

    public void setQuantidadePauta2(BigDecimal quantidadePauta2) {
        this.quantidadePauta2 = quantidadePauta2;
    }

    public BigDecimal getQuantidadePauta3() {
        return quantidadePauta3;
    }

    public void setQuantidadePauta3(BigDecimal quantidadePauta3) {
        this.quantidadePauta3 = quantidadePauta3;
    }

    public BigDecimal getQuantidadePauta4() {
        return quantidadePauta4;
    }

    public void setQuantidadePauta4(BigDecimal quantidadePauta4) {
        this.quantidadePauta4 = quantidadePauta4;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    public String getExtra10() {
        return extra10;
    }

    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    /**
     * Accepts null and any integer, negative included.
     */
    public void setCasasDecimais(Integer casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public String getCodigoNCM() {
        return codigoNCM;
    }

    public void setCodigoNCM(String codigoNCM) {
        this.codigoNCM = codigoNCM;
    }

    public boolean getKit() {
        return kit;
    }

    public void setKit(boolean kit) {
        this.kit = kit;
    }

    public Long getDataAlteracaoRepresentada() {
        return dataAlteracaoRepresentada;
    }

    public void setDataAlteracaoRepresentada(Long dataAlteracaoRepresentada) {
        this.dataAlteracaoRepresentada = dataAlteracaoRepresentada;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }

    public boolean getEnviaMobile() {
        return enviaMobile;
    }

    public void setEnviaMobile(boolean enviaMobile) {
        this.enviaMobile = enviaMobile;
    }

    public boolean getPodeSerBrinde() {
        return podeSerBrinde;
    }

    public void setPodeSerBrinde(boolean podeSerBrinde) {
        this.podeSerBrinde = podeSerBrinde;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(Long idFamilia) {
        this.idFamilia = idFamilia;
    }

    public BigDecimal getPorcentagemMaxGerarFlex() {
        return porcentagemMaxGerarFlex;
    }

    public void setPorcentagemMaxGerarFlex(BigDecimal porcentagemMaxGerarFlex) {
        this.porcentagemMaxGerarFlex = porcentagemMaxGerarFlex;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean getPossuiLote() {
        return possuiLote;
    }

    public void setPossuiLote(boolean possuiLote) {
        this.possuiLote = possuiLote;
    }

    public boolean getPossuiVariacao() {
        return possuiVariacao;
    }

    public void setPossuiVariacao(boolean possuiVariacao) {
        this.possuiVariacao = possuiVariacao;
    }

    public MetodoLote getMetodoLote() {
        return metodoLote;
    }

    public void setMetodoLote(MetodoLote metodoLote) {
        this.metodoLote = metodoLote;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal custoMedio) {
        this.custoMedio = custoMedio;
    }

    public BigDecimal getPorcDescontoMax() {
        return porcDescontoMax;
    }

    public void setPorcDescontoMax(BigDecimal porcDescontoMax) {
        this.porcDescontoMax = porcDescontoMax;
    }

    public BigDecimal getPorcAcrescimoMax() {
        return porcAcrescimoMax;
    }

    public void setPorcAcrescimoMax(BigDecimal porcAcrescimoMax) {
        this.porcAcrescimoMax = porcAcrescimoMax;
    }

    public boolean getPodeSerFlex() {
        return podeSerFlex;
    }

    public void setPodeSerFlex(boolean podeSerFlex) {
        this.podeSerFlex = podeSerFlex;
    }

    public BigDecimal getPorcentagemMaxFlex() {
        return porcentagemMaxFlex;
    }

    public void setPorcentagemMaxFlex(BigDecimal porcentagemMaxFlex) {
        this.porcentagemMaxFlex = porcentagemMaxFlex;
    }

    public BigDecimal getPorcentagemMinFlex() {
        return porcentagemMinFlex;
    }

    public void setPorcentagemMinFlex(BigDecimal porcentagemMinFlex) {
        this.porcentagemMinFlex = porcentagemMinFlex;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] icone) {
        this.icone = icone;
    }

    public List<String> getCodigosBarra() {
        return codigosBarra;
    }

    /**
     * Stores the reference; passing null leaves no list, and getCodigosBarra then returns null
     * rather than an empty list.
     */
    public void setCodigosBarra(List<String> codigosBarra) {
        this.codigosBarra = codigosBarra;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal saldoEstoque) {
        this.saldoEstoque = saldoEstoque;
    }

    public BigDecimal getSaldoEstoqueTotal() {
        return saldoEstoqueTotal;
    }

    public void setSaldoEstoqueTotal(BigDecimal saldoEstoqueTotal) {
        this.saldoEstoqueTotal = saldoEstoqueTotal;
    }

    /**
     * Returns the stored list itself, so a caller adding or removing elements changes this
     * product.
     */
    public List<Object> getPrecosRP() {
        return precosRP;
    }

    public void setPrecosRP(List<Object> precosRP) {
        this.precosRP = precosRP;
    }

    public List<ProdutoPautaPreco> getPautaPrecoList() {
        return pautaPrecoList;
    }

    public void setPautaPrecoList(List<ProdutoPautaPreco> pautaPrecoList) {
        this.pautaPrecoList = pautaPrecoList;
    }
}
