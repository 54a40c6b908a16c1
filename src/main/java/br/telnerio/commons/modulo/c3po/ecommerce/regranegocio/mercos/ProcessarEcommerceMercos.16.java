package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.FinanceiroExcluidoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.titulos.TituloMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import com.google.api.client.util.ArrayMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    ServicoEcommerce PUT_TITULO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CONSULTAR_TITULO);

    private int[] listaIdVariacaoGradeMercosPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, Embalagem embalagem)
            throws UnicoMensagemUsuarioException {

        int idGradeLinha = getIdVariacaoMercoPorEmbalagem(sessao, configuracao, produto, embalagem, TipoVariacao.TIPO_LINHA);
        int idGradeColuna = getIdVariacaoMercoPorEmbalagem(sessao, configuracao, produto, embalagem, TipoVariacao.TIPO_COLUNA);

        return new int[]{idGradeLinha, idGradeColuna};
    }

    private int getIdVariacaoMercoPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, Embalagem embalagem, TipoVariacao tipoLinha)
            throws UnicoMensagemUsuarioException {

        int idGrade;

        String linhaGrade = getChaveMap(TipoVariacao.TIPO_LINHA.equals(tipoLinha) ? produto.getDescricaoLinhaGrade() : produto.getDescricaoColunaGrade());
        Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        String unidademedidaVariacao = embalagem != null ? embalagem.getNomeUnidadeMedida() : unidadeMedida.getNome();
        String fatorConversaoVariacao = embalagem != null ? embalagem.getFatorConversao().intValue() + XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("") + unidadeMedida.getCodigo() + XorStringDecoderB.decryptWithFixedKey("");
        // a variação filha (unidade ou fator) é buscada abaixo da variação da grade
        int idVariacao = buscaIdGradeVariacao(sessao, configuracao, getChaveMap(linhaGrade) + XorStringDecoderB.decryptWithFixedKey("") + getChaveMap(TipoVariacao.TIPO_LINHA.equals(tipoLinha) ? unidademedidaVariacao : fatorConversaoVariacao), produto,
                tipoLinha,
                buscaIdGradeVariacao(sessao, configuracao, linhaGrade, produto, tipoLinha, null, true),
                true);

        idGrade = idVariacao;
        return idGrade;
    }

    private AssociacaoEcommerce associacaoVaricaoEan(ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce, String eanProdutoPedido) {

        AssociacaoEcommerce associacao = null;

        if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {

            String chavePrincipal = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + eanProdutoPedido;
            associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chavePrincipal, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracao.getId());
        }

        return associacao;
    }

    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracao, String transportadoraPedido, ResultadoGerarPedido resultadoGerarPedido) {

        Long idTransportadora = null;
        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {

                RoteadorEcommerce roteador;

                if (!Util.stringNullOrEmpty(transportadoraPedido)) {
                    if ((roteador = getRoteadorEcommerce(sessao, configuracao.getId(),
                            Util.removerAcentos(transportadoraPedido).toLowerCase(),
                            TipoRoteadorEcommerce.TRANSPORTADORA)) != null) {
                        idTransportadora = roteador.getIdEntidade();
                    }

                }

                if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
                    idTransportadora = configuracao.getIdTransportadora();
                }

            }
        } catch (UnicoMensagemUsuarioException e) {

            resultadoGerarPedido.setAvisos(XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }

        return idTransportadora;
    }

    @Override
    protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {

        Unidademedida unidademedida;

        if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {

            if ((unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida())) != null) {
                if (unidademedida.getCasasdecimais() > 2) {

                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + unidademedida.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }
    }

    private ProdutoEan buscarEanGrandeNova(Produto produto, String eanProdutoPedido, PedidoItemMercosEcommerce itemPedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

        if (produto == null) {
            return null;
        }
        AssociacaoEcommerce associacao;
        ProdutoEan produtoEan = null;
        String eanProduto = null;

        if (!Util.stringNullOrEmpty(eanProdutoPedido)) {
            eanProduto = eanProdutoPedido;
        } else {
            // sem EAN no pedido, usa o EAN gravado na associação da variação
            if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(itemPedido.getIdProduto().toString(), TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracao.getId())) != null) {
                if (!Util.stringNullOrEmpty(associacao.getChaveDe())) {
                    if (associacao.getChaveDe().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        eanProduto = associacao.getChaveDe().split(XorStringDecoderB.decryptWithFixedKey(""))[1];
                    }
                }
            }
        }

        if (!Util.stringNullOrEmpty(eanProduto)) {
            produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), eanProduto);
        }

        if (produtoEan == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey(""));
        }

        return produtoEan;
    }

    private Embalagem buscarEmbalagemGradeNova(Produto produto, String eanEmbalagemProdutoPedido, PedidoItemMercosEcommerce itemPedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

        AssociacaoEcommerce associacao;
        Embalagem embalagem = null;
        String eanProduto = null;

        if (!Util.stringNullOrEmpty(eanEmbalagemProdutoPedido)) {
            eanProduto = eanEmbalagemProdutoPedido;
        } else {
            if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(itemPedido.getIdProduto().toString(), TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracao.getId())) != null) {
                if (!Util.stringNullOrEmpty(associacao.getChaveDe())) {
                    if (associacao.getChaveDe().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        eanProduto = associacao.getChaveDe().split(XorStringDecoderB.decryptWithFixedKey(""))[1];
                    }
                }
            }
        }

        if (!Util.stringNullOrEmpty(eanProduto) && !produto.getEan().equalsIgnoreCase(eanProduto)) {

            if ((embalagem = EmbalagemRN.getInstance().buscarEmbalagemIdProdutoCodigoBarras(produto.getId(), eanProduto)) == null) {

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        return embalagem;
    }

    private void sincronizarTitulos(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos res) {

        if (!configuracao.isForcaVendas() || !configuracao.isEnviarTituloFinanceiro()) {
            return;
        }

        enviarTitulosCliente(sessao, configuracao, listener, res);
        enviarTitulosExcluidos(sessao, configuracao, listener, res);
    }

    private void enviarTitulosCliente(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoSincronizacao) {

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

        Map<String, Pedido> mapPedidos = new ArrayMap<>();
        Map<String, Entidade> mapEntidades = new ArrayMap<>();

        Pedido pedido;

        Entidade cliente;

        List<FinanceiroDado> titulos;

        if (!Util.listNullOrEmpty((titulos = buscarTitulosSincronizar(configuracao)))) {
            for (FinanceiroDado financeiro : titulos) {
                try {

                    if ((pedido = buscarPedido(financeiro, mapPedidos)) != null) {

                        if (pedido.getStatus().in(StatusDAV.CANCELADO_PDV, StatusDAV.CANCELADO)) {
                            continue;
                        }
                    }

                    cliente = buscarEntidade(financeiro, pedido, mapEntidades);

                    if (Util.longNullOuZero(cliente.getIdMercos())) {

                        resultadoSincronizacao.addErro(XorStringDecoderB.decryptWithFixedKey("") + cliente + XorStringDecoderB.decryptWithFixedKey(""));
                        continue;
                    }

                    enviarTituloEcommerce(sessao, configuracao, pedido, cliente, financeiro, listener, resultadoSincronizacao);

                } catch (UnicoMensagemUsuarioException e) {

                    resultadoSincronizacao.addErro(e.getMessage());
                }
            }
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

    }

    private void enviarTitulosExcluidos(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos res) {

        List<FinanceiroExcluidoEcommerce> lista;

        if (Util.listNullOrEmpty(lista = FinanceiroExcluidoEcommerceRN.getInstance().buscarListaFinanceiroExcluidoEcommerceParaSincronizar(configuracao.getId()))) {
            return;
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

        TituloMercosEcommerce tituloEcommerce;

        for (FinanceiroExcluidoEcommerce excluidoEcommerce : lista) {

            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + excluidoEcommerce.getDocumento());
            }

            try {
                if (!Util.stringNullOrEmpty(excluidoEcommerce.getCodigoClienteEcommerce())) {

                    tituloEcommerce = new TituloMercosEcommerce();
                    tituloEcommerce.setNumeroDocumento(Util.substringInversoSePossivel(excluidoEcommerce.getDocumento(), 18).trim());
                    tituloEcommerce.setNumeroParcela(excluidoEcommerce.getParcela());
                    tituloEcommerce.setValorDocumento(excluidoEcommerce.getValor());
                    tituloEcommerce.setDataVencimento(excluidoEcommerce.getVencimento());
                    tituloEcommerce.setCodigoClienteMercos(Long.parseLong(excluidoEcommerce.getCodigoClienteEcommerce()));
                    tituloEcommerce.setExcluido(true);

                    if (!Util.stringNullOrEmpty(excluidoEcommerce.getCodigoPedidoEcommerce())) {
                        tituloEcommerce.setCodigoPedidoMercos(Long.parseLong(excluidoEcommerce.getCodigoPedidoEcommerce()));
                    }

                    RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_TITULO, null, tituloEcommerce);
                    mostraThrotting(resposta, listener);

                    if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        excluidoEcommerce.setEnviado(true);
                        FinanceiroExcluidoEcommerceRN.getInstance().alterar(excluidoEcommerce, sessao);
                    } else {
                        res.addErro(XorStringDecoderB.decryptWithFixedKey("") + excluidoEcommerce.getDocumento() + XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                res.addErro(e.getMessage());
            }
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

    }

}
