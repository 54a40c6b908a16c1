/*
 * Apart from sessao, every field has only a getter, so the rest is read as received; sessao alone
 * can be set afterwards. numeroConta is a nullable Long, while numeroPdv and versaoApp are
 * primitives that read as 0 when absent.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.List;
import java.util.UUID;

/**
 * Pedido do aplicativo de comanda sobre uma conta: a conta (tipo e numero), o PDV, a impressora, os pagamentos, a
 * versao do aplicativo e os itens ja impressos.
 */
public class RequestConta {

    private SessaoComanda sessao;
    private TipoPedidoEvlarix tipoConta;
    private Long numeroConta;
    private ModeloImpressoraNaoFiscal modeloImpressoraNaoFiscal;
    private int numeroPdv;
    /**
     * The payments list starts null, not empty, so callers must handle null before iterating.
     */
    private List<Pagamento> pagamentos;
    /**
     * A primitive long, so an absent app version reads as 0 rather than null.
     */
    private long versaoApp;
    /**
     * Also starts null, not empty; nothing here removes duplicate UUIDs.
     */
    private List<UUID> uuidItemList;

    public SessaoComanda getSessao() {
        return sessao;
    }

    public void setSessao(SessaoComanda sessao) {
        this.sessao = sessao;
    }

    public TipoPedidoEvlarix getTipoConta() {
        return tipoConta;
    }

    public Long getNumeroConta() {
        return numeroConta;
    }

    public ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal() {
        return modeloImpressoraNaoFiscal;
    }

    public int getNumeroPdv() {
        return numeroPdv;
    }

    public List<Pagamento> getPagamentos() {
        return pagamentos;
    }

    public long getVersaoApp() {
        return versaoApp;
    }

    public List<UUID> getUuidItemList() {
        return uuidItemList;
    }
}
