package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    private void calcularValorPis(Filial filial, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, BigDecimal valorItem, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorOutrasDesp, BigDecimal valorDesconto, BigDecimal valorIpi, BigDecimal valorIcmsSt, boolean naoConsidIpi, boolean naoAplicarEntrada, BigDecimal valorOutrosAbatimentos, Long idRegraFiscal, String descricao, BigDecimal valorAbatimentoIcms, BigDecimal valorAbatimentoDifal) {
        boolean naoConsidOutrasDesp = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFrete = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSeg = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean habilitaBasePisCofinsItemNota = naturezaOperacao.isHabilitaBasePisCofinsItemNota();
        boolean abaterIcmsDesonBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImp = naturezaOperacao.isConsiderarDespImpBasePisCof();
        TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
        boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidDesconto = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
        boolean naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();
        boolean abaterIcmsDifalBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        BigDecimal percRedEntrada;
        BigDecimal percRedSaida;
        CstPisCofins cstPisEntradaOperacao;
        CstPisCofins cstPisSaidaOperacao;
        if (isAplicouRegraFiscalPisCofins()) {
            percRedEntrada = getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedSaida = getRegraFiscal().getPercRedPisCofinsAplicacao();
            cstPisEntradaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisSaidaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            percRedEntrada = produto.getPercRedBasePisCofinsEntrada();
            percRedSaida = produto.getPercRedBasePisCofinsSaida();
            cstPisEntradaOperacao = produto.getCstPis();
            cstPisSaidaOperacao = produto.getCstPisEntrada();
        }

        this.calcularValorPis(tipoNotaFiscal, produtoEspecifico, valorItem, valorFrete, valorSeguro, naoConsidOutrasDesp, naoConsidFrete, naoConsidSeg, somarCofinsOutrasDesp, somarPisOutrasDesp,
            valorOutrasDesp, valorDesconto, valorIpi, considerarDespImp, valorIcmsSt, naoConsidIpi, consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, naoAplicarEntrada, habilitaBasePisCofinsItemNota, valorOutrosAbatimentos, naoConsidDesconto, percRedEntrada, percRedSaida, naoConsideraPisCofins, cstPisEntradaOperacao, cstPisSaidaOperacao, abaterIcmsDesonBasePisCofins, valorAbatimentoIcms, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorAbatimentoDifal, abaterIcmsDifalBasePisCofins);
    }

    private void calcularValorPis(TipoNotaFiscal tipoNotaFiscal, TipoProdutoEspecifico produtoEspecifico, BigDecimal valorItem, BigDecimal valorFrete, BigDecimal valorSeguro, boolean naoConsidOutrasDesp, boolean naoConsidFrete, boolean naoConsidSeg, boolean somarCofinsOutrasDesp, boolean somarPisOutrasDesp, BigDecimal valorOutrasDesp, BigDecimal valorDesconto, BigDecimal valorIpi, boolean considerarDespImp, BigDecimal valorIcmsSt,
                                     boolean naoConsidIpi, boolean consideraIpiBasePisCofins, boolean consideraIcmsStBasePisCofins, boolean ignorarBaseEntrada, boolean habilitaBasePisCofinsItemNota, BigDecimal valorOutrosAbatimentos, boolean naoConsidDescontoBasePisCofins, BigDecimal percRedEntrada, BigDecimal percRedSaida, boolean naoConsideraPisCofins,
                                     CstPisCofins cstPisEntradaOperacao, CstPisCofins cstPisSaidaOperacao, boolean abaterIcmsDesonBasePisCofins, BigDecimal valorAbatimentoIcms, boolean abaterIcmsBasePisCofins, boolean abaterIcmsNaoAproBasePisCofins, BigDecimal valorAbatimentoDifal, boolean abaterIcmsDifalBasePisCofins) {
        setValorPis(BigDecimal.ZERO);

        boolean pisComIndicadorTributacao = this.getCstPis() != null && this.getCstPis().getTributado() == null;
        boolean pisTributado = this.getCstPis() != null && this.getCstPis().getTributado() != null && this.getCstPis().getTributado();

        habilitaBasePisCofinsItemNota = habilitaBasePisCofinsItemNota && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);

        if (pisComIndicadorTributacao || pisTributado) {

            if (this.getBaseCalculoPis().compareTo(BigDecimal.ZERO) == 0 && !Util.bigDecimalNullOrZero(this.getAliquotaPis()) && !habilitaBasePisCofinsItemNota) {
                this.calcularBasePis(tipoNotaFiscal, produtoEspecifico, valorItem, valorFrete, valorSeguro, naoConsidOutrasDesp,
                    naoConsidFrete, naoConsidSeg, somarCofinsOutrasDesp, somarPisOutrasDesp, valorOutrasDesp, valorDesconto, valorIpi, considerarDespImp, valorIcmsSt, naoConsidIpi, consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, ignorarBaseEntrada, valorOutrosAbatimentos, naoConsidDescontoBasePisCofins, percRedEntrada, percRedSaida, naoConsideraPisCofins, cstPisEntradaOperacao, cstPisSaidaOperacao, abaterIcmsDesonBasePisCofins, valorAbatimentoIcms, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorAbatimentoDifal, abaterIcmsDifalBasePisCofins);
            }

            if (this.getCstPis().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                this.setValorPis(this.getBaseCalculoPis().multiply(this.getAliquotaPis()).setScale(2, RoundingMode.HALF_EVEN));
            } else {
                this.setValorPis(Util.valorDesconto(getBaseCalculoPis(), this.getAliquotaPis(), 2));

                //Verifica se o valor do PIS está zerado mas tem o CST do PIS tributado
                if (getBaseCalculoPis().compareTo(BigDecimal.ZERO) > 0 && this.getAliquotaPis().compareTo(BigDecimal.ZERO) > 0 && this.getValorPis().compareTo(BigDecimal.ZERO) == 0 && Util.valorDesconto(getBaseCalculoPis(), this.getAliquotaPis(), 6).compareTo(new BigDecimal(XorStringDecoderB.decode(""))) < 0) {
                    this.setValorPis(new BigDecimal(XorStringDecoderB.decode("")));
                }
            }
        }

        boolean aliquotaPisNuloOuZeroEIgnorarBasePisCofins = Util.bigDecimalNullOrZero(getAliquotaPis()) && !habilitaBasePisCofinsItemNota;
        if (this.getValorPis().compareTo(BigDecimal.ZERO) == 0 && (this.isRecalculoCompletoPisCofins() || aliquotaPisNuloOuZeroEIgnorarBasePisCofins)) {
            this.setBaseCalculoPis(BigDecimal.ZERO);
        }
    }

    private void calcularCstCofins(TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, TributacaoAnteriorProduto tributacaoAnteriorProduto){
        CstPisCofins cstPisEntradaOperacao = null;
        CstPisCofins cstPisSaidaOperacao = null;
        CstPisCofins cstPisEntradaProduto;
        CstPisCofins cstPisSaidaProduto;
        boolean naoConsideraPisCofins = false;
        CstPisCofins cstPisTributacaoAnterior = null;

        if (isAplicouRegraFiscalPisCofins()){
            cstPisEntradaProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisSaidaProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            cstPisEntradaProduto = produto.getCstPisEntrada();
            cstPisSaidaProduto = produto.getCstPis();
            cstPisEntradaOperacao = naturezaOperacao.getCstPisEntrada();
            cstPisSaidaOperacao = naturezaOperacao.getCstpis();
            naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            if (tributacaoAnteriorProduto != null) {
                cstPisTributacaoAnterior = tributacaoAnteriorProduto.getCstPisCofins();
            }
        }

        this.calcularCstCofins(tipoNotaFiscal, cstPisEntradaProduto, cstPisSaidaProduto, cstPisEntradaOperacao, cstPisSaidaOperacao, cstPisTributacaoAnterior, naoConsideraPisCofins);
    }

    private void calcularCstCofins(TipoNotaFiscal tipoNotaFiscal, CstPisCofins cstPisEntradaProduto, CstPisCofins cstPisSaidaProduto, CstPisCofins cstPisEntradaOperacao, CstPisCofins cstPisSaidaOperacao, CstPisCofins cstPisTributacaoAnterior, boolean naoConsideraPisCofins) {
        this.setCstCofins(null);

        if (!naoConsideraPisCofins) {
            this.setCstCofins(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisTributacaoAnterior : null);
        }

        if (!naoConsideraPisCofins && this.getCstCofins() == null) {
            this.setCstCofins(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisSaidaProduto : cstPisEntradaProduto);
        }

        if (this.getCstCofins() == null) {
            this.setCstCofins(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisSaidaOperacao : cstPisEntradaOperacao);
        }
    }

    private void calcularBaseCofins(Filial filial, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, BigDecimal valorItem, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorOutrasDesp, BigDecimal valorDesconto, BigDecimal valorIpi, BigDecimal valorIcmsSt, boolean naoConsidIpi, boolean naoAplicarEntrada, BigDecimal valorOutrosAbatimentos, Long idRegraFiscal, String descricao, BigDecimal valorAbatimentoIcms, BigDecimal valorAbatimentoDifal) {
        boolean naoConsidOutrasDesp = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFrete = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSeg = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean abaterIcmsDesonBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImp = naturezaOperacao.isConsiderarDespImpBasePisCof();
        TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
        boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidDesconto = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
        boolean naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();
        boolean abaterIcmsDifalBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        BigDecimal percRedEntrada;
        BigDecimal percRedSaida;
        CstPisCofins cstPisEntradaOperacao;
        CstPisCofins cstPisSaidaOperacao;
        if (isAplicouRegraFiscalPisCofins()) {
            percRedEntrada = getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedSaida = getRegraFiscal().getPercRedPisCofinsAplicacao();
            cstPisEntradaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisSaidaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            percRedEntrada = produto.getPercRedBasePisCofinsEntrada();
            percRedSaida = produto.getPercRedBasePisCofinsSaida();
            cstPisEntradaOperacao = produto.getCstPis();
            cstPisSaidaOperacao = produto.getCstPisEntrada();
        }
        this.calcularBaseCofins(tipoNotaFiscal, produtoEspecifico, valorItem, valorFrete, valorSeguro, naoConsidOutrasDesp, naoConsidFrete, naoConsidSeg, somarCofinsOutrasDesp, somarPisOutrasDesp, valorOutrasDesp, valorDesconto, valorIpi, considerarDespImp, valorIcmsSt, naoConsidIpi, consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, naoAplicarEntrada, valorOutrosAbatimentos, naoConsidDesconto, percRedEntrada, percRedSaida, naoConsideraPisCofins, cstPisEntradaOperacao, cstPisSaidaOperacao, abaterIcmsDesonBasePisCofins, valorAbatimentoIcms, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorAbatimentoDifal, abaterIcmsDifalBasePisCofins);
    }

}
