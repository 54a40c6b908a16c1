package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.RespostaErroMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.RespostaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.SituacaoPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.CategoriaDataEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.CategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.ConsultaCategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.RetornoCadastroCategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.ConsultaPedidoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.ConsultaPedidosSimplesMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidosSimplesItemsMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidosSimplesMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

    private final HashMap<String, CategoriaEcommerceMagazord> mapCategoria = new HashMap<>();
    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    private void getCategoriaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        Map<String, Object> parametros = new ArrayMap<>();

        int limite = 100;
        parametros.put("", limite);
        int pagina = 1;
        CategoriaDataEcommerceMagazord data = null;

        // Busca as categorias página a página enquanto houver mais registros
        do {
            parametros.put("", pagina++);
            final RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_CATEGORIAS, parametros, null);
            if (resposta == null) {
                return;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                return;
            }
            ConsultaCategoriaEcommerceMagazord consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaCategoriaEcommerceMagazord.class);
            if (consulta == null) {
                return;
            }
            if (consulta.getData() == null) {
                return;
            }
            data = consulta.getData();
            if (Util.listNullOrEmpty(data.getListaCategorias())) {
                continue;
            }
            Iterator<CategoriaEcommerceMagazord> iterator = data.getListaCategorias().iterator();
            while (iterator.hasNext()) {
                CategoriaEcommerceMagazord categoria = iterator.next();
                mapCategoria.put(categoria.getNomeCategoria().toUpperCase().trim(), categoria);
            }
        }
        while (data.isMaisRegistros());
    }

    private List<Long> getListaCatogoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        GrupoShop grupoShop = null;
        List<Long> listaCategorias = new ArrayList<>();
        grupoShop = GrupoShopRN.getInstance().buscarGrupoShopComPai(produto.getIdGrupoShop());
        if (grupoShop == null) {
            return listaCategorias;
        }
        Long idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupoShop, true, resultado);
        if (listaCategorias.stream().noneMatch(idExistente -> idExistente.compareTo(idCategoria) == 0)) {
            listaCategorias.add(idCategoria);
        }
        return listaCategorias;
    }

    private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, boolean cadastrarSeNaoExistir,
            ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        CategoriaEcommerceMagazord categoria;
        Long idCategoria;
        if (Util.mapNullOrEmpty(mapCategoria)) {
            getCategoriaNoEcommerce(sessao, configuracao);
        }
        categoria = mapCategoria.get(grupoShop.getNome().toUpperCase().trim());
        if (categoria == null) {
            if (cadastrarSeNaoExistir) {
                enviarCategoriaEcommerce(sessao, configuracao, grupoShop, resultado);
                idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupoShop, false, resultado);
                return idCategoria;
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else {
            idCategoria = categoria.getIdCategoria();
            return idCategoria;
        }
    }

    private void enviarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, ResultadoSincronizarProdutos resultado)
            throws UnicoMensagemUsuarioException {
        Long idCategoriaPai = null;
        if (grupoShop.getGrupoShopPai() != null) {
            idCategoriaPai = getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true, resultado);
        }
        CategoriaEcommerceMagazord categoria = new CategoriaEcommerceMagazord();
        categoria.setNomeCategoria(grupoShop.getNome());
        categoria.setDescricaoCategoria(grupoShop.getNome());
        categoria.setIdPaiCategoria(idCategoriaPai);
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_CATEGORIA, null, categoria);
        String erro;
        if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            erro = trataErroMagazord(resposta);
            resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + grupoShop.getNome() + XorStringDecoderB.decryptWithFixedKey("") + erro);
        } else {
            RetornoCadastroCategoriaEcommerceMagazord retornoCadastro = JSONUtil.getObject(resposta.getRetorno(),
                    RetornoCadastroCategoriaEcommerceMagazord.class);
            categoria.setIdCategoria(retornoCadastro.getCategoria().getIdCategoria());
            mapCategoria.put(categoria.getNomeCategoria().toUpperCase().trim(), categoria);
        }
    }

    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> mensagens)
            throws UnicoMensagemUsuarioException {

        int pagina = 1;
        int limite = 100;
        ConsultaPedidosSimplesMagazordEcommerce consulta;
        List<SituacaoPedidoEcommerceMagazord> situacoes = new ArrayList<>();
        situacoes.add(SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.ANALISE_PAGAMENTO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO_ANALISE_PAGAMENTO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.ANALISE_PAGAMENTO_INTERNA);
        situacoes.add(SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO_DIFERENCIADO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO_PARCIAL);
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put("", Integer.valueOf(limite));
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getStatusBuscaPedido(situacoes));

        // Busca os pedidos página a página enquanto houver mais registros
        do {
            parametros.put("", Integer.valueOf(pagina++));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDOS, parametros, null);
            if (resposta == null) {
                return;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                return;
            }
            consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaPedidosSimplesMagazordEcommerce.class);
            PedidosSimplesItemsMagazordEcommerce data = consulta.getData();
            if (data == null || Util.listNullOrEmpty(data.getListaPedidos())) {
                continue;
            }
            for (PedidosSimplesMagazordEcommerce pedido : data.getListaPedidos()) {
                try {
                    consisteGravarPedido(sessao, configuracao,
                            getPedidoCompletoEcommerce(sessao, configuracao.getId(), pedido.getCodigoPedido(), mensagens),
                            resultado,
                            mensagens);
                } catch (UnicoMensagemUsuarioException e) {
                    mensagens.add(XorStringDecoderB.decryptWithFixedKey("") + pedido.getCodigoPedido() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                }
            }
        }
        while (consulta.isTemMais());
    }

    private PedidoCompletoMagazordEcommerce getPedidoCompletoEcommerce(Sessao sessao, Long idConfiguracao, String codigoPedido,
            List<String> mensagens) throws UnicoMensagemUsuarioException {
        PedidoCompletoMagazordEcommerce pedidoCompleto = null;
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), codigoPedido);
        RespostaTransacaoEcommerce resposta = enviar(sessao, idConfiguracao, GET_PEDIDO, parametros, null);
        if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            String erro = trataErroMagazord(resposta);
            mensagens.add(XorStringDecoderB.decryptWithFixedKey("") + codigoPedido + XorStringDecoderB.decryptWithFixedKey("") + erro);
        } else {
            ConsultaPedidoMagazordEcommerce consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaPedidoMagazordEcommerce.class);
            if (consulta != null && consulta.getPedido() != null) {
                pedidoCompleto = consulta.getPedido();
            }
        }
        return pedidoCompleto;
    }

    private String getStatusBuscaPedido(List<SituacaoPedidoEcommerceMagazord> situacoes) {
        String status = "";
        for (SituacaoPedidoEcommerceMagazord situacao : situacoes) {
            if (Util.stringNullOrEmpty(status)) {
                status = situacao.getId().toString();
            } else {
                status = status.concat(XorStringDecoderB.decryptWithFixedKey("")).concat(situacao.getId().toString());
            }
        }
        return status;
    }

    private String trataErroMagazord(RespostaTransacaoEcommerce resposta) {
        String erro = "";
        RespostaMagazordEcommerce respostaMagazord;
        if (resposta != null && !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            String mensagem;
            respostaMagazord = JSONUtil.getObject(resposta.getRetorno(), RespostaMagazordEcommerce.class);
            if (!respostaMagazord.isSucesso()) {
                if (!Util.stringNullOrEmpty(respostaMagazord.getMensagem())) {
                    mensagem = respostaMagazord.getMensagem();
                } else if (!Util.stringNullOrEmpty(respostaMagazord.getMensage())) {
                    mensagem = respostaMagazord.getMensage();
                } else {
                    if (!Util.stringNullOrEmpty(respostaMagazord.getMessage())) {
                        erro = respostaMagazord.getMessage();
                    }
                    mensagem = erro;
                }
                erro = mensagem.concat(trataListaErroMagazord(respostaMagazord));
            }
        }
        return erro;
    }

    private String trataListaErroMagazord(RespostaMagazordEcommerce respostaMagazord) {
        String mensagem = "";
        if (respostaMagazord != null && !Util.listNullOrEmpty(respostaMagazord.getListaErros())) {
            RespostaErroMagazordEcommerce primeiroErro = respostaMagazord.getListaErros().get(0);
            if (primeiroErro != null) {
                mensagem = concatenaMensagem(mensagem, primeiroErro.getAnuncio());
                mensagem = concatenaMensagem(mensagem, primeiroErro.getCodigoProduto());
                mensagem = concatenaMensagem(mensagem, primeiroErro.getTabelaPreco());
                mensagem = concatenaMensagem(mensagem, primeiroErro.getMensagem());
            }
        }
        return mensagem;
    }

    private String concatenaMensagem(String mensagem, String complemento) {
        if (Util.stringNullOrEmpty(complemento)) {
            return mensagem;
        }
        if (Util.stringNullOrEmpty(mensagem)) {
            mensagem = complemento;
        } else {
            mensagem = mensagem.concat(XorStringDecoderB.decryptWithFixedKey("")).concat(complemento);
        }
        return mensagem;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, String statusEcommerce, PedidoEcommerce pedidoEcommerce) {
        StatusPedidoEcommerce statusPedido = dav.getIdStatusPedidoEcommerce();
        Integer situacaoPedido = getSituacaoPedidoMagazord((PedidoCompletoMagazordEcommerce) pedidoEcommerce);
        if ((statusPedido != null && statusPedido.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))
                || isStatusCanceladoEcommerce(situacaoPedido)) {
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && isStatusCanceladoEcommerce(situacaoPedido)) {
                return StatusPedidoEcommerce.CANCELADO;
            }
            return StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        }

        if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
            if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.ENTREGUE.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.TRANSPORTE.getId().equals(situacaoPedido)) {
                return StatusPedidoEcommerce.NF_EMITIDA;
            }

            return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
        } else {
            if (SituacaoPedidoEcommerceMagazord.APROVADO.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.APROVADO_ANALISE_PAGAMENTO.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().equals(situacaoPedido)) {
                statusPedido = getStatusPadraoPedidoAprovado();
            }

        }

        return statusPedido;
    }

}
