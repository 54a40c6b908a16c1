package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.RespostaTransacaoErrorNuvemShopCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.CategoriaCommerceNovemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.RetornoCategoriaCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.ValorCategoriaCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.CadastroProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.ValorProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/**
 * Classe utilizada para mapear os campos do produto para produto do NuvemShop
 */
public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

   // Cache somente em memória
   private final HashMap<String, CategoriaCommerceNovemShopEcommerce> mapCategorias = new HashMap<>();

   ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
   ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
   ServicoEcommerce GET_PRODUTO_SKU = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
   ServicoEcommerce GET_PRODUTO_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

   private void enviarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
      if (grupoShop != null) {
         ValorCategoriaCommerceNuvemShopEcommerce valor = new ValorCategoriaCommerceNuvemShopEcommerce();
         valor.setValorPt(grupoShop.getNome());
         Long idCategoriaPai = null;
         if (grupoShop.getGrupoShopPai() != null) {
            idCategoriaPai = getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true, resultado);
         }
         RespostaTransacaoEcommerce resposta;
         RetornoCategoriaCommerceNuvemShopEcommerce retornoCategoria = new RetornoCategoriaCommerceNuvemShopEcommerce();
         retornoCategoria.setNome(valor);
         retornoCategoria.setHandle(valor);
         retornoCategoria.setSeoTitle(valor);
         retornoCategoria.setParent(idCategoriaPai);
         if ((resposta = enviar(sessao, configuracao.getId(), POST_CATEGORIA, null, retornoCategoria)).getRetorno() != null) {
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
               CategoriaCommerceNovemShopEcommerce categoria;
               if ((categoria = JSONUtil.getObject(resposta.getRetorno(), CategoriaCommerceNovemShopEcommerce.class)) != null) {
                  mapCategorias.put(categoria.getNome().getValorPt().toUpperCase(), categoria);
               }
            } else {
               RespostaTransacaoErrorNuvemShopCommerce erro;
               if ((erro = JSONUtil.getObject(resposta.getRetorno(), RespostaTransacaoErrorNuvemShopCommerce.class)) != null) {
                  resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + erro.getCodigo() + " " + erro.getDescricao());
               }
            }
         } else {
            resultado.addErro(XorStringDecoderB.decryptWithFixedKey(""));
         }
      }
   }

   @Override
   public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener,
                                           ResultadoSincronizarProdutos resultado, ConversorImagem conversor)
         throws UnicoMensagemUsuarioException {
      if (listener != null) {
         listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
      }
      List<ProdutoEan> listaEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
      if (configuracao.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())
          && Util.listNullOrEmpty(listaEans)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
      }
      RetornoProdutoCommerceNuvemShopEcommerce produtoNoEcommerce;
      if ((produtoNoEcommerce = getProdutoNoEcommerce(sessao, configuracao, produto, listaEans)) == null) {
         enviarRelacionaProdutoEcommerceNuvemShop(sessao, configuracao, produto, produtoEcommerce, resultado, conversor);
      } else {
         relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, produtoNoEcommerce);
         atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, produtoNoEcommerce, listener, resultado, conversor);
      }
   }

   private void enviarRelacionaProdutoEcommerceNuvemShop(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ResultadoSincronizarProdutos resultado,
                                                         ConversorImagem conversor) throws UnicoMensagemUsuarioException {
      CadastroProdutoCommerceNuvemShopEcommerce cadastro;
      (cadastro = new CadastroProdutoCommerceNuvemShopEcommerce()).setPublicar(!produto.isInativo());
      ValorProdutoCommerceNuvemShopEcommerce nome = new ValorProdutoCommerceNuvemShopEcommerce();
      nome.setValorPt(getNomeEcommerce(produto, configuracao.isEnviarNome()));
      cadastro.setNome(nome);
      ValorProdutoCommerceNuvemShopEcommerce descricao = new ValorProdutoCommerceNuvemShopEcommerce();
      descricao.setValorPt(getDescricaoShop(produto));
      cadastro.setDescricao(descricao);
      cadastro.setMarca(getMarcaProduto(produto));
      if (!Util.stringNullOrEmpty(produto.getUrlVideo())) {
         cadastro.setUrlVideo(produto.getUrlVideo());
      }
      if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
         cadastro.setListaCategorias(getListaIdCategoria(sessao, configuracao, produto, resultado));
      }
      cadastro.setAtributo(getListaAtributoProduto(configuracao, produto));
      List listaImagens = null;
      if (configuracao.isEnviarImagem()) {
         listaImagens = getListaImagensProduto(produto, conversor, resultado);
         cadastro.setListaImagens(listaImagens);
         produtoEcommerce.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));
      }
      cadastro.setListaVariacao(getListaVariacaoProduto(sessao, configuracao, produto, produtoEcommerce, null));
      RespostaTransacaoEcommerce resposta;
      if ((resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO, null, cadastro)).getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
         RetornoProdutoCommerceNuvemShopEcommerce retorno = JSONUtil.getObject(resposta.getRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class);
         atualizaImagemNaVariacao(sessao, configuracao, produto, retorno, listaImagens, resultado);
         relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, retorno);
      } else {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(trataRetornoErro(resposta)).toString());
      }
   }

   private RetornoProdutoCommerceNuvemShopEcommerce getProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, List<ProdutoEan> listaEans) throws UnicoMensagemUsuarioException {
      RetornoProdutoCommerceNuvemShopEcommerce retorno = null;
      if (VariacaoRN.getInstance().isVariacao(produto.getId())) {
         Iterator iterator = listaEans.iterator();

         // Consulta o SKU de cada EAN até encontrar um produto com id no e-commerce
         while (iterator.hasNext() && ((retorno = getProdutoPorSkuNoEcommerce(sessao, configuracao, getCodigoSkuProduto(produto, (ProdutoEan) iterator.next()))) == null || Util.longNullOuZero(retorno.getIdProdutoEcommerce()))) {
            ;
         }
      } else {
         retorno = getProdutoPorSkuNoEcommerce(sessao, configuracao, produto.getCodigo());
      }
      return retorno;
   }

   private RetornoProdutoCommerceNuvemShopEcommerce getProdutoPorSkuNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String sku) throws UnicoMensagemUsuarioException {
      RetornoProdutoCommerceNuvemShopEcommerce retorno = null;
      if (!Util.stringNullOrEmpty(sku)) {
         RespostaTransacaoEcommerce resposta;
         ArrayMap parametros;
         (parametros = new ArrayMap()).put(XorStringDecoderB.decryptWithFixedKey(""), sku);
         if ((resposta = enviar(sessao, configuracao.getId(), GET_PRODUTO_SKU, parametros, null)) != null && resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
            RetornoProdutoCommerceNuvemShopEcommerce object;
            if ((object = JSONUtil.getObject(resposta.getRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class)) != null) {
               retorno = object;
            }
         }
      }
      return retorno;
   }

   private RetornoProdutoCommerceNuvemShopEcommerce getProdutoPorIdNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String id) throws UnicoMensagemUsuarioException {
      RetornoProdutoCommerceNuvemShopEcommerce retorno = null;
      if (sessao != null && configuracao != null && !Util.stringNullOrEmpty(id)) {
         RespostaTransacaoEcommerce resposta;
         ArrayMap parametros;
         (parametros = new ArrayMap()).put(XorStringDecoderB.decryptWithFixedKey(""), id.trim());
         if ((resposta = enviar(sessao, configuracao.getId(), GET_PRODUTO_ID, parametros, null)) != null && resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
            RetornoProdutoCommerceNuvemShopEcommerce object;
            if ((object = JSONUtil.getObject(resposta.getRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class)) != null) {
               retorno = object;
            }
         }
      }
      return retorno;
   }

   private List<ValorProdutoCommerceNuvemShopEcommerce> getListaAtributoProduto(ConfiguracaoEcommerce configuracao, Produto produto) {
      List atributos = null;
      List listaEans;
      if (!Util.listNullOrEmpty(listaEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()))) {
         atributos = new ArrayList();
         if (configuracao.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isVariacao(produto.getId())) {
            ProdutoEan ean = (ProdutoEan) listaEans.get(0);
            if (!Util.stringNullOrEmpty(VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), ean.getVariacao()))) {
               ValorProdutoCommerceNuvemShopEcommerce valor = new ValorProdutoCommerceNuvemShopEcommerce();
               valor.setValorPt(getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey("")));
               atributos.add(valor);
            }
            if (!Util.stringNullOrEmpty(VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), ean.getVariacao()))) {
               ValorProdutoCommerceNuvemShopEcommerce valor = new ValorProdutoCommerceNuvemShopEcommerce();
               valor.setValorPt(getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey("")));
               atributos.add(valor);
            }
         }
      }
      return atributos;
   }
}
