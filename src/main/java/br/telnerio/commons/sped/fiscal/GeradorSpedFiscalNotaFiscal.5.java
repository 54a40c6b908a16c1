package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final int tipoSped;
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
    private final HashMap<Long, NaturezaOperacao> cacheNaturezaOperacao = new HashMap<Long, NaturezaOperacao>();
    private void gerarRegistroC175Contribuicoes(Sql sql, final RegistroC100Contribuicoes registro, final NaturezaOperacao _no, final Filial filial, final BigDecimal aliquotaPisReais) {

        Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
        CstPisCofins cstPis = null;
        CstPisCofins cstCofins = null;
        BigDecimal aliquotaPis = null;
        BigDecimal aliquotaCofins = null;
        NaturezaOperacao no = _no;

        Long idContribuicaoSocialApurada = null;
        Long idReceitaSemContribuicao = null;
        BigDecimal valorDescontoOutras = BigDecimal.ZERO;

        BigDecimal icmsIncluido = sql.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal valorAdicional = sql.getBigDecimal(XorStringDecoderB.decode(""));

        String codigoProduto = sql.getString(XorStringDecoderB.decode(""));

        Long idNaturezaOperacao = sql.getLong(XorStringDecoderB.decode(""));
        final TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(idProduto, registro.getDataEmissao());
        if (tributacaoAnteriorProduto != null) {
            aliquotaPis = tributacaoAnteriorProduto.getAliquotaPis();
            aliquotaCofins = tributacaoAnteriorProduto.getAliquotaCofins();
            cstPis = tributacaoAnteriorProduto.getCstPisCofins();
            cstCofins = tributacaoAnteriorProduto.getCstPisCofins();
            idContribuicaoSocialApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
            idReceitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
        } else {
            aliquotaPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
            aliquotaCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
            cstPis = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
            cstCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
            idContribuicaoSocialApurada = sql.getLong(XorStringDecoderB.decode(""));
            idReceitaSemContribuicao = sql.getLong(XorStringDecoderB.decode(""));
            valorDescontoOutras = sql.getBigDecimal(XorStringDecoderB.decode(""));

            if (cstCofins == null && cstPis == null) {
                aliquotaPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
                aliquotaCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
                cstPis = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
                cstCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
                idContribuicaoSocialApurada = sql.getLong(XorStringDecoderB.decode(""));
                idReceitaSemContribuicao = sql.getLong(XorStringDecoderB.decode(""));
                valorDescontoOutras = BigDecimal.ZERO;
            }

            if (cstCofins == null && cstPis == null) {
                cstPis = no.getCstpis();
                cstCofins = no.getCstcofins();
                aliquotaPis = no.getAliquotapis();
                aliquotaCofins = no.getAliquotacofins();
                idContribuicaoSocialApurada = no.getIdContribuicaoSocialApurada();
                idReceitaSemContribuicao = no.getIdReceitaSemContribuicao();
            }
        }

        final CalculoPisCofins calculo = new CalculoPisCofins(cstPis, sql.getBigDecimal(""), icmsIncluido, aliquotaPis, aliquotaCofins, aliquotaPisReais, filial, valorDescontoOutras);

        aliquotaPis = calculo.getAliquotaPisPercentual();
        final BigDecimal valorAliquotaPisReal = calculo.getAliquotaPisUnidade();
        aliquotaCofins = calculo.getAliquotaCofinsPercentual();
        final BigDecimal valorAliquotaCofinsActr = calculo.getAliquotaCofinsUnidade();

        String codigoCstPis = "";
        if (cstPis != null) {
            codigoCstPis = cstPis.getId();
        }

        String codigoCstCofins = "";
        if (cstCofins != null) {
            codigoCstCofins = cstCofins.getId();
        }

        // chave que agrupa os itens em um mesmo registro C175
        final String parteChainMap1 = codigoCstPis + codigoCstCofins;
        final String parteChainMap2 = sql.getString(XorStringDecoderB.decode(""));
        final String parteChainMap3 = aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "" + aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "" + valorAliquotaPisReal.setScale(4, RoundingMode.HALF_EVEN) + "" + valorAliquotaCofinsActr.setScale(4, RoundingMode.HALF_EVEN) + "" + codigoProduto;
        final String chainMap = parteChainMap1 + parteChainMap2 + parteChainMap3;

        if (Util.longNullOuZero(idContribuicaoSocialApurada) || getGeradorSpedPisCofins().getModel().getCalcularContribuicaoSocialApurada()) {
            final String codigo = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstCofins, aliquotaCofins);
            final ContribuicaoSocialApurada contribuicaoSocialApurada = getGeradorSpedPisCofins().getModel().getMapContribuicoesSociais().get(codigo);
            if (contribuicaoSocialApurada != null) {
                idContribuicaoSocialApurada = contribuicaoSocialApurada.getId();
            }
        }

        RegistroC175 registroC175 = registro.getRegistroC175ParaBlocoM().get(chainMap);
        if (registroC175 == null) {
            registroC175 = new RegistroC175();

            no = cacheNaturezaOperacao.get(idNaturezaOperacao);
            if (no == null) {
                no = NaturezaOperacaoCommonRN.getInstance().buscarPorId(idNaturezaOperacao);
                cacheNaturezaOperacao.put(idNaturezaOperacao, no);
            }

            registroC175.setCfop(UtilSped.getCfop(no, filial.getEstado(), TipoOperacao.SAIDA, filial));
            registroC175.setCstPisPasep(cstPis);
            registroC175.setCstCofins(cstCofins);
            registroC175.setAliquotaPisPasep(aliquotaPis);
            registroC175.setAliquotaPisPasepReais(valorAliquotaPisReal);
            registroC175.setAliquotaCofins(aliquotaCofins);
            registroC175.setAliquotaCofinsReais(valorAliquotaCofinsActr);
            registroC175.setCodigoProduto(codigoProduto);
            registroC175.setIdContribuicaoSocialApurada(idContribuicaoSocialApurada);
            registroC175.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
            registroC175.setIgnorarRegistroViaCfop(sql.getInt(XorStringDecoderB.decode("")) == 1);
            registroC175.setAliquotaPisRedBeneficioProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroC175.setAliquotaCofinsRedBeneficioProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroC175.setAliquotaPisRedBeneficioNcm(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroC175.setAliquotaCofinsRedBeneficioNcm(sql.getBigDecimal(XorStringDecoderB.decode("")));

            registro.getRegistroC175ParaBlocoM().put(chainMap, registroC175);

        }

        registroC175.somaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC175.somaQuantidadeBaseCofins(calculo.getBaseCalculoUnidade());
        registroC175.somaValorBaseCofins(calculo.getBaseCalculoPercentual());

        registroC175.somaQuantidadeBasePisPasep(calculo.getBaseCalculoUnidade());
        registroC175.somaValorBasePisPasep(calculo.getBaseCalculoPercentual());

        registroC175.somaValorCofins(calculo.getValorCofins());
        registroC175.somaValorPisPasep(calculo.getValorPis());

        BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")));
        if (tipoSped == 2 && !filial.getParametroSpedPisCofins().isNaoEscriturarICMSDescontoC175()) {
            valorDesconto = valorDesconto.add(calculo.getDeducaoIcmsBasePisCofins());
        }


        registroC175.somaValorDesconto(valorDesconto);

        BigDecimal valorOperacao = valorAdicional
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                .add(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC175.somaValorOperacao(valorOperacao);

        registro.somaValorCofins(calculo.getValorCofins());
        registro.somaValorPIS(calculo.getValorPis());

        registro.getRegistroC175ParaBlocoM().put(chainMap, registroC175);

    }

    private TributacaoAnteriorProduto getTributacaoAnteriorProduto(final Long idProduto, final LocalDate dtEmissao) {
        if (tributacoesAnteriores != null) {
            final List<TributacaoAnteriorProduto> listTributacaoAnteriorRetirada = tributacoesAnteriores.get(idProduto);
            if (listTributacaoAnteriorRetirada != null) {
                for (final TributacaoAnteriorProduto tributacaoAnterior : listTributacaoAnteriorRetirada) {
                    if (dtEmissao.compareTo(tributacaoAnterior.getDataInicial()) >= 0 && dtEmissao.compareTo(tributacaoAnterior.getDataFinal()) <= 0) {
                        return tributacaoAnterior;
                    }
                }
            }
        }
        return null;
    }

    private List<RegistroC100> buscarNFCe(final Class<? extends RegistroC100> classe, final HashMap<String, RegistroC100> map, final Sql sql,
                                            final Filial filial, final LocalDate dataEmissao) {
        final String serie = sql.getString(XorStringDecoderB.decode(""));
        final String numeroInicial = sql.getString(XorStringDecoderB.decode(""));
        final String numeroFinal = sql.getString(XorStringDecoderB.decode(""));
        final StatusNfce statusNfce = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decode("")));

        final List<RegistroC100> listaRegistro = new ArrayList<RegistroC100>();
        final RegistroC100 registroC100 = buscarNFCe(classe, map, sql, filial, dataEmissao, 1, serie, numeroInicial, numeroFinal, statusNfce, false);

        listaRegistro.add(registroC100);

        final String serieFinal = sql.getString(XorStringDecoderB.decode(""));
        final String numeroInicialF = sql.getString(XorStringDecoderB.decode(""));
        final String numeroFinalF = sql.getString(XorStringDecoderB.decode(""));
        final StatusNfce statusNfceF = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decode("")));

        final boolean possuiNumeracaoInicialFinal = !Util.stringNullOrEmpty(numeroInicialF) && !Util.stringNullOrEmpty(numeroFinalF);
        final boolean isNumeracaoInutilizada = StatusNfce.NUMERACAO_INUTILIZADA.equals(statusNfceF);

        if (possuiNumeracaoInicialFinal && !isNumeracaoInutilizada) {
            final boolean isAutorizadaNumeroInicial = StatusNfce.AUTORIZADA.equals(statusNfce) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce);
            final boolean isAutorizadaNumeroFinal = StatusNfce.AUTORIZADA.equals(statusNfceF) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfceF);
            final boolean isAutorizada = isAutorizadaNumeroInicial && isAutorizadaNumeroFinal;

            final RegistroC100 registroC100Final = buscarNFCe(classe, map, sql, filial, dataEmissao, 2, serieFinal, numeroInicialF, numeroFinalF, statusNfceF, isAutorizada);

            listaRegistro.add(registroC100Final);
        }
        return listaRegistro;
    }

}
