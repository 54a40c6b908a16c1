/*
 * Holds one payment line of an operation as a mutable bean, linked to its header only by
 * idOperacao and ordered within it by contador. Installment data is kept as separate
 * numeroParcela, totalParcelas, valorParcela and valorTotal values, with no computation between
 * them. The constructor passes three XorStringDecoderB values to LayoutTabela. nomeFinalizador and
 * cliente then default to non-null empty values, while the other fields stay null.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de pagamento de operação do PDV da exportação r2d2: finalizador, parcelas, valores, troco e vencimento
public class TabelaPagamento extends LayoutTabela {

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idOperacao;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer contador;

    /**
     * finalizador holds a numeric code and nomeFinalizador a separate name. Setting one does not
     * update the other, so the two can disagree.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer finalizador;

    @AnotacaoImportacaoCampo(descricao = "")
    private String nomeFinalizador = "";

    /**
     * numeroParcela is not checked against totalParcelas. A record with numeroParcela 3 and
     * totalParcelas 2 is stored unchanged, and either may be null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer numeroParcela;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer totalParcelas;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorTotal;

    /**
     * valorParcela is independent of valorTotal. With valorTotal 100.00 and totalParcelas 3,
     * nothing here computes 33.33 or places the leftover cent, so the caller supplies each
     * parcel's value.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorParcela;

    /**
     * troco is a nullable BigDecimal; no sign and no relation to valorTotal is enforced.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal troco;

    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDate dataVencimento;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cliente = "";

    public TabelaPagamento() {
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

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

    public Integer getFinalizador() {
        return finalizador;
    }

    public void setFinalizador(Integer finalizador) {
        this.finalizador = finalizador;
    }

    public String getNomeFinalizador() {
        return nomeFinalizador;
    }

    public void setNomeFinalizador(String nomeFinalizador) {
        this.nomeFinalizador = nomeFinalizador;
    }

    public Integer getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(Integer numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer totalParcelas) {
        this.totalParcelas = totalParcelas;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorParcela() {
        return valorParcela;
    }

    public void setValorParcela(BigDecimal valorParcela) {
        this.valorParcela = valorParcela;
    }

    public BigDecimal getTroco() {
        return troco;
    }

    public void setTroco(BigDecimal troco) {
        this.troco = troco;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
}
