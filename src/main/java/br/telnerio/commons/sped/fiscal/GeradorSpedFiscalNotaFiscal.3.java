package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivo;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoEntrada;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoSaida;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.commons.lang3.SerializationUtils;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES",
        justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final HashMap<String, IcmsSTAnterior> cacheIcmsSTUnitarioUltimaCompra;

    private void gerarC170NFCeExportacaoContabilidade(Sql resultado, RegistroC100 registroC100, NaturezaOperacao natureza, BigDecimal baseCalculoIcms, BigDecimal valorIcms,
                                                      BigDecimal aliquotaIcms, String cfop, CstICMS cstIcms, CstSNICMS cstSNIcms,
                                                      BigDecimal percentualRedicaoImpostos, OrigemProduto origemProduto, Filial filial)
            throws UnicoMensagemUsuarioException {

        Long idProduto = resultado.getLong(XorStringDecoderB.decode(""));
        BigDecimal valorISSnfce = BigDecimal.ZERO;

        BigDecimal baseCalculoPisConfins = resultado.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal valorDesconto = resultado.getBigDecimal(XorStringDecoderB.decode(""))
                .add(resultado.getBigDecimal(XorStringDecoderB.decode("")))
                .add(resultado.getBigDecimal(XorStringDecoderB.decode("")))
                .add(resultado.getBigDecimal(XorStringDecoderB.decode("")));

        BigDecimal aliquotaPis;
        BigDecimal aliquotaCofins;
        CstPisCofins cstPis;
        CstPisCofins cstCofins;

        TributacaoAnteriorProduto tributacaoAnteriorProduto;
        if ((tributacaoAnteriorProduto = getTributacaoAnteriorProduto(idProduto, registroC100.getDataEmissao())) != null) {
            aliquotaPis = tributacaoAnteriorProduto.getAliquotaPis();
            aliquotaCofins = tributacaoAnteriorProduto.getAliquotaCofins();
            cstPis = tributacaoAnteriorProduto.getCstPisCofins();
            cstCofins = tributacaoAnteriorProduto.getCstPisCofins();
        } else {
            aliquotaPis = resultado.getBigDecimal(XorStringDecoderB.decode(""));
            aliquotaCofins = resultado.getBigDecimal(XorStringDecoderB.decode(""));
            cstPis = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
            cstCofins = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
            valorISSnfce = resultado.getBigDecimal(XorStringDecoderB.decode(""));

            // sem CST no item: usa a tributação alternativa da consulta
            if ((cstCofins == null && cstPis == null)) {
                aliquotaPis = resultado.getBigDecimal(XorStringDecoderB.decode(""));
                aliquotaCofins = resultado.getBigDecimal(XorStringDecoderB.decode(""));
                cstPis = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
                cstCofins = EnumUtils.getPorId(CstPisCofins.class, resultado.getString(XorStringDecoderB.decode("")));
                valorISSnfce = BigDecimal.ZERO;
            }

            // ainda sem CST: usa a natureza da operação
            if (cstCofins == null && cstPis == null) {
                cstPis = natureza.getCstpis();
                cstCofins = natureza.getCstcofins();
                aliquotaPis = natureza.getAliquotapis();
                aliquotaCofins = natureza.getAliquotacofins();
            }

        }

        CalculoPisCofins calculoPisCofins = new CalculoPisCofins(cstPis, resultado.getBigDecimal(""), baseCalculoPisConfins, aliquotaPis, aliquotaCofins, valorIcms, filial, valorISSnfce);

        if (getModel().isExportacaoJB()) {
            getGeradorSpedFiscal().processarProdutos(idProduto, resultado.getString(XorStringDecoderB.decode("")),
                    resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getLong(XorStringDecoderB.decode("")));
        } else if (getModel().processarNfceRegimeEspecial()) {
            getGeradorSpedFiscal().processarProdutosParaEncerramento(idProduto);
        }

        RegistroC170 registroC170 = new RegistroC170(getModel().getDataInicial());
        registroC170.setValorTotalItemNotaFiscal(resultado.getBigDecimal(XorStringDecoderB.decode("")));
        registroC170.setSequenciaItem(registroC100.getItens().size() + 1);
        registroC170.setIdProduto(idProduto);
        registroC170.setCodigoItem(resultado.getString(XorStringDecoderB.decode("")));
        registroC170.setCodigoProduto(resultado.getString(XorStringDecoderB.decode("")));
        registroC170.setQuantidade(resultado.getBigDecimal(""));
        registroC170.setUnidadeMedida(resultado.getString(XorStringDecoderB.decode("")));
        registroC170.setValorTotalItem(resultado.getBigDecimal(XorStringDecoderB.decode("")));
        registroC170.setValorDesconto(valorDesconto);
        registroC170.setIndicadorMovimentacaoFisica(0);
        registroC170.setCstICMS(cstIcms);
        registroC170.setCodigoCfop(cfop);
        registroC170.setCstICMSSN(cstSNIcms);
        registroC170.setOrigemProduto(origemProduto);


        registroC170.setValorBaseICMS(baseCalculoIcms);
        registroC170.setAliquotaICMS(aliquotaIcms);
        registroC170.setValorICMS(valorIcms);
        registroC170.setValorReducaoICMS(percentualRedicaoImpostos);

        registroC170.setCstPis(cstPis);
        registroC170.setValorBasePIS(calculoPisCofins.getBaseCalculoPercentual());
        registroC170.setAliquotaPISPercentual(calculoPisCofins.getAliquotaPisPercentual());
        registroC170.setQuantidadeBasePIS(calculoPisCofins.getBaseCalculoUnidade());
        registroC170.setAliquotaPISReais(calculoPisCofins.getAliquotaPisUnidade());
        registroC170.setValorPIS(calculoPisCofins.getValorPis());

        registroC170.setCstCofins(cstCofins);
        registroC170.setValorBaseCofins(calculoPisCofins.getBaseCalculoPercentual());
        registroC170.setAliquotaCofinsPercentual(calculoPisCofins.getAliquotaCofinsPercentual());
        registroC170.setQuantidadeBaseCofins(calculoPisCofins.getBaseCalculoUnidade());
        registroC170.setAliquotaCofinsReais(calculoPisCofins.getAliquotaCofinsUnidade());
        registroC170.setValorCofins(calculoPisCofins.getValorCofins());
        registroC170.setNumeroDocumentoFiscal(registroC100.getNumeroDocumento());

        registroC100.getItensNFCeExportacaoContabilidade().add(registroC170);
    }

    private void gerarIcmsEfetivoEntrada(RegistroC100 registroC100, Sql resultado, BigDecimal quantidadeItem, CstICMS cstIcms, CstSNICMS cstSNIcms, boolean adicionarEntrada,
                                         Filial filial, BigDecimal valorUnitario, BigDecimal quantidade) throws UnicoMensagemUsuarioException {

        BigDecimal icmsNota;
        final boolean existeIcmsEntrada = !Util.bigDecimalNullOrZero(icmsNota = resultado.getBigDecimal(XorStringDecoderB.decode("")));
        final boolean atributoStAnterior = cstIcms != null && cstIcms.isIcmsStAnterior() || cstSNIcms != null && cstSNIcms.isIcmsStAnterior();
        final boolean atributoIcms = cstIcms != null && cstIcms.isIcmsSt() && !CstICMS.OUTROS.equals(cstIcms) || cstSNIcms != null && cstSNIcms.isIcmsSt() && !CstSNICMS.OUTROS.equals(cstSNIcms);
        final boolean atributoOutrosETemIcmsEntrada = CstICMS.OUTROS.equals(cstIcms) && existeIcmsEntrada || CstSNICMS.OUTROS.equals(cstSNIcms) && existeIcmsEntrada;

        if (!(atributoStAnterior || atributoIcms || atributoOutrosETemIcmsEntrada)) {
            return;
        }

        final Long idProduto = resultado.getLong(XorStringDecoderB.decode(""));
        RegistroICMSEfetivo registroEfetivo;
        if (adicionarEntrada && registroC100.isSaida()) {
            registroEfetivo = new RegistroICMSEfetivoSaida();
        } else {
            registroEfetivo = new RegistroICMSEfetivoEntrada();
        }


        IcmsSTAnterior icmsSTAnterior;
        if (adicionarEntrada) {
            Filial usarFilial = filial;
            if (!registroC100.isSaida()) {
                usarFilial = buscarFilialPorCnpj(registroC100.getCnpjCpf());
            }

            final String chaveCache = usarFilial.getId() + "" + idProduto;

            // valores unitários da última compra, guardados por filial e produto
            if ((icmsSTAnterior = cacheIcmsSTUnitarioUltimaCompra.get(chaveCache)) == null) {
                icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().buscarIcmsSTUltimaCompra(idProduto, usarFilial, BigDecimal.ONE, BigDecimal.ONE, getListaIdCfopTransferenciaEntrada());
                cacheIcmsSTUnitarioUltimaCompra.put(chaveCache, icmsSTAnterior);
            }
            // escala uma cópia dos valores unitários, sem alterar o cache
            BigDecimal multiplicador = valorUnitario.multiply(quantidade);
            IcmsSTAnterior clonei = SerializationUtils.clone(icmsSTAnterior);
            clonei.setBaseIcmsSt(clonei.getBaseIcmsSt().multiply(multiplicador));
            clonei.setValorIcmsSt(clonei.getValorIcmsSt().multiply(multiplicador));
            clonei.setBaseFcpST(clonei.getBaseFcpST().multiply(multiplicador));
            clonei.setValorFcpST(clonei.getValorFcpST().multiply(multiplicador));
            clonei.setValorIcmsProprio(clonei.getValorIcmsProprio().multiply(multiplicador));
            clonei.setValorFcpInterno(clonei.getValorFcpInterno().multiply(multiplicador));
            clonei.setValorTotal(clonei.getValorTotal().multiply(multiplicador));

            clonei.setBaseIcmsStGravada(clonei.getBaseIcmsStGravada().multiply(multiplicador));

            icmsSTAnterior = clonei;
        } else {
            icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().gerarIcmsSTAnterior(resultado.getBytes(XorStringDecoderB.decode("")), BigDecimal.ZERO, BigDecimal.ZERO);
        }

        final Registro0200 registro0200 = getGeradorSpedFiscal().processarProdutos(idProduto);

        registroEfetivo.setCodigoProduto(registro0200.getCodigo());


        if (icmsSTAnterior.isIcmsSTDestacado()) {
            registroEfetivo.setValor(icmsSTAnterior.getValorIcmsSt().add(icmsSTAnterior.getValorFcpST()).add(icmsSTAnterior.getValorIcmsProprio()).add(icmsSTAnterior.getValorFcpInterno()));
        } else if (icmsSTAnterior.isIcmsSTAnterior()) {
            BigDecimal valorIcmsSt;
            boolean icmsStAnterior = !Util.bigDecimalNullOrZero(valorIcmsSt = icmsSTAnterior.getValorIcmsSt().add(icmsSTAnterior.getValorFcpST()));
            if (icmsStAnterior) {
                valorIcmsSt = calcularIcmsProprioEntrada(registro0200, quantidadeItem, registroC100);
                valorIcmsSt = valorIcmsSt.add(icmsSTAnterior.getValorIcmsSt().add(icmsSTAnterior.getValorFcpST()));
                registroEfetivo.setValor(valorIcmsSt);
            } else {
                registroEfetivo.setValor(calcularIcmsSTComICMSDeEntrada(registro0200, quantidadeItem, registroC100, resultado));
            }

        } else {
            BigDecimal valorIcmsItem = resultado.getBigDecimal(XorStringDecoderB.decode(""));
            if (!Util.bigDecimalNullOrZero(valorIcmsItem) && !Util.bigDecimalNullOrZero(icmsNota)) {
                registroEfetivo.setValor(valorIcmsItem.add(icmsNota));
            } else {
                registroEfetivo.setValor(calcularIcmsSTComICMSDeEntrada(registro0200, quantidadeItem, registroC100, resultado));
            }
        }

        if (registroEfetivo instanceof RegistroICMSEfetivoEntrada) {
            registroC100.getListaIcmsEfetivoEntrada().add((RegistroICMSEfetivoEntrada) registroEfetivo);
        } else {
            registroC100.getListaIcmsEfetivo().add((RegistroICMSEfetivoSaida) registroEfetivo);
        }

    }
}
