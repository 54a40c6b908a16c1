package br.telnerio.commons.domain.pojo;

import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.TipoCriticaIntegracaoEvlarix;

public class CriticaIntegracaoEvlarixItemSemCodigoPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean solucionada;
    private String codigoPedido;
    private String solucaoItemSemCodigoPdv;
    private TipoIntegracaoEvlarix tipoIntegracao;
    private TipoCriticaIntegracaoEvlarix tipoCritica;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isSolucionada() {
        return solucionada;
    }

    public void setCodigoPedido(String valor) {
        codigoPedido = valor;
    }

    public String getSolucaoItemSemCodigoPdv() {
        return solucaoItemSemCodigoPdv;
    }

    public void setTipoIntegracao(TipoIntegracaoEvlarix valor) {
        tipoIntegracao = valor;
    }

    public void setTipoCritica(TipoCriticaIntegracaoEvlarix valor) {
        tipoCritica = valor;
    }
}
