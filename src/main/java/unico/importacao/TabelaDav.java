/*
 * DAV record shared by the import layout and, through DavApi, by the public API. Its 41 annotated
 * fields become layout fields 1 to 41, with column names defaulting to the lowercased field name.
 * origemRequisicao carries no annotation and stays outside the layout. Most fields start null, and
 * additional fields are labelled from the Extras record of this layout's table.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de documento auxiliar de venda (DAV: orçamento, pedido, pré-venda) do layout de importação e da API: filial, cliente, vendedor, condição de pagamento, valores por forma de pagamento e dados da entrega
public class TabelaDav extends LayoutTabela {

    /**
     * Boxed, so an absent code stays null rather than 0.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Long codigo;

    /**
     * Unlike TabelaCancelamentoOperacao, text fields here start null; preencherTextosNaoInformados
     * turns each one into empty text when called.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String filial;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer tipoDocumento;

    /**
     * A primitive int, so it defaults to 0 and can never be null, while tipoDocumento as an
     * Integer can.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private int status;

    /**
     * A LocalDate holds the day only, while entrega below is a LocalDateTime that keeps the time
     * too.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDate data;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cliente;

    @AnotacaoImportacaoCampo(descricao = "")
    private String vendedor;

    @AnotacaoImportacaoCampo(descricao = "")
    private String condicaoPagamento;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoPauta;

    /**
     * A Long, unlike the text codes around it, so its layout field type is Long and it gets size
     * 0.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Long tipoDocumentoFinanceiro;

    /**
     * Every BigDecimal field gets layout size 18 with 6 decimals, leaving 12 integer digits.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valor;

    /**
     * The only amount that starts at zero instead of null, so a record with no discount still
     * holds a number.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal desconto = BigDecimal.ZERO;

    /**
     * Like the other amounts except desconto, null until set, so summing them needs a null check.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal acrescimoSubtotal;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorFrete;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal outrasDespesas;

    /**
     * The accessors are named getaVista and setaVista; under the JavaBeans naming rule these map
     * to property aVista, matching the attribute name the layout field stores, whereas getAVista
     * would map to AVista.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aVista;

    /**
     * Same accessor naming as aVista: getaPrazo and setaPrazo.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aPrazo;

    /**
     * Amounts per payment form follow; each is null until set.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal dinheiro;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal cheque;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal pix;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal carteiraDigital;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal posAVista;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal posAPrazo;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal outros;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal outrosParcelamentos;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal devolucao;

    /**
     * Its default column name is codigotipofrete, the lowercased field name.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoTipoFrete;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoTransportadora;

    /**
     * A LocalDateTime, so the delivery time is kept along with the date.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDateTime entrega;

    /**
     * The delivery address fields are plain text, null until set, with size 0 in the layout.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String cepEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String enderecoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String numeroEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String complementoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String bairroEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cidadeEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String estadoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String observacao;

    /**
     * One of the names getDescricaoCampoExtra accepts here; its label comes from the Extras
     * property of the same name.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String extra1;

    /**
     * extra2 works the same way; extra3 to extra6 are not fields of this layout, so they get empty
     * text.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String extra2;

    /**
     * Capital letters fold away in the default column name: codigoECommerce becomes
     * codigoecommerce.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoECommerce;

    /**
     * The last annotated field, number 41 when declarations come in source order.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoIdentificacao;

    /**
     * No annotation, so LayoutTabela skips it: it has no number, column or LayoutCampo.
     */
    private OrigemRE origemRequisicao;

    public TabelaDav() {
        // Passes the decoded identification, description and table name to LayoutTabela, whose
        // constructor numbers the fields before this class's field initializers run.
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        // Delegates to the base lookup, which first checks the name is a field of this layout and
        // then reads the Extras record of this table.
        return getDescricaoCampoExtra(campo);
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Integer getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(Integer tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public int getStatus() {
        // Returns the primitive, so callers get 0 for a record whose status was never set.
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public String getCodigoPauta() {
        return codigoPauta;
    }

    public void setCodigoPauta(String codigoPauta) {
        this.codigoPauta = codigoPauta;
    }

    public Long getTipoDocumentoFinanceiro() {
        return tipoDocumentoFinanceiro;
    }

    public void setTipoDocumentoFinanceiro(Long tipoDocumentoFinanceiro) {
        this.tipoDocumentoFinanceiro = tipoDocumentoFinanceiro;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        // Accepts null, which replaces the starting zero.
        this.desconto = desconto;
    }

    public BigDecimal getAcrescimoSubtotal() {
        return acrescimoSubtotal;
    }

    public void setAcrescimoSubtotal(BigDecimal acrescimoSubtotal) {
        this.acrescimoSubtotal = acrescimoSubtotal;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

    public BigDecimal getaVista() {
        return aVista;
    }

    public void setaVista(BigDecimal aVista) {
        this.aVista = aVista;
    }

    public BigDecimal getaPrazo() {
        return aPrazo;
    }

    public void setaPrazo(BigDecimal aPrazo) {
        this.aPrazo = aPrazo;
    }

    public BigDecimal getDinheiro() {
        return dinheiro;
    }

    public void setDinheiro(BigDecimal dinheiro) {
        this.dinheiro = dinheiro;
    }

    public BigDecimal getCheque() {
        return cheque;
    }

    public void setCheque(BigDecimal cheque) {
        this.cheque = cheque;
    }

    public BigDecimal getPix() {
        return pix;
    }

    public void setPix(BigDecimal pix) {
        this.pix = pix;
    }

    public BigDecimal getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(BigDecimal carteiraDigital) {
        this.carteiraDigital = carteiraDigital;
    }

    public BigDecimal getPosAVista() {
        return posAVista;
    }

    public void setPosAVista(BigDecimal posAVista) {
        this.posAVista = posAVista;
    }

    public BigDecimal getPosAPrazo() {
        return posAPrazo;
    }

    public void setPosAPrazo(BigDecimal posAPrazo) {
        this.posAPrazo = posAPrazo;
    }

    public BigDecimal getOutros() {
        return outros;
    }

    public void setOutros(BigDecimal outros) {
        this.outros = outros;
    }

    public BigDecimal getOutrosParcelamentos() {
        return outrosParcelamentos;
    }

    public void setOutrosParcelamentos(BigDecimal outrosParcelamentos) {
        this.outrosParcelamentos = outrosParcelamentos;
    }

    public BigDecimal getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(BigDecimal devolucao) {
        this.devolucao = devolucao;
    }

    public String getCodigoTipoFrete() {
        return codigoTipoFrete;
    }

    public void setCodigoTipoFrete(String codigoTipoFrete) {
        this.codigoTipoFrete = codigoTipoFrete;
    }

    public String getCodigoTransportadora() {
        return codigoTransportadora;
    }

    public void setCodigoTransportadora(String codigoTransportadora) {
        this.codigoTransportadora = codigoTransportadora;
    }

    public LocalDateTime getEntrega() {
        return entrega;
    }

    public void setEntrega(LocalDateTime entrega) {
        this.entrega = entrega;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String cepEntrega) {
        this.cepEntrega = cepEntrega;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public String getNumeroEntrega() {
        return numeroEntrega;
    }

    public void setNumeroEntrega(String numeroEntrega) {
        this.numeroEntrega = numeroEntrega;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String complementoEntrega) {
        this.complementoEntrega = complementoEntrega;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String bairroEntrega) {
        this.bairroEntrega = bairroEntrega;
    }

    public String getCidadeEntrega() {
        return cidadeEntrega;
    }

    public void setCidadeEntrega(String cidadeEntrega) {
        this.cidadeEntrega = cidadeEntrega;
    }

    public String getEstadoEntrega() {
        return estadoEntrega;
    }

    public void setEstadoEntrega(String estadoEntrega) {
        this.estadoEntrega = estadoEntrega;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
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

    public String getCodigoECommerce() {
        return codigoECommerce;
    }

    public void setCodigoECommerce(String codigoECommerce) {
        this.codigoECommerce = codigoECommerce;
    }

    public String getCodigoIdentificacao() {
        return codigoIdentificacao;
    }

    public void setCodigoIdentificacao(String codigoIdentificacao) {
        this.codigoIdentificacao = codigoIdentificacao;
    }

    public OrigemRE getOrigemRequisicao() {
        return origemRequisicao;
    }

    public void setOrigemRequisicao(OrigemRE origemRequisicao) {
        this.origemRequisicao = origemRequisicao;
    }
}
