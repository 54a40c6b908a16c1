package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaCadastroEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarProdutoEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarProdutoPrecoEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoDisponibilidadeEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaPropertyCommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CategoriaTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    //map de categorias pai cadastradas no ecommerce
    private final Map<String, CategoriaTrayEcommerce> mapCategoriaPai = new HashMap<>();

    private final Map<String, ConsultaCaracteristicaPropertyCommerceTrayCommerce> mapCaracteristicasTray = new ArrayMap<>();

    private final String SEPARADOR_EAN_VARIACAO = "";

    protected Map<String, StatusPedidosCadastradosEcommerceTrayCommerce> mapStatusPedidosEcommerce = new ArrayMap<>();

    /**********************************************************************************/
    //           SERVICOS TRAY
    /**********************************************************************************/
    //autenticacao
    ServicoEcommerce AUTH = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.GERAR_TOKEN);//gerar
    ServicoEcommerce REFRESH_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN); //atualizar

    //CATEGORIA
    ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    //PRODUTO
    ServicoEcommerce GET_PRODUTO_REFERENCIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce GET_PRODUTO_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    ServicoEcommerce POST_PRODUTO_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_VARIACAO);

    //VARIACAO
    ServicoEcommerce GET_VARIACAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce PUT_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);
    ServicoEcommerce POST_VARIACAO_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_VARIACAO);

    //CARACTERISTICAS
    ServicoEcommerce GET_PROPERTIES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce POST_PROPERTIES_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    //PEDIDO
    ServicoEcommerce GET_STATUS_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_STATUS_PEDIDO);
    ServicoEcommerce GET_PEDIDOS_STATUS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce PUT_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce PUT_CANCELAR_PEDIDOO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);

    //NOTA FISCAL
    ServicoEcommerce POST_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    ServicoEcommerce GET_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);

    /**
     * Atualiza produto e variacao no ecommerce
     */
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                            String bd, BigDecimal teste, ProdutoPreco produtoPreco,
                                            BigDecimal url, BigDecimal testeTeste, String ean,
                                            ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso atualizarProgressoListener,
                                            ResultadoSincronizarProdutos resultado)
            throws UnicoMensagemUsuarioException {

        ServicoEcommerce servicoEcommerce;

        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));

        if (!Util.stringNullOrEmpty(bd)) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), bd);
            servicoEcommerce = PUT_VARIACAO;
        } else {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
            servicoEcommerce = PUT_PRODUTO;
        }

        AtualizarProdutoEcommerceTrayEcommerce params;
        if (!configuracao.isPrecificarViaEcommerce()) {
            params = new AtualizarProdutoPrecoEcommerceTrayEcommerce();
            ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setPreco(produtoPreco.getPreco());
            ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setCusto(testeTeste);

            // Buscar o valor da promoção
            if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) && !Util.longNullOuZero(produtoPreco.getIdPromocao())) {
                ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setPrecoPromocao(buscaPromocaoMenorPreco(produtoPreco, produto));
                Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
                ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setDataInicioPromocao(promocao.getDataInicial().toString());
                ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setDataFinalPromocao(promocao.getDataFinal().toString());
            }
            produtoEcommerce.setPrecoProdutoEcommerce(((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).getPreco());
        } else {
            params = new AtualizarProdutoEcommerceTrayEcommerce();
            produtoEcommerce.setPrecoProdutoEcommerce(BigDecimal.ZERO);
        }

        params.setEstoque(teste);

        //medidas
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            params.setAltura(produto.getAlturaShop());
            params.setLargura(produto.getLarguraShop());
            params.setComprimento(produto.getComprimentoShop());
            params.setPeso(getPesoProduto(url));
        }

        if (!Util.stringNullOrEmpty(bd)) {
            if (!Util.stringNullOrEmpty(ean)) {
                params.setEan(ean);
            }
        } else {
            // atualiza o nome
            params.setNome(getNomeEcommerce(produto, configuracao.isEnviarNome()));

            // atualiza a descricao
            String descricao = null;
            if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {
                descricao = produto.getDescricaoShop().replace("\n", XorStringDecoderB.decryptWithFixedKey(""));
            }
            params.setDescricao((!Util.stringNullOrEmpty(descricao)) ? descricao : null);

            //atualiza a categoria
            if (configuracao.isEnviarCategoria()) {
                params.setCategoria(getIdCategoriaProduto(sessao, configuracao, produto, atualizarProgressoListener));
            }

            // atualiza a marca
            params.setMarca(getMarcaProduto(produto));

            // atualiza a disponibilidade
            params.setDisponivel(((produto.isInativo()) ? ProdutoDisponibilidadeEcommerceTrayEcommerce.INDISPONIVEL : ProdutoDisponibilidadeEcommerceTrayEcommerce.DISPONIVEL).getId());

            // atualiza EAN
            if (!Util.stringNullOrEmpty(produto.getEan()))
                params.setEan(produto.getEan());
        }

        RespostaTransacaoEcommerce retorno = enviar(sessao, configuracao.getId(), servicoEcommerce, parametros, params);
        if (retorno.getRetorno() != null) {
            String mensagemErro = null;
            if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(getMensagemRespostaErro(retorno)).toString());
            } else {
                RespostaCadastroEcommerceTrayCommerce resposta = (RespostaCadastroEcommerceTrayCommerce) JSONUtil.getObject(retorno.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
                if (!getRespostaOk(resposta)) {
                    mensagemErro = produtoEcommerce.getDescricaoProdutoEcommerce();
                }
            }

            //tratar disponibilidade do produto/variacao
            if (params.getDisponivel() != null) {
                produtoEcommerce.setStatus(((params.getDisponivel().equals(ProdutoDisponibilidadeEcommerceTrayEcommerce.DISPONIVEL.getId())) ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE));
            }

            // Preenche o resultado somente se houver mensagem de erro
            if (!Util.stringNullOrEmpty(mensagemErro)) {
                resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }
        }
    }
}
