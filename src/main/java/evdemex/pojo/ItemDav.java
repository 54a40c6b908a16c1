/*
 * Carries one imported line item as a flat mutable bean: product identity and fiscal data,
 * quantity and prices, discounts and surcharges, lot and serial tracking, pickup or delivery
 * details, kit and promotion markers, and the DAV it came from. Everything is a plain get/set
 * except tipoKit and pautaPreco. Those two store only an id and accept either the raw id from JSON
 * through @JsonSetter or a domain object that is reduced to its id. clonar makes a shallow copy,
 * so object-valued fields such as lote and tributacaoIcms stay shared between the copies.
 */
package evdemex.pojo;

import com.fasterxml.jackson.annotation.JsonSetter;

import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaItemFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.math.BigDecimal;

// Item de um DAV importado pelo PDV
public class ItemDav implements Cloneable {

    /**
     * Serial number and lot identifiers. lote holds the domain object while idLote is a separate
     * id, and nothing in this class keeps the two in step.
     */
    private String numeroserie;
    private Long idLote;
    private String codigoAnvisa;
    private String motivoIsencaoCodigoAnvisa;
    private Lote lote;
    /**
     * BigDecimal amounts without an initializer start null, unlike frete and outrasDespesas, so
     * callers summing them must handle null.
     */
    private BigDecimal quantidade;
    /**
     * descontoitem and descontopromocao are kept apart, so a total discount has to add both;
     * neither has a default.
     */
    private BigDecimal descontoitem;
    private BigDecimal descontopromocao;
    /**
     * Primitive ints such as numeroitem default to 0 when nothing is supplied, so 0 cannot be told
     * apart from a missing value.
     */
    private int numeroitem;
    private String variacoes;
    /**
     * Flags default to false. Setting cancelado only stores the flag and does not clear any price
     * or quantity.
     */
    private boolean cancelado;
    /**
     * Unit price, original price and gross price (precobruto, further down) are independent
     * fields; no setter derives one from another.
     */
    private BigDecimal precounitario;
    private BigDecimal precoOriginal;
    /**
     * informacaoAdicional and promocao are free text and are null when absent.
     */
    private String informacaoAdicional;
    private String promocao;
    /**
     * kitpai is text, separate from the kit flag and from tipoKit, and none of the three is
     * checked against the others.
     */
    private String kitpai;
    private boolean brinde;
    private boolean kit;
    /**
     * The pickup or delivery choice, with the branch and stock-location ids to use; the ids stay
     * null unless set.
     */
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    /**
     * Freight and other expenses start at zero so they can be added without a null check; a setter
     * can still put null back.
     */
    private BigDecimal frete = BigDecimal.ZERO;
    private BigDecimal outrasDespesas = BigDecimal.ZERO;
    /**
     * fatorConversao starts null, so a caller multiplying by it must supply its own default.
     */
    private BigDecimal fatorConversao;
    private Long idProduto;
    private String produto;
    /**
     * ncm and cest are stored as text, so leading zeros survive.
     */
    private String ncm;
    private String ippt;
    private String iat;
    /**
     * These flags mark whether the product takes a serial number or a lot. The class does not
     * check that numeroserie or idLote is filled when they are true.
     */
    private boolean produtoComNumeroSerie;
    private boolean produtoComLote;
    private Long idCfopDefaultVendaNfce;
    /**
     * Product-type enums that stay null when the source does not send them.
     */
    private TipoProdutoEspecifico produtoEspecifico;
    private TipoGeracaoProducao tipoGeracaoProducao;
    private String cest;
    /**
     * Each tax benefit is kept as an id plus a code string. Renaming these accessors changes the
     * JSON property names that Jackson reads and writes.
     */
    private Long idBeneficioFiscal;
    private String codigoBenificioFiscal;
    private Long idBeneficioFiscalCreditoPresumido;
    private String codigoBenificioFiscalCreditoPresumido;
    private String fornecedor;
    /**
     * unidade, fornecedor, hierarquia and tipoProduto are plain text with no lookup or validation
     * here.
     */
    private String unidade;
    /**
     * casasDecimaisQuantidade and casasDecimaisPreco are ints that default to 0 when not supplied.
     * This class stores them without applying them to quantidade or precounitario.
     */
    private int casasDecimaisQuantidade;
    private String hierarquia;
    private String tipoProduto;
    /**
     * The PIS/COFINS data is a CST enum plus rates and a reduction percentage, all nullable and
     * not cross-validated.
     */
    private CstPisCofins cstPisCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private BigDecimal percentualReducaoPisCofins;
    private TipoCriticaItemFaturamento tipoCritica;
    private int casasDecimaisPreco;
    private BigDecimal acrescimoitem;
    private BigDecimal precobruto;
    /**
     * The packaging id and description are independent; setting one does not update the other.
     */
    private Long idEmbalagem;
    private String descricaoEmbalagem;
    private String descricao;
    /**
     * motivodescontoitem is an int code and usuariodescontoitem is text. Both are stored alongside
     * the discount but not checked against descontoitem.
     */
    private int motivodescontoitem;
    private String usuariodescontoitem;
    /**
     * variacao is a single int while variacoes above is text; they are separate fields.
     */
    private int variacao;
    private String sinonimo;
    /**
     * tabelaFinanciamento and pularParaMes are stored side by side. pularParaMes is an int, so 0
     * is both its default and an explicitly set zero.
     */
    private String tabelaFinanciamento;
    private int pularParaMes;
    /**
     * tributacaoIcms is an object reference, so clonar leaves both copies pointing to the same
     * instance.
     */
    private Tributacao tributacaoIcms;
    /**
     * The DAV type and number the item came from. tipoDav is an Integer, so it can be null, unlike
     * the int fields above.
     */
    private Integer tipoDav;
    private String numeroDav;
    /**
     * tipoKit and pautaPreco hold only ids; the overloaded setters below fill them from either the
     * id or the domain object.
     */
    private Integer tipoKit;
    private Long pautaPreco;

    @JsonSetter
    public void setTipoKit(Integer tipoKit) {
        this.tipoKit = tipoKit;
    }

    /**
     * Reduces a TipoKit to its id; null clears the field instead of throwing.
     */
    public void setTipoKit(TipoKit tipoKit) {
        this.tipoKit = tipoKit == null ? null : tipoKit.getId();
    }

    /**
     * Same pattern as tipoKit: Jackson binds the Long id here, not the PautaPreco object.
     */
    @JsonSetter
    public void setPautaPreco(Long pautaPreco) {
        this.pautaPreco = pautaPreco;
    }

    /**
     * Keeps only the PautaPreco id; a null argument stores null.
     */
    public void setPautaPreco(PautaPreco pautaPreco) {
        this.pautaPreco = pautaPreco == null ? null : pautaPreco.getId();
    }

    // cópia do item, usada para dividir o item entre os lotes
    public Object clonar() {
        // Object.clone copies every field as it is. BigDecimal and String are immutable, so
        // sharing them never lets one copy change the other. lote and tributacaoIcms stay shared,
        // so a change made through one copy shows in the other.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw here; the
            // checked exception is converted so that clonar needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public String getNumeroserie() {
        return numeroserie;
    }

    public void setNumeroserie(String numeroserie) {
        this.numeroserie = numeroserie;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    public String getCodigoAnvisa() {
        return codigoAnvisa;
    }

    public void setCodigoAnvisa(String codigoAnvisa) {
        this.codigoAnvisa = codigoAnvisa;
    }

    public String getMotivoIsencaoCodigoAnvisa() {
        return motivoIsencaoCodigoAnvisa;
    }

    public void setMotivoIsencaoCodigoAnvisa(String motivoIsencaoCodigoAnvisa) {
        this.motivoIsencaoCodigoAnvisa = motivoIsencaoCodigoAnvisa;
    }

    public Lote getLote() {
        return lote;
    }

    public void setLote(Lote lote) {
        this.lote = lote;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    /**
     * Stores the value as given, without rounding to casasDecimaisQuantidade.
     */
    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getDescontoitem() {
        return descontoitem;
    }

    public void setDescontoitem(BigDecimal descontoitem) {
        this.descontoitem = descontoitem;
    }

    public BigDecimal getDescontopromocao() {
        return descontopromocao;
    }

    public void setDescontopromocao(BigDecimal descontopromocao) {
        this.descontopromocao = descontopromocao;
    }

    public int getNumeroitem() {
        return numeroitem;
    }

    public void setNumeroitem(int numeroitem) {
        this.numeroitem = numeroitem;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String variacoes) {
        this.variacoes = variacoes;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public BigDecimal getPrecounitario() {
        return precounitario;
    }

    /**
     * Stored without rounding to casasDecimaisPreco.
     */
    public void setPrecounitario(BigDecimal precounitario) {
        this.precounitario = precounitario;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }

    public String getPromocao() {
        return promocao;
    }

    public void setPromocao(String promocao) {
        this.promocao = promocao;
    }

    public String getKitpai() {
        return kitpai;
    }

    public void setKitpai(String kitpai) {
        this.kitpai = kitpai;
    }

    public boolean isBrinde() {
        return brinde;
    }

    public void setBrinde(boolean brinde) {
        this.brinde = brinde;
    }

    public boolean isKit() {
        return kit;
    }

    public void setKit(boolean kit) {
        this.kit = kit;
    }

    public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public void setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem tipoRetiradaEntregaItem) {
        this.tipoRetiradaEntregaItem = tipoRetiradaEntregaItem;
    }

    public Long getIdFilialRetirada() {
        return idFilialRetirada;
    }

    public void setIdFilialRetirada(Long idFilialRetirada) {
        this.idFilialRetirada = idFilialRetirada;
    }

    public Long getIdLocalEstoqueRetirada() {
        return idLocalEstoqueRetirada;
    }

    public void setIdLocalEstoqueRetirada(Long idLocalEstoqueRetirada) {
        this.idLocalEstoqueRetirada = idLocalEstoqueRetirada;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    /**
     * Accepts null, which replaces the zero default.
     */
    public void setFrete(BigDecimal frete) {
        this.frete = frete;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String ippt) {
        this.ippt = ippt;
    }

    public String getIat() {
        return iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public boolean isProdutoComNumeroSerie() {
        return produtoComNumeroSerie;
    }

    public void setProdutoComNumeroSerie(boolean produtoComNumeroSerie) {
        this.produtoComNumeroSerie = produtoComNumeroSerie;
    }

    public boolean isProdutoComLote() {
        return produtoComLote;
    }

    public void setProdutoComLote(boolean produtoComLote) {
        this.produtoComLote = produtoComLote;
    }

    public Long getIdCfopDefaultVendaNfce() {
        return idCfopDefaultVendaNfce;
    }

    public void setIdCfopDefaultVendaNfce(Long idCfopDefaultVendaNfce) {
        this.idCfopDefaultVendaNfce = idCfopDefaultVendaNfce;
    }

    public TipoProdutoEspecifico getProdutoEspecifico() {
        return produtoEspecifico;
    }

    public void setProdutoEspecifico(TipoProdutoEspecifico produtoEspecifico) {
        this.produtoEspecifico = produtoEspecifico;
    }

    public TipoGeracaoProducao getTipoGeracaoProducao() {
        return tipoGeracaoProducao;
    }

    public void setTipoGeracaoProducao(TipoGeracaoProducao tipoGeracaoProducao) {
        this.tipoGeracaoProducao = tipoGeracaoProducao;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long idBeneficioFiscal) {
        this.idBeneficioFiscal = idBeneficioFiscal;
    }

    public String getCodigoBenificioFiscal() {
        return codigoBenificioFiscal;
    }

    public void setCodigoBenificioFiscal(String codigoBenificioFiscal) {
        this.codigoBenificioFiscal = codigoBenificioFiscal;
    }

    public Long getIdBeneficioFiscalCreditoPresumido() {
        return idBeneficioFiscalCreditoPresumido;
    }

    public void setIdBeneficioFiscalCreditoPresumido(Long idBeneficioFiscalCreditoPresumido) {
        this.idBeneficioFiscalCreditoPresumido = idBeneficioFiscalCreditoPresumido;
    }

    public String getCodigoBenificioFiscalCreditoPresumido() {
        return codigoBenificioFiscalCreditoPresumido;
    }

    public void setCodigoBenificioFiscalCreditoPresumido(String codigoBenificioFiscalCreditoPresumido) {
        this.codigoBenificioFiscalCreditoPresumido = codigoBenificioFiscalCreditoPresumido;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public void setCasasDecimaisQuantidade(int casasDecimaisQuantidade) {
        this.casasDecimaisQuantidade = casasDecimaisQuantidade;
    }

    public String getHierarquia() {
        return hierarquia;
    }

    public void setHierarquia(String hierarquia) {
        this.hierarquia = hierarquia;
    }

    public String getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(String tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(CstPisCofins cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal aliquotaPis) {
        this.aliquotaPis = aliquotaPis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal aliquotaCofins) {
        this.aliquotaCofins = aliquotaCofins;
    }

    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public void setPercentualReducaoPisCofins(BigDecimal percentualReducaoPisCofins) {
        this.percentualReducaoPisCofins = percentualReducaoPisCofins;
    }

    public TipoCriticaItemFaturamento getTipoCritica() {
        return tipoCritica;
    }

    public void setTipoCritica(TipoCriticaItemFaturamento tipoCritica) {
        this.tipoCritica = tipoCritica;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }

    public BigDecimal getAcrescimoitem() {
        return acrescimoitem;
    }

    public void setAcrescimoitem(BigDecimal acrescimoitem) {
        this.acrescimoitem = acrescimoitem;
    }

    public BigDecimal getPrecobruto() {
        return precobruto;
    }

    public void setPrecobruto(BigDecimal precobruto) {
        this.precobruto = precobruto;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long idEmbalagem) {
        this.idEmbalagem = idEmbalagem;
    }

    public String getDescricaoEmbalagem() {
        return descricaoEmbalagem;
    }

    public void setDescricaoEmbalagem(String descricaoEmbalagem) {
        this.descricaoEmbalagem = descricaoEmbalagem;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getMotivodescontoitem() {
        return motivodescontoitem;
    }

    public void setMotivodescontoitem(int motivodescontoitem) {
        this.motivodescontoitem = motivodescontoitem;
    }

    public String getUsuariodescontoitem() {
        return usuariodescontoitem;
    }

    public void setUsuariodescontoitem(String usuariodescontoitem) {
        this.usuariodescontoitem = usuariodescontoitem;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(int variacao) {
        this.variacao = variacao;
    }

    public String getSinonimo() {
        return sinonimo;
    }

    public void setSinonimo(String sinonimo) {
        this.sinonimo = sinonimo;
    }

    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(String tabelaFinanciamento) {
        this.tabelaFinanciamento = tabelaFinanciamento;
    }

    public int getPularParaMes() {
        return pularParaMes;
    }

    public void setPularParaMes(int pularParaMes) {
        this.pularParaMes = pularParaMes;
    }

    public Tributacao getTributacaoIcms() {
        return tributacaoIcms;
    }

    public void setTributacaoIcms(Tributacao tributacaoIcms) {
        this.tributacaoIcms = tributacaoIcms;
    }

    public Integer getTipoDav() {
        return tipoDav;
    }

    public void setTipoDav(Integer tipoDav) {
        this.tipoDav = tipoDav;
    }

    public String getNumeroDav() {
        return numeroDav;
    }

    public void setNumeroDav(String numeroDav) {
        this.numeroDav = numeroDav;
    }

    /**
     * Returns the stored id, never a TipoKit, so serializing writes tipoKit as a number.
     */
    public Integer getTipoKit() {
        return tipoKit;
    }

    /**
     * As with tipoKit, only the id comes back; callers that need the PautaPreco object must look
     * it up themselves.
     */
    public Long getPautaPreco() {
        return pautaPreco;
    }
}
