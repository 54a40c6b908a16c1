package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.regranegocio.ProdutoAtributoCategoriaMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Atributo;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AttributeCombinations;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoVariacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Implementação: Processar Ecommerce Mercado Livre
 */
public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

  private void enviarDescricaoProdutoEcommerce(Sessao pSessao, Produto pProduto, ProdutoEcommerceAnuncio pProdutoEcommerceAnuncio,
                                               ConfiguracaoEcommerce pConfiguracaoEcommerce, ServicoEcommerce pServico,
                                               ResultadoSincronizarProdutos pResultado) throws UnicoMensagemUsuarioException {
    if (!Util.stringNullOrEmpty(pProduto.getDescricaoShop())) {
      HashMap<String, String> mapPath = new HashMap<>();
      mapPath.put(XorStringDecoderB.decode(""), pProdutoEcommerceAnuncio.getCodigoProdutoEcommerce());
      RespostaTransacaoEcommerce respostaTransacao = this.enviar(pSessao, pConfiguracaoEcommerce.getId(), pServico, mapPath,
        getDescricaoMercadoLiver(pProduto));

      if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
        throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pProduto.getNome() + Util.newLine()
          + respostaTransacao.getMensagem());
      }
    }
  }

  private List<Atributo> getAtributosProduto(Produto pProduto, ConfiguracaoEcommerce pConfiguracaoEcommerce) {
    List<Atributo> listaAtributos = new ArrayList();

    // Recuperando atributos do mercado Livre
    List<ProdutoAtributoCategoriaMercadoLivre> listaCategoriaProduto;
    if (!Util.listNullOrEmpty(
        listaCategoriaProduto = ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(pProduto.getId()))) {
      listaAtributos = listaCategoriaProduto.stream().map(myCategoria -> {
        Atributo atributo = new Atributo();
        atributo.setId(myCategoria.getAtributo());
        if (!Util.stringNullOrEmpty(myCategoria.getAtributoID())) {
          atributo.setValueID(myCategoria.getAtributoID());
        } else {
          atributo.setValueName(myCategoria.getValorJSON());
        }

        return atributo;
      }).collect(Collectors.toList());
    }

    if (pConfiguracaoEcommerce.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(pProduto.getCodigosBarra())) {
      listaAtributos.removeIf((Atributo x) -> {
        if (x.getId().equalsIgnoreCase("COLOR") || x.getId().equalsIgnoreCase("SIZE") || x.getId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
          return true;
        }

        return false;
      });
    } else if (!Util.stringNullOrEmpty(pProduto.getEan())) {
      Atributo atributoEAN = new Atributo();
      atributoEAN.setId(XorStringDecoderB.decode(""));
      atributoEAN.setValueName(pProduto.getEan());
      listaAtributos.add(atributoEAN);
    }


    return listaAtributos;
  }

  private List<ImagemProdutoMercadoLivre> getImagensProduto(Sessao pSessao, Produto pProduto, int pTipoVariacao,
                                                            ConfiguracaoEcommerce pConfiguracaoEcommerce,
                                                            ResultadoSincronizarProdutos pResultado) throws UnicoMensagemUsuarioException {
    List<ImagemProdutoMercadoLivre> imagens = null;
    List listaImagens;
    if (!Util.listNullOrEmpty(
        listaImagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerceCodigoVariacao(pProduto.getId(), pTipoVariacao))) {
      imagens = verificarImagens(pSessao, pProduto, pConfiguracaoEcommerce, listaImagens, pResultado);
    } else if (Util.intNullOuZero(pTipoVariacao)) {
      pResultado.addAviso(XorStringDecoderB.decode("") + pProduto + XorStringDecoderB.decode(""));
    }

    return imagens;
  }

  private List<ProdutoVariacaoMercadoLivre> getVariacaoProduto(Sessao pSessao, Produto pProduto,
                                                               ProdutoEcommerce pProdutoEcommerce,
                                                               ProdutoEcommerceAnuncio pProdutoEcommerceAnuncio,
                                                               ProdutoMercadoLivreRetorno pProdutoRetirno, BigDecimal pDouBigPreco,
                                                               ConfiguracaoEcommerce pConfiguracaoEcommerce,
                                                               List<ImagemProdutoMercadoLivre> pImagem,
                                                               ResultadoSincronizarProdutos pResultado, boolean pForcar) throws UnicoMensagemUsuarioException {
    List<ProdutoVariacaoMercadoLivre> pVariacoes = new ArrayList<>();
    if (!Util.listNullOrEmpty(pProduto.getCodigosBarra())) {
      BigDecimal bdTotalEstoque = BigDecimal.ZERO;
      BigDecimal bdPreco = BigDecimal.ZERO;
      HashMap<String, String> mapCategoria = this.getMapAtributos(pProdutoEcommerce.getAtributosMercadoLivre(), "SIZE");
      BigDecimal bdQuantidadeAnuncio = pProdutoEcommerceAnuncio.getQuantidadeAnuncio()
                                                               .divide(BigDecimal.valueOf(pProduto.getCodigosBarra().size()),
                                                                       10, RoundingMode.UP)
                                                               .setScale(0, RoundingMode.DOWN);
      BigDecimal bdSomaTotal = BigDecimal.ZERO;
      int qtdVariacao = 0;
      Unidademedida unidadeMedida;

      int numeroSigno = 0;
      if ((unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(pProduto.getIdUnidadeMedida())) != null) {
        numeroSigno = unidadeMedida.getCasasdecimais();
      }

      for (ProdutoEan codigosBarras : pProduto.getCodigosBarra()) {
        ProdutoVariacaoMercadoLivre oProdutoVariacao = new ProdutoVariacaoMercadoLivre();
        Long idVaricaoEcommerce = getIdVaricao(codigosBarras, pProdutoRetirno);
        oProdutoVariacao.setId(idVaricaoEcommerce);

        if (pProdutoEcommerce.isAtualizarPreco() || pForcar) {
          oProdutoVariacao.setPrice(pDouBigPreco.setScale(2, RoundingMode.HALF_EVEN));
          if (bdPreco.compareTo(oProdutoVariacao.getPrice()) < 0) {
            bdPreco = oProdutoVariacao.getPrice();
          }
        }

        if (pProdutoEcommerce.isAtualizarEstoque() || pForcar) {
          if (pProdutoEcommerceAnuncio.isEstoqueFixo()) {
            bdSomaTotal = bdSomaTotal.add(bdQuantidadeAnuncio);
            qtdVariacao++;

            // a última variação recebe o restante da divisão
            if (qtdVariacao >= pProduto.getCodigosBarra().size()) {
              bdQuantidadeAnuncio = bdQuantidadeAnuncio.add(pProdutoEcommerceAnuncio.getQuantidadeAnuncio().subtract(bdSomaTotal));
            }
            oProdutoVariacao.setAvailableQuantity(
              bdQuantidadeAnuncio.setScale(numeroSigno, RoundingMode.DOWN));
          } else {
            BigDecimal bdSaldo = getSaldoEstoque(pSessao, pProduto, Integer.valueOf(codigosBarras.getVariacao()),
              pConfiguracaoEcommerce, pProdutoEcommerce);
            if (BigDecimal.ZERO.compareTo(bdSaldo) > 0) {
              bdSaldo = BigDecimal.ZERO;
            }
            oProdutoVariacao.setAvailableQuantity(bdSaldo.setScale(numeroSigno, RoundingMode.DOWN));
          }

          bdTotalEstoque = bdTotalEstoque.add(oProdutoVariacao.getAvailableQuantity());
        }

        if (pProdutoEcommerce.isAtualizarInformacoes() || pForcar) {
          // Quando não for "produto com variação no ecommerce"
          if (Util.longNullOuZero(idVaricaoEcommerce)) {
            List<AttributeCombinations> attributeCombinations = new ArrayList<>();

            this.carregaAbributoCorTamanho(pProduto, codigosBarras, attributeCombinations, mapCategoria);
            oProdutoVariacao.setAttributeCombinations(attributeCombinations);

            List<Atributo> atributos = new ArrayList<>();

            Atributo atributoEAN = new Atributo();
            atributoEAN.setId(XorStringDecoderB.decode(""));
            atributoEAN.setValueName(codigosBarras.getEan());
            atributos.add(atributoEAN);

            Atributo atributoSKU = new Atributo();
            atributoSKU.setId(XorStringDecoderB.decode(""));
            atributoSKU.setValueName(pProduto.getCodigo() + "|" + codigosBarras.getEan());
            atributos.add(atributoSKU);

            if (pProdutoEcommerce.isRelacionaVariacaoTabelaMedida()) {
              //Atributo Tabela de Tamanho
              // Buscando o guia de tamanho para a linha informada
              Map<String, String> mapaAtributo = null;
              if (!Util.mapNullOrEmpty(mapaAtributo = getAtributoLinhaTamanhoMercadoLivre(pSessao, pConfiguracaoEcommerce, pProduto,
                attributeCombinations.stream().filter(x -> x.getId().equalsIgnoreCase("COLOR")).map(
                  AttributeCombinations::getValueName).findFirst().orElse(null), pResultado))) {
                String idSizeCHART = null;
                if (!Util.stringNullOrEmpty(idSizeCHART = mapaAtributo.get("idGuiaTamanho"))) {
                  Atributo atributoSIZE_CHART = new Atributo();
                  atributoSIZE_CHART.setId(XorStringDecoderB.decode(""));
                  atributoSIZE_CHART.setValueName(idSizeCHART);
                  atributos.add(atributoSIZE_CHART);
                }

                String descricaoTamanho;
                AttributeCombinations attributeCombTAMANHO;
                if (!Util.stringNullOrEmpty(descricaoTamanho = mapaAtributo.get("SIZE"))
                    && ((attributeCombTAMANHO = attributeCombinations.stream()
                                                                     .filter(x -> x.getId().equalsIgnoreCase("SIZE"))
                                                                     .findFirst()
                                                                     .orElse(null)) != null)) {
                  attributeCombTAMANHO.setValueName(descricaoTamanho);
                }
              }
            }

            oProdutoVariacao.setAttributes(atributos);
          }
        }

        if ((pProdutoEcommerce.isAtualizarImagem() && pConfiguracaoEcommerce.isEnviarImagem()) || pForcar) {
          List<ImagemProdutoMercadoLivre> imagens;
          if (Util.listNullOrEmpty(imagens = getImagensProduto(pSessao, pProduto, codigosBarras.getVariacao(), pConfiguracaoEcommerce,
            pResultado)) && !Util.listNullOrEmpty(pImagem)) {
            imagens = new ArrayList<>(pImagem);
          }

          if (!Util.listNullOrEmpty(pImagem)) {
            oProdutoVariacao.setPictureIds(imagens.stream().map(ImagemProdutoMercadoLivre::getId).collect(Collectors.toList()));
          }
        }

        pVariacoes.add(oProdutoVariacao);
      }

      if (pProdutoEcommerce.isAtualizarPreco() || pForcar) {
        pProdutoEcommerceAnuncio.setPrecoProdutoEcommerce(bdPreco);
      }
      if (pProdutoEcommerce.isAtualizarEstoque() || pForcar) {
        pProdutoEcommerceAnuncio.setUltimoEstoqueInformado(bdTotalEstoque);
      }
    }

    return pVariacoes;
  }

  private void carregaAbributoCorTamanho(Produto pProduto, ProdutoEan pCodigosBarras, List<AttributeCombinations> pAttributeCombinations,
                                         HashMap<String, String> mapAtributos) {
    Map<String, String> mapaCorTamanho = this.montaMapCorTamanho(pProduto, pCodigosBarras);

    String descricaoCor;
    if (!Util.stringNullOrEmpty(descricaoCor = mapaCorTamanho.get("COLOR"))) {
      AttributeCombinations attributeCombinations = new AttributeCombinations();
      attributeCombinations.setId("COLOR");
      attributeCombinations.setName(XorStringDecoderB.decode(""));
      attributeCombinations.setValueName(descricaoCor);
      pAttributeCombinations.add(attributeCombinations);
    }


    String descricaoTamanho;
    if (!Util.stringNullOrEmpty(descricaoTamanho = mapaCorTamanho.get("SIZE"))) {
      AttributeCombinations attributeCombinations = new AttributeCombinations();
      attributeCombinations.setId("SIZE");
      attributeCombinations.setName(XorStringDecoderB.decode(""));
      attributeCombinations.setValueName(descricaoTamanho);
      if (!Util.mapNullOrEmpty(mapAtributos)) {
        attributeCombinations.setValueId(mapAtributos.get(attributeCombinations.getId()));
      }
      pAttributeCombinations.add(attributeCombinations);
    }
  }

  private Map<String, String> montaMapCorTamanho(Produto pProduto, ProdutoEan pCodigosBarras) {
    String descricaoCor = "";
    String descricaoTamanho = "";

    if (!Util.longNullOuZero(pProduto.getIdGradeColuna())) {
      if (!Util.longNullOuZero(pProduto.getIdGradeLinha())) {
        Grade grade;
        if ((grade = GradeRN.getInstance().buscarPorId(pProduto.getIdGradeColuna())) != null) {
          if (grade.getDescricao().toLowerCase().contains(XorStringDecoderB.decode(""))) {
            descricaoCor = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          } else {
            descricaoTamanho = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          }
        }

        if ((grade = GradeRN.getInstance().buscarPorId(pProduto.getIdGradeLinha())) != null) {
          if (grade.getDescricao().toLowerCase().contains(XorStringDecoderB.decode(""))) {
            descricaoTamanho = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          } else {
            descricaoCor = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          }
        }
      }
    } else {
      descricaoCor = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
      descricaoTamanho = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
    }

    Map<String, String> map = new HashMap<String, String>();
    if (!Util.stringNullOrEmpty(descricaoCor)) {
      map.put("COLOR", descricaoCor);
    }
    if (!Util.stringNullOrEmpty(descricaoTamanho)) {
      map.put("SIZE", descricaoTamanho);
    }
    return map;
  }

  private Long getIdVaricao(ProdutoEan pCodigosBarras, ProdutoMercadoLivreRetorno pProdutoRetirno) {
    Long idVaricaoEcommerce = null;
    if (pCodigosBarras != null && pProdutoRetirno != null && !Util.listNullOrEmpty(pProdutoRetirno.getVariacoes())) {
      String codigoEan = null;
      for (ProdutoVariacaoMercadoLivre oProdutoVariacaoMercadoLivre : pProdutoRetirno.getVariacoes()) {
        if (!Util.stringNullOrEmpty(codigoEan = getCodigoEanSkuVaricao(oProdutoVariacaoMercadoLivre.getAttributes()))) {
          if (pCodigosBarras.getEan().equalsIgnoreCase(codigoEan)) {
            idVaricaoEcommerce = oProdutoVariacaoMercadoLivre.getId();
            break;
          }
        }
      }
    }
    return idVaricaoEcommerce;
  }

  private HashMap<String, String> getMapAtributos(String pJsonCategoria, String pNomeAtributo) {
    HashMap<String, String> map = new HashMap<String, String>();
    List<AtributoCategoriaMercadoLivre> lisTamanho;
    if (!Util.stringNullOrEmpty(pJsonCategoria) && !Util.stringNullOrEmpty(pNomeAtributo) && !Util.listNullOrEmpty(
      lisTamanho = JSONUtil.getObjectCollection(pJsonCategoria, AtributoCategoriaMercadoLivre.class))) {
      lisTamanho.stream().filter(x -> {
        if (x.getId().compareToIgnoreCase(pNomeAtributo) == 0 && !Util.listNullOrEmpty(x.getValues())) {
          return true;
        }
        return false;
      }).findFirst().ifPresent(x -> x.getValues().forEach(y -> map.put(y.getName(), y.getId())));
    }
    return map;
  }

}
