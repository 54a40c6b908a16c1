package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoIbsCbsIs;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {
  public NotaFiscal importarOrcamento(
      Sessao sessao,
      Long idOrcamento,
      TipoNotaFiscal tipoNotaFiscal,
      Long idOperacaoFiscal)
      throws UnicoMensagemUsuarioException {

    OrcamentoFaturamento orcamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(idOrcamento);
    if (orcamento != null) {

      boolean calcularImpostos =
          FuncionalidadeManager.getInstance()
              .isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);

      if (idOperacaoFiscal == null && calcularImpostos) {
        idOperacaoFiscal = orcamento.getIdOperacaoFiscal();
      }

      boolean utilizaPautaPrecoItem =
          FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);

      Map<Integer, List<Long>> idsOrcamentos = new HashMap<>();
      List<Long> itens = new ArrayList<>();
      itens.add(idOrcamento);
      idsOrcamentos.put(43, itens);

      GeradorNotaFiscal nota =
          new GeradorNotaFiscal(
              EntidadeRN.getInstance().buscarPorId(orcamento.getIdCliente()),
              orcamento.getIdcondicaopagamento(),
              orcamento.getIdRepresentante(),
              orcamento.getIdRepresentante2(),
              orcamento.getObservacao(),
              tipoNotaFiscal,
              idOperacaoFiscal,
              43,
              5,
              2,
              TipoEmissaoNotaFiscal.PROPRIA,
              sessao.getFilial().getId(),
              null,
              null,
              Integer.valueOf(0),
              null,
              orcamento.getIdCfop(),
              null,
              orcamento.getIdTipoDocumentoFinanceiro(),
              orcamento.getPautaPreco(),
              idsOrcamentos);
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
        nota.setDadosTransporte(
            orcamento.getTipoFrete(),
            BigDecimal.ZERO,
            orcamento.getIdTransportadora(),
            orcamento.getCnpjCpfTransportadora(),
            orcamento.getIdEstadoTransportadora(),
            orcamento.getIdCidadeTransportadora(),
            orcamento.getEnderecoTransportadora(),
            orcamento.getIeTransportadora(),
            orcamento.getNumeroEnderecoTransportadora(),
            orcamento.getPlacaVeiculoTransportadora(),
            orcamento.getIdEstadoVeiculoTransportadora(),
            orcamento.getQuantidadeTransportadora(),
            orcamento.getPesoBrutoTransportadora(),
            orcamento.getPesoLiquidoTransportadora(),
            orcamento.getEspecieTransportadora(),
            orcamento.getMarcaTransportadora(),
            orcamento.getNumeroTransportadora());
      }
      nota.setLocalRetirada(orcamento.getIdLocalRetiradaNf());

      if (FuncionalidadeManager.getInstance()
          .isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF)) {
        MapResultSet mapInfoCarga =
            PedidoRN.getInstance()
                .buscarInformacoesCarga(Collections.singletonList(orcamento.getId()));
        if (mapInfoCarga != null) {
          nota.setInformacoesCarga(
              (BigDecimal) mapInfoCarga.get(XorStringDecoderB.decode("")),
              (BigDecimal) mapInfoCarga.get(XorStringDecoderB.decode("")),
              (BigDecimal) mapInfoCarga.get(XorStringDecoderB.decode("")));
          nota.setRecalcularCarga(false);
        }
      }

      nota.setLocalEstoque(orcamento.getIdLocalEstoque());

      for (OrcamentoFaturamentoItem item :
          OrcamentoFaturamentoItemRN.getInstance().buscarListaPorIdFaturamento(idOrcamento)) {
        Long idPautaPreco = utilizaPautaPrecoItem ? item.getPautaPreco() : orcamento.getPautaPreco();
        calcularImpostos = calcularImpostos && item.isImpostosCalculados();
        GeradorNotaFiscalItem nfItem =
            nota.adicionarItem(
                CacheSistema.getInstance().getProduto(item.getIdproduto()),
                item.getQuantidade(),
                item.getPreco(),
                item.getDescontoPromocao(),
                item.getIdPromocao(),
                item.getIdUnidadeMedida(),
                item.getIdEmbalagem(),
                item.getDesconto(),
                item.getPercentualdesconto(),
                item.getDescontoSubTotal(),
                item.getDescontoSubTotal(),
                item.getTotal(),
                item.getTipoKit(),
                item.getIdProdutoKit(),
                item.getLotes(),
                item.getFatorConversao(),
                item.getComplementoItem(),
                item.getInformacaoAdicional(),
                true,
                idPautaPreco,
                null,
                item.getVariacoes(),
                item.getBrinde() == 1,
                item,
                null,
                null,
                item.getIdCfop(),
                null);
        nfItem.setDadosDimensao(
            item.getQuantidadepeca(), item.getAltura(), item.getLargura(), item.getComprimento());
        nfItem.setDadosPrecoMinimo(item.getIdSupervisorVenda(), item.getPrecoMinimoVenda());
        nfItem.setDadosFreteSeguroOutrasDespesas(
            item.getFrete(), item.getSeguro(), item.getOutrasDespesas());
        nfItem.setTipoProdutoEspecifico(item.getTipoProdutoEspecifico());
        nfItem.setDadosProdutoEspecifico(item);
        nfItem.setDadosControleEntrega(
            item.getTipoRetiradaEntregaItem(),
            item.getIdFilialRetirada(),
            item.getIdLocalEstoqueRetirada());
        NotaFiscalItem itemNota = nfItem.getItem();
        itemNota.setIdUnidadeMedidaTributavel(item.getIdUnidadeMedidaTributavel());
        itemNota.setIdEmbalagemTributavel(item.getIdEmbalagemTributavel());
        itemNota.setQuantidadeTributavel(item.getQuantidadeTributavel());
        itemNota.setDecimaisQuantidade(item.getDecimaisQuantidade());
        itemNota.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
        itemNota.setNumeroItemPedidoCompra(item.getNumeroItemPedidoCompra());
        itemNota.setNumeroPedidoCompra(item.getNumeroPedidoCompra());
      }

      if (!Util.longNullOuZero(idOperacaoFiscal)) {
        PropriedadeRN.getInstance()
            .setPropriedade(
                sessao,
                358,
                idOperacaoFiscal);
      }
      NotaFiscal nf = nota.getNotaFiscal(false, !calcularImpostos);
      if (calcularImpostos) {
        nota.forcarValoresImpostos(true, false, false, false);
        nf.getNotaFiscalItens()
            .forEach(
                nfItem -> {
                  CalculoImpostoIbsCbsIs calculoIbsCbsIs =
                      new CalculoImpostoIbsCbsIs(sessao.getFilial(),
                          nf.getEmissao(),
                          nfItem,
                          ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA,
                          TipoEmissaoNotaFiscal.PROPRIA);
                  calculoIbsCbsIs.calcular();
                });
      }

      return nf;
    }
    return null;
  }

  public NotaFiscal importarNotaFiscal(
      Sessao sessao,
      Long idNotaFiscalOrigem,
      TipoNotaFiscal tipoNotaFiscal,
      NaturezaOperacao operacao,
      Map<Long, NaturezaOperacao> mapaNaturezaOperacao,
      Long idOperacaoFiscal)
      throws UnicoMensagemUsuarioException {

    NotaFiscal nfOrigem = getDao().buscarPorId(idNotaFiscalOrigem);
    if (nfOrigem == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal =
        tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)
            ? TipoEmissaoNotaFiscal.PROPRIA
            : TipoEmissaoNotaFiscal.TERCEIROS;

    if (!utilizaOperacaoFiscal(
            TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissaoNotaFiscal), nfOrigem.getIdFilial())
        && operacao == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    Map<Integer, List<Long>> idsDocumentos = new HashMap<>();
    List<Long> itens = new ArrayList<>();
    itens.add(idNotaFiscalOrigem);
    idsDocumentos.put(2, itens);

    GeradorNotaFiscal nota =
        new GeradorNotaFiscal(
            CacheSistema.getInstance().getEntidade(nfOrigem.getIdEntidade()),
            nfOrigem.getIdCondicaoPagto(),
            nfOrigem.getIdRepresentante(),
            nfOrigem.getIdRepresentante2(),
            nfOrigem.getInfoCompPersonalizada(),
            tipoNotaFiscal,
            idOperacaoFiscal,
            2,
            2,
            2,
            tipoEmissaoNotaFiscal,
            nfOrigem.getIdFilial(),
            null,
            null,
            null,
            null,
            operacao != null ? operacao.getId() : null,
            null,
            null,
            0L,
            idsDocumentos);
    nota.setIdMotivoDesconto(nfOrigem.getIdMotivoDesconto());

    for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscalOrigem)) {

      NaturezaOperacao opItemNota = null;
      if (mapaNaturezaOperacao != null) {
        opItemNota =
            mapaNaturezaOperacao.get(item.getId());
      }

      GeradorNotaFiscalItem nfItem =
          nota.adicionarItem(
              CacheSistema.getInstance().getProduto(item.getIdProduto()),
              item.getQuantidade(),
              item.getPrecoUnitario(),
              item.getDescontoPromocao(),
              item.getIdPromocao(),
              item.getIdUnidadeMedida(),
              item.getIdEmbalagem(),
              item.getDesconto(),
              item.getPercentualDesconto(),
              item.getDescontoSubtotal(),
              item.getTotalBruto(),
              item.getTotal(),
              item.getTipoKit(),
              item.getIdProdutoKit(),
              item.getLotes(),
              item.getEmbalagem(),
              null,
              item.getInformacaoAdicional(),
              false,
              0L,
              item.getVariacao(),
              VariacaoRN.getInstance().mapToString(item.getVariacoes()),
              false,
              item,
              item.getListaNumeroSeries(),
              item.getIdMotivoDesconto(),
              opItemNota != null ? opItemNota.getId() : null,
              null);

      if (UnicoSistema.isWeb()) {
        nfItem.setItemPermiteDescontoWeb(
            DescontoRN.getInstance()
                .isItemPermiteDesconto(
                    sessao.getFilial(),
                    item,
                    item.getIdPromocao() != null ? PromocaoRN.getInstance().buscarPorId(item.getIdPromocao()) : null));
      }
      nfItem.setDadosFreteSeguroOutrasDespesas(item.getFrete(), item.getSeguro(), item.getOutrasDespesas());
    }

    if (!Util.longNullOuZero(idOperacaoFiscal)) {
      PropriedadeRN.getInstance()
          .setPropriedade(
              sessao,
              TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)
                  ? 355
                  : 356,
              idOperacaoFiscal);
    }

    boolean forcarValoresImpostos =
        nfOrigem.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)
            && tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA);
    boolean forcarCalculoImpostos = !nfOrigem.getTipoDocumento().equals(tipoNotaFiscal);

    NotaFiscal nf = nota.getNotaFiscal();
    nota.forcarValoresImpostos(false, forcarValoresImpostos, forcarCalculoImpostos, false);

    List<NotaFiscalDocumentoFinanceiro> documentosFin =
        NotaFiscalDocumentoFinanceiroRN.getInstance()
            .buscarListaPorIdNotaFiscal(idNotaFiscalOrigem);

    if (!Util.listNullOrEmpty(documentosFin)) {
      // descarta os documentos financeiros que têm tipo POS
      documentosFin.removeIf(doc -> doc.getTipoPOS() != null);
    }
    nf.setListaDocumentoFinanceiro(documentosFin);

    return nf;
  }

  public NotaFiscal importarNotaFiscalTransferencia(
      Long idNotaFiscalOrigem, Filial filialDestino) throws UnicoMensagemUsuarioException {

    NotaFiscal nfOrigem = buscarPorId(idNotaFiscalOrigem);
    if (nfOrigem == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    Filial filialOrigem = FilialCommonRN.getInstance().buscarPorId(nfOrigem.getIdFilial());
    if (filialOrigem == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    Entidade entidade = null;
    if (!Util.longNullOuZero(filialOrigem.getIdEntidade())) {
      entidade = CacheSistema.getInstance().getEntidade(filialOrigem.getIdEntidade());
    }
    if (entidade == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""),
          XorStringDecoderB.decode("") + filialOrigem.getRazaoSocialCompleta());
    }

    if (!entidade.getCnpjCpf().equals(filialOrigem.getCnpj())) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""),
          XorStringDecoderB.decode("")
              + Util.formataCpfCnpj(filialOrigem.getCnpj())
              + XorStringDecoderB.decode("")
              + Util.formataCpfCnpj(entidade.getCnpjCpf())
              + XorStringDecoderB.decode(""));
    }

    Map<Integer, List<Long>> idsDocumentos = new HashMap<>();
    List<Long> itens = new ArrayList<>();
    itens.add((idNotaFiscalOrigem));
    idsDocumentos.put(12, itens);

    GeradorNotaFiscal nota =
        new GeradorNotaFiscal(
            entidade,
            nfOrigem.getIdCondicaoPagto(),
            null,
            null,
            null,
            TipoNotaFiscal.ENTRADA,
            null,
            12,
            2,
            12,
            TipoEmissaoNotaFiscal.TERCEIROS,
            filialDestino.getId(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            idsDocumentos);

    nota.setNumeracaoNotaFiscal(
        null, nfOrigem.getNumeroNotaFiscal(), nfOrigem.getModelo(), nfOrigem.getSerie());
    nota.setChaveAcesso(nfOrigem.getChaveNfe());

    for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscalOrigem)) {

      nota.adicionarItem(
          CacheSistema.getInstance().getProduto(item.getIdProduto()),
          item.getQuantidade(),
          item.getPrecoUnitario(),
          item.getDescontoPromocao(),
          item.getIdPromocao(),
          item.getIdUnidadeMedida(),
          item.getIdEmbalagem(),
          item.getDesconto(),
          item.getPercentualDesconto(),
          item.getDescontoSubtotal(),
          item.getTotalBruto(),
          item.getTotal(),
          item.getTipoKit(),
          item.getIdProdutoKit(),
          item.getLotes(),
          item.getEmbalagem(),
          null,
          item.getInformacaoAdicional(),
          false,
          0L,
          item.getVariacao(),
          VariacaoRN.getInstance().mapToString(item.getVariacoes()),
          false,
          item,
          item.getListaNumeroSeries(),
          item.getIdMotivoDesconto(),
          null,
          null);
    }

    return nota.getNotaFiscal(true, true);
  }
}
