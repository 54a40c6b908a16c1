package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.ErroMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.AtualizarPromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.CadastraPromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoItemMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao.PromocaoEcommerceMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao.TipoCamapanhaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private boolean isPodeCriarPromocao = true;

    private PromocaoProdutoMercadoLivre enviaPromocaoMercadoLivre(Sessao sessao, ConfiguracaoEcommerce config, Promocao promocao, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        PromocaoProdutoMercadoLivre retorno = null;

        //Verifica Data Input
        if (Util.getDiferencaEmDias(promocao.getDataInicial(), promocao.getDataFinal()) > 14) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        //Verifica Data Final
        if (promocao.getDataFinal().isBefore(DataHoraFactory.getData())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        LocalDate dataInicial = promocao.getDataInicial();
        if (promocao.getDataInicial().isBefore(DataHoraFactory.getData())) {
            dataInicial = DataHoraFactory.getData();
        }

        PromocaoEcommerceMercadoLivre promocaoEcommerer = new PromocaoEcommerceMercadoLivre();
        promocaoEcommerer.setTipoPromocao(TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId());
        promocaoEcommerer.setNome(getNomeComparar(promocao.toString()));
        promocaoEcommerer.setSubTipo(XorStringDecoderB.decode(""));
        promocaoEcommerer.setDataInicial(dataInicial.atStartOfDay().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))));
        promocaoEcommerer.setDataFinal(promocao.getDataFinal().atStartOfDay().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))));

        RespostaTransacaoEcommerce retornoEnvioFinalizacao = enviar(sessao,
                config.getId(),
                CADASTRAR_PROMOCAO,
                null,
                promocaoEcommerer);

        if (StatusTransacaoEcommerce.ENVIADO.equals(retornoEnvioFinalizacao.getStatus())) {

            PromocaoEcommerceMercadoLivre retornoMercadoLivre = JSONUtil.getObject(retornoEnvioFinalizacao.getRetorno(), PromocaoEcommerceMercadoLivre.class);
            retorno = new PromocaoProdutoMercadoLivre();
            retorno.setId(retornoMercadoLivre.getId());
            retorno.setInicio(retornoMercadoLivre.getDataInicial());
            retorno.setFim(retornoMercadoLivre.getDataFinal().substring(0, 10));

        } else {

            String mensagemErro = "";
            ErroMercadoLivre erroMercadoLivre = null;
            if (retornoEnvioFinalizacao.getRetorno() != null && (erroMercadoLivre = JSONUtil.getObject(retornoEnvioFinalizacao.getRetorno(), ErroMercadoLivre.class)) != null && !Util.stringNullOrEmpty(erroMercadoLivre.getMensagem())) {

                String mercadoLivre = XorStringDecoderB.decode("");
                if (erroMercadoLivre.getMensagem().equalsIgnoreCase(mercadoLivre)) {
                    this.isPodeCriarPromocao = false;
                    mensagemErro = XorStringDecoderB.decode("");
                } else {

                    mensagemErro = erroMercadoLivre.getMensagem();
                }
            }

            resultado.addErro(
                    XorStringDecoderB.decode("") + promocao + XorStringDecoderB.decode("") + mensagemErro + Util.newLine());
        }

        return retorno;
    }

    private void buscarPromocaoAnuncioCampanhaVendedor(Sessao sessao,
                                                       ConfiguracaoEcommerce configuracao,
                                                       Promocao promocao,
                                                       String anuncio,
                                                       Map<Long, PromocaoProdutoMercadoLivre> mapaPromocoes) throws UnicoMensagemUsuarioException {

        if (Util.stringNullOrEmpty(anuncio)) {
            return;
        }
        List<PromocaoProdutoMercadoLivre> promocoes = null;

        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), anuncio);

        RespostaTransacaoEcommerce retornoBuscarPromocao = enviar(sessao,
                configuracao.getId(),
                BUSCAR_PROMOCAO_ANUNCIO,
                parametros,
                null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(retornoBuscarPromocao.getStatus())) {
            promocoes = JSONUtil.getObjectCollection(retornoBuscarPromocao.getArrayRetorno(), PromocaoProdutoMercadoLivre.class);

            if (!Util.listNullOrEmpty(promocoes)) {
                // Mantém apenas campanhas do vendedor ainda vigentes
                promocoes.removeIf(ec -> !(!Util.stringNullOrEmpty(ec.getId()) &&
                        ec.getTipo().equalsIgnoreCase(TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId()) &&
                        !Util.stringNullOrEmpty(ec.getFim()) &&
                        (!LocalDateTime.parse(ec.getFim()).toLocalDate().isBefore(DataHoraFactory.getData())) &&
                        ec.getStatus().equalsIgnoreCase(XorStringDecoderB.decode("")) && ec.getStatus().equalsIgnoreCase("")));
            }
        }

        if (!Util.listNullOrEmpty(promocoes)) {
            PromocaoProdutoMercadoLivre promocaoEncontrada = promocoes.stream()
                    .filter(prom -> prom.getNome().equalsIgnoreCase(promocao.toString()))
                    .findFirst().orElse(null);

            mapaPromocoes.put(configuracao.getId(), promocaoEncontrada);
        }
    }

    private boolean verificaAnuncioNaPromocao(Sessao sessao, ConfiguracaoEcommerce configuracao, String promocao, String anuncio) throws UnicoMensagemUsuarioException {

        boolean retorno = false;

        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), anuncio);
        parametros.put(XorStringDecoderB.decode(""), TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId());
        parametros.put(XorStringDecoderB.decode(""), promocao);

        RespostaTransacaoEcommerce retornoBuscarItens = enviar(sessao,
                configuracao.getId(),
                BUSCA_ITEM_PROMOCAO,
                parametros,
                null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(retornoBuscarItens.getStatus())) {
            PromocaoProdutoItemMercadoLivreRetorno itensRetorno = JSONUtil.getObject(retornoBuscarItens.getRetorno(), PromocaoProdutoItemMercadoLivreRetorno.class);
            if (itensRetorno != null && !Util.listNullOrEmpty(itensRetorno.getListaPromocaoProduto())) {
                retorno = itensRetorno.getListaPromocaoProduto().stream().anyMatch(ec ->
                        ec.getStatus().compareToIgnoreCase(XorStringDecoderB.decode("")) == 0 ||
                                ec.getStatus().compareToIgnoreCase("") == 0
                );
            }
        }

        return retorno;
    }

    private void atualizaPromocaoNoAnuncio(Sessao sessao, ConfiguracaoEcommerce configuracao, String promocao, String anuncio, BigDecimal precoPromocao, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (Util.bigDecimalNullOrZero(precoPromocao) || Util.stringNullOrEmpty(anuncio)) {
            return;
        }

        ServicoEcommerce servico;
        CadastraPromocaoProdutoMercadoLivre buscarItemPromocao;

        if (verificaAnuncioNaPromocao(sessao, configuracao, promocao, anuncio)) {
            servico = ATUALIZAR_ITEM_PROMOCAO;
            AtualizarPromocaoProdutoMercadoLivre promocaoAtualizar = new AtualizarPromocaoProdutoMercadoLivre();
            promocaoAtualizar.setRemoveLoyalty(true);
            buscarItemPromocao = promocaoAtualizar;
        } else {
            servico = CADASTRA_ITEM_PROMOCAO;
            buscarItemPromocao = new CadastraPromocaoProdutoMercadoLivre();
        }
        buscarItemPromocao.setCodigoPromocao(anuncio);
        buscarItemPromocao.setTipoPromocao(TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId());
        buscarItemPromocao.setPreco(precoPromocao.doubleValue());

        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), promocao);

        RespostaTransacaoEcommerce retornoVincularItemAPromocao = enviar(sessao,
                configuracao.getId(),
                servico,
                parametros,
                buscarItemPromocao);

        if (!StatusTransacaoEcommerce.ENVIADO.equals(retornoVincularItemAPromocao.getStatus())) {

            String mensagemErro = "";
            ErroMercadoLivre erroMercadoLivre = null;
            if (retornoVincularItemAPromocao.getRetorno() != null && (erroMercadoLivre = JSONUtil.getObject(retornoVincularItemAPromocao.getRetorno(), ErroMercadoLivre.class)) != null && !Util.stringNullOrEmpty(erroMercadoLivre.getMensagem())) {
                mensagemErro = erroMercadoLivre.getMensagem();
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + promocao + XorStringDecoderB.decode("") + Util.newLine() + mensagemErro);
        }
    }

    private void atualizarAnuncioSucesso(Sessao sessao, ProdutoEcommerceAnuncio anuncio) throws UnicoMensagemUsuarioException {
        anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
        anuncio.setMotivoInconsistencia("");
        alterarAnuncio(sessao, anuncio);
    }

    private void atualizarAnuncioInconsistencia(Sessao sessao, ProdutoEcommerceAnuncio anuncio, String erro) throws UnicoMensagemUsuarioException {
        anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
        anuncio.setMotivoInconsistencia(erro);
        alterarAnuncio(sessao, anuncio);
    }

    private void alterarAnuncio(Sessao sessao, ProdutoEcommerceAnuncio anuncio) throws UnicoMensagemUsuarioException {
        ProdutoEcommerceAnuncioRN.getInstance().alterar(anuncio, sessao);
    }

    private boolean isEnviaXml(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        boolean enviaXml = true;
        PedidoMercadoLivre pedidoECommerce = getPedidoEcommerce(dav.getId(), PedidoMercadoLivre.class);

        if (pedidoECommerce != null) {
            if (pedidoECommerce.getShipping() == null || Util.longNullOuZero(pedidoECommerce.getShipping().getId())) {
                enviaXml = false;
                resultado.addAviso(XorStringDecoderB.decode("") +
                        dav.getCodigo() +
                        XorStringDecoderB.decode("") +
                        dav.getCodigoECommerce() +
                        XorStringDecoderB.decode(""));
            } else {
                enviaXml = isVerificaStatusEntrega(sessao, dav, pedidoECommerce, resultado);
            }

        } else {
            resultado.addAviso(XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
        }

        return enviaXml;
    }
}
