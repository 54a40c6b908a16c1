package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.City;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.Country;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.State;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Location;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/**
 * Mercado Livre e-commerce processor: sends authorized invoice XML for orders and
 * registers products as listings.
 */
public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    ServicoEcommerce CADASTRAR_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);

    ServicoEcommerce BUSCAR_PROMOCAO_ANUNCIO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);

    ServicoEcommerce BUSCA_ITENS_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);

    ServicoEcommerce BUSCA_ITEM_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);

    ServicoEcommerce CADASTRA_ITEM_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);
    ServicoEcommerce ATUALIZAR_ITEM_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.PUT, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_PROMOCAO);

    ServicoEcommerce BUSCAR_TABELA_MEDIDAS = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_TABELA_MEDIDAS);

    ServicoEcommerce CONSULTAR_VENDEDOR = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_VENDEDOR);

    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        if ((StatusDAV.CANCELADO.equals(dav.getStatus()) && StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce()))
                || (StatusDAV.NOTAFISCAL_GERADA.equals(dav.getStatus()) && StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce()))) {
            return;
        }

        if (!StatusDAV.CANCELADO.equals(dav.getStatus()) &&
                !StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce()) &&
                !Util.longNullOuZero(dav.getIdNotaFiscal())) {
            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());

            if (nf != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(nf.getStatus()) && nf.getArquivoXmlAutorizada() != null) {

                if (Util.longNullOuZero(dav.getIdEntregaMercadoLivre())) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                if (dav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC) &&
                        isNotaFiscalEnviada(sessao, configuracao, dav)) {
                    atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);
                    return;
                }

                if (isEnviaXml(sessao, configuracao, dav, resultado)) {
                    HashMap filtro = new HashMap<>();
                    filtro.put(XorStringDecoderB.decode(""), dav.getIdEntregaMercadoLivre());

                    RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ENVIAR_XML_NOTA, filtro,
                            Util.byteArrayToString(nf.getArquivoXmlAutorizada()));

                    if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), trataErroEnvioXML(resposta));
                    }

                    atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);

                    resultado.somaQuantidadeNfeEnviadas();
                    resultado.somatQuantidadeAtualizadoEcommerce();
                }
            }
        }
    }

    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado,
            ConversorImagem conversor) {
    }

    private void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado,
            boolean verificaErro) throws UnicoMensagemUsuarioException {
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao, anuncio);
        String promocao = buscarPromocaoMercadoLivre(sessao, configuracao, produtoPreco, anuncio.getCodigoProdutoEcommerce(),
                resultado);

        Filial filial = FilialRN.getInstance().buscarPorId(configuracao.getIdFilial());

        RespostaTransacaoEcommerce resposta;
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, 0, configuracao, anuncio);
        ProdutoMercadoLivre produtoMercadoLivre = new ProdutoMercadoLivre();

        if (anuncio.isEnviaFamilia()) {
            produtoMercadoLivre.setNomeFamilia(anuncio.getNomeFamilia());
        } else {
            produtoMercadoLivre.setTitulo(getNomeEcommerce(produto, anuncio, configuracao.isEnviarNome()));
        }
        produtoMercadoLivre.setBuyingMode(produto.getTipoVendaMercadoLivre().getIdMercadoLivre());
        produtoMercadoLivre.setCurrencyId(XorStringDecoderB.decode(""));
        produtoMercadoLivre.setAceitaMercadoPago(configuracao.isUtilizarMercadoPago());
        produtoMercadoLivre.setDescricaoMercadoLivre(getDescricaoMercadoLiver(produto));

        Country country = new Country("", null);
        State state = new State(EstadoRN.getInstance().buscarValoresPorID(filial.getIdEstado(), "").get("").toString(), null);
        City city = new City(CidadeRN.getInstance().buscarValoresPorID(filial.getIdCidade(), XorStringDecoderB.decode(""))
                .get(XorStringDecoderB.decode("")).toString(), null);
        produtoMercadoLivre.setLocation(new Location(country, state, city));

        produtoMercadoLivre.setCategoria(getCategoriaMercadoLivreProduto(produto).getCodigo());
        TipoAnuncioMercadoLivre anuncioMercadoLivre = getTipoAnuncioMercadoLivre(anuncio, produto);
        // this listing type is sent with a stock of one
        if (anuncioMercadoLivre.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            saldoEstoque = BigDecimal.ONE;
        }

        produtoMercadoLivre.setTipoAnuncio(anuncioMercadoLivre.getCodigo());

        produtoMercadoLivre.setShipping(getShipping(produto, anuncio));

        produtoMercadoLivre.setSaleTerms(getListaSaleTerms(anuncio));

        List atributos = getAtributosProduto(produto, configuracao);
        if (atributos.size() > 0) {
            produtoMercadoLivre.setAtributos(atributos);
        }

        List imagens = getImagensProduto(sessao, produto, 0, configuracao, resultado);

        produtoMercadoLivre.setImagens(imagens);

        BigDecimal preco;

        if (Util.stringNullOrEmpty(promocao)) {
            preco = !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco
                    .getPreco();
        } else {
            preco = produtoPreco.getPreco();
        }

        if (configuracao.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(produto.getCodigosBarra())) {
            produtoMercadoLivre.setVariacoes(getVariacaoProduto(sessao, produto, produtoEcommerce, anuncio, null, preco, configuracao,
                    imagens, resultado, true));
        } else {
            produtoMercadoLivre.setEstoque(saldoEstoque);
            produtoMercadoLivre.setPreco(preco.setScale(2, RoundingMode.HALF_EVEN));
            anuncio.setUltimoEstoqueInformado(produtoMercadoLivre.getEstoque());
            anuncio.setPrecoProdutoEcommerce(produtoMercadoLivre.getPreco());
        }

        if (BeanUtil.isTodasPropriedadesNulas(produtoMercadoLivre) || !Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {
            return;
        }

        resposta = enviar(sessao, configuracao.getId(), CADASTRAR_PRODUTO, null, produtoMercadoLivre);

        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            ProdutoMercadoLivre mercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);

            anuncio.setCodigoProdutoEcommerce(mercadoLivre.getId());
            anuncio.setStatus(StatusProdutoEcommerce.ACTIVE);
            anuncio.setDescricaoProdutoEcommerce(produtoMercadoLivre.getTitulo());

            enviarDescricaoProdutoEcommerce(sessao, produto, anuncio, configuracao, CADASTRAR_DESCRICAO_PRODUTO, resultado);

            atualizaPromocaoNoAnuncio(sessao, configuracao, anuncio.getCodigoProdutoEcommerce(), promocao, produtoPreco.getPrecoPromocao(),
                    resultado);
        } else {
            if (verificaErro) {
                verificaErroEnviarProduto(sessao, configuracao, produto, produtoEcommerce, anuncio, resposta, resultado);
            }
        }

    }

    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce objetoProdutoEcommerce, ListenerAtualizarProgresso listener,
            ResultadoSincronizarProdutos resultado, ConversorImagem conversor) {
    }

}
