/*
 * Carries the per-item data of an applied discount: product identifiers, promotion references,
 * prices, quantities, the discount and surcharge amounts, and the kit and discount-type enums. It
 * is a plain bean whose fields are set one by one by callers. The only logic is getDescontoView,
 * which picks one of the three discount fields for display.
 */
package Sistema.RN.Model;

import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;

public class ItemDescontoAplicada {

    /**
     * Wrapper Long, so id and the other Long fields stay null until set, unlike the primitive
     * fields below.
     */
    private Long id;
    private String produto;
    private String sinonimo;
    private String nomeProduto;
    private String familiaProduto;
    private String hierarquia;
    private String promocao;
    private String promocaoMercafacil;
    private Long pauta;
    private Long idEmbalagem;
    /**
     * Primitive boolean, so embalagemComPreco and precoAlterado read false until set.
     */
    private boolean embalagemComPreco;
    /**
     * Every BigDecimal field starts null. Unlike DescontoAplicado.getDescontos, no getter here
     * turns null into zero, so callers must set a value before doing arithmetic.
     */
    private BigDecimal precoUnitario;
    private BigDecimal precoUnitarioComDesconto;
    private BigDecimal precoBruto;
    /**
     * descontoItem, descontoPromocao and descontoPromocaoAbatido are the three candidates that
     * getDescontoView chooses between.
     */
    private BigDecimal descontoItem;
    private BigDecimal descontoPromocao;
    private BigDecimal descontoPromocaoAbatido;
    private BigDecimal percentualDescontoPromocao;
    private BigDecimal acrescimoItem;
    private BigDecimal quantidade;
    private BigDecimal quantidadePromocao;
    private BigDecimal fatorConversao;
    /**
     * Primitive int, so the quantity decimal count is 0 until a caller sets it.
     */
    private int decimaisQuantidade;
    private boolean precoAlterado;
    /**
     * Kit and discount type use the shared TipoKit and TipoDescontoPdv enums and stay null when no
     * kit or discount type is set.
     */
    private TipoKit kit;
    private TipoDescontoPdv tipoDesconto;

    public Long getId() {
        return id;
    }

    public void setId(Long valor) {
        this.id = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        this.produto = valor;
    }

    public String getSinonimo() {
        return sinonimo;
    }

    public void setSinonimo(String valor) {
        this.sinonimo = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        this.nomeProduto = valor;
    }

    public String getFamiliaProduto() {
        return familiaProduto;
    }

    public void setFamiliaProduto(String valor) {
        this.familiaProduto = valor;
    }

    public String getHierarquia() {
        return hierarquia;
    }

    public void setHierarquia(String valor) {
        this.hierarquia = valor;
    }

    public String getPromocao() {
        return promocao;
    }

    public void setPromocao(String valor) {
        this.promocao = valor;
    }

    public String getPromocaoMercafacil() {
        return promocaoMercafacil;
    }

    public void setPromocaoMercafacil(String valor) {
        this.promocaoMercafacil = valor;
    }

    public Long getPauta() {
        return pauta;
    }

    public void setPauta(Long valor) {
        this.pauta = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        this.idEmbalagem = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getPrecoUnitarioComDesconto() {
        return precoUnitarioComDesconto;
    }

    public void setPrecoUnitarioComDesconto(BigDecimal valor) {
        this.precoUnitarioComDesconto = valor;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        this.precoUnitario = valor;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public void setPrecoBruto(BigDecimal valor) {
        this.precoBruto = valor;
    }

    public BigDecimal getDescontoItem() {
        return descontoItem;
    }

    public void setDescontoItem(BigDecimal valor) {
        this.descontoItem = valor;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        this.descontoPromocao = valor;
    }

    public BigDecimal getDescontoPromocaoAbatido() {
        return descontoPromocaoAbatido;
    }

    public void setDescontoPromocaoAbatido(BigDecimal valor) {
        this.descontoPromocaoAbatido = valor;
    }

    public BigDecimal getPercentualDescontoPromocao() {
        return percentualDescontoPromocao;
    }

    public void setPercentualDescontoPromocao(BigDecimal valor) {
        this.percentualDescontoPromocao = valor;
    }

    public BigDecimal getAcrescimoItem() {
        return acrescimoItem;
    }

    public void setAcrescimoItem(BigDecimal valor) {
        this.acrescimoItem = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        this.quantidade = valor;
    }

    public BigDecimal getQuantidadePromocao() {
        return quantidadePromocao;
    }

    public void setQuantidadePromocao(BigDecimal valor) {
        this.quantidadePromocao = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        this.fatorConversao = valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int valor) {
        this.decimaisQuantidade = valor;
    }

    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    public void setPrecoAlterado(boolean valor) {
        this.precoAlterado = valor;
    }

    public TipoKit getKit() {
        return kit;
    }

    public void setKit(TipoKit valor) {
        this.kit = valor;
    }

    public TipoDescontoPdv getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(TipoDescontoPdv valor) {
        this.tipoDesconto = valor;
    }

    public boolean isEmbalagemComPreco() {
        return embalagemComPreco;
    }

    public void setEmbalagemComPreco(boolean valor) {
        this.embalagemComPreco = valor;
    }

    /**
     * Desconto a exibir: o do item, senão o da promoção, senão o da promoção abatido.
     */
    public BigDecimal getDescontoView() {
        // Only a strictly positive item discount wins, so zero falls through to the next check.
        // compareTo is called on the field directly, so descontoItem must be non-null here.
        if (getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
            return getDescontoItem();
        }
        // descontoPromocao must also be non-null when the item discount is not positive. Example:
        // item discount 0.00 and promotion discount 1.50 returns 1.50.
        if (getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
            return getDescontoPromocao();
        }
        // The last fallback is returned without a sign or null check, so a zero, negative or null
        // descontoPromocaoAbatido comes back as it is.
        return getDescontoPromocaoAbatido();
    }
}
