package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoVariacaoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaEnvioEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.CadastrarNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.CadastrarProdudoCfopNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.ConsultaListaNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.AtualizarRastreioPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.ItemListaPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.ItemPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    protected Map<String, StatusPedidosCadastradosEcommerceTrayCommerce> mapStatusPedidosEcommerce = new ArrayMap<>();

    private CadastrarNotaEcommerceTrayCommerce montaDadosNfeParaEcommere(AbstractDav dav, PedidoCompletoEcommerceTrayCommerce pedido, NotaFiscal notaFiscal) {
        if (dav == null || pedido == null)
            return null;

        if (notaFiscal == null)
            return null;

        CadastrarNotaEcommerceTrayCommerce cadastro = null;

        if (!StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus()) || notaFiscal.getArquivoXmlAutorizada() == null)
            return cadastro;

        // buscar todos itens do DAV
        List<PedidoItem> pedidoItens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(dav.getId());
        // buscar itens da nota fiscal
        List<NotaFiscalItem> notaItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());

        cadastro = new CadastrarNotaEcommerceTrayCommerce();
        cadastro.setEmissao(notaFiscal.getEmissao().toString());
        cadastro.setNumero(notaFiscal.getNumeroNotaFiscal());
        cadastro.setSerie(notaFiscal.getSerie());
        cadastro.setChaveNfe(notaFiscal.getChaveNfe());
        cadastro.setValor(notaFiscal.getValorTotalNota());
        cadastro.setXml(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()));

        for (ItemListaPedidoCompletoEcommerceTrayCommerce itemListaPedido : pedido.getListaItens()) {
            ItemPedidoCompletoEcommerceTrayCommerce itemPedido = itemListaPedido.getItemPedido();
            Optional<PedidoItem> optPedidoItem = pedidoItens.stream().filter(pedidoItemDav -> {
                if (!Util.stringNullOrEmpty(pedidoItemDav.getIdItemEcommerce()) &&
                        pedidoItemDav.getIdItemEcommerce().compareTo(itemPedido.getId().toString()) == 0) {
                    return true;
                }
                return false;
            }).findFirst();
            if (optPedidoItem.isPresent()) {
                PedidoItem item = optPedidoItem.get();

                String cfop = "";
                Optional<NotaFiscalItem> optNotaItem = notaItens.stream().filter(notaItemDav -> {
                    if (notaItemDav.getIdDavItem().compareTo(item.getId()) == 0) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (optNotaItem.isPresent()) {
                    cfop = optNotaItem.get().getCfop();
                }

                if (!Util.stringNullOrEmpty(cfop)) {
                    CadastrarProdudoCfopNotaEcommerceTrayCommerce produtoCfop = new CadastrarProdudoCfopNotaEcommerceTrayCommerce();
                    produtoCfop.setIdProdutoEcommerce(itemPedido.getIdProdutoEcommerce());
                    produtoCfop.setIdVariacaoEcommerce(itemPedido.getIdVariacaoEcommerce());
                    produtoCfop.setCfop(cfop);
                    cadastro.getListaItens().add(produtoCfop);
                }
            }
        }

        return cadastro;
    }

    private CadastrarNotaEcommerceTrayCommerce montaDadosNFCeParaEcommere(AbstractDav dav, PedidoCompletoEcommerceTrayCommerce pedido, Operacao operacao) {
        if (dav == null || pedido == null)
            return null;

        if (operacao == null)
            return null;

        CadastrarNotaEcommerceTrayCommerce cadastro = null;

        if (!StatusDAV.PDV.equals(dav.getStatus()) || !operacao.getStatusNfce().in(StatusNfce.AUTORIZADA) || operacao.getXmlNfceAutorizado() == null)
            return cadastro;

        cadastro = new CadastrarNotaEcommerceTrayCommerce();
        cadastro.setEmissao(operacao.getData().toString());
        cadastro.setNumero(operacao.getNumeroNfce());
        cadastro.setSerie(operacao.getPdv().toString());
        cadastro.setChaveNfe(operacao.getChaveAcessoNfce());
        cadastro.setValor(operacao.getValorBruto());
        cadastro.setXml(Util.byteArrayToString(operacao.getXmlNfceAutorizado()));

        // buscar todos itens do DAV
        List<PedidoItem> pedidoItens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(dav.getId());
        // buscar itens da operacao
        List<Item> itensOperacao = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());

        for (ItemListaPedidoCompletoEcommerceTrayCommerce itemListaPedido : pedido.getListaItens()) {
            ItemPedidoCompletoEcommerceTrayCommerce itemPedido = itemListaPedido.getItemPedido();
            Optional<PedidoItem> optPedidoItem = pedidoItens.stream().filter(pedidoItemDav -> {
                if (!Util.stringNullOrEmpty(pedidoItemDav.getIdItemEcommerce()) &&
                        pedidoItemDav.getIdItemEcommerce().compareTo(itemPedido.getId().toString()) == 0) {
                    return true;
                }
                return false;
            }).findFirst();
            if (optPedidoItem.isPresent()) {
                PedidoItem item = optPedidoItem.get();

                String cfop = "";
                Optional<Item> optItem = itensOperacao.stream().filter(itemOperacao -> {
                    if (itemOperacao.getProduto().equalsIgnoreCase(item.getCodigoProduto())) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (optItem.isPresent()) {
                    cfop = optItem.get().getCfop();
                }

                if (!Util.stringNullOrEmpty(cfop)) {
                    CadastrarProdudoCfopNotaEcommerceTrayCommerce produtoCfop = new CadastrarProdudoCfopNotaEcommerceTrayCommerce();
                    produtoCfop.setIdProdutoEcommerce(itemPedido.getIdProdutoEcommerce());
                    produtoCfop.setIdVariacaoEcommerce(itemPedido.getIdVariacaoEcommerce());
                    produtoCfop.setCfop(cfop);
                    cadastro.getListaItens().add(produtoCfop);
                }
            }
        }

        return cadastro;
    }

    private boolean consultaNotaFicalPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav)
            throws UnicoMensagemUsuarioException {
        Map mapModel = new ArrayMap<>();
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), dav.getCodigoECommerce());

        RespostaTransacaoEcommerce ecommerce = enviar(sessao, configuracao.getId(), GET_NOTA_FISCAL, mapModel, null);
        if (ecommerce == null || !StatusTransacaoEcommerce.ENVIADO.equals(ecommerce.getStatus()))
            return false;

        ConsultaListaNotaEcommerceTrayCommerce object = JSONUtil
                .getObject(ecommerce.getRetorno(), ConsultaListaNotaEcommerceTrayCommerce.class);
        if (object != null && !Util.listNullOrEmpty(object.getListaNotas()))
            return true;

        return false;
    }

    private void enviarDadosRastreioParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav,
            PedidoCompletoEcommerceTrayCommerce pedido, ResultadoConsultaPedidos resultado)
            throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(dav.getCodigoRastreio())) {
            return;
        }

        Map mapModel = new ArrayMap<>();
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getIdPedidoEcommerce().toString());

        AtualizarRastreioPedidoEcommerceTrayCommerce rastreio = new AtualizarRastreioPedidoEcommerceTrayCommerce();
        rastreio.setCodigoRastreio(dav.getCodigoRastreio());
        rastreio.setDataDespacho(dav.getDataHoraDespacho().toLocalDate().toString());
        rastreio.setUrl(dav.getUrlRastreio());

        RespostaTransacaoEcommerce enviar = enviar(sessao, configuracao.getId(), PUT_PEDIDO, mapModel, rastreio);
        if (enviar.getCodigoStatus() != 200) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                    + pedido.getIdPedidoEcommerce().toString());
        }

        resultado.somaQuantidadeRastreioEnviados();
        dav.setRastreioEnviado(true);
    }

    private boolean getRespostaOk(RespostaEcommerceTrayEcommerce resposta) {
        if (resposta != null && (
                resposta.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) ||
                resposta.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))) {
            return true;
        }
        return false;
    }

    private String getMensagemRespostaErro(RespostaTransacaoEcommerce resposta) {
        String mensagem = "";
        if (resposta == null || resposta.getRetorno() == null)
            return mensagem;

        try {
            mensagem = resposta.getRetorno().toString();
            RespostaEnvioEcommerceTrayCommerce respostaEnvio = JSONUtil.getObject(resposta.getRetorno(), RespostaEnvioEcommerceTrayCommerce.class);
            if (respostaEnvio != null) {
                mensagem = tratarMensagemError(respostaEnvio);
            }
        } catch (Throwable e) {
            mensagem = resposta.getRetorno().toString();
        }
        return mensagem;
    }

    private List<String> getStatusBuscarPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao)
            throws UnicoMensagemUsuarioException {
        getStatusPedidoCadastradoNoEcommerce(sessao, configuracao);

        // status cadastrados no e-commerce que comecem com um dos status abaixo
        List<StatusPedidoEcommerceTrayCommerce> status = new ArrayList<>();
        status.add(StatusPedidoEcommerceTrayCommerce.A_ENVIAR);
        status.add(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_VINDI);
        status.add(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_YAPAY);
        status.add(StatusPedidoEcommerceTrayCommerce.PAGAMENTO_CONFIRMADO);
        status.add(StatusPedidoEcommerceTrayCommerce.APROVADO);
        status.add(StatusPedidoEcommerceTrayCommerce.PAGO);
        status.add(StatusPedidoEcommerceTrayCommerce.A_RETIRAR);
        status.add(StatusPedidoEcommerceTrayCommerce.AGUARDANDO_RETIRADA);

        List<String> resultado = new ArrayList<String>();
        for (StatusPedidoEcommerceTrayCommerce statusPedido : status) {
            for (String chave : this.mapStatusPedidosEcommerce.keySet()) {
                if (chave.startsWith(statusPedido.getId())) {
                    resultado.add(Util.removerAcentos(chave).toUpperCase());
                }
            }
        }

        resultado = resultado.stream().distinct().collect(Collectors.toList());

        return resultado;
    }

    private Integer getPesoProduto(BigDecimal pesoKg) {
        int peso = 1;
        if (!Util.bigDecimalNullOrZero(pesoKg)) {
            peso = pesoKg.multiply(new BigDecimal(1000)).intValue();
        }
        return peso;
    }

    private BigDecimal buscaPromocaoMenorPreco(ProdutoPreco produtoPreco, Produto produto) {
        BigDecimal precoPromocao = produtoPreco.getPrecoPromocao();

        List<ProdutoEan> variacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        if (Util.listNullOrEmpty(variacoes))
            return precoPromocao;

        List<PromocaoProduto> promocoesProduto = PromocaoProdutoCommonRN.getInstance()
                .buscaListaPorProdutoPromocao(produto.getId(), produtoPreco.getIdPromocao());
        List<PromocaoVariacao> promocoesVariacao = PromocaoVariacaoCommonRN.getInstance()
                .buscarListPorPromocaoProduto(produtoPreco.getIdPromocao(), produto.getId());
        if (Util.listNullOrEmpty(promocoesProduto) ||
            Util.listNullOrEmpty(promocoesVariacao) ||
            promocoesProduto.size() <= 1) {
            return precoPromocao;
        }
        promocoesVariacao.removeIf(variacaoPromocao -> !variacoes.stream()
                    .anyMatch(variacaoLista -> variacaoPromocao.getVariacao().equals(variacaoLista.getVariacao())));

        PromocaoProduto primeiraPromocao = promocoesProduto.get(0);
        PromocaoProduto promocaoAtual = null;
        for (PromocaoVariacao variacao : promocoesVariacao) {
            promocaoAtual = promocoesProduto.stream().filter(promocao -> {
                if (variacao.getIdPromocaoProduto().compareTo(promocao.getId()) == 0) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

            if (promocaoAtual == null) {
                continue;
            }
            BigDecimal valor = primeiraPromocao.getValor();
            if (primeiraPromocao.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                valor = Util.valorComDesconto(produtoPreco.getPreco(), primeiraPromocao.getPercentual(), 2);
            }
            BigDecimal valorAtual = promocaoAtual.getValor();
            if (promocaoAtual.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                valorAtual = Util.valorComDesconto(produtoPreco.getPreco(), promocaoAtual.getPercentual(), 2);
            }

            if (valor.compareTo(valorAtual) > 0) {
                precoPromocao = valorAtual;
            }
        }

        return precoPromocao;
    }

}
