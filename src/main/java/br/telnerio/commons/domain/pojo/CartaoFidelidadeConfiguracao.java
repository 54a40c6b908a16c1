/*
 * Stores how a loyalty card program is set up: price list use, how points are generated, card
 * number size, prefix and check-digit length, password use, point expiry and the next card number.
 * New instances start from the field initializers, and the setters replace those values without
 * any check.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import java.math.BigDecimal;

public class CartaoFidelidadeConfiguracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * usarPrecoDiferenciado, usarSenha and geraNumeracaoCartao are primitives and start false.
     */
    private boolean usarPrecoDiferenciado;
    /**
     * pautaPreco starts at 0L rather than null, so getPautaPreco returns 0 on a fresh instance.
     */
    private Long pautaPreco = 0L;
    private TipoGeradorPontuacaoFidelidade tipoGeradorPontuacao = TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO;
    /**
     * pontos and valor have no initializer and are null until set.
     */
    private Integer pontos;
    /**
     * The Integer defaults can be replaced by null through their setters; unboxing such a getter
     * result into an int throws NullPointerException.
     */
    private Integer tamanhoNumeroCartao = 12;
    private boolean usarSenha;
    private boolean geraNumeracaoCartao;
    private BigDecimal valor;
    private Integer prazoExpirarPontos = 0;
    private Integer prefixoNumeroCartao = 100000;
    private Integer tamanhoDigitoVerificador = 2;
    /**
     * proximoNumeroCartao starts at 1; nothing in this class advances it, so whoever issues a
     * number must store the next one through setProximoNumeroCartao.
     */
    private Integer proximoNumeroCartao = 1;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isUsarPrecoDiferenciado() {
        return usarPrecoDiferenciado;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public TipoGeradorPontuacaoFidelidade getTipoGeradorPontuacao() {
        return tipoGeradorPontuacao;
    }

    public Integer getPontos() {
        return pontos;
    }

    public Integer getTamanhoNumeroCartao() {
        return tamanhoNumeroCartao;
    }

    public boolean isUsarSenha() {
        return usarSenha;
    }

    public boolean isGeraNumeracaoCartao() {
        return geraNumeracaoCartao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public Integer getPrazoExpirarPontos() {
        return prazoExpirarPontos;
    }

    public Integer getPrefixoNumeroCartao() {
        return prefixoNumeroCartao;
    }

    public Integer getTamanhoDigitoVerificador() {
        return tamanhoDigitoVerificador;
    }

    public Integer getProximoNumeroCartao() {
        return proximoNumeroCartao;
    }

    public void setProximoNumeroCartao(Integer valor) {
        proximoNumeroCartao = valor;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public void setTipoGeradorPontuacao(TipoGeradorPontuacaoFidelidade valor) {
        tipoGeradorPontuacao = valor;
    }

    public void setPontos(Integer valor) {
        pontos = valor;
    }

    public void setTamanhoNumeroCartao(Integer valor) {
        tamanhoNumeroCartao = valor;
    }

    public void setUsarSenha(boolean valor) {
        usarSenha = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setTamanhoDigitoVerificador(Integer valor) {
        tamanhoDigitoVerificador = valor;
    }

    public void setUsarPrecoDiferenciado(boolean valor) {
        usarPrecoDiferenciado = valor;
    }

    public void setGeraNumeracaoCartao(boolean valor) {
        geraNumeracaoCartao = valor;
    }

    public void setPrazoExpirarPontos(Integer valor) {
        prazoExpirarPontos = valor;
    }

    public void setPrefixoNumeroCartao(Integer valor) {
        prefixoNumeroCartao = valor;
    }
}
