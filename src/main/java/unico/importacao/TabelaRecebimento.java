/*
 * Holds one receipt record read by the import: an operation id, a counter, document, client, due
 * date and four amounts. Each field marked with AnotacaoImportacaoCampo has a plain getter and
 * setter with no checks or conversion. The constructor passes three strings to LayoutTabela, and
 * TabelasImportacao later keys this class by what getIdentificacao returns.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de recebimento (baixa de título no PDV) da exportação r2d2: título, cliente, vencimento e valores recebidos
public class TabelaRecebimento extends LayoutTabela {

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idOperacao;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer contador;

    /**
     * Starts empty, not null, so getDocumento returns a non-null value until setDocumento stores
     * null; cliente follows the same rule.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String documento = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String cliente = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDate dataVencimento;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valor;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal juros;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal desconto;

    /**
     * Stored as given; nothing here checks it against valor, juros and desconto.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorRecebido;

    /**
     * The three decoded strings are computed per instance and handed to LayoutTabela, which holds
     * the layout's identification.
     */
    public TabelaRecebimento() {
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Ignores campo and returns the same empty text for every field name, so this record supplies
     * no extra field description.
     */
    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer contador) {
        this.contador = contador;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public void setJuros(BigDecimal juros) {
        this.juros = juros;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getValorRecebido() {
        return valorRecebido;
    }

    public void setValorRecebido(BigDecimal valorRecebido) {
        this.valorRecebido = valorRecebido;
    }
}
