/*
 * Holds four flags that say which kinds of business count toward a customer's credit limit: cash
 * sales, orders, quotes and service orders. The Filial constructor reads each flag once, at
 * construction, so later property changes do not affect an existing instance. The no-argument
 * constructor leaves all four false, and there are no setters.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;

public class ConfiguracaoLimiteCredito extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean consideraVendasAVista;
    private boolean consideraPedidos;
    private boolean consideraOrcamentos;
    private boolean consideraOrdensServico;

    public ConfiguracaoLimiteCredito() {
    }

    /** O que entra no limite de credito do cliente, pelas propriedades da filial. */
    public ConfiguracaoLimiteCredito(Filial filial) {
        // The four lookups run in turn on the single instance returned by
        // PropriedadeRN.getInstance. Each passes the same filial with a different property key.
        PropriedadeRN propriedades = PropriedadeRN.getInstance();
        this.consideraVendasAVista = propriedades.getPropriedadeBoolean(filial, PropriedadeRN.CONSIDERAR_VENDAS_AVISTA_LIMITE_CREDITO);
        this.consideraPedidos = propriedades.getPropriedadeBoolean(filial, PropriedadeRN.CONSIDERAR_PEDIDOS_LIMITE_CREDITO);
        this.consideraOrcamentos = propriedades.getPropriedadeBoolean(filial, PropriedadeRN.CONSIDERAR_ORCAMENTOS_LIMITE_CREDITO);
        this.consideraOrdensServico = propriedades.getPropriedadeBoolean(filial, PropriedadeRN.CONSIDERAR_ORDEM_SERVICO_LIMITE_CREDITO);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isConsideraVendasAVista() {
        return consideraVendasAVista;
    }

    public boolean isConsideraPedidos() {
        return consideraPedidos;
    }

    public boolean isConsideraOrcamentos() {
        return consideraOrcamentos;
    }

    public boolean isConsideraOrdensServico() {
        return consideraOrdensServico;
    }
}
