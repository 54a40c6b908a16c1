/*
 * Models one entry of a bank account statement, with date, movement type, amount, running balance
 * and several text fields. Two values are derived from the raw fields. getDescricaoCompleta joins
 * the description with the complementary information and the document. getIdentificador hashes
 * that text together with the date, the movement type id, the amount and cpfCnpj into a key that
 * is cached on first use.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

/**
 * Lançamento do extrato da conta corrente consultado no banco.
 */
public class BancoOnlineRetornoTransacao {

    /**
     * Position of the entry as the caller sets it; it is not part of the identifier hash.
     */
    private int sequencia;
    private LocalDate data;
    private TipoMovimentoContabil tipoMovimento;
    private BigDecimal valor;
    private BigDecimal saldo;
    private String descricao;
    private String informacaoComplementar;
    private String identificadorComplementar;
    private String documento;
    private String cpfCnpj;
    private String identificador;

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public TipoMovimentoContabil getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimentoContabil tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getInformacaoComplementar() {
        return informacaoComplementar;
    }

    public void setInformacaoComplementar(String informacaoComplementar) {
        this.informacaoComplementar = informacaoComplementar;
    }

    public String getIdentificadorComplementar() {
        return identificadorComplementar;
    }

    public void setIdentificadorComplementar(String identificadorComplementar) {
        this.identificadorComplementar = identificadorComplementar;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    /**
     * Descrição do lançamento com as informações complementares enviadas pelo banco.
     */
    public String getDescricaoCompleta() {
        // A null descricao starts the text empty. Each extra part is trimmed and joined with one
        // space, and the final trim removes the leading space left when descricao is empty.
        // Example: descricao "PIX", informacaoComplementar " ABC " and a null documento give "PIX
        // ABC".
        StringBuilder descricaoCompleta = new StringBuilder(Objects.toString(descricao, ""));
        if (!Util.stringNullOrEmpty(informacaoComplementar)) {
            descricaoCompleta.append(' ').append(informacaoComplementar.trim());
        }
        if (!Util.stringNullOrEmpty(documento)) {
            descricaoCompleta.append(' ').append(documento.trim());
        }
        return descricaoCompleta.toString().trim();
    }

    /**
     * Identificador do lançamento, estável entre consultas do mesmo extrato (e entre execuções: o tipo entra pelo id,
     * não pelo hash da constante).
     */
    public String getIdentificador() {
        // Computed once and then cached, so setters called after the first read do not refresh it;
        // fill every field before reading it. identificadorComplementar, or empty when null, is
        // prefixed to the hex of Objects.hash over the listed values, and the hash uses the type's
        // id rather than the enum constant.
        if (identificador == null) {
            identificador = Objects.toString(identificadorComplementar, "")
                    + Integer.toHexString(Objects.hash(data, tipoMovimento == null ? null : tipoMovimento.getId(), valor, getDescricaoCompleta(), cpfCnpj));
        }
        return identificador;
    }
}
