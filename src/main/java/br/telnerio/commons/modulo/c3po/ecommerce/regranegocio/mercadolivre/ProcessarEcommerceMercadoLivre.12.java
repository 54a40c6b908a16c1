package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.PerguntasRespostasEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.OrderItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.PerguntaAnuncioAnswerMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.PerguntaAnuncioMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.PerguntaAnuncioQuestionsMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.StatusPerguntasRespostaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private DavItem getItemPedidoEcommerce(Sessao sessao,ConfiguracaoEcommerce configuracao, OrderItem orderItem) throws UnicoMensagemUsuarioException {
        ProdutoEcommerceAnuncio anuncio = null;
        ProdutoEcommerceAnuncioGrade grade = null;
        if ((anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorCodigoAnuncioConfiguracaoEcommerce(orderItem.getItem().getId(), configuracao.getId())) == null) {
            if ((grade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(orderItem.getItem().getId(), configuracao.getId())) != null) {
                anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorId(grade.getIdProdutoEcommerceAnuncio());
            }
        }
        if (anuncio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),  new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(orderItem.getItem().getId()).append(XorStringDecoderB.decode("")).toString());
        }
        Produto produto = null;
        if ((produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(anuncio.getIdProduto())) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),  new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(orderItem.getItem().getId()).append(XorStringDecoderB.decode("")).append(orderItem.getItem().getTitle()).append(XorStringDecoderB.decode("")).toString());
        }
        List<ProdutoEan> eans = null;
        String variacao = null;
        if (!Util.stringNullOrEmpty(orderItem.getItem().getSellerSku()) && orderItem.getItem().getSellerSku().contains("")) {
            String eanSku = orderItem.getItem().getSellerSku().split(Pattern.quote(""))[1];
            ProdutoEan ean = null;
            if (Util.listNullOrEmpty(eans = ProdutoEanRN.getInstance().buscarListaPorProduto(anuncio.getIdProduto()))) {
                 throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).toString());
            } else {
                Optional<ProdutoEan> eanOptional = eans.stream().filter(produtoEan -> {
                    if (produtoEan.getEan().compareTo(eanSku) == 0) {
                        return true;
                    }
                    return false;
                }).findFirst();

                if (!eanOptional.isPresent()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(orderItem.getItem().getSellerSku()).toString());
                }
                ean = eanOptional.get();
                variacao = ean.getVariacao() + XorStringDecoderB.decode("") + orderItem.getQuantity().intValue();
            }
        } else {
            if(grade != null) {
                variacao = grade.getVariacao() + XorStringDecoderB.decode("") + orderItem.getQuantity().intValue();
            }
        }
        Long idPautaPreco = getPautaPrecoItem(anuncio, produto, configuracao, orderItem.getUnitPrice(), variacao);

        DavItem davItem = new DavItem();
        davItem.setIdproduto(produto.getId());
        davItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
        davItem.setPreco(orderItem.getUnitPrice());
        davItem.setPautaPreco(idPautaPreco);
        davItem.setQuantidade(new BigDecimal(orderItem.getQuantity().intValue()));
        davItem.setVariacoes(variacao);
        davItem.setTotal(orderItem.getFullUnitPrice());
        davItem.setValorTarifaVendaEcommerce(orderItem.getSaleFee());
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
            davItem.setInformacaoAdicional(produto.getInformacaoAdicional());
        }

        return davItem;
    }

    private List<PerguntaAnuncioQuestionsMercadoLivre> buscarPerguntasMercadoLivre(Sessao sessao,String codigoProduto, Long idConfiguracaoEcommerce,AccessTokenMercadoLivre apiToken) throws UnicoMensagemUsuarioException {
        List<PerguntaAnuncioQuestionsMercadoLivre> perguntas =  new ArrayList<>();
        final Integer LIMITE = 50;
        Integer offset = 0;
        Map<String,Object> parametros = new HashMap<String, Object>();
        ServicoEcommerce servicoBusca = BUSCAR_PERGUNTAS_PRODUTOS;
        if(!Util.stringNullOrEmpty(codigoProduto)) {
            servicoBusca = BUSCAR_PERGUNTAS_POR_PRODUTO;
            parametros.put(XorStringDecoderB.decode(""), codigoProduto);
        } else {
            parametros.put(XorStringDecoderB.decode(""), apiToken.getUserId());
        }
        parametros.put("", LIMITE);
        // pagina a busca ate nao haver mais perguntas
        do {
            parametros.put(XorStringDecoderB.decode(""), offset);
            RespostaTransacaoEcommerce retornoBusca = enviar(sessao, idConfiguracaoEcommerce, servicoBusca, parametros, null);
            if(retornoBusca == null) {
                break;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(retornoBusca.getStatus())) {
                break;
            }
            PerguntaAnuncioMercadoLivre perguntaBusca = JSONUtil.getObject(retornoBusca.getRetorno(), PerguntaAnuncioMercadoLivre.class);
            if (perguntaBusca == null) {
                break;
            }
            if(Util.listNullOrEmpty(perguntaBusca.getListaPerguntas())) {
                break;
            }
            perguntas.addAll(perguntaBusca.getListaPerguntas());

            offset += LIMITE;
        } while (true);

        return perguntas;
    }

    @Override
    public void getPerguntasEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        AccessTokenMercadoLivre apiToken = getAccessTokenMercadoLivre(configuracao);
        List<PerguntaAnuncioQuestionsMercadoLivre> perguntas  = new ArrayList<>();
        if(produto != null) {
            List<ProdutoEcommerceAnuncio> anunciosProduto = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoIdConfiguracaoEcommerce(produto.getId(), configuracao.getId());
            if(!Util.listNullOrEmpty(anunciosProduto)) {
                for(ProdutoEcommerceAnuncio anuncio : anunciosProduto) {
                    List<ProdutoEcommerceAnuncioGrade> listaAnuncioGrade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorIdAnuncio(anuncio.getId());
                    if(!Util.listNullOrEmpty(listaAnuncioGrade)) {
                        for(ProdutoEcommerceAnuncioGrade grade : listaAnuncioGrade) {
                            if(Util.stringNullOrEmpty(grade.getCodigoProdutoEcommerce())) {
                                continue;
                            }
                            perguntas.addAll(buscarPerguntasMercadoLivre(sessao, grade.getCodigoProdutoEcommerce(), configuracao.getId(), apiToken));
                        }
                    } else if(!Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {
                        perguntas.addAll(buscarPerguntasMercadoLivre(sessao, anuncio.getCodigoProdutoEcommerce(), configuracao.getId(), apiToken));
                    }
                }
            }
         } else {
            perguntas.addAll(buscarPerguntasMercadoLivre(sessao, null, configuracao.getId(), apiToken));
         }
        final List<PerguntasRespostasEcommerce> perguntasRespondida;
        if(produto != null) {
            perguntasRespondida  = PerguntasRespostasEcommerceRN.getInstance()
                    .buscarListaPorIdProdutoIdConfiguracaoEcommerce(produto.getId(), configuracao.getId());
        } else {
            perguntasRespondida  = PerguntasRespostasEcommerceRN.getInstance().buscarListaPorIdConfiguracaoEcommerce(configuracao.getId());
        }
        if(!Util.listNullOrEmpty(perguntasRespondida)) {
            perguntas.removeIf(pergunta -> perguntasRespondida.stream().anyMatch(r -> {
                if (r.getCodigoPerguntaEcommerce().compareTo(pergunta.getIdPergunta()) == 0 && r.getStatus().equals(StatusPerguntaRespostaEcommerce.RESPONDIDO)) {
                    return true;
                }
                return false;
            }));
        }
        for(PerguntaAnuncioQuestionsMercadoLivre perguntaMl : perguntas) {
            if (!StatusPerguntasRespostaMercadoLivre.RESPONDIDO.getId().equals(perguntaMl.getStatus())
                    && !StatusPerguntasRespostaMercadoLivre.NAO_RESPONDIDO.getId().equals(perguntaMl.getStatus())) {
                continue;
            }
            ProdutoEcommerceAnuncio anuncio = null;
            ProdutoEcommerceAnuncioGrade grade = null;
            if ((anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorCodigoAnuncioConfiguracaoEcommerce(perguntaMl.getIdProduto(), configuracao.getId())) == null) {
                if ((grade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(perguntaMl.getIdProduto(), configuracao.getId())) != null) {
                    anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorId(grade.getIdProdutoEcommerceAnuncio());
                }
            }
            if (anuncio == null) {
                continue;
            }
            if(Util.stringNullOrEmpty(perguntaMl.getTexto())) {
                continue;
            }
            Optional<PerguntasRespostasEcommerce> optionalPerguntaEc  = perguntasRespondida.stream().filter(pergunta -> {
                if (pergunta.getCodigoPerguntaEcommerce().compareToIgnoreCase(perguntaMl.getIdPergunta()) == 0) {
                    return true;
                }
                return false;
            }).findFirst();

            PerguntasRespostasEcommerce perguntaRespostaAtual = null;
            int metodoGravacao = 1;
            if(optionalPerguntaEc.isPresent()) {
                perguntaRespostaAtual = optionalPerguntaEc.get();
            } else {
                perguntaRespostaAtual =  new PerguntasRespostasEcommerce();
                metodoGravacao = 0;
            }

            perguntaRespostaAtual.setCodigoPerguntaEcommerce(perguntaMl.getIdPergunta());
            perguntaRespostaAtual.setCodigoProdutoEcommerce(perguntaMl.getIdProduto());
            perguntaRespostaAtual.setDataPergunta(perguntaMl.getDataCriacao());
            perguntaRespostaAtual.setIdProduto(anuncio.getIdProduto());
            perguntaRespostaAtual.setIdConfiguracaoEcommerce(configuracao.getId());
            perguntaRespostaAtual.setPergunta(perguntaMl.getTexto());

            if (StatusPerguntasRespostaMercadoLivre.RESPONDIDO.getId().equals(perguntaMl.getStatus())) {
                perguntaRespostaAtual.setStatus(StatusPerguntaRespostaEcommerce.RESPONDIDO);
                if(perguntaMl.getResposta() != null) {
                    PerguntaAnuncioAnswerMercadoLivre resposta = perguntaMl.getResposta();
                    perguntaRespostaAtual.setResposta(resposta.getTexto());
                    perguntaRespostaAtual.setDataResposta(resposta.getDataHoraCriacao());
                    perguntaRespostaAtual.setIdUsuario(sessao.getIdUsuario());
                }
            } else {
                perguntaRespostaAtual.setStatus(StatusPerguntaRespostaEcommerce.NAO_RESPONDIDO);
            }
            PerguntasRespostasEcommerceRN.getInstance().gravar(metodoGravacao, perguntaRespostaAtual, sessao);
        }
    }

    @Override
    public void buscarDadosPerguntaEcommerce(Sessao sessao,PerguntasRespostasEcommerce perguntaEcommerce) throws UnicoMensagemUsuarioException {
        Map<String,Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), perguntaEcommerce.getCodigoPerguntaEcommerce());
        RespostaTransacaoEcommerce retorno = enviar(sessao, perguntaEcommerce.getIdConfiguracaoEcommerce(), BUSCAR_PERTUNTA_POR_ID, parametros, null);
        if(retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        PerguntaAnuncioQuestionsMercadoLivre pergunta = JSONUtil.getObject(retorno.getRetorno(), PerguntaAnuncioQuestionsMercadoLivre.class);
        if(pergunta != null && !Util.stringNullOrEmpty(pergunta.getTexto()) && pergunta.getStatus().compareToIgnoreCase(XorStringDecoderB.decode("")
        )  == 0) {
            PerguntaAnuncioAnswerMercadoLivre resposta = pergunta.getResposta();
            if(resposta != null && !Util.stringNullOrEmpty(resposta.getTexto())) {
                perguntaEcommerce.setResposta(resposta.getTexto());
                perguntaEcommerce.setDataResposta(resposta.getDataHoraCriacao());
                perguntaEcommerce.setIdUsuario(sessao.getIdUsuario());
                perguntaEcommerce.setStatus(StatusPerguntaRespostaEcommerce.RESPONDIDO);
                PerguntasRespostasEcommerceRN.getInstance().alterar(perguntaEcommerce, sessao);
            }
        }
    }
}
