package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.GrupoShop;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.StatusProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoVariacaoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;

import com.google.api.client.util.ArrayMap;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {


  ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
      Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
  ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
      Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
  ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
      Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

  @Override
  public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto,
                                          ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso barraProgresso, ResultadoSincronizarProdutos resultado,
                                          ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {


    BigDecimal precoProduto;
    ProdutoPreco precoGrade = getProdutoPreco(produto.getId(), configuracaoEcommerce);
    if (!Util.bigDecimalNullOrZero(precoGrade.getPrecoPromocao()))
      precoProduto = precoGrade.getPrecoPromocao();
    else
      precoProduto = precoGrade.getPreco();


    String statusRetorno;

    ProdutoEcommerceClimba ProdutoEcommerceClimba = getProdutoClimba(sessao, configuracaoEcommerce, produto);

    if (ProdutoEcommerceClimba == null) {
      ProdutoEcommerceClimba montaProdutoClimba = montaProdutoClimba(sessao, configuracaoEcommerce, produto.getCodigo(), produto, precoGrade, produtoEcommerce);
      montaProdutoClimba.setCodigoProduto(produto.getCodigo());
      RespostaTransacaoEcommerce respostaGateway = enviar(sessao, configuracaoEcommerce.getId(), POST_PRODUTO, null, montaProdutoClimba);

      if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaGateway.getStatus()))
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataRejeicaoRetorno(respostaGateway));

      statusRetorno = respostaGateway.getRetorno();
      ProdutoEcommerceClimba = JSONUtil.getObject(statusRetorno, ProdutoEcommerceClimba.class);
    }
    if (ProdutoEcommerceClimba == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
    }

    relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, ProdutoEcommerceClimba, barraProgresso,
        precoProduto);
    atualizarImagensProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, conversorImagem,
        barraProgresso, resultado);
  }

  @Override
  public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                          Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce objetoProduto,
                                          ListenerAtualizarProgresso barraProgresso,
                                          ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {


    Map<String, Object> parametrosPut = new ArrayMap<>();
    parametrosPut.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
    ProdutoPreco precoGrade = getProdutoPreco(produto.getId(), configuracaoEcommerce);
    BigDecimal precoProduto;
    if (!Util.bigDecimalNullOrZero(precoGrade.getPrecoPromocao()))
      precoProduto = precoGrade.getPrecoPromocao();
    else
      precoProduto = precoGrade.getPreco();

    if (barraProgresso != null)
      barraProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));

    ProdutoEcommerceClimba produtoEcommerceClimba = montaProdutoClimba(sessao, configuracaoEcommerce, produtoEcommerce.getCodigoProdutoEcommerce(),
        produto, precoGrade, produtoEcommerce);

    produtoEcommerceClimba.setCodigoProduto(produtoEcommerce.getCodigoProdutoEcommerce());
    produtoEcommerceClimba.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));

    RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), PUT_PRODUTO, parametrosPut, produtoEcommerceClimba);

    if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataRejeicaoRetorno(resposta));

    BigDecimal precoFinal = precoProduto;
    ProdutoEcommerceClimba produtoAtualizado = JSONUtil.getObject(resposta.getRetorno(), ProdutoEcommerceClimba.class);
    atualizaInformacoesProdutoEcommerce(produtoEcommerce, produtoAtualizado, precoFinal);
    atualizarImagensProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, conversorImagem,
        barraProgresso, resultado);
  }


  private ProdutoEcommerceClimba getProdutoClimba(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto) throws UnicoMensagemUsuarioException {

    Map<String, Object> parametrosGet = new ArrayMap<>();
    parametrosGet.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());
    RespostaTransacaoEcommerce respostaConsulta = enviar(sessao, configuracaoEcommerce.getId(), GET_PRODUTO, parametrosGet, null);

    ProdutoEcommerceClimba produtoEcommerceClimba = null;
    if (respostaConsulta != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaConsulta.getStatus())) {
      produtoEcommerceClimba = JSONUtil.getObject(respostaConsulta.getRetorno(), ProdutoEcommerceClimba.class);
    }

    return produtoEcommerceClimba;
  }

  private ProdutoEcommerceClimba montaProdutoClimba(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String IdProdutoEcommerce,
                                                    Produto produto, ProdutoPreco precoGrade, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {

    ProdutoEcommerceClimba produtoEcommerceClimba = new ProdutoEcommerceClimba();
    produtoEcommerceClimba.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
    produtoEcommerceClimba.setStatus(produto.isInativo() ?
        StatusProdutoEcommerceClimba.INATIVO.getId().toString() : StatusProdutoEcommerceClimba.ATIVO.getId().toString());
    produtoEcommerceClimba.setDescricao(getDescricaoProduto(produto.getDescricaoShop()));
    produtoEcommerceClimba.setIdMarca(getIdMarca(sessao, configuracaoEcommerce, produto.getIdMarca()));
    List<ProdutoVariacaoEcommerceClimba> lProdutoVariacaoEcommerce = getVariacoesProdutoEcommerce(sessao, configuracaoEcommerce,
        IdProdutoEcommerce, produto, precoGrade, produtoEcommerce);
    produtoEcommerceClimba.setListaVariacao(lProdutoVariacaoEcommerce);
    if (!Util.longNullOuZero(produto.getIdGrupoShop())) {
      GrupoShop gruposhop = getGrupoShop(produto);
      String idCategoria = getIdCategoria(sessao, configuracaoEcommerce, gruposhop);
      produtoEcommerceClimba.setListaCategoria(Collections.singletonList(idCategoria));
    }
    return produtoEcommerceClimba;
  }

  private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce,
                                                  ProdutoEcommerceClimba produtoEcommerceClimba, ListenerAtualizarProgresso barraProgresso, BigDecimal precoProduto)
      throws UnicoMensagemUsuarioException {

    if (barraProgresso != null)
      barraProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));

    produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceClimba.getCodigoProduto());
    produtoEcommerce.setDescricaoProdutoEcommerce(produtoEcommerceClimba.getNome());
    produtoEcommerce.setCodigoProdutoUniplus(produtoEcommerceClimba.getCodigoProduto());
    atualizaInformacoesProdutoEcommerce(produtoEcommerce, produtoEcommerceClimba, precoProduto);
  }

  private void atualizaInformacoesProdutoEcommerce(ProdutoEcommerce produtoEcommerce, ProdutoEcommerceClimba produtoEcommerceClimba, BigDecimal precoProduto) {
    Integer estoqueTotal = 0;
    for (ProdutoVariacaoEcommerceClimba prodVar : produtoEcommerceClimba.getListaVariacao()) {
      estoqueTotal += prodVar.getQuantidade().intValue();
    }

    produtoEcommerce.setPrecoProdutoEcommerce(precoProduto);
    produtoEcommerce.setUltimoEstoqueInformado(estoqueTotal.longValue());

    StatusProdutoEcommerce statusProdutoEcommerce = null;
    if (StatusProdutoEcommerceClimba.ATIVO.getId().toString().equals(produtoEcommerceClimba.getStatus()))
      statusProdutoEcommerce = StatusProdutoEcommerce.ACTIVE;
    else if (StatusProdutoEcommerceClimba.INATIVO.getId().toString().equals(produtoEcommerceClimba.getStatus()))
      statusProdutoEcommerce = StatusProdutoEcommerce.INACTIVE;
    produtoEcommerce.setStatus(statusProdutoEcommerce);
  }


  private List<ProdutoVariacaoEcommerceClimba> getVariacoesProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                                            String idProdutoEcommerce, Produto produto, ProdutoPreco precoGrade, ProdutoEcommerce produtoEcommerce)
      throws UnicoMensagemUsuarioException {

    List<ProdutoVariacaoEcommerceClimba> lProdutoVariacaoEcommerce = new ArrayList<>();

    List<ProdutoEan> lVariacoes = new ArrayList<>();
    if (configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
      lVariacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
      lVariacoes.removeIf(var -> var.getDescricaoVariacao().isEmpty());
    }

    if (!Util.listNullOrEmpty(lVariacoes)) {
      EstoqueFixoValores estoqueFixoValores = getValoresFixoRateadoProdutoEan(produtoEcommerce, lVariacoes);
      for (ProdutoEan produtoEan : lVariacoes) {
        BigDecimal estoqueProduto = getSaldoEstoque(sessao, produto, produtoEan, configuracaoEcommerce, produtoEcommerce, estoqueFixoValores);
        lProdutoVariacaoEcommerce.add(montaVariacoesProdutoEcommerce(sessao, configuracaoEcommerce, idProdutoEcommerce, produto, produtoEan, precoGrade, estoqueProduto));
      }
    } else {
      ProdutoEan produtoEan = null;
      lProdutoVariacaoEcommerce.add(montaVariacoesProdutoEcommerce(sessao, configuracaoEcommerce, idProdutoEcommerce,
          produto, produtoEan, precoGrade, getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce, produtoEcommerce)));
    }
    return lProdutoVariacaoEcommerce;
  }

}
