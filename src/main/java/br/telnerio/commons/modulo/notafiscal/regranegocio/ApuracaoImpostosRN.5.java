package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoder;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada
{
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;

    private List<CstPisCofins> listaCstPisCofins;
    private List<CstICMS> listaCstIcms;
    private List<CstSNICMS> listaCsosn;
    private List<TributacaoProduto> listaTributacaoPaf;
    private List<String> listaCfop;

    private void adicionarItemCupom(final Sql sql, final NaturezaOperacao naturezaOperacao, final HashMap<String, Filial> filiais, final HashMap<String,String> descricoesNaturezaCache, final boolean nf, final String numeroNota) {
        String cfop, descricaoCfop, ncm, codigoTributacao, tipoRegistro;
        LocalDate data;
        Long idProdutoCache;
        CstPisCofins cstPisCofins;

        ModelonotaPlaceholder:
        ;
        ModeloNotaFiscal modeloNota;
        String numeroNota1;
        int numeroEcf;
        BigDecimal valorBruto, valorBase, valorIcms, valorLiquido, aliquotaIcms, aliquotaReducaoIcms, valorIss, valorDesconto, valorIpi, valorAcessorio;
        valorIcms = BigDecimal.ZERO;
        aliquotaIcms = BigDecimal.ZERO;
        aliquotaReducaoIcms = BigDecimal.ZERO;
        valorIss = BigDecimal.ZERO;

        valorBruto = sql.getBigDecimal("");
        data = sql.getDate("");
        valorLiquido = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        idProdutoCache = sql.getLong(XorStringDecoder.decryptWithFixedKey(""));
        valorDesconto = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        valorAcessorio = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        valorIpi = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));

        CstICMS cstIcms = null;
        CstSNICMS cstSNICMS = null;
        TributacaoProduto tributacaoPaf = null;

        ncm = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
        Filial filial = filiais.get(sql.getString(""));
        String posicaoNcm = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
        if (!Util.stringNullOrEmpty(posicaoNcm)) {
            ncm += " " + posicaoNcm;
        }

        if (nf) {
            modeloNota = EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            numeroNota1 = numeroNota;
            cfop = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            descricaoCfop = sql.getString(XorStringDecoder.decryptWithFixedKey(""));

            valorIcms = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
            valorIss = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
            cstIcms = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            cstSNICMS = EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            aliquotaIcms = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
            aliquotaReducaoIcms = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        } else {
            String numeroCupom = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            boolean possuiNumeroCupom = !Util.stringNullOrEmpty(numeroCupom);
            numeroEcf = sql.getInt(XorStringDecoder.decryptWithFixedKey(""));
            codigoTributacao = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            tipoRegistro = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            IPPT ippt = EnumUtils.getPorId(IPPT.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            String codProdutoEcf = sql.getString(XorStringDecoder.decryptWithFixedKey(""));

            tributacaoPaf = EnumUtils.getPorId(TributacaoProduto.class, codigoTributacao.substring(0, 1));

            modeloNota = possuiNumeroCupom ? ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR : ModeloNotaFiscal.CUPOM_FISCAL;
            numeroNota1 = possuiNumeroCupom ? numeroCupom : Integer.toString(numeroEcf);
            cfop = UtilSped.getCfopECF(codigoTributacao.contains(""), filial, ippt, TipoRegistroProduto.SERVICO.getId().equals(tipoRegistro), codProdutoEcf);

            descricaoCfop = descricoesNaturezaCache.get(cfop);
            if (descricaoCfop == null) {
                NaturezaOperacao natOpCache = NaturezaOperacaoRN.getInstance().buscarPorCodigo(cfop);
                if (natOpCache != null) {
                    descricaoCfop = natOpCache.getDescricao();
                    descricoesNaturezaCache.put(cfop, descricaoCfop);
                }
            }

            // the rate follows the marker in the tax code; the marker found tells ICMS from ISS
            boolean isIcms = true;
            int i = codigoTributacao.indexOf(XorStringDecoder.decryptWithFixedKey(""));
            if (i == -1) {
                isIcms = false;
                i = codigoTributacao.indexOf("");
            }
            if (i > -1) {
                aliquotaIcms = new BigDecimal(codigoTributacao.substring(i + 1));
                if (aliquotaIcms.compareTo(BigDecimal.ZERO) > 0) {
                    aliquotaIcms = aliquotaIcms.divide(Util.DEZ_MIL, 2, BigDecimal.ROUND_HALF_DOWN);
                }

                BigDecimal valor = valorLiquido.multiply(aliquotaIcms);
                if (isIcms) {
                    valorIcms = valor;
                } else {
                    valorIss = valor;
                }
            }
        }

        CalculoPisCofins calculoPisCofins = calcularPisCofins(naturezaOperacao, valorBruto, valorLiquido, data, idProdutoCache, cstPisCofins, valorDesconto, valorAcessorio, filial, valorIcms, valorIpi);

        if ((!Util.listNullOrEmpty(listaCfop) && !isCfopValidaFiltro(cfop))
            || (!Util.listNullOrEmpty(listaCstPisCofins) && !listaCstPisCofins.contains(calculoPisCofins.getCstPisCofins()))
            || (!Util.listNullOrEmpty(listaCstIcms) && !listaCstIcms.contains(cstIcms))
            || (!Util.listNullOrEmpty(listaCsosn) && !listaCsosn.contains(cstSNICMS))
            || (!Util.listNullOrEmpty(listaTributacaoPaf) && !listaTributacaoPaf.contains(tributacaoPaf))) {
            return;
        }

        ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();
        item.setModelo(modeloNota);

        item.setNumeroDocumento(numeroNota1);

        item.setCodigoCfop(cfop);
        item.setGrupoProduto(sql.getString(XorStringDecoder.decryptWithFixedKey("")));

        item.setAliquotaIcms(aliquotaIcms);
        item.setAliquotaReducaoIcms(aliquotaReducaoIcms);
        item.setDescricaoCfop(descricaoCfop);

        item.setValorLiquido(valorLiquido);
        item.setValorBruto(sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey("")));

        if (nf) {
            item.setValorBruto(item.getValorBruto().add(sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""))));
        }

        valorBase = item.getValorBruto();
        item.setValorBase(valorBase);

        item.setIcms(valorIcms);
        item.setIss(valorIss);
        item.setPis(calculoPisCofins.getValorPis());

        item.setCofins(calculoPisCofins.getValorCofins());
        item.setCstPis(calculoPisCofins.getCstPisCofins());
        item.setPercentualReducaoPisCofins(calculoPisCofins.getPercentualReducaoPisCofins());
        item.setCstIcms(cstIcms);
        item.setCsosnIcms(cstSNICMS);
        item.setTributacaoPaf(tributacaoPaf);
        item.setNcm(ncm);
        item.setCodigoProduto(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        item.setDescricaoProduto(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        item.setAliquotaPis(calculoPisCofins.getAliquotaPis());
        item.setAliquotaCofins(calculoPisCofins.getAliquotaCofins());
        item.setBasePisCofins(calculoPisCofins.getBaseCalculo());
        item.setData(sql.getDate(""));

        item.setValorFCPInterno(sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey("")));
        item.setCodigoReceitaSemContribuicao(sql.getString(XorStringDecoder.decryptWithFixedKey("")));

        if (item.isVendaECF()) {
            item.setEcfSerie(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        }

        getItens().add(item);
    }


    private CalculoPisCofins calcularPisCofins(NaturezaOperacao naturezaOperacao, BigDecimal valorBruto, BigDecimal valorLiquido, LocalDate data, Long idProduto, CstPisCofins cstPisCofins, BigDecimal valorDesconto, BigDecimal valorAcessorio, Filial filial, BigDecimal valorIcms, BigDecimal valorIpi) {
        CalculoPisCofins calculoPis;

        TributacaoAnteriorProduto tributacaoPisCofins = TributacaoAnteriorProdutoRN.getInstance().getTributacaoAnteriorProduto(tributacoesAnteriores, idProduto, data);

        if (tributacaoPisCofins != null) {
            calculoPis = new CalculoPisCofins(tributacaoPisCofins, valorBruto, valorLiquido, valorIcms, filial);
        } else {
            if (cstPisCofins != null) {
                calculoPis = new CalculoPisCofins(cstPisCofins, valorBruto, valorLiquido, valorDesconto, valorAcessorio, valorIcms, filial, valorIpi);
            } else {
                calculoPis = new CalculoPisCofins(naturezaOperacao, valorBruto, valorLiquido, valorIcms, filial);
            }
        }

        return calculoPis;
    }
}
