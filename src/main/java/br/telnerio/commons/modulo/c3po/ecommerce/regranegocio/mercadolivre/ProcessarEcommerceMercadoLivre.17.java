package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao.TipoCamapanhaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

@SuppressWarnings("rawtypes,unchecked")
public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {
  private final Map<String, PromocaoProdutoMercadoLivre> mapPromocoesML = new HashMap();
  //===========================================================================
  private boolean trataErroMercadoLivre(Sessao sessao
                                      , ConfiguracaoEcommerce configuracaoEcommerce
                                      , Produto produto
                                      , String mensagem
                                      , ResultadoSincronizarProdutos resultado) {
    Map<String, String> mapSituacaoErro;
    String erro;
    if (Util.stringNullOrEmpty((erro = (mapSituacaoErro = getMapSituacaoErro(mensagem)).get("")))) {
      return false;
    }
    boolean corrigiu = false;
    try {
      if (erro.contains(XorStringDecoderB
                              .decryptWithFixedKey(""))) {
        corrigiu = corrigeImagensNaoExisteNoMercadoLivre(sessao
                                                       , configuracaoEcommerce
                                                       , produto
                                                       , mapSituacaoErro.get(XorStringDecoderB.decryptWithFixedKey(""))
                                                       , resultado);
      } else {
        if (erro.contains(XorStringDecoderB.decryptWithFixedKey("")) && 
            !Util.stringNullOrEmpty((erro = mapSituacaoErro.get(XorStringDecoderB
                                                          .decryptWithFixedKey("")))) && 
            erro.trim().toLowerCase().contains(XorStringDecoderB
                                                         .decryptWithFixedKey("").toLowerCase()))
          resultado.addErro(XorStringDecoderB.decryptWithFixedKey(""));            
      }
    } catch (UnicoMensagemUsuarioException exc) {
      resultado.addErro(exc.getMessage());
    }
    return corrigiu;
  }
  //--------------------------------------------------------------------------
  private Map<String, String> getMapSituacaoErro(String mensagem) {
    Map<String, String> mapSituacao = new HashMap();
    String[] partes;
    mensagem = mensagem.replace(XorStringDecoderB
                                      .decryptWithFixedKey(""), "");
    if ((partes = mensagem.split(XorStringDecoderB
                                       .decryptWithFixedKey(""))).length > 0) {
      for(String str : partes) {
        String[] valores = str.split(XorStringDecoderB
                                            .decryptWithFixedKey(""));
        if (valores.length >= 2)
          mapSituacao.put(valores[0].trim(), valores[1].trim());
      }
    }
    return mapSituacao;
  }
  //--------------------------------------------------------------------------
  private boolean corrigeImagensNaoExisteNoMercadoLivre(Sessao sessao
                                                      , ConfiguracaoEcommerce configuracaoEcommerce
                                                      , Produto produto
                                                      , String msgErro
                                                      , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    List listaImagensNaoEncontradas = null;
    if (Util.stringNullOrEmpty(msgErro))
      return false;    
    Matcher match;
    if ((match = Pattern
                       .compile(XorStringDecoderB
                                      .decryptWithFixedKey(""))
                                        .matcher(msgErro)).find())
    { 
      String idImagem = match.group(1).trim();
      List<ProdutoImagem> listaImagens;
      if (!Util.listNullOrEmpty((listaImagens = ProdutoImagemCommonRN
                                                    .getInstance()
                                                    .buscaListaIdProdutoIdControleEcommerce(produto.getId()
                                                                                          , idImagem))))
      {
        listaImagens.forEach(e -> ((ProdutoImagem)e).setIdControleEcommerce(null));
        listaImagensNaoEncontradas = verificarImagens(sessao
                                                    , produto
                                                    , configuracaoEcommerce
                                                    , listaImagens
                                                    , resultado);
      }  
    }
    if (!Util.listNullOrEmpty(listaImagensNaoEncontradas))
      return true;
    return false;
  }
  //--------------------------------------------------------------------------
  private Long getPautaPrecoItem(ProdutoEcommerceAnuncio anuncio
                               , Produto produto
                               , ConfiguracaoEcommerce configuracaoEcommerce
                               , BigDecimal precoAnuncio
                               , String variacao) {
    Long pautaAnuncio = Long.valueOf(0L);
    if (produto != null && 
        configuracaoEcommerce != null && 
        !Util.bigDecimalNullOrZero(precoAnuncio)) {
      precoAnuncio = precoAnuncio.setScale(2, RoundingMode.HALF_EVEN);
      if (anuncio != null && 
          !anuncio.getPrecoAnuncio().setScale(2, RoundingMode.HALF_EVEN).equals(precoAnuncio)) {
        pautaAnuncio = null;
        ProdutoPreco produtoPreco;
        if ((produtoPreco = getProdutoPreco(produto.getId(), configuracaoEcommerce, anuncio)) != null) {
          if (!Util.stringNullOrEmpty(variacao)) {
            String[] retorno;
            int idVariacao = 0;
            if ((retorno = variacao.split(XorStringDecoderB
                                                 .decryptWithFixedKey(""))).length >= 2 && 
                  Util.isInteger(retorno[0]))
              idVariacao = Integer.parseInt(retorno[0]); 
            if (!Util.intNullOuZero(idVariacao))
              produtoPreco = precoPromocaoVariacao(produtoPreco, produto, idVariacao); 
          } 
          if ((!Util.bigDecimalNullOrZero(produtoPreco.getPreco()) && 
               produtoPreco.getPreco().setScale(2, RoundingMode.HALF_EVEN).equals(precoAnuncio)) || 
              (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) && 
               produtoPreco.getPrecoPromocao().setScale(2, RoundingMode.HALF_EVEN).equals(precoAnuncio)))
            pautaAnuncio = anuncio.getPautaPreco();
        } 
      } 
      if (pautaAnuncio == null)
        pautaAnuncio = super.getPautaPrecoItem(produto
                                             , configuracaoEcommerce
                                             , precoAnuncio
                                             , variacao); 
    } 
    return pautaAnuncio;
  }
  //==========================================================================
  private String buscarPromocaoMercadoLivre(Sessao sessao
                                          , ConfiguracaoEcommerce configuracaoEcommerce
                                          , ProdutoPreco produtoPreco
                                          , String variacao
                                          , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    String codigoPromocaoMercadoLivre = "";
    if (Util.longNullOuZero(produtoPreco.getIdPromocao()))
      return codigoPromocaoMercadoLivre;
    List<PromocaoFilial> listaFiliais = null;
    if (LicencaManager.getInstance().isEnterprise())
      listaFiliais = PromocaoFilialRN.getInstance()
                                     .buscaFiliaisPromocao(produtoPreco.getIdPromocao());
    if (!Util.listNullOrEmpty(listaFiliais)) {
      PromocaoFilial promocaoFilial = listaFiliais.stream()
                                                  .filter(_promocaoFilial -> _promocaoFilial.getIdFilial()
                                                                                            .equals(configuracaoEcommerce.getIdFilial()))
                                                  .findFirst()
                                                  .orElse(null);
      codigoPromocaoMercadoLivre = codigoPromocaoFilialMercadoLivre(sessao
                                                                  , configuracaoEcommerce
                                                                  , promocaoFilial
                                                                  , variacao
                                                                  , resultado);
      return codigoPromocaoMercadoLivre;
    } 
    Promocao promocao = PromocaoRN.getInstance()
                                  .buscarPorId(produtoPreco.getIdPromocao());
    codigoPromocaoMercadoLivre = codigoPromocaoMercadoLivre(sessao
                                                          , configuracaoEcommerce
                                                          , promocao
                                                          , variacao
                                                          , resultado);
    return codigoPromocaoMercadoLivre;
  }
  //==========================================================================
  private Map<Long, PromocaoProdutoMercadoLivre> promocoesMercadoLivreEmMap(String promocoesMercadoLivre) {
    Map<Long, PromocaoProdutoMercadoLivre> promocoes = new HashMap();
    if (!Util.stringNullOrEmpty(promocoesMercadoLivre))
      for(String promocao : promocoesMercadoLivre.split("")) {
        String[] promocaoEcommerce;
        PromocaoProdutoMercadoLivre promocaoMercadoLivre = new PromocaoProdutoMercadoLivre();
        promocaoMercadoLivre.setId((promocaoEcommerce = promocao.split(XorStringDecoderB
                                                                           .decryptWithFixedKey(""))) [1]);
        promocaoMercadoLivre.setFim(promocaoEcommerce[2]);
        promocoes.put(Long.valueOf(Long.parseLong(promocaoEcommerce[0])), promocaoMercadoLivre);
      }  
    return promocoes;
  }
  //--------------------------------------------------------------------------
  private String mapPromocoesMercadoLivreEmString(Map<Long, PromocaoProdutoMercadoLivre> promocoes) {
    String promocoesMercadoLivre = "";
    if (!Util.mapNullOrEmpty(promocoes)) {
      StringBuilder builder = new StringBuilder();
      for(Map.Entry<Long, PromocaoProdutoMercadoLivre> entry : promocoes.entrySet()) {
        PromocaoProdutoMercadoLivre promocaoMercadoLivre = entry.getValue();
        if (!LocalDate.parse(promocaoMercadoLivre.getFim().substring(0, 10)).isBefore(DataHoraFactory
                                                                                              .getData()))
          builder.append(entry.getKey())
                 .append(XorStringDecoderB
                               .decryptWithFixedKey(""))                                    
                 .append(promocaoMercadoLivre.getId())
                 .append(XorStringDecoderB
                               .decryptWithFixedKey(""))
                 .append(promocaoMercadoLivre.getFim())
                 .append("");
      } 
      promocoesMercadoLivre = builder.toString();
    } 
    return promocoesMercadoLivre;
  }
  //--------------------------------------------------------------------------
  private String codigoPromocaoMercadoLivre(Sessao sessao
                                          , ConfiguracaoEcommerce configuracao
                                          , Promocao promocao
                                          , String variacao
                                          , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    String codigoPromocaoMercadoLivre = "";
    if (promocao == null)
      return codigoPromocaoMercadoLivre;
    Map<Long, PromocaoProdutoMercadoLivre> promocoes;
    PromocaoProdutoMercadoLivre promocaoMercadoLivre = (promocoes = promocoesMercadoLivreEmMap(promocao
                                                                                                     .getCodigoPromocaoMercadoLivre()))
                                                                                           .get(configuracao.getId());
    if (promocaoMercadoLivre == null) {      
      buscarPromocaoAnuncioCampanhaVendedor(sessao
                                          , configuracao
                                          , promocao
                                          , variacao
                                          , promocoes);
      promocaoMercadoLivre = consistePromocaoMercadoLivre(sessao
                                                        , configuracao
                                                        , promocao
                                                        , resultado);
      if (promocaoMercadoLivre != null)
        promocoes.put(configuracao.getId(), promocaoMercadoLivre);
    } 
    promocao.setCodigoPromocaoMercadoLivre(mapPromocoesMercadoLivreEmString(promocoes));
    (PromocaoRN.getInstance()).alterar(promocao, sessao);
    if (promocaoMercadoLivre != null)
      codigoPromocaoMercadoLivre = promocaoMercadoLivre.getId();
    return codigoPromocaoMercadoLivre;
  }
  //--------------------------------------------------------------------------
  private String codigoPromocaoFilialMercadoLivre(Sessao sessao
                                                , ConfiguracaoEcommerce configuracao
                                                , PromocaoFilial promocaoFilial
                                                , String variacao
                                                , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    String codigoPromocaoMercadoLivre = "";
    if (promocaoFilial == null)
      return codigoPromocaoMercadoLivre;
    Map<Long, PromocaoProdutoMercadoLivre> promocoes;
    PromocaoProdutoMercadoLivre promocaoMercadoLivre = (promocoes = promocoesMercadoLivreEmMap(promocaoFilial
                                                                                                     .getCodigoPromocaoMercadoLivre()))
                                                                                           .get(configuracao.getId());
    if (promocaoMercadoLivre == null) {
      Promocao promocao = PromocaoRN.getInstance()
                                    .buscarPorId(promocaoFilial.getIdPromocao());
      buscarPromocaoAnuncioCampanhaVendedor(sessao
                                          , configuracao
                                          , promocao
                                          , variacao
                                          , promocoes);
      promocaoMercadoLivre = consistePromocaoMercadoLivre(sessao
                                                        , configuracao
                                                        , promocao
                                                        , resultado);
      if (promocaoMercadoLivre != null)
        promocoes.put(configuracao.getId(), promocaoMercadoLivre);
    } 
    promocaoFilial.setCodigoPromocaoMercadoLivre(mapPromocoesMercadoLivreEmString(promocoes));
    (PromocaoFilialRN.getInstance()).alterar(promocaoFilial, sessao);
    if (promocaoMercadoLivre != null)
      codigoPromocaoMercadoLivre = promocaoMercadoLivre.getId(); 
    return codigoPromocaoMercadoLivre;
  }
  //--------------------------------------------------------------------------
  private PromocaoProdutoMercadoLivre consistePromocaoMercadoLivre(Sessao sessao
                                                                 , ConfiguracaoEcommerce configuracaoEcommerce
                                                                 , Promocao promocao
                                                                 , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    //Se promocoes do vendedor vazias, consulta lista de promocoes 
    //no vendedor ML
    if (Util.mapNullOrEmpty(mapPromocoesML))
      carregaPromocoesVendedorMercadoLivre(sessao
                                         , configuracaoEcommerce);
    
    //Se promocao para vendedor ML nao existir cria promocao para vendedor ML
    PromocaoProdutoMercadoLivre promocao_retorno;
    if ((promocao_retorno = mapPromocoesML.get(getNomeComparar(promocao.toString()))) == null)
      promocao_retorno = enviaPromocaoMercadoLivre(sessao
                                                 , configuracaoEcommerce
                                                 , promocao
                                                 , resultado); 
    return promocao_retorno;
  }
  //--------------------------------------------------------------------------
  private void carregaPromocoesVendedorMercadoLivre(Sessao sessao,
      ConfiguracaoEcommerce configuracaoEcommerce)
      throws UnicoMensagemUsuarioException {
    boolean executa = true;
    int offset = 1;
    AccessTokenMercadoLivre accessTokenMercadoLivre = getAccessTokenMercadoLivre(configuracaoEcommerce);
    Map<String, Object> mapDados;
    (mapDados = new HashMap<String, Object>()).put(XorStringDecoderB.decryptWithFixedKey(""), accessTokenMercadoLivre
        .getUserId());
    mapDados.put("", Integer
        .valueOf(50));
    while (executa) {
      mapDados.put(XorStringDecoderB.decryptWithFixedKey(""), Integer
          .valueOf(offset));
      RespostaTransacaoEcommerce retorno = enviar(sessao,
          configuracaoEcommerce.getId(), BUSCA_PROMOCAO_VENDEDOR, mapDados, null);
      if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus()))
        break;
      PromocaoProdutoMercadoLivreRetorno consultaPromocao;
      if ((consultaPromocao = JSONUtil.getObject(retorno.getRetorno(),
          PromocaoProdutoMercadoLivreRetorno.class)) == null) {
        executa = false;
        continue;
      }
      if (Util.listNullOrEmpty(consultaPromocao.getListaPromocoes())) {
        executa = false;
        continue;
      }
      offset += consultaPromocao.getListaPromocoes().size();
      for (PromocaoProdutoMercadoLivre promo : consultaPromocao
          .getListaPromocoes()) {
        if (!promo.getTipo().equalsIgnoreCase(
            TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId()))
          continue;
      
        if (Util.stringNullOrEmpty(promo.getFim()))
          continue;
        
        String data;
        if (LocalDate.parse(data = promo.getFim().substring(0, 10)).isBefore(
            DataHoraFactory.getData()))
          continue;
        promo.setFim(data);
        this.mapPromocoesML.put(promo.getNome(), promo);
      }
    }
  }
  //==========================================================================
}
