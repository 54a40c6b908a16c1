/*
 * Collects everything one call to a bank's billing or account API gives back: an overall success
 * flag and message, lists of boletos, payments, statement transactions and return files, and an
 * optional balance and certificate data. The four lists start empty and are final. Callers fill
 * them through the add methods, or by changing the list a getter returns, because each getter
 * hands out the field itself. saldo and dadosCertificado stay null until their setters run.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de uma chamada à API de cobrança/conta de um banco.
 */
public class BancoOnlineRetorno {

    private boolean sucesso;
    private String mensagem;
    /**
     * The getters return these same list instances, so a caller that edits a returned list changes
     * this object.
     */
    private final List<BancoOnlineRetornoBoleto> boletos = new ArrayList<>();
    private final List<BancoOnlineRetornoPagamento> pagamentos = new ArrayList<>();
    private final List<BancoOnlineRetornoTransacao> transacoes = new ArrayList<>();
    private final List<ArquivoRetorno> arquivosRetorno = new ArrayList<>();
    /**
     * Null until setSaldo is called, so readers must handle a call that produced no balance.
     */
    private BancoOnlineRetornoSaldo saldo;
    private BancoOnlineRetornoDadosCertificado dadosCertificado;

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public List<BancoOnlineRetornoBoleto> getBoletos() {
        return boletos;
    }

    /**
     * Same as addBoleto: both append to the one boletos list, keep insertion order and accept
     * duplicates.
     */
    public void add(BancoOnlineRetornoBoleto boleto) {
        addBoleto(boleto);
    }

    public void addBoleto(BancoOnlineRetornoBoleto boleto) {
        boletos.add(boleto);
    }

    public List<BancoOnlineRetornoPagamento> getPagamentos() {
        return pagamentos;
    }

    public void addPagamento(BancoOnlineRetornoPagamento pagamento) {
        pagamentos.add(pagamento);
    }

    public List<BancoOnlineRetornoTransacao> getTransacoes() {
        return transacoes;
    }

    public void addTransacao(BancoOnlineRetornoTransacao transacao) {
        transacoes.add(transacao);
    }

    public List<ArquivoRetorno> getArquivosRetorno() {
        return arquivosRetorno;
    }

    public void addArquivoRetorno(ArquivoRetorno arquivoRetorno) {
        arquivosRetorno.add(arquivoRetorno);
    }

    public BancoOnlineRetornoSaldo getSaldo() {
        return saldo;
    }

    public void setSaldo(BancoOnlineRetornoSaldo saldo) {
        this.saldo = saldo;
    }

    public BancoOnlineRetornoDadosCertificado getDadosCertificado() {
        return dadosCertificado;
    }

    public void setDadosCertificado(BancoOnlineRetornoDadosCertificado dadosCertificado) {
        this.dadosCertificado = dadosCertificado;
    }
}
