package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.OrderItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.Pagamento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento.Payment;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    // Monta o pedido de venda a partir de um pedido do Mercado Livre
    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce objPedidoEcommerce, Entidade entidade, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido) throws UnicoMensagemUsuarioException {
        PedidoMercadoLivre pedidoMercadoLivre = (PedidoMercadoLivre) objPedidoEcommerce;

        StringBuilder anotacoes = new StringBuilder(XorStringDecoderB.decode("")).append(Util.newLine());
        if (!Util.stringNullOrEmpty(pedidoMercadoLivre.getPackId()))
            anotacoes.append(XorStringDecoderB.decode("")).append(pedidoMercadoLivre.getPackId()).append(Util.newLine());
        else anotacoes.append(XorStringDecoderB.decode("")).append(pedidoMercadoLivre.getId()).append(Util.newLine());

        Pagamento pagamentoDefault = pedidoMercadoLivre.getPagamentoDefault();


        String tipoDocumento = null;
        String cardPrimeirosDigitos = null;
        String cardUltimosDigitos = null;
        String nsuTef = "";

        int idFormaPagamento = pagamentoDefault.getInstallments();
        Long idTipoDocumentoFinanceiro = null;
        if (pagamentoDefault.getPaymentType() != null) {
            if (pagamentoDefault.getPaymentType().equalsIgnoreCase("")) {
                nsuTef += XorStringDecoderB.decode("") + pagamentoDefault.getPaymentMethodId();
                tipoDocumento = XorStringDecoderB.decode("");

                Payment pagamento = pedidoMercadoLivre.getDadosPagamento();
                if (pagamento != null && pagamento.getCard() != null) {
                    cardPrimeirosDigitos = pagamento.getCard().getFirstSixDigits();
                    cardUltimosDigitos = pagamento.getCard().getLastFourDigits();
                }
            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                if (pagamentoDefault.getPaymentMethodId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    nsuTef += XorStringDecoderB.decode("");
                    tipoDocumento = XorStringDecoderB.decode("");
                } else if (pagamentoDefault.getPaymentMethodId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    nsuTef += XorStringDecoderB.decode("");
                }
            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                nsuTef += XorStringDecoderB.decode("");
                tipoDocumento = XorStringDecoderB.decode("");
            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                nsuTef += XorStringDecoderB.decode("");
                tipoDocumento = XorStringDecoderB.decode("");

            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                nsuTef += XorStringDecoderB.decode("");
                tipoDocumento = XorStringDecoderB.decode("");
            } else if (pagamentoDefault.getPaymentMethodId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        anotacoes.append(nsuTef);

        BigDecimal custoEnvio=BigDecimal.ZERO;

        if(!Util.bigDecimalNullOrZero(pagamentoDefault.getShippingCost()))
            custoEnvio=custoEnvio.add(pagamentoDefault.getShippingCost());

        // total do pedido: soma dos itens mais o custo de envio
        BigDecimal valorOrdemItens = pedidoMercadoLivre.getOrderItems().stream()
                .map(orderItem -> orderItem.getUnitPrice().multiply(orderItem.getQuantity()).
                        setScale(2, RoundingMode.HALF_EVEN))
                .reduce(BigDecimal.ZERO, BigDecimal::add)
                .add(custoEnvio);



        RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(configuracaoEcommerce, pagamentoDefault.getPaymentType());
        TransacaoFinanceira transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.MERCADO_LIVRE, pagamentoDefault.getInstallments(), valorOrdemItens, pagamentoDefault.getDateApproved(), cardPrimeirosDigitos, cardUltimosDigitos, pagamentoDefault.getId().toString());

        if (Util.stringNullOrEmpty(tipoDocumento)) {
            tipoDocumento = pagamentoDefault.getPaymentType();
        }

        Long idCondicaoPagamento = condicaoPagamento(sessao, idFormaPagamento, pagamentoDefault.getPaymentType(), configuracaoEcommerce, roteadorTransacaoFinanceira);

        idTipoDocumentoFinanceiro = buscarTipoDocumentoFinanceiro(sessao, tipoDocumento, configuracaoEcommerce, roteadorTransacaoFinanceira);

        if (XorStringDecoderB.decode("").equalsIgnoreCase(pedidoMercadoLivre.getShipping().getStatus()))
            anotacoes.append(Util.newLine()).append(XorStringDecoderB.decode(""));

        GeradorPedido geradorPedido = new GeradorPedido(entidade.getId(), getVendedorPadrao(configuracaoEcommerce), null, idCondicaoPagamento,
                Long.valueOf(0), idTipoDocumentoFinanceiro, pedidoMercadoLivre.getDateCreated().toLocalDate(), BigDecimal.ZERO, BigDecimal.ZERO, getStatusPedidoGerado(configuracaoEcommerce), valorOrdemItens, sessao, anotacoes.toString(), BigDecimal.ZERO, TipoVenda.DIRETA);

        geradorPedido.setOutrasInformacoes(!Util.stringNullOrEmpty(pedidoMercadoLivre.getPackId())?pedidoMercadoLivre.getPackId():pedidoMercadoLivre.getId().toString(), null,
                !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial());

        TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerce);

        geradorPedido.setDadosFrete(
                /*custo de envio  desta ordem*/
                custoEnvio, tipoFrete, getTransportadora(sessao, tipoFrete, configuracaoEcommerce, pedidoMercadoLivre, resultadoGerarPedido));

        geradorPedido.setDadosFinanceiro(BigDecimal.ZERO, valorOrdemItens, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

        // o endereço do destinatário pode ser nulo
        EntregaMercadoLivre shipping = pedidoMercadoLivre.getShipping();
        if (shipping.getReceiverAddress() != null) {
            Estado estado = null;
            Cidade cidadePojo = null;

            if (shipping.getReceiverAddress().getState() != null) {

                String pais = "";
                if (shipping.getReceiverAddress().getCountry() != null) {
                    pais = shipping.getReceiverAddress().getCountry().getId();
                }

                if (Util.stringNullOrEmpty(pais)) {
                    pais = "";
                }

                String stateSemPais = shipping.getReceiverAddress().getState().getId().replace(pais, "");
                String siglauf = stateSemPais.replace("", "");
                estado = buscarEstado(siglauf);

                if (estado != null && shipping.getReceiverAddress().getCity() != null) {
                    String cidade = shipping.getReceiverAddress().getCity().getName();
                    String cep = shipping.getReceiverAddress().getZipCode();
                    cidadePojo = buscarCadastrarCidade(sessao, cidade, estado.getId(), cep);
                }
            }


            String logradouro = Util.substringSePossivel(Util.trim(shipping.getReceiverAddress().getStreetName()), 50);
            String numero = Util.substringSePossivel(shipping.getReceiverAddress().getStreetNumber(), 6);
            String cep = Util.formatarString(shipping.getReceiverAddress().getZipCode(), "");
            String complemento = Util.substringSePossivel(shipping.getReceiverAddress().getComment(), 50);
            String bairro = null;
            if (shipping.getReceiverAddress().getNeighborhood() != null)
                bairro = Util.substringSePossivel(Util.trim(shipping.getReceiverAddress().getNeighborhood().getName()), 50);

            Long idCidade = cidadePojo != null ? cidadePojo.getId() : null;
            Long idEstado = estado != null ? estado.getId() : null;

            geradorPedido.setDadosEntrega(null, cep, idCidade, bairro, idEstado, logradouro, complemento, numero, null, null, null, null);
        }

        BigDecimal valorTarifaVendaEcommerce = BigDecimal.ZERO;

        for (OrderItem item : pedidoMercadoLivre.getOrderItems()) {
            DavItem abstractDavItem = getItemPedidoEcommerce(sessao, configuracaoEcommerce, item);

            Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(abstractDavItem.getIdProduto());
            TipoKit tipoKit = produto.isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT;

            GeradorPedidoItem geradorPedidoItem = geradorPedido.adicionarItem(abstractDavItem.getIdProduto(), abstractDavItem.getIdUnidadeMedida(), item.getUnitPrice(), item.getUnitPrice(),
                    item.getUnitPrice(), item.getQuantity(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                    abstractDavItem.getVariacoes(), abstractDavItem.getInformacaoAdicional(), 0, null, BigDecimal.ZERO,
                    BigDecimal.ONE, null, null, null,
                    null, null, null, tipoKit.getId().intValue(), null, null, null,
                    abstractDavItem.getPautaPreco(), item.getUnitPrice(), 0);
            PedidoItem pedidoItem = (PedidoItem) geradorPedidoItem.getItem();

            pedidoItem.setIdItemEcommerce(item.getItem().getId());
            pedidoItem.setValorTarifaVendaEcommerce(abstractDavItem.getValorTarifaVendaEcommerce());
            if(!Util.bigDecimalNullOrZero(abstractDavItem.getValorTarifaVendaEcommerce()))
                valorTarifaVendaEcommerce =valorTarifaVendaEcommerce.add(abstractDavItem.getValorTarifaVendaEcommerce());

            if (produto.isKit()){
                adicionarItensKit(sessao, geradorPedido, produto, pedidoItem,
                        configuracaoEcommerce);
            }
        }


        Pedido pedido = geradorPedido.getAbstractDav();


        pedido.setValorTarifaVendaEcommerce(valorTarifaVendaEcommerce);
        pedido.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
        pedido.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        pedido.setIdFilial(configuracaoEcommerce.getIdFilial());
        if (!Util.stringNullOrEmpty(pedidoMercadoLivre.getPackId()))
                pedido.setCodigoECommerce(pedidoMercadoLivre.getPackId());
            else  pedido.setCodigoECommerce(pedidoMercadoLivre.getId().toString());


        pedido.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, pedido, pedidoMercadoLivre.getStatus(), null));


        pedido.setValorTotalFinanceiro(valorOrdemItens);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
            if (tipoDocumento != null && tipoDocumento.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                pedido.setAVista(valorOrdemItens);
                pedido.setAPrazo(BigDecimal.ZERO);
            }
        }

        if (shipping.getReceiverAddress() != null) {

            String telefone = Util.apenasNumeros(shipping.getReceiverAddress().getReceiverPhone());

            if (telefone.length() == 11) {
                telefone = Util.formatarString(Util.zeroEsquerda(telefone, 12), TipoMascara.TELEFONE_9_DIGITOS.getId());
                pedido.setCelularEntrega(telefone);
            } else {
                telefone = Util.formatarString(Util.zeroEsquerda(telefone, 11), TipoMascara.TELEFONE.getId());
                pedido.setTelefoneEntrega(telefone);
            }

        }

        pedido.setIdEntregaMercadoLivre(shipping.getId());

        NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(pedido, pedido.getItens());

        BigDecimal valorPedidoValidar = pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

        if(Util.bigDecimalNullOrZero(valorPedidoValidar)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoMercadoLivre.getId());
        }
        String jsonPedidoEcommerce = JSONUtil.getJSONObject(objPedidoEcommerce).toString();
        pedido.setJsonPedidoEcommerce(jsonPedidoEcommerce);

        return new PedidoDavEcommerce(pedido, transacaoFinanceira);
    }



}
