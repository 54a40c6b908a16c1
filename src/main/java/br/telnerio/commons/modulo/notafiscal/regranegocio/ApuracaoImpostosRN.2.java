package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.ModeloRelatorioApuracaoImpostos;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.AbstractApuracaoImpostoCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoPorNcmRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorNcmCabecalhoRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {

  /**
   * Gerar um relatório agrupado por grupo de produto
   */
  public ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio gerarRelatorioAgrupadoPorProdutoGrupo(
      ModeloRelatorioApuracaoImpostos modelo,
      List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      boolean incluirCanceladas, boolean incluirInutilizadas, boolean incluirDenegadas, boolean incluirDevolucoes, boolean incluirSubstituicao,
      Long idProdutoGrupo,
      List<CstPisCofins> tco_cstPisCofins,
      List<CstICMS> tco_cstIcms,
      List<CstSNICMS> tco_cstSnIcms, List<TributacaoProduto> tco_tributacaoProduto,
      String filtro1, String filtro2, String filtro3, String filtro4,
      boolean considerarSituacao,
      TipoPessoa tipoPessoa, boolean considerarApenasVendasEntradaPropria, boolean considerarApenasVendasSaidaPropria,
      Long idPais, Long idEstado
  ) throws UnicoMensagemUsuarioException {

    this.gerar(filiais, dataInicial, dataFinal, incluirCanceladas, incluirInutilizadas, incluirDenegadas,  incluirDevolucoes, incluirSubstituicao,
        idProdutoGrupo, tco_cstPisCofins, tco_cstIcms, tco_cstSnIcms, tco_tributacaoProduto,
        filtro1, filtro2, filtro3, filtro4,  considerarSituacao, tipoPessoa, considerarApenasVendasEntradaPropria,
        considerarApenasVendasSaidaPropria,idPais, idEstado);

    ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio relatorio = new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio();

    List<ApuracaoImpostoItemRelatorio> itensEntrada;
    if (!Util.listNullOrEmpty(itensEntrada = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("1") || item.getCodigoCfop().startsWith("2") || item.getCodigoCfop().startsWith("3")) ? true : false).collect(Collectors.toList()))) {
      relatorio.setEntradas(new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getEntradas(), itensEntrada);

    }
    List<ApuracaoImpostoItemRelatorio> itensSaida;
    if (!Util.listNullOrEmpty(itensSaida = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("5") || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) && !item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setSaidas(new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getSaidas(), itensSaida);
    }

    List<ApuracaoImpostoItemRelatorio> itensVendaECF;
    if (!Util.listNullOrEmpty(itensVendaECF = getItens().stream().filter(item -> item.getCodigoCfop().startsWith("5") && item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setVendasECF(new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getVendasECF(), itensVendaECF);
    }

    processarSped(relatorio);

    processarTotais(relatorio);

    return relatorio;
  }

  /**
   * Gerar um relatório agrupado por NCM
   *
   * @throws UnicoMensagemUsuarioException
   */
  public ApuracaoImpostoModeloAgrupadoPorNcmRelatorio gerarRelatorioAgrupadoPorNcm(
      ModeloRelatorioApuracaoImpostos modelo, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      boolean incluirCanceladas, boolean incluirInutilizadas, boolean incluirDenegadas, boolean incluirDevolucoes, boolean incluirSubstituicao,
      Long idProdutoGrupo, List<CstPisCofins> tco_cstPisCofins, List<CstICMS> tco_cstIcms,
      List<CstSNICMS> tco_cstSnIcms, List<TributacaoProduto> tco_tributacaoProduto,
      String filtro1, String filtro2, String filtro3, String filtro4,
      boolean considerarSituacao,
      TipoPessoa tipoPessoa, boolean considerarApenasVendasEntradaPropria, boolean considerarApenasVendasSaidaPropria,
      Long idPais, Long idEstado
  ) throws UnicoMensagemUsuarioException {

    this.gerar(filiais, dataInicial, dataFinal, incluirCanceladas, incluirInutilizadas, incluirDenegadas,  incluirDevolucoes, incluirSubstituicao,
        idProdutoGrupo, tco_cstPisCofins, tco_cstIcms, tco_cstSnIcms, tco_tributacaoProduto,
        filtro1, filtro2, filtro3, filtro4,  considerarSituacao, tipoPessoa, considerarApenasVendasEntradaPropria,
        considerarApenasVendasSaidaPropria,
        idPais, idEstado);

    ApuracaoImpostoModeloAgrupadoPorNcmRelatorio relatorio = new ApuracaoImpostoModeloAgrupadoPorNcmRelatorio();

    List<ApuracaoImpostoItemRelatorio> itensEntrada;
    if (!Util.listNullOrEmpty(itensEntrada = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("1") || item.getCodigoCfop().startsWith("2") || item.getCodigoCfop().startsWith("3")) ? true : false).collect(Collectors.toList()))) {
      relatorio.setEntradas(new ApuracaoImpostoModeloPorNcmCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getEntradas(), itensEntrada);
    }

    List<ApuracaoImpostoItemRelatorio> itensSaida;
    if (!Util.listNullOrEmpty(itensSaida = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("5") || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) && !item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setSaidas(new ApuracaoImpostoModeloPorNcmCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getSaidas(), itensSaida);
    }

    List<ApuracaoImpostoItemRelatorio> itensVendaECF;
    if (!Util.listNullOrEmpty(itensVendaECF = getItens().stream().filter(item -> item.getCodigoCfop().startsWith("5") && item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setVendasECF(new ApuracaoImpostoModeloPorNcmCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getVendasECF(), itensVendaECF);
    }

    processarSped(relatorio);

    processarTotais(relatorio);

    return relatorio;
  }

  private void processarDetalhes(ModeloRelatorioApuracaoImpostos modelo, AbstractApuracaoImpostoCabecalhoRelatorio cabecalho, List<ApuracaoImpostoItemRelatorio> itens) {
    // verifica se é venda ecf que será processada aqui
    boolean vendaEcf = itens.get(0).isVendaECF();
    List<ApuracaoImpostoItemRelatorio> itensLocal = null;
    // para modelos apenas com detalhamento
    if (cabecalho instanceof ApuracaoImpostoModeloPorItemCabecalhoRelatorio) {
      processarDetalhesPorItem(cabecalho, itensLocal = itens, vendaEcf);
      // para modelos agrupados por CFOP
    } else if (cabecalho instanceof ApuracaoImpostoModeloPorCfopCabecalhoRelatorio) {
      processarDetalhesPorCfop(cabecalho, itensLocal = itens, vendaEcf);
    } else if (cabecalho instanceof ApuracaoImpostoModeloPorNcmCabecalhoRelatorio) {
      processarDetalhesPorNcm(cabecalho, itensLocal = itens);
    } else {
      processarDetalhesAgrupadoProdutoGrupo(modelo, cabecalho, itensLocal = itens);
    }

    // totalizar os valores
    BigDecimal valorLiquido = itensLocal.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal valorBruto = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal valorBase = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add);

    BigDecimal icms = itens.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal fcp = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal iss = itens.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal ipi = itens.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal icmsSt = itens.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal fcpSt = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal pis = BigDecimal.ZERO;
    BigDecimal cofins = BigDecimal.ZERO;
    if (!vendaEcf) {
      pis = itens.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
      cofins = itens.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

      cabecalho.setValorTotal(valorLiquido);

    } else {
      pis = getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
      cofins = getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

      cabecalho.setValorTotal(valorLiquido);
    }

    // colocar os totalizadores no cabeçalho
    cabecalho.setValorTotalBruto(valorBruto);
    cabecalho.setValorTotalBase(valorBase);

    cabecalho.setTotalIcms(icms);
    cabecalho.setTotalFCPIcms(fcp);
    cabecalho.setTotalIss(iss);
    cabecalho.setTotalIpi(ipi);
    cabecalho.setTotalIcmsSt(icmsSt);
    cabecalho.setTotalFCPST(fcpSt);
    cabecalho.setTotalPis(pis);
    cabecalho.setTotalCofins(cofins);
  }

  /**
   * Adiciona ao cabeçalho um detalhe para cada item
   *
   * @param cabecalho
   * @param itens
   */
  private void processarDetalhesPorItem(AbstractApuracaoImpostoCabecalhoRelatorio cabecalho, List<ApuracaoImpostoItemRelatorio> itens, boolean vendaEcf) {

    for (ApuracaoImpostoItemRelatorio item : itens) {

      ApuracaoImpostoModeloPorItemDetalheRelatorio detalhe = new ApuracaoImpostoModeloPorItemDetalheRelatorio();

      // informa parametros do detalhe
      detalhe.setDocumento(item.getNumeroDocumento()+"/"+item.getModelo().getId());
      detalhe.setData(item.getData());
      detalhe.setCodigo(item.getCodigoProduto());
      detalhe.setProduto(item.getDescricaoProduto());
      detalhe.setNcm(item.getNcm());
      detalhe.setCfop(item.getCodigoCfop());
      detalhe.setValorBase(item.getValorBase());
      detalhe.setValorBaseBruto(item.getValorBruto());
      detalhe.setValorBaseBrutoLiquido(item.getValorLiquido());
      detalhe.setCstIcms(item.getTributacaoICMS());
      detalhe.setIcms(item.getIcms());
      detalhe.setFcp(item.getValorFCPInterno());
      detalhe.setIss(item.getIss());
      detalhe.setIpi(item.getIpi());
      detalhe.setIcmsSt(item.getIcmsSt());
      detalhe.setFcpSt(item.getValorFCPST());
      detalhe.setCstPisCofins(item.getCstPis() != null
          ? item.getCstPis().getId()
          : "");
      // caso não seja venda ecf, deve mostrar o calculo de pis/cofins normalmente
      if (!vendaEcf) {
        detalhe.setPis(item.getPis());
        detalhe.setCofins(item.getCofins());
      }

      // adiciona a informação do detalhe para o cabecalho
      cabecalho.adicionaDetalhe(detalhe);
    }
  }
}
