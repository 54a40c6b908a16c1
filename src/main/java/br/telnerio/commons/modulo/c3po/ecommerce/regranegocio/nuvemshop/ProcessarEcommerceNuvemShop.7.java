package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.DetalhePagamentoPedidoCommerceNuvemShopCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.EnderecoPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.PedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.cliente.ClientePedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto.ProdutoPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {
    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerceParam, Entidade entidade, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido) throws UnicoMensagemUsuarioException {
        PedidoCommerceNuvemShopEcommerce pedidoEcommerce = (PedidoCommerceNuvemShopEcommerce) pedidoEcommerceParam;
        AbstractDav dav;
        // Verifica se o pedido ja foi gerado
        if ((dav = buscaPedidoDavPorCodigoECommerce(configuracaoEcommerce, pedidoEcommerce.getIdPedidoNoEcommerce().toString())) != null) {
            return null;
        }

        String observacao = XorStringDecoderB.decode("");
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getAnotacao())) {
            observacao = observacao.concat(Util.newLine() + pedidoEcommerce.getAnotacao());
        }
        Long idCliente = buscarClienteEcommerce(sessao, configuracaoEcommerce, pedidoEcommerce).getId();
        int qtdParcelas = 1;
        String meioPagamento = pedidoEcommerce.getMeioPagamento();
        DetalhePagamentoPedidoCommerceNuvemShopCommerce detalhePagamento;
        if ((detalhePagamento = pedidoEcommerce.getDetalhePagamento()) != null && !Util.stringNullOrEmpty(detalhePagamento.getMetodo())) {
            qtdParcelas = detalhePagamento.getParcelas();
            meioPagamento = detalhePagamento.getMetodo();
        }
        if (AmbienteEcommerce.HOMOLOGACAO.equals(configuracaoEcommerce.getAmbiente())) {
            meioPagamento = XorStringDecoderB.decode("");
        }
        if (Util.stringNullOrEmpty(meioPagamento)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoEcommerce.getNumeroPedido() + XorStringDecoderB.decode(""));
        }
        RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(configuracaoEcommerce, meioPagamento);
        Long idCondicaoPagamento = condicaoPagamento(sessao, qtdParcelas, meioPagamento, configuracaoEcommerce, roteadorTransacaoFinanceira);
        Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao, meioPagamento, configuracaoEcommerce, roteadorTransacaoFinanceira);
        LocalDate dataEntrada = null;
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataCriacao())) {
            String entrada;
            if ((entrada = pedidoEcommerce.getDataCriacao()).length() > 10) {
                entrada = entrada.substring(0, 10);
            }
            dataEntrada = LocalDate.parse(entrada);
        }
        BigDecimal descontoPedido = BigDecimal.ZERO;
        if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getDesconto())) {
            descontoPedido = pedidoEcommerce.getDesconto();
        }
        GeradorAbstractDav gerador = getGeradorPedidoDAV(configuracaoEcommerce, idCliente, getVendedorPadrao(configuracaoEcommerce), idCondicaoPagamento,
                0L, idTipoDocumento, dataEntrada, descontoPedido, BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), sessao, observacao, BigDecimal.ZERO, TipoVenda.DIRETA);
        Long idFilial = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial();
        gerador.setOutrasInformacoes(pedidoEcommerce.getIdPedidoNoEcommerce().toString(), null, idFilial);
        // Informacoes do frete
        BigDecimal valorFrete = pedidoEcommerce.getCustoFreteCliente();
        TipoFrete tipoFrete = getTipoFretePedido(pedidoEcommerce, configuracaoEcommerce);
        gerador.setDadosFrete(valorFrete, tipoFrete, getTransportadora(sessao, tipoFrete, pedidoEcommerce, configuracaoEcommerce, resultadoGerarPedido));

        // dados financeiros
        gerador.setDadosFinanceiro(BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

        // dados de entrega
        EnderecoPedidoCommerceNuvemShopEcommerce enderecoEntrega;
        if ((enderecoEntrega = pedidoEcommerce.getEnderecoEntrega()) != null &&
                ((tipoFrete == null || !tipoFrete.equals(TipoFrete.SEMFRETE)))) {
            Estado estado;
            if ((estado = buscarEstado(enderecoEntrega.getEstado())) != null) {
                if (isCidadeValida(enderecoEntrega.getCidade())) {
                    Long idCidade = null;
                    Cidade cidade;
                    if ((cidade = buscarCadastrarCidade(sessao, enderecoEntrega.getCidade(), estado.getId(), enderecoEntrega.getCep())) != null) {
                        idCidade = cidade.getId();
                    }
                    gerador.setDadosEntrega(null, enderecoEntrega.getCep(), idCidade, Util.substringInversoSePossivel(enderecoEntrega.getBairro(), 50), estado.getId(),
                            Util.substringInversoSePossivel(enderecoEntrega.getEndereco(), 50), Util.substringInversoSePossivel(enderecoEntrega.getComplemento(), 50),
                            Util.substringInversoSePossivel(enderecoEntrega.getNumero(), 6), null, null, null, null);
                }
            }
        }

        // Adiciona os itens
        List listaProdutos;
        if (!Util.listNullOrEmpty(listaProdutos = pedidoEcommerce.getListaProdutos())) {
            Iterator iterator = listaProdutos.iterator();
            while (iterator.hasNext()) {
                ProdutoPedidoCommerceNuvemShopEcommerce produtoCommerceNuvemShopEcommerce;
                if ((produtoCommerceNuvemShopEcommerce = (ProdutoPedidoCommerceNuvemShopEcommerce) iterator.next()) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoEcommerce.getIdPedidoNoEcommerce());
                }
                DavItem itemPedidoEcommerce = getItemPedidoEcommerce(sessao, produtoCommerceNuvemShopEcommerce, configuracaoEcommerce);
                Produto produto = ProdutoRN.getInstance().buscarPorId(itemPedidoEcommerce.getIdProduto());
                if (Util.bigDecimalNullOrZero(produtoCommerceNuvemShopEcommerce.getPreco())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produtoCommerceNuvemShopEcommerce.getSku() + XorStringDecoderB.decode(""));
                }

                TipoKit tipoKit = produto.isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT;
                AbstractDavItem item = gerador.adicionarItem(produto.getId(), produto.getIdUnidadeMedida(), itemPedidoEcommerce.getPreco(), itemPedidoEcommerce.getPreco(),
                        itemPedidoEcommerce.getPreco(), itemPedidoEcommerce.getQuantidade(), BigDecimal.ZERO,
                        BigDecimal.ZERO, BigDecimal.ZERO, itemPedidoEcommerce.getTotal(),
                        itemPedidoEcommerce.getVariacoes(), itemPedidoEcommerce.getInformacaoAdicional(), 0, null,
                        BigDecimal.ZERO, BigDecimal.ONE, null, null, null, null, null, null, tipoKit.getId().intValue(),
                        null, null, null, itemPedidoEcommerce.getPautaPreco(), itemPedidoEcommerce.getPreco(), 0).getItem();
                item.setIdItemEcommerce(produtoCommerceNuvemShopEcommerce.getIdItem().toString());
                if (produto.isKit()) {
                    adicionarItensKit(sessao, gerador, produto, item, configuracaoEcommerce);
                }
            }
        }
        AbstractDav dav1 = gerador.getAbstractDav();
        dav1.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
        dav1.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        dav1.setCodigoECommerce(pedidoEcommerce.getIdPedidoNoEcommerce().toString());
        dav1.setCodigoOrigemEcommerce(pedidoEcommerce.getNumeroPedido());
        dav1.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, dav1, null, pedidoEcommerce));
        consisteDadosFinanceiro(dav1, pedidoEcommerce.getValorTotal(), pedidoEcommerce.getNumeroPedido());
        vericarValoresKitPedido(gerador, dav1);
        TransacaoFinanceira transacaoFinanceira = null;
        if (Util.longNullOuZero(dav1.getIdTransacaoFinanceira())) {
            LocalDateTime dataPagamento = null;
            if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataPagamento()) && !pedidoEcommerce.getDataPagamento().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                LocalDate data;
                if ((data = DataHoraFactory.string2LocalDate(pedidoEcommerce.getDataPagamento(), "")) != null) {
                    dataPagamento = data.atStartOfDay();
                }
            }
            transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.NUVEM_SHOP, qtdParcelas, dav1.getValor(), dataPagamento, null, null, pedidoEcommerce.getIdPedidoNoEcommerce().toString());
        }
        return new PedidoDavEcommerce(dav1, transacaoFinanceira);
    }

    private Entidade buscarClienteEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, PedidoCommerceNuvemShopEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException {
        Entidade entidade = null;
        if (pedidoEcommerce.getCliente() != null) {
            ClientePedidoCommerceNuvemShopEcommerce clienteCommerce;
            if (!Util.longNullOuZero((clienteCommerce = pedidoEcommerce.getCliente()).getIdCliente())) {
                entidade = EntidadeRN.getInstance().buscarPorCodigoNuvemShop(clienteCommerce.getIdCliente());
            }
            if (entidade == null) {
                String identificacao;
                if (Util.stringNullOrEmpty(identificacao = clienteCommerce.getIdentificador())) {
                    identificacao = pedidoEcommerce.getIdentificacaoContato();
                }
                if (Util.stringNullOrEmpty(identificacao)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(identificacao);
            }
            // Caso nao exista o cliente cadastrado, cadastra-o
            entidade = cadastrarAtualizaCliente(sessao, configuracaoEcommerce, entidade, pedidoEcommerce);
            if (Util.longNullOuZero(entidade.getCodigoNuvemShop())) {
                entidade.setCodigoNuvemShop(clienteCommerce.getIdCliente());
                gravarEntidade(sessao, entidade);
            }
        }
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoEcommerce.getIdPedidoNoEcommerce() + XorStringDecoderB.decode(""));
        }
        return entidade;
    }
}
