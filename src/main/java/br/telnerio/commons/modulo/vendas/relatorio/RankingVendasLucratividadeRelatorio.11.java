package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoValores;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

    private final HashMap<String, Entidade> mapClienteCodigo = new HashMap<>();
    private TipoRelatorioRankingVendas tipoRelatorio;
    private final Map<LocalDate, LocalDate> mapDatas = new HashMap<>();
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private TipoCalculoCusto tipoCusto;
    private void getDadosSQLAnalitico(Sessao sessao, int isRelatorioPDV, Sql objSQLNF, Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> hashAux, List<Filial> listaFilialEscolhidas,
                                      boolean ignorarItensCancelados) throws UnicoMensagemUsuarioException {
        ComissaoVendedor comissaoVendedor;
        BigDecimal comissao;
        OperacaoValores operacoesValores = new OperacaoValores();
        if (isRelatorioPDV != 0) {
            OperacaoValores operacaoValoresAVista = OperacaoCommonRN.getInstance().buscaValorDaVendaPorTipoAVistaAPrazoPeriodo(periodoInicial, periodoFinal);
            OperacaoValores operacaoValoresTaxaVendaComCartao = OperacaoCommonRN.getInstance().getValorTaxaVendaComCartaoPorPeriodo(periodoInicial, periodoFinal);
            operacoesValores.setValoresAprazo(operacaoValoresAVista.getValoresAprazo());
            operacoesValores.setValoresAvista(operacaoValoresAVista.getValoresAvista());
            operacoesValores.setValoresTaxaAprazo(operacaoValoresTaxaVendaComCartao.getValoresTaxaAprazo());
            operacoesValores.setValoresTaxaAvista(operacaoValoresTaxaVendaComCartao.getValoresTaxaAvista());
        }
        objSQLNF.executaQuery();
        for (; objSQLNF.next(); ) {
            comissao = BigDecimal.ZERO;
            Long idFilial = objSQLNF.getLong(XorStringDecoderB.decode(""));
            LocalDate dataEmissao;
            Long idHierarquia = objSQLNF.getLong(XorStringDecoderB.decode(""));
            String codigoHierarquia = objSQLNF.getString(XorStringDecoderB.decode(""));
            String codigoProduto = objSQLNF.getString(XorStringDecoderB.decode(""));
            String ippt = objSQLNF.getString(XorStringDecoderB.decode(""));
            Long idNotaFiscal = objSQLNF.getLong(XorStringDecoderB.decode(""));
            BigDecimal quantidade = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 3);
            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMISSAO)) {
                AbstractPojo abstractPojo;
                AbstractPojo abstractPojo1;
                if (isRelatorioPDV == 0) {
                    abstractPojo = new NotaFiscal();
                    ((NotaFiscal) abstractPojo).setId(idNotaFiscal);
                    ((NotaFiscal) abstractPojo).setIdRepresentante(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIdRepresentante2(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPautaPreco(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setAVista(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setAPrazo(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setValorTotalNota(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIcmsSubstituicao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIpi(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setFrete(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setSeguro(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setOutrasDespesas(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoFaturamento(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoQuitacao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoFaturamento2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoQuitacao2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIdCfop(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    abstractPojo1 = new NotaFiscalItem();
                    ((NotaFiscalItem) abstractPojo1).setId(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setQuantidade(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setPrecoUnitario(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setTotal(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIcmsSubstituicao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIpi(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setFrete(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setSeguro(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setOutrasDespesas(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdCfop(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdnotafiscal(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissaoAVista(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissaoAPrazo(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setPrecoUnitario(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissaoQuitacao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdProduto(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdPromocao(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setPautaPreco(objSQLNF.getLong(XorStringDecoderB.decode("")));
                } else {
                    abstractPojo = new Operacao();
                    ((Operacao) abstractPojo).setId(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Operacao) abstractPojo).setValorLiquido(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    abstractPojo1 = new Item();
                    ((Item) abstractPojo1).setQuantidade(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPrecoUnitario(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPrecoLiquido(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setIdVendedor(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setIdVendedor2(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setCancelado(objSQLNF.getInt(XorStringDecoderB.decode("")) > 0);
                    ((Item) abstractPojo1).setComissao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAVista(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAPrazo(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoQuitacao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissao2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAVista2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAPrazo2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoQuitacao2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setProduto(objSQLNF.getString(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPauta(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPromocao(objSQLNF.getString(XorStringDecoderB.decode("")));
                }
                if ((comissaoVendedor = ComissaoVendedorRN.getInstance().buscaComissaoVenda(sessao, abstractPojo, abstractPojo1, ignorarItensCancelados, getCache(),
                        operacoesValores)) != null) {
                    comissao = comissaoVendedor.getValorComissao();
                }
            }
            BigDecimal valorTotal = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorTotalBruto = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorDesconto = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal outrosValores = BigDecimal.ZERO;
            BigDecimal valorICMS = BigDecimal.ZERO;
            BigDecimal valorISS = BigDecimal.ZERO;
            BigDecimal valorPIS = BigDecimal.ZERO;
            BigDecimal valorCOFINS = BigDecimal.ZERO;
            BigDecimal valorIPI = BigDecimal.ZERO;
            BigDecimal valorICMSST = BigDecimal.ZERO;
            String nomeCliente;
            Long idCliente;
            Map dataCodigoProduto;
            if (isRelatorioPDV == 0) {
                nomeCliente = new StringBuilder().insert(0, objSQLNF.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).append(objSQLNF.getString(XorStringDecoderB.decode(""))).toString();
                idCliente = objSQLNF.getLong(XorStringDecoderB.decode(""));
                Long idPromocao = objSQLNF.getLong(XorStringDecoderB.decode(""));
                if (!Util.longNullOuZero(idPromocao)) {
                    valorTotal = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2);
                    valorTotalBruto = valorTotal.subtract(valorDesconto);
                }
                BigDecimal bigDecimalFatorRateio = BigDecimal.ONE;
                if (!Util.bigDecimalNullOrZero(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")))) {
                    bigDecimalFatorRateio = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""))
                            .divide(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")), 20, RoundingMode.HALF_EVEN);
                }
                outrosValores = objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorICMS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorISS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorPIS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorCOFINS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorIPI = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorICMSST = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                dataEmissao = objSQLNF.getDate(XorStringDecoderB.decode(""));
                dataCodigoProduto = hashAux;
            } else {
                Entidade entidade = mapClienteCodigo.get(objSQLNF.getString(XorStringDecoderB.decode("")));
                if (entidade == null) {
                    entidade = EntidadeRN.getInstance().buscarPorCodigo(objSQLNF.getString(XorStringDecoderB.decode("")));
                    if (entidade == null) {
                        idCliente = null;
                        nomeCliente = null;
                    } else {
                        mapClienteCodigo.put(entidade.getCodigo(), entidade);
                        idCliente = entidade.getId();
                        nomeCliente = new StringBuilder().insert(0, entidade.getCodigo()).append(XorStringDecoderB.decode("")).append(entidade.getNome()).toString();
                    }
                } else {
                    idCliente = entidade.getId();
                    nomeCliente = new StringBuilder().insert(0, entidade.getCodigo()).append(entidade.getNome()).toString();
                }
                String codigoTributacao = objSQLNF.getString(XorStringDecoderB.decode(""));
                if (!Util.stringNullOrEmpty(codigoTributacao) && codigoTributacao.charAt(0) == 'T'
                        && !sessao.getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL)) {
                    BigDecimal aliquotaICMS = Util.string2BigDecimal(codigoTributacao.substring(1));
                    if (!Util.bigDecimalNullOrZero(aliquotaICMS)) {
                        aliquotaICMS = aliquotaICMS.divide(Util.DEZ_MIL, 6, RoundingMode.HALF_DOWN);
                        BigDecimal valorBaseICMS = valorTotal;
                        BigDecimal percentualReducao = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                        if (!Util.bigDecimalNullOrZero(percentualReducao))
                            valorBaseICMS = Util.valorComDesconto(valorBaseICMS, percentualReducao, 6);
                        valorICMS = valorBaseICMS.multiply(aliquotaICMS);
                    }
                } else if (!Util.stringNullOrEmpty(codigoTributacao) && codigoTributacao.charAt(0) == 'S') {
                    BigDecimal aliquotaISS = Util.string2BigDecimal(codigoTributacao.substring(1));
                    if (!Util.bigDecimalNullOrZero(aliquotaISS)) {
                        aliquotaISS = aliquotaISS.divide(Util.DEZ_MIL, 6, RoundingMode.HALF_DOWN);
                        valorISS = valorTotal.multiply(aliquotaISS);
                    }
                }
                PisCofinsAuxRelRankingVendas pisCofins = this.calcularPisCofins(objSQLNF.getString(XorStringDecoderB.decode("")), quantidade, valorTotal, objSQLNF.getDate(""),
                        valorICMS, getCache().getFilial(idFilial));
                if (pisCofins != null) {
                    valorPIS = pisCofins.getPis();
                    valorCOFINS = pisCofins.getCofins();
                }
                dataEmissao = objSQLNF.getDate("");
                dataCodigoProduto = hashAux;
            }
            Map mapMestreHistorico = (Map) dataCodigoProduto.computeIfAbsent(idFilial, key -> new HashMap());
            RegistroMestreAuxRelRankingVendas registroMestre;
            if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE))
                registroMestre = (RegistroMestreAuxRelRankingVendas) mapMestreHistorico.get(idCliente);
            else registroMestre = (RegistroMestreAuxRelRankingVendas) mapMestreHistorico.get(idHierarquia);
            if (registroMestre == null) {
                registroMestre = new RegistroMestreAuxRelRankingVendas();
                registroMestre.setIdHierarquia(idHierarquia);
                registroMestre.setCodigoHierarquia(codigoHierarquia);
                registroMestre.setIdCliente(idCliente);
                registroMestre.setNomeHierarquia(objSQLNF.getString(XorStringDecoderB.decode("")));
                registroMestre.setNomeCliente(nomeCliente);
                if (Util.longNullOuZero(idHierarquia)) {
                    registroMestre.setNomeHierarquia("");
                }
                if (Util.longNullOuZero(idCliente)) {
                    registroMestre.setNomeCliente("");
                }
                if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
                    mapMestreHistorico.put(idCliente, registroMestre);
                } else {
                    mapMestreHistorico.put(idHierarquia, registroMestre);
                }
            }
            Long idProduto = objSQLNF.getLong(XorStringDecoderB.decode(""));
            if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(tipoRelatorio)) {
                codigoProduto = new StringBuilder().insert(0, codigoProduto).append(dataEmissao.toString()).toString();
                mapDatas.put(dataEmissao, dataEmissao);
            }
            RegistroDetalheAuxRelRankingVendas detalhe = registroMestre.getDetalhe(codigoProduto);
            if (detalhe == null) {
                detalhe = new RegistroDetalheAuxRelRankingVendas();
                detalhe.setCasasDecimaisCustoProduto(objSQLNF.getInt(XorStringDecoderB.decode("")));
                detalhe.setCasasDecimaisProduto(objSQLNF.getInt(XorStringDecoderB.decode("")));
                detalhe.setIdProduto(idProduto);
                detalhe.setCodigoProduto(codigoProduto);
                detalhe.setNomeProduto(objSQLNF.getString(XorStringDecoderB.decode("")));
                detalhe.setUnidadeMedida(objSQLNF.getString(XorStringDecoderB.decode("")));
                detalhe.setDataEmissao(dataEmissao);

                detalhe.setIppt(ippt);
                buscarPercentuaisMargemContribuicaoFilial(objSQLNF, detalhe, idFilial, idProduto);

                if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        BigDecimal custoCalculado;
                        if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                            custoCalculado = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                        else custoCalculado = detalhe.getCustoFilial(idFilial);
                        detalhe.setCustoCalculado(quantidade.multiply(custoCalculado)
                                .setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN));
                    } else detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                    if (Util.bigDecimalNullOrZero(detalhe.getPrecoCusto())) {
                        detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                    }
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        BigDecimal custoCalculado;
                        if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                            custoCalculado = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                        else custoCalculado = detalhe.getCustoMedioFilial(idFilial);
                        detalhe.setCustoCalculado(
                                quantidade.multiply(custoCalculado).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN));
                    } else detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        BigDecimal custoCalculado;
                        if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                            custoCalculado = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                        else custoCalculado = detalhe.getCustoAquisicaoFilial(idFilial);
                        detalhe.setCustoCalculado(
                                quantidade.multiply(custoCalculado).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN));
                    } else
                        detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA) {
                    detalhe.setCustoCalculado(
                            quantidade.multiply(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN)));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_DATA) {
                    detalhe.setCustoCalculado(
                            quantidade.multiply(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN)));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_DATA) {
                    detalhe.setCustoCalculado(
                            quantidade.multiply(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN)));
                }
                registroMestre.addDetalhe(codigoProduto, detalhe);
            } else {
                BigDecimal custoItemTemp;
                if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL || tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL
                        || tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) {
                    custoItemTemp = BigDecimal.ZERO;
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL) {
                            if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                                custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                            else custoItemTemp = detalhe.getCustoFilial(idFilial);
                        } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL) {
                            if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                                custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                            else custoItemTemp = detalhe.getCustoMedioFilial(idFilial);
                        } else {
                            if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                                custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 3);
                            else custoItemTemp = detalhe.getCustoAquisicaoFilial(idFilial);
                        }
                    }
                    if (!Util.bigDecimalNullOrZero(custoItemTemp)) {
                        detalhe.setCustoCalculado(detalhe.getCustoCalculado().add(quantidade.multiply(custoItemTemp)).setScale(detalhe.getCasasDecimaisCustoProduto(),
                                RoundingMode.HALF_EVEN));
                    }
                } else {
                    custoItemTemp = BigDecimal.ZERO;
                    if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA) {
                        custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                    } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_DATA) {
                        custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                    } else if (tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_DATA) {
                        custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                    }
                    if (!Util.bigDecimalNullOrZero(custoItemTemp)) {
                        detalhe.setCustoCalculado(detalhe.getCustoCalculado().add(quantidade.multiply(custoItemTemp)).setScale(detalhe.getCasasDecimaisCustoProduto(),
                                RoundingMode.HALF_EVEN));
                    }
                }
            }
            if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && !Util.bigDecimalNullOrZero(detalhe.getPercentualComissao())) {
                BigDecimal valorBaseComissao = valorTotal;

                // Propriedade 180: retira ICMS ST e IPI da base da comissão
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 180)) {
                    valorBaseComissao = valorBaseComissao.subtract(valorICMSST);
                    valorBaseComissao = valorBaseComissao.subtract(valorIPI);
                }

                comissao = valorBaseComissao.multiply(detalhe.getPercentualComissao()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
                        .setScale(2, RoundingMode.HALF_EVEN);
            }

            detalhe.somaQuantidade(quantidade);
            detalhe.somaValorTotal(valorTotal);
            detalhe.somaValorTotalBruto(valorTotalBruto);
            detalhe.somaValorDesconto(valorDesconto);
            detalhe.somaOutrosValores(outrosValores);
            detalhe.somaValorICMS(valorICMS);
            detalhe.somaValorISS(valorISS);
            detalhe.somaValorPis(valorPIS);
            detalhe.somaValorCofins(valorCOFINS);
            detalhe.somaValorIPI(valorIPI);
            detalhe.somaValorICMSST(valorICMSST);
            detalhe.somaComissao(comissao);
        }
    }
}
