package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.UUID;

import unnamed.XorStringDecoderA;

public interface IEvlarixIntegracaoPedido {

    Long getId();

    UUID getHashContaCliente();

    void setHashContaCliente(UUID valor);

    Long getCurrentTimeMillis();

    String getOrderId();

    String getOrderNumber();

    String getJson();

    String getObs();

    String getObsRastreio();

    void setObsRastreio(String valor);

    String getMensagemExcecao();

    void setMensagemExcecao(String valor);

    boolean isPendenteConfirmacao();

    Long getPedidoInterno();

    void setPedidoInterno(Long valor);

    TipoPedidoEvlarix getTipoPedidoInterno();

    void setTipoPedidoInterno(TipoPedidoEvlarix valor);

    SituacaoEvlarix getSituacaoPedidoInterno();

    void setSituacaoPedidoInterno(SituacaoEvlarix valor);

    void setStatusCriticado();

    default String getDescricaoPedidoInterno() {
        if (getPedidoInterno() == null) {
            return null;
        }
        return (getTipoPedidoInterno() == null ? XorStringDecoderA.decode("") : getTipoPedidoInterno().getDescricao() + XorStringDecoderA.decode(""))
                + getPedidoInterno();
    }
}
