package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.sped.OperacaoGeradoraCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC501;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC505;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC509;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;
import br.telnerio.commons.sped.regranegocio.OperacaoGeradoraCreditoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Cria\u00e7\u00e3o das listas para C100 e D100, a altera\u00e7\u00e3o necess\u00e1ria poderia gerar muitos bugs. A forma que est\u00e1 implementado n\u00e3o causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final int tipoSped;

    private final HashMap<String, String> cacheCodigoBaseCalculoCredito = new HashMap<String, String>();

    private void setSituacaoTributariaNotaFiscalItem(final boolean simplesNacional, final Sql dados, final String nomeItem, final String codigoItem,
            final RegistroC170 registro, final Filial filial) {

        final int origem = dados.getInt(XorStringDecoderB.decode(""));
        registro.setOrigemProduto(EnumUtils.getPorId(OrigemProduto.class, origem));

        if (simplesNacional) {
            CstSNICMS cstSn = null;
            final String codigoCst = dados.getString(XorStringDecoderB.decode("")).trim();

            cstSn = EnumUtils.getPorId(CstSNICMS.class, codigoCst);

            if (cstSn == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {

                final String mensagem = XorStringDecoderB.decode("") + nomeItem + XorStringDecoderB.decode("") + codigoItem;
                cstSn = CstSNICMS.OUTROS;

                if (tipoSped == 1) {
                    getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, mensagem));
                } else {
                    getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, mensagem));
                }
            } else if (cstSn == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {

                if (filial.getParametroSpedFiscal() != null && filial.getParametroSpedFiscal().getCstSnServico() != null) {
                    cstSn = filial.getParametroSpedFiscal().getCstSnServico();
                } else {
                    cstSn = CstSNICMS.OUTROS;
                }
            }

            if (tipoSped == 1 && getModel().isSubstituiCsonPor900()) {
                if (cstSn == null || cstSn.isSubstituirPor900()) {
                    cstSn = CstSNICMS.OUTROS;
                }
            }

            registro.setCstICMSSN(cstSn);

        } else {
            final String codigoCst;
            CstICMS cst;
            CstICMS cstIcms = null;
            if ((codigoCst = dados.getString(XorStringDecoderB.decode("")).trim()).length() >= 3) {
                cst = EnumUtils.getPorId(CstICMS.class, codigoCst.substring(1));
                cstIcms = cst;
            } else {
                cst = EnumUtils.getPorId(CstICMS.class, codigoCst);
                cstIcms = cst;
            }

            if (cst == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {
                cstIcms = CstICMS.NAO_TRIBUTADO;

                final String mensagem = XorStringDecoderB.decode("") + nomeItem + XorStringDecoderB.decode("") + codigoItem;
                if (tipoSped == 1) {
                    getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, mensagem));
                } else {
                    getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(
                            new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, mensagem));
                }
            } else if (cstIcms == null && dados.getString(XorStringDecoderB.decode("")).equals("")) {
                if (filial.getParametroSpedFiscal() != null && filial.getParametroSpedFiscal().getCstServico() != null) {
                    cstIcms = filial.getParametroSpedFiscal().getCstServico();
                } else {
                    cstIcms = CstICMS.OUTROS;
                }
            }
            registro.setCstICMS(cstIcms);
        }
    }

    private BigDecimal getTotalTributavel(BigDecimal totalItem, final BigDecimal quantidade, final BigDecimal valorUnitario,
            final BigDecimal valorDesconto, final BigDecimal valorAcrescimo, final BigDecimal valorFrete, final BigDecimal valorSeguro,
            final BigDecimal valorDeducao) {

        if (Util.bigDecimalNullOrZero(totalItem)) {
            totalItem = quantidade.multiply(valorUnitario).setScale(2, BigDecimal.ROUND_HALF_EVEN).subtract(valorDesconto)
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }

        return totalItem.add(valorAcrescimo).add(valorFrete).add(valorSeguro).subtract(valorDeducao)
                .setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    public String buscaCodigoBaseCalculoCreditoPorCFOP(final String cfop, final String nomeProduto) {
        String codigoBaseCalculo;

        if ((codigoBaseCalculo = this.cacheCodigoBaseCalculoCredito.get(cfop)) == null) {

            final OperacaoGeradoraCredito operacaoGeradoraCredito;
            if ((operacaoGeradoraCredito = OperacaoGeradoraCreditoRN.getInstance().buscarPorCodigo(cfop)) != null) {
                this.cacheCodigoBaseCalculoCredito.put(cfop, operacaoGeradoraCredito.getCodigoBaseCalculoCredito());
                return operacaoGeradoraCredito.getCodigoBaseCalculoCredito();
            } else {
                getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, XorStringDecoderB.decode("") + cfop + XorStringDecoderB.decode("")
                                + nomeProduto + XorStringDecoderB.decode("")));
            }
        }

        return codigoBaseCalculo;
    }

    public boolean geraItensParaProcessar(final RegistroDocumentoFiscal registroDocumentoFiscal, final Class<?> classeRegistro) {
        if (registroDocumentoFiscal.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA
                && registroDocumentoFiscal.getTipoEmitente().equals(TipoEmitente.PROPRIO)
                && !classeRegistro.equals(RegistroC100Contribuicoes.class) ||
                classeRegistro.equals(RegistroC500.class) ||
                classeRegistro.equals(RegistroD100.class) ||
                classeRegistro.equals(RegistroD500.class) ||
                classeRegistro.equals(RegistroD700.class)) {

            return false;
        }

        return true;
    }

    private void processarItensRegistroC500PisCofins(final Long idNotaFiscal, RegistroDocumentoFiscal registroDocumentoFiscal) {
        registroDocumentoFiscal = ((RegistroC500Contribuicoes) registroDocumentoFiscal);

        ((RegistroC500Contribuicoes) registroDocumentoFiscal).setItens(NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal));

        String codigoConta = "";
        if (informarContaContabil()) {
            codigoConta = getCodigoContaContabil(((RegistroC500Contribuicoes) registroDocumentoFiscal).getIdContaContabilCabecalho());
        }

        final Sql itens = getItensNotaFiscal(idNotaFiscal);
        final Map<String, RegistroC501> c501 = new HashMap<String, RegistroC501>();
        final Map<String, RegistroC505> c505 = new HashMap<String, RegistroC505>();

        RegistroC501 registroC501 = null;
        RegistroC505 registroC505 = null;

        while (itens.next()) {
            if (!Util.bigDecimalNullOrZero(itens.getBigDecimal(XorStringDecoderB.decode("")))) {
                final RegistroProcessoReferenciado registroProcessoReferenciado = getGeradorSpedPisCofins()
                        .processarProcessoReferenciadoReducaoBasePisCofins(RegistroC509.class);

                if (registroProcessoReferenciado != null) {
                    ((RegistroC500Contribuicoes) registroDocumentoFiscal).getRegistroC509().put(
                            registroProcessoReferenciado.getIdProcessoReferenciado(),
                            (RegistroC509) registroProcessoReferenciado);
                }
            }

            final String chaveC501 = itens.getBigDecimal(XorStringDecoderB.decode("")) + itens.getString(XorStringDecoderB.decode(""));

            if ((registroC501 = c501.get(chaveC501)) == null) {
                c501.put(chaveC501, (registroC501 = new RegistroC501()));

                registroC501.setAliquota(itens.getBigDecimal(XorStringDecoderB.decode("")));
                registroC501.setCodigoConta(codigoConta);
                registroC501.setCst(EnumUtils.getPorId(CstPisCofins.class, itens.getString(XorStringDecoderB.decode(""))));
            }

            registroC501.somaValorBase(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC501.somaValorImposto(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC501.somaValorItem(itens.getBigDecimal(XorStringDecoderB.decode("")));

            final String chaveC505 = itens.getBigDecimal(XorStringDecoderB.decode("")) + itens.getString(XorStringDecoderB.decode(""));

            if ((registroC505 = c505.get(chaveC505)) == null) {
                c505.put(chaveC505, (registroC505 = new RegistroC505()));

                registroC505.setAliquota(itens.getBigDecimal(XorStringDecoderB.decode("")));
                registroC505.setCodigoConta(codigoConta);
                registroC505.setCst(EnumUtils.getPorId(CstPisCofins.class, itens.getString(XorStringDecoderB.decode(""))));
            }

            registroC505.somaValorBase(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC505.somaValorImposto(itens.getBigDecimal(XorStringDecoderB.decode("")));
            registroC505.somaValorItem(itens.getBigDecimal(XorStringDecoderB.decode("")));
        }

        itens.close();

        ((RegistroC500Contribuicoes) registroDocumentoFiscal).getRegistroC501().addAll(c501.values());
        ((RegistroC500Contribuicoes) registroDocumentoFiscal).getRegistroC505().addAll(c505.values());
    }
}
