/*
 * Base record for an Evlarix integration critique: the TipoCriticaIntegracaoEvlarix, the order
 * code it concerns, the TipoIntegracaoEvlarix and whether it has been solved.
 * CriticaIntegracaoEvlarixItemSemCodigoPdv and CriticaIntegracaoEvlarixProdutoInexistente extend
 * it with fields for their own case.
 */
package br.telnerio.commons.domain.pojo;

import evlarix.pojo.TipoCriticaIntegracaoEvlarix;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class CriticaIntegracaoEvlarix extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoCriticaIntegracaoEvlarix tipoCritica;
    /**
     * Primitive boolean, so a new record starts as not solved until setSolucionada(true) is
     * called.
     */
    private boolean solucionada;
    private String codigoPedido;
    private TipoIntegracaoEvlarix tipoIntegracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCriticaIntegracaoEvlarix getTipoCritica() {
        return tipoCritica;
    }

    public void setTipoCritica(TipoCriticaIntegracaoEvlarix valor) {
        tipoCritica = valor;
    }

    public boolean isSolucionada() {
        return solucionada;
    }

    public void setSolucionada(boolean valor) {
        solucionada = valor;
    }

    public String getCodigoPedido() {
        return codigoPedido;
    }

    public void setCodigoPedido(String valor) {
        codigoPedido = valor;
    }

    public TipoIntegracaoEvlarix getTipoIntegracao() {
        return tipoIntegracao;
    }

    public void setTipoIntegracao(TipoIntegracaoEvlarix valor) {
        tipoIntegracao = valor;
    }
}
