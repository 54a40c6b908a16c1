package br.telnerio.desktop.modulo.ordemservico.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.StringDecoder;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {
  private OrdemServicoViewItem ordemServicoViewItemProduto;
  private OrdemServicoViewItem ordemServicoViewItemServico;

  public void calcularItensPorCondicaoPagamento() throws UnicoMensagemUsuarioException {
    List<OrdemServicoItem> itens = getItens();
    final int PERGUNTAR = -1;
    final int SIM = 0;
    final int NAO = 1;

    for (OrdemServicoItem item : itens) {
      Produto produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdproduto());

      boolean varia = false;
      atualizarPreco(item, produto);

      if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
        FormacaoPrecoProduto formacaoPreco = FormacaoPrecoProdutoRN.getInstance()
            .buscarFormacaoPrecoPorProdutoFilial(item.getIdproduto(),
                Contexto.getInstance().getFilial().getId());

        if (formacaoPreco != null) {
          if (formacaoPreco.getPreco().compareTo(item.getPreco()) != 0) {
            varia = true;
          }

          if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0) {
            item.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
          }
        } else {
          if (produto.getPreco().compareTo(item.getPreco()) != 0) {
            varia = true;
          }

          if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0) {
            item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
          }
        }
      } else {
        if (produto.getPreco().compareTo(item.getPreco()) != 0) {
          varia = true;
        }
        if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0
            && Util.longNullOuZero(item.getIdSupervisorVenda())) {
          item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
        }
      }

      if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
        varia = true;
      }

      BigDecimal preco = calcularPrecoPorCondicaoPagamento(item.getPreco(),
          produto.getCasasDecimais(),
          item.getIdPromocao());
      if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0
          && preco.compareTo(item.getPrecoMinimoVenda()) < 0
          && item.getIdPromocao() == null
          && varia == false) {
        if (opcaoAplicaValorMenorPrecoMinimo == PERGUNTAR) {
          opcaoAplicaValorMenorPrecoMinimo = MensagemSistema
              .showMensagemPerguntaYESNO(
                  StringDecoder.decode(""),
                  StringDecoder.decode("") + produto.getNome() + StringDecoder.decode("")
              );
        }

        if (opcaoAplicaValorMenorPrecoMinimo == SIM) {
          // Sem liberação do supervisor o item não é recalculado
          if (!getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(
              TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
            continue;
          }
          item.setIdSupervisorVenda(getControleLiberacaoPorUsuarioSupervisor()
              .getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
          item.setPreco(preco);
        } else if (opcaoAplicaValorMenorPrecoMinimo == NAO) {
          continue;
        }
      } else {
        item.setPreco(preco);
        item.setPrecoMinimoVenda(BigDecimal.ZERO);
        item.setIdSupervisorVenda(null);
      }

      if (!Util.bigDecimalNullOrZero(item.getPercentualDesconto())) {
        BigDecimal valorItem = item.getPreco().multiply(item.getQuantidade())
            .setScale(2, RoundingMode.HALF_EVEN);
        if (TipoDescontoItem.PERCENTUAL.equals(item.getTipoValorDesconto())) {
          item.setDesconto(Util.valorDesconto(valorItem, item.getPercentualDesconto(), 2));
        } else if (TipoDescontoItem.VALOR.equals(item.getTipoValorDesconto())) {
          item.setPercentualDesconto(
              Util.percentual(item.getDesconto(), valorItem));
        }
      }

      calculaPrecoTotal(item);
    }

    ordemServicoViewItemProduto.getTable().fireTableDataChanged();
    ordemServicoViewItemServico.getTable().fireTableDataChanged();
    ordemServicoViewItemProduto.calcularTotais(true);
    ordemServicoViewItemServico.calcularTotais(true);
    calcularTotais(true);
    boolean firstItem = true;

    for (OrdemServicoItem item : itens) {
      ((OrdemServicoTransacao) getTransacao())
          .preGravar(Contexto.getInstance().getSessao(), item, 1, firstItem, true, false, null);
      firstItem = false;
    }

    opcaoAplicaValorMenorPrecoMinimo = PERGUNTAR;

    getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
  }

  public BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco, int casasDecimais,
      Long idPromocao) {
    BigDecimal precoRetorno = preco;
    Long idCondicaoPagamento = getIdCondicaoPagamento();

    if (idCondicaoPagamento != null) {
      CondicaoPagamento condicaoPagamento = CondicaoPagamentoCommonRN.getInstance().buscarPorId(
          idCondicaoPagamento);

      if (condicaoPagamento != null
          && (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(
          Contexto.getInstance().getFilial(), condicaoPagamento)
          || Util.longNullOuZero(idPromocao))
          && condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
        if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
          precoRetorno = condicaoPagamento.getFator().multiply(precoRetorno)
              .setScale(casasDecimais, RoundingMode.HALF_DOWN);
        } else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
          precoRetorno = precoRetorno.subtract(
              condicaoPagamento.getFator().multiply(precoRetorno)
                  .setScale(casasDecimais, RoundingMode.HALF_DOWN));
        }
      }
    }

    return precoRetorno;
  }

  void atualizarPreco(OrdemServicoItem item, Produto produto) {
    if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
      FormacaoPrecoProduto formacaoPreco = FormacaoPrecoProdutoRN.getInstance()
          .buscarFormacaoPrecoPorProdutoFilial(produto.getId(),
              Contexto.getInstance().getFilial().getId());

      if (formacaoPreco != null) {
        item.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
        item.setPrecoOriginal(formacaoPreco.getPreco());
      }
    } else {
      item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
      item.setPrecoOriginal(produto.getPreco());
    }

    ProdutoPreco pp = null;

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
      Long pautaAtacarejo = buscaPautaAtacarejo(produto);
      if (pautaAtacarejo == null) {
        pautaAtacarejo = buscaPautaAtacarejoFamilia(produto,
            FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()));
      }

      if (pautaAtacarejo != null) {
        pp = getPrecoAtacarejo(pautaAtacarejo, produto, null);
      } else {
        Long pauta =
            isHabilitadoPautaPrecoItem() ? item.getPautaPreco().longValue()
                : getComboPautaPreco().getValor() != null
                    ? getComboPautaPreco().getValor().longValue()
                    : 0L;

        ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(
            Contexto.getInstance().getFilial(),
            produto.getId(), pauta,
            VariacaoRN.getInstance().stringToMap(item.getVariacoes()),
            item.getIdEmbalagem()
        );
        consultaPrecoProduto.setIdCategoriaCliente(getIdCategoriaCliente());

        pp = ProdutoRN
            .getInstance()
            .getPreco(consultaPrecoProduto);
      }

    } else {
      Long pauta =
          isHabilitadoPautaPrecoItem() ? item.getPautaPreco().longValue()
              : getComboPautaPreco().getValor() != null
                  ? getComboPautaPreco().getValor().longValue()
                  : 0L;

      ConsultaPrecoProduto consultaPrecoProduto =
          new ConsultaPrecoProduto(Contexto.getInstance().getFilial(),
              produto.getId(), pauta,
              VariacaoRN.getInstance().stringToMap(item.getVariacoes()),
              item.getIdEmbalagem()
          );
      consultaPrecoProduto.setIdCategoriaCliente(getIdCategoriaCliente());

      pp = ProdutoRN
          .getInstance()
          .getPreco(consultaPrecoProduto);
    }

    if (pp != null) {
      if (pp.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
        item.setPreco(pp.getPrecoPromocao().setScale(
            ProdutoCommonRN.getInstance().getCasasDecimais(produto),
            RoundingMode.HALF_EVEN));

        item.setDescontoPromocao(pp.getPreco().
            subtract(pp.getPrecoPromocao()));
      } else {
        item.setPreco(pp.getPreco());
      }

      item.setPrecoOriginal(pp.getPreco());
      item.setIdPromocao(pp.getIdPromocao());
    } else if (!Util.bigDecimalNullOrZero(item.getPrecoInformado())) {
      item.setPreco(item.getPrecoInformado());
    }
  }


  private ProdutoPreco getPrecoAtacarejo(Long pauta, Produto produto, Long idEmbalagem) {
    ProdutoPreco produtoPreco = new ProdutoPreco();

    // Verifica se existe preço pela embalagem ...
    Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);

    if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getPreco())) {
      produtoPreco.setPreco(embalagem.getPreco());
      return produtoPreco;
    }

    if (produto != null) {
      Integer casaDecimais = produto.getCasasDecimais();

      if (casaDecimais == 0) {
        casaDecimais = 2;
      }

      BigDecimal precoProduto = produto.getPreco().setScale(casaDecimais, RoundingMode.HALF_EVEN);

      BigDecimal precoFormacaoProduto = BigDecimal.ZERO;
      BigDecimal retornoFor = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(
          Contexto.getInstance().getFilial().getId(), produto.getId());
      if (retornoFor != null) {
        precoFormacaoProduto = retornoFor;
      }
      precoFormacaoProduto = precoFormacaoProduto.setScale(casaDecimais, RoundingMode.HALF_EVEN);

      if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
        if (precoFormacaoProduto == null || precoFormacaoProduto.compareTo(BigDecimal.ZERO) < 1) {
          produtoPreco.setPreco(precoProduto);
        } else {
          produtoPreco.setPreco(precoFormacaoProduto);
        }

      } else {
        produtoPreco.setPreco(precoProduto);
      }

      if (pauta != null && (pauta >= 1 && pauta <= 4
          || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {

        BigDecimal preco = BigDecimal.ZERO;

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
          ProdutoPautaPreco ppp = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(
              produto.getId(),
              Contexto.getInstance().getFilial().getId(), pauta);

          if (ppp != null) {
            preco = ppp.getPreco().setScale(casaDecimais, RoundingMode.HALF_EVEN);
          }
        } else {
          preco = ((BigDecimal) BeanUtil.get(produto, StringDecoder.decode("") + pauta))
              .setScale(casaDecimais, RoundingMode.HALF_EVEN);
        }

        produtoPreco.setPreco(preco);
      }
    }

    return produtoPreco;
  }

  private int opcaoAplicaValorMenorPrecoMinimo = -1;
  private final boolean pauta1Ativa;
  private final boolean pauta2Ativa;
  private final boolean pauta3Ativa;
  private final boolean pauta4Ativa;

  private Long buscaPautaAtacarejo(Produto produto) {
    List<OrdemServicoItem> itens = getItens();
    BigDecimal qtd = BigDecimal.ZERO;

    for (OrdemServicoItem it : itens) {
      if (it.getIdproduto().equals(produto.getId())) {
        qtd = qtd.add(it.getQuantidade());
      }
    }

    TreeMap<BigDecimal, Long> pautas = new TreeMap<>();

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
      List<ProdutoPautaPreco> ppps = ProdutoPautaPrecoRN.getInstance()
          .buscarListaPorIdProdutoFilial(
              produto.getId(),
              Contexto.getInstance().getSessao().getIdFilial());

      ppps.forEach((it) -> {
        pautas.put(it.getQuantidade(), it.getIdPauta());
      });
    } else {
      if (this.pauta1Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta1())) {
        pautas.put(produto.getQuantidadePauta1(), 1L);
      }
      if (this.pauta2Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta2())) {
        pautas.put(produto.getQuantidadePauta2(), 2L);
      }
      if (this.pauta3Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta3())) {
        pautas.put(produto.getQuantidadePauta3(), 3L);
      }
      if (this.pauta4Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta4())) {
        pautas.put(produto.getQuantidadePauta4(), 4L);
      }
    }

    Long pautaLocalizada = null;

    for (Map.Entry<BigDecimal, Long> entry : pautas.entrySet()) {

      if (entry.getKey().compareTo(BigDecimal.ZERO) > 0 && qtd.compareTo(entry.getKey()) >= 0) {
        pautaLocalizada = entry.getValue();
      }
    }

    return pautaLocalizada;
  }

}
