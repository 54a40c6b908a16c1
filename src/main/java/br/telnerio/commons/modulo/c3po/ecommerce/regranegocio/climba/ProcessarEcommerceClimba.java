package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.StatusPedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.AtributoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal.AtributoPrincipalEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria.CategoriaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca.MarcaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.RetornoPedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.TipoResultadoSincronizar;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

    private final Map<String, MarcaEcommerceClimba> mapMarca = new ArrayMap<>();
    private final Map<String, CategoriaEcommerceClimba> mapCategoriaPai = new ArrayMap<>();
    private final Map<String, AtributoPrincipalEcommerceClimba> mapAtributoPrincipal = new ArrayMap<>();
    private final Map<String, AtributoEcommerceClimba> mapVariacao = new ArrayMap<>();
    public final String SEPARADOR_VARIACAO = "";
    private String idGrupoAtributoCor = null;
    private String idGrupoAtributoTamanho = null;

    ServicoEcommerce POST_MARCA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MARCA);
    ServicoEcommerce PUT_MARCAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_MARCA);
    ServicoEcommerce GET_MARCAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.ATUALIZAR_MARCA);

    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce GET_ATRIBUTO_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_ATRIBUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_ATRIBUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce PATCH_PRODUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PATCH, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);

    ServicoEcommerce POST_IMAGEM_PRODUTO_64 = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
    ServicoEcommerce GET_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);
    ServicoEcommerce DELETE_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.DELETE, TipoSincronizacaoEcommerce.EXCLUIR_IMAGEM);

    ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce PATCH_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PATCH, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    ServicoEcommerce PUT_PEDIDO_NOTAFISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);

    ServicoEcommerce GET_OPERADOR_LOGISTICO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_OPERADOR_LOGISTICO);

    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao,  AbstractDav dav, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        CacheSistema.getInstance().limparCache();

        if (dav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA)
                && dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
            if (notaFiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())) {

                enviarNotaFiscalEcommerce(sessao, configuracaoEcommerce, dav, notaFiscal, resultado);
                resultado.somatQuantidadeAtualizadoEcommerce();
            }
        }
    }


    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracaoEcommerce, List<Long> listaIdProduto, ListenerAtualizarProgresso listener, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        ResultadoSincronizarProdutos resultadoSincronizacao = new ResultadoSincronizarProdutos();

        ConfiguracaoEcommerce ecommerce = getConfiguracaoEcommerce(idConfiguracaoEcommerce);

        List<ProdutoEcommerce> lista = buscarListaProdutoEcommerceAtualizar(ecommerce, listaIdProduto);

        if (!Util.listNullOrEmpty(lista)) {
            this.idGrupoAtributoCor = getIdAtributoPrincipal(sessao, ecommerce, XorStringDecoderB.decryptWithFixedKey(""), true);
            this.idGrupoAtributoTamanho = getIdAtributoPrincipal(sessao, ecommerce, XorStringDecoderB.decryptWithFixedKey(""), true);

            for (ProdutoEcommerce produtoEcommerce : lista) {
                Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());
                try {
                    if (produtoEcommerce.getStatusSincronizacao() == null) {
                        produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                    }

                    alteraProdutoEcommerce(sessao, produtoEcommerce);

                    if (produto != null) {
                        if (listener != null) {
                            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto);
                        }

                        if (isAtualizarProduto(sessao, ecommerce, produtoEcommerce, produto)) {
                            validaCamposObrigatoriosProduto(produto);

                            if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
                                cadastrarProdutoNoEcommerce(sessao, ecommerce, produto, produtoEcommerce, listener, resultadoSincronizacao, conversorImagem);
                            } else {
                                atualizarProdutoNoEcommerce(sessao, ecommerce, produto, produtoEcommerce, null, listener, resultadoSincronizacao, conversorImagem);
                            }

                            atualizarProdutoEcommerceSucesso(sessao, ecommerce, produtoEcommerce, produto);
                            resultadoSincronizacao.addResultadoSincronizacao(produto, TipoResultadoSincronizar.SINCRONIZADO);
                        } else {
                            resultadoSincronizacao.addResultadoSincronizacao(produto, TipoResultadoSincronizar.IGNORADO);
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    atualizarProdutoEcommerceInconsistencia(sessao, ecommerce, produtoEcommerce, e.getMessage());
                    resultadoSincronizacao.addResultadoSincronizacao(produto, TipoResultadoSincronizar.INCONSISTENCIA);
                    resultadoSincronizacao.addErro(e.getMensagemSemCodigoDeErro());
                }
            }
        }

        return resultadoSincronizacao;
    }


    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce ecommerce, ResultadoConsultaPedidos resultado,
                               List<String> mensagens) throws UnicoMensagemUsuarioException {
        List<StatusPedidoEcommerceClimba> listStatus = new ArrayList<>();
        listStatus.add(StatusPedidoEcommerceClimba.PAGAMENTO_CONFIRMADO);
        listStatus.add(StatusPedidoEcommerceClimba.PAGAMENTO_AUTORIZADO);

        for (StatusPedidoEcommerceClimba statusPedido : listStatus) {
            List<PedidoEcommerceClimba> pedidos = getPedidosEcommerce(sessao, ecommerce, statusPedido);

            gerarPedidosEcommerce(sessao, ecommerce, pedidos, resultado, mensagens);
        }
    }

    private List<PedidoEcommerceClimba> getPedidosEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce,
                                                            StatusPedidoEcommerceClimba statusPedido) throws UnicoMensagemUsuarioException {
        List<PedidoEcommerceClimba> listPedido = new ArrayList<>();
        int page = 1;
        int pageSize = 50;

        Map<String, Object> filter = new ArrayMap<>();
        filter.put(XorStringDecoderB.decryptWithFixedKey(""), statusPedido.getId());
        filter.put("", pageSize);

        // percorre as páginas até não haver próxima página
        while (true) {
            filter.put("", page); // página a ser exibida
            page++;
            RespostaTransacaoEcommerce resposta = enviar(sessao, ecommerce.getId(), GET_PEDIDOS, filter, null);

            if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                break;
            }

            RetornoPedidoEcommerceClimba retorno = JSONUtil.getObject(resposta.getRetorno(), RetornoPedidoEcommerceClimba.class);

            if (retorno == null) {
                break;
            }

            if (Util.listNullOrEmpty(retorno.getListaPedidos())) {
                break;
            }

            listPedido.addAll(retorno.getListaPedidos());

            if (Util.stringNullOrEmpty(retorno.getNextPageUrl())) {
                break;
            }
        }
        return listPedido;
    }

    private void gerarPedidosEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce, List<PedidoEcommerceClimba> listaPedidos, ResultadoConsultaPedidos resultado, List<String> mensagens) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaPedidos)) {
            return;
        }

        for (PedidoEcommerceClimba pedido : listaPedidos) {
            try {
                consisteGravarPedido(sessao, ecommerce, pedido, resultado, mensagens);
            } catch (UnicoMensagemUsuarioException e) {
                StringBuilder msg = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
                msg.append(pedido.getIdPedido());
                msg.append(XorStringDecoderB.decryptWithFixedKey(""));
                msg.append(e.getMessage());
                mensagens.add(msg.toString());
            }
        }
    }



}
