package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.ErroMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.Pagamento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.notafiscal.RetornoNotaFiscal;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento.Payment;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private AccessTokenMercadoLivre accessTokenMercadoLivre;
    private Long millisToken;

    private AccessTokenMercadoLivre tokenMercadoLivre(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        AccessTokenMercadoLivre token = this.accessTokenMercadoLivre;
        if (this.accessTokenMercadoLivre == null || (System.currentTimeMillis() - this.millisToken) > 21600L) {
            String url = CONSULTA_ACCESS_TOKEN.getUrl().replace(XorStringDecoderB.decode(""), configuracao.getAppKey()).replace(XorStringDecoderB.decode(""), configuracao.getAppSecret());
            //-------processando-exceções-----------------------------------------------------------------------
            ClientResponseEcommerce cre = invocarMetodo(configuracao, url, null, CONSULTA_ACCESS_TOKEN.getMethod().name(), TipoDadoEnvio.NENHUM, CONSULTA_ACCESS_TOKEN.getTipoSincronizacao());
            String retorno = cre.getRetorno();
            if (cre.getStatus() != 200) {
                String msgErro = XorStringDecoderB.decode("");
                ErroMercadoLivre erro;
                if ((erro = JSONUtil.getObject(retorno, ErroMercadoLivre.class)) != null) {
                    msgErro += XorStringDecoderB.decode("") + erro.getMensagem() + XorStringDecoderB.decode("");
                }
                msgErro += XorStringDecoderB.decode("");
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msgErro);
            }
            //--fimProcessamentoExcessões--------------------------------------------------------------------------------------------
            token = JSONUtil.getObject(retorno, AccessTokenMercadoLivre.class);
            this.accessTokenMercadoLivre = token;
            this.millisToken = System.currentTimeMillis();
        }
        return token;
    }

    private AccessTokenMercadoLivre refreshAccessTokenMercadoLivre(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        AccessTokenMercadoLivre token;
        if (configuracao.getDataExpiracaoTokenAcesso().compareTo(DataHoraFactory.getDataHora().minusMinutes(1)) <= 0) {
            String url = REFRESH_TOKEN.getUrl().replace(XorStringDecoderB.decode(""), configuracao.getAppKey()).replace(XorStringDecoderB.decode(""), configuracao.getAppSecret());
            ClientResponseEcommerce cre = invocarMetodo(configuracao, url.replace(XorStringDecoderB.decode(""), configuracao.getTokenRefresh()), null,
                    REFRESH_TOKEN.getMethod().name(), REFRESH_TOKEN.getTipoDadoEnvio(), REFRESH_TOKEN.getTipoSincronizacao());
            if (cre.getStatus() != 200) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            token = JSONUtil.getObject(cre.getRetorno(), AccessTokenMercadoLivre.class);
            atualizaDadosTokenConfiguracaoEcommerce(configuracao, token);
        } else {
            if (Util.stringNullOrEmpty(configuracao.getCodigoUsuarioEcommerce())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            token = new AccessTokenMercadoLivre();
            token.setAccessToken(configuracao.getTokenAcesso());
            token.setRefreshToken(configuracao.getTokenRefresh());
            token.setUserId(Long.parseLong(configuracao.getCodigoUsuarioEcommerce()));
        }
        return token;
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfig, ListenerAtualizarProgresso listener) {
        return null;
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracao) {
        return null;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracao) {
        return null;
    }

    @Override
    protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        Pagamento pagamento = null;
        PedidoMercadoLivre pedidoML = (PedidoMercadoLivre) pedido;
        if (!Util.listNullOrEmpty(pedidoML.getPayments())) {
            Pagamento it2 = null;
            for (Pagamento it : pedidoML.getPayments()) {
                if (it.getStatus().equalsIgnoreCase("")) {
                    if (pagamento == null) {
                        pagamento = it;
                    } else if (it.getTotalPaidAmount().compareTo(it2.getTotalPaidAmount()) >= 1) {
                        pagamento = it;
                    }
                    it2 = it;
                }
            }
        }
        if (pagamento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        pedidoML.setPagamentoDefault(pagamento);
        Payment informacoesPagamento = buscarInformacoesPagamento(sessao, configuracao.getId(), pagamento.getId());
        pedidoML.setDadosPagamento(informacoesPagamento);
    }

    @Override
    protected void postProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce configuracao, List<String> produtosSemVinculo) {
        PedidoMercadoLivre pedidoML = (PedidoMercadoLivre) pedido;
        if (StatusTransacaoEcommerce.SEM_CONTEUDO.equals(pedidoML.getStatusTransacaoEcommerceCliente())) {
            produtosSemVinculo.add(XorStringDecoderB.decode("") + pedidoML.getId() + XorStringDecoderB.decode(""));
        }
    }

    private StatusProdutoEcommerce verificaStatusAnuncio(ProdutoMercadoLivre produto) {
        StatusProdutoEcommerce status = StatusProdutoEcommerce.INACTIVE;
        if (produto != null) {
            if (XorStringDecoderB.decode("").equalsIgnoreCase(produto.getStatus())) {
                status = StatusProdutoEcommerce.CLOSED;
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(produto.getStatus())) {
                status = StatusProdutoEcommerce.PAUSED;
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(produto.getStatus())) {
                status = StatusProdutoEcommerce.ACTIVE;
            }
        }
        return status;
    }

    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracao, PedidoMercadoLivre pedidoML, ResultadoGerarPedido result) {
        Long idTransportadora = null;
        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {
                EntregaMercadoLivre shipping;
                if (pedidoML.getShipping() != null) {
                    shipping = pedidoML.getShipping();
                    if (shipping != null && !Util.stringNullOrEmpty(shipping.getMetodoEnvio())) {
                        RoteadorEcommerce roteador = getRoteadorEcommerce(sessao, configuracao.getId(), Util.removerAcentos(shipping.getMetodoEnvio()).toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA);
                        if (roteador != null) {
                            idTransportadora = roteador.getIdEntidade();
                        }
                    }
                }
                if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
                    idTransportadora = configuracao.getIdTransportadora();
                }
            }
        } catch (UnicoMensagemUsuarioException ex) {
            result.setAvisos(XorStringDecoderB.decode("") + ex.getMessage());
        }
        return idTransportadora;
    }

    private boolean isNotaFiscalEnviada(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav) throws UnicoMensagemUsuarioException {
        boolean enviada = false;
        if (!Util.longNullOuZero(dav.getIdEntregaMercadoLivre())) {
            HashMap parametros = new HashMap<>();
            parametros.put(XorStringDecoderB.decode(""), dav.getIdEntregaMercadoLivre());
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), CONSULTA_XML_NOTA, parametros, null);
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && resposta.getRetorno() != null) {
                RetornoNotaFiscal notaRetornada = JSONUtil.getObject(resposta.getRetorno(), RetornoNotaFiscal.class);
                enviada = notaRetornada != null && !Util.stringNullOrEmpty(notaRetornada.getFiscalKey());
            }
        }
        return enviada;
    }

    @Override
    public String buscarUrlAutorizacao(ConfiguracaoEcommerce configuracao) {
        String url = AUTORIZACAO.getUrl().replace(XorStringDecoderB.decode(""), configuracao.getAppKey()).replace(XorStringDecoderB.decode(""), configuracao.getEnderecoRedirecionamento());
        return url;
    }

}
