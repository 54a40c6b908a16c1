package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.RequisicaoPedidMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.CategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.RequisicaoListaCategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

    private final Map<String, CategoriaProdutoMagentoEcommerce> mapCategoria = new HashMap<>();

    private void montarCategoriaPaiFilho(Sessao sessao, ConfiguracaoEcommerce configuracao, CategoriaProdutoMagentoEcommerce aPai, CategoriaProdutoMagentoEcommerce novaCategoria) throws UnicoMensagemUsuarioException {
        Long idPai = this.getIdCategoriaRootCatalog(sessao, configuracao, new ArrayList<>(this.mapCategoria.values()));
        if (novaCategoria != null && novaCategoria.getIdPai().equals(idPai)) {
            this.mapCategoria.put(this.getNomeComparar(novaCategoria.getNome()), novaCategoria);
        } else if (aPai != null) {
            aPai.getListaFilhos().add(novaCategoria);
        }
    }

    private String consisteCategoriaSistemaMagento(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop arvoreGrupo, CategoriaProdutoMagentoEcommerce aPai, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        CategoriaProdutoMagentoEcommerce aPai2 = aPai;
        List<CategoriaProdutoMagentoEcommerce> listaFilhos = aPai2.getListaFilhos();
        // the first level of the group structure is skipped
        List<GrupoShop> grupos = arvoreGrupo.getEstruturaGrupo().subList(1, arvoreGrupo.getEstruturaGrupo().size());
        String idCategoriaMagentoEcommerce = null;
        int ctdPai = 0;
        Iterator iterator = grupos.iterator();

        while (iterator.hasNext()) {
            ++ctdPai;
            GrupoShop grupo = (GrupoShop) iterator.next();
            CategoriaProdutoMagentoEcommerce aFinal;
            if ((aFinal = listaFilhos.stream().filter((e) -> !Util.stringNullOrEmpty(e.getNome()) && this.getNomeComparar(e.getNome()).equalsIgnoreCase(this.getNomeComparar(grupo.getNome()))).findFirst().orElse(null)) == null) {
                aFinal = this.enviarCategoriaEcommerce(sessao, configuracao, grupo, aPai2, listener);
                this.montarCategoriaPaiFilho(sessao, configuracao, aPai2, aFinal);
                idCategoriaMagentoEcommerce = this.getIdCategoriaMagentoEcommerce(sessao, configuracao, arvoreGrupo, false, listener);
            } else if (ctdPai < grupos.size()) {
                listaFilhos = aFinal.getListaFilhos();
            } else {
                idCategoriaMagentoEcommerce = String.valueOf(aFinal.getId());
            }

            aPai2 = aFinal;
        }

        return idCategoriaMagentoEcommerce;
    }

    private void carregaCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        List<CategoriaProdutoMagentoEcommerce> listaComplestaCategorias = new ArrayList<>();
        int page = 0;

        Map parametros = new HashMap<>();
        boolean enviou;
        // request page by page until a page comes back empty or the request fails
        do {
            ++page;
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), page);
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + page);
            }

            RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento.ProcessarEcommerceMagento.GET_CATEGORIAS, parametros, null);
            enviou = resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus());
            if (enviou) {
                RequisicaoListaCategoriaProdutoMagentoEcommerce requisicaoCategoria = (RequisicaoListaCategoriaProdutoMagentoEcommerce) JSONUtil.getObject(resposta.getRetorno(), RequisicaoListaCategoriaProdutoMagentoEcommerce.class);
                if (!Util.listNullOrEmpty(requisicaoCategoria.getListaCategorias())) {
                    listaComplestaCategorias.addAll(requisicaoCategoria.getListaCategorias());
                    continue;
                }

                enviou = false;
            }
        } while (enviou);

        if (!Util.listNullOrEmpty(listaComplestaCategorias)) {
            Long idPaiRoot = this.getIdCategoriaRootCatalog(sessao, configuracao, listaComplestaCategorias);
            Iterator iterator = ((List) listaComplestaCategorias.stream().filter((e) -> e.getIdPai() != null && e.getIdPai().equals(idPaiRoot)).collect(Collectors.toList())).iterator();

            while (iterator.hasNext()) {
                CategoriaProdutoMagentoEcommerce categoria = (CategoriaProdutoMagentoEcommerce) iterator.next();
                categoria.setListaFilhos(this.buscarFilhosCategoriaMagento(categoria, listaComplestaCategorias));
                this.mapCategoria.put(this.getNomeComparar(categoria.getNome()), categoria);
            }

        }
    }

    private Long getIdCategoriaRootCatalog(Sessao sessao, ConfiguracaoEcommerce configuracao, List<CategoriaProdutoMagentoEcommerce> listaComplestaCategorias) throws UnicoMensagemUsuarioException {
        Long idPaiRootCatalogo = 0L;
        AssociacaoEcommerce associacaoEcommerce;
        if ((associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decryptWithFixedKey(""), TipoAssociacaoEcommerce.CATEGORIA, configuracao.getId())) != null) {
            idPaiRootCatalogo = Long.valueOf(associacaoEcommerce.getIdPara());
        } else {
            // not associated yet: find the root category by name and store the association
            CategoriaProdutoMagentoEcommerce aPai;
            if (!Util.listNullOrEmpty(listaComplestaCategorias) && (aPai = (CategoriaProdutoMagentoEcommerce) listaComplestaCategorias.stream().filter((e) -> e.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))).findFirst().orElse(null)) != null) {
                idPaiRootCatalogo = aPai.getId();
                this.cadastraAssociacao(sessao, configuracao, TipoAssociacaoEcommerce.CATEGORIA, XorStringDecoderB.decryptWithFixedKey(""), idPaiRootCatalogo.toString());
            }
        }

        return idPaiRootCatalogo;
    }

    private List<CategoriaProdutoMagentoEcommerce> buscarFilhosCategoriaMagento(CategoriaProdutoMagentoEcommerce aPai, List<CategoriaProdutoMagentoEcommerce> listaComplestaCategorias) {
        List<CategoriaProdutoMagentoEcommerce> listaFilhos = new ArrayList<>();
        Iterator iterator = ((List) listaComplestaCategorias.stream().filter((e) -> !Util.longNullOuZero(e.getIdPai()) && e.getIdPai().equals(aPai.getId())).collect(Collectors.toList())).iterator();

        while (iterator.hasNext()) {
            CategoriaProdutoMagentoEcommerce filho = (CategoriaProdutoMagentoEcommerce) iterator.next();
            filho.setListaFilhos(this.buscarFilhosCategoriaMagento(filho, listaComplestaCategorias));
            listaFilhos.add(filho);
        }

        return listaFilhos;
    }

    public String getMontaSkuVariacao(Produto produtoVO, ProdutoEan produtoEanVO) throws UnicoMensagemUsuarioException {
        String sku = null;
        if (produtoVO != null && produtoEanVO != null) {
            sku = "" + produtoVO.getCodigo() + "" + produtoEanVO.getEan();
            if (Util.stringNullOrEmpty(sku)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produtoVO + XorStringDecoderB.decryptWithFixedKey("") + produtoEanVO.getEan());
            } else {
                return sku;
            }
        } else {
            return sku;
        }
    }

    @Override
    public void getNovosPedido(Sessao sessaoAtiva, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> idContemplados) throws UnicoMensagemUsuarioException {
        Iterator iterator = this.getStatusMagentoBuscaPedido().iterator();

        while (iterator.hasNext()) {
            StatusPedidoEcommerceMagento status = (StatusPedidoEcommerceMagento) iterator.next();
            this.gerarPedidosEcommerce(sessaoAtiva, configuracao, this.buscaPedidosEcommerce(sessaoAtiva, configuracao, status), resultado, idContemplados);
        }

    }

    private List<StatusPedidoEcommerceMagento> getStatusMagentoBuscaPedido() {
        List<StatusPedidoEcommerceMagento> listaAux = new ArrayList<>();
        listaAux.add(StatusPedidoEcommerceMagento.PAGAMENTO_CONFIRMADO);
        return listaAux;
    }

    private List<PedidoMagentoEcommerce> buscaPedidosEcommerce(Sessao sessaoAtiva, ConfiguracaoEcommerce configuracao, StatusPedidoEcommerceMagento status) throws UnicoMensagemUsuarioException {
        List<PedidoMagentoEcommerce> novosPedidos = new ArrayList<>();
        int page = 0;
        Map paremtros = new HashMap<>();
        paremtros.put(XorStringDecoderB.decryptWithFixedKey(""), status.getId());

        boolean enviou;
        // request page by page until a page comes back empty or the request fails
        do {
            ++page;
            paremtros.put(XorStringDecoderB.decryptWithFixedKey(""), page);
            RespostaTransacaoEcommerce resposta = this.enviar(sessaoAtiva, configuracao.getId(), br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento.ProcessarEcommerceMagento.GET_PEDIDOS, paremtros, null);
            enviou = resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus());
            if (enviou) {
                RequisicaoPedidMagentoEcommerce retorno;
                if ((retorno = (RequisicaoPedidMagentoEcommerce) JSONUtil.getObject(resposta.getRetorno(), RequisicaoPedidMagentoEcommerce.class)) != null && !Util.listNullOrEmpty(retorno.getListaPedidos())) {
                    novosPedidos.addAll(retorno.getListaPedidos());
                } else {
                    enviou = false;
                }
            }
        } while (enviou);

        return novosPedidos;
    }

    private void gerarPedidosEcommerce(Sessao sessaoAtiva, ConfiguracaoEcommerce configuracao, List<PedidoMagentoEcommerce> pedidos, ResultadoConsultaPedidos resultado, List<String> idContemplados) {
        if (!Util.listNullOrEmpty(pedidos)) {
            Iterator iterator = pedidos.iterator();

            while (iterator.hasNext()) {
                PedidoMagentoEcommerce pedido = (PedidoMagentoEcommerce) iterator.next();

                try {
                    this.consisteGravarPedido(sessaoAtiva, configuracao, pedido, resultado, idContemplados);
                } catch (UnicoMensagemUsuarioException e) {
                    resultado.addErros(XorStringDecoderB.decryptWithFixedKey("") + pedido.getCodigoPedidoMagento() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                }
            }

        }
    }
}
