package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {
    public static final BigDecimal SEIS_CENTAVOS = new BigDecimal(XorStringDecoderB.decode(""));
    // tipoSped: 1 - FISCAL, 2 - CONTRIBUICOES
    private final int tipoSped;

    private boolean informarContaContabil() {
        return (tipoSped == 2 && getGeradorSpedPisCofins().getModel().isInformarContaContabil())
            || (tipoSped == 1 && getGeradorSpedFiscal().getModel().isInformarContaContabil());
    }
    
    private String getCodigoContaContabil(Long idConta) {
        if (tipoSped == 1) {
            return getGeradorSpedFiscal().buscarCodigoContaSem0500(idConta);
        } else {
            return getGeradorSpedPisCofins().processarContaContabil(idConta);
        }
    }
    
    private void setDadosIcmsItem(Sql sql, RegistroDocumentoFiscal regDoctoFiscal, RegistroC170 regC170, FinalidadeEmissaoNfeCFOP finalidadeEmissaoCFOP, Filial filial, BigDecimal vlDescontoRateado) {
        BigDecimal vlBaseIcms = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal aliquotaIcmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlIcmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlIcmsStStFcp = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        boolean ehProprio = regDoctoFiscal.getTipoEmitente().equals(TipoEmitente.PROPRIO);
        boolean ehSaida = regDoctoFiscal.isSaida();
        boolean ehEntrada = regDoctoFiscal.isEntrada();
        boolean cfopST = sql.getInt(XorStringDecoderB.decode("")) == 1;
        boolean cstST = (regC170.getCstICMS() != null && regC170.getCstICMS().isIcmsStAnterior())
            || (regC170.getCstICMSSN() != null && regC170.getCstICMSSN().isIcmsStAnterior());
        boolean devolucaoCompra = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(finalidadeEmissaoCFOP) && ehSaida;
        boolean contribuinteST = TipoContribuinteST.SUBSTITUIDO.equals(filial.getTipoContribuinteST());
        boolean vlIcmsStFlag = !Util.bigDecimalNullOrZero(vlIcmsSt);
        boolean vlIcmsStStFcpFlag = !Util.bigDecimalNullOrZero(vlIcmsStStFcp);
        
        boolean zerarNfDevComSt = filial.getParametroSpedFiscal().isZerarIcmsSTDevolucaoCompra() && devolucaoCompra && contribuinteST && vlIcmsStFlag;
        boolean zerarNfEntProp = filial.getParametroSpedFiscal().isZerarIcmsSTNfEntradaEmiProp() && ehEntrada && ehProprio && vlIcmsStFlag && contribuinteST;
        boolean aproveitarCreditoST = (sql.getInt(XorStringDecoderB.decode("")) == 1) && regDoctoFiscal.isEntrada() && TipoEmitente.TERCEIROS.equals(regDoctoFiscal.getTipoEmitente());
         //="Somos o substituto tributário"
        boolean entradaItemSomosOSubtributarioST = (ehProprio && !zerarNfDevComSt && !zerarNfEntProp) || (ehEntrada && cfopST);
        if (entradaItemSomosOSubtributarioST) {
            regC170.setValorBaseICMSSubstituicao(vlBaseIcms);
            regC170.setAliquotaICMSSubstituicao(aliquotaIcmsSt.add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)));
            regC170.setValorICMSSubstituicao(vlIcmsSt.add(vlIcmsStStFcp));
            regC170.setValorFcpST(vlIcmsStStFcp);
            regDoctoFiscal.somaValorICMSSubistituicao(vlIcmsSt.add(vlIcmsStStFcp));
            regDoctoFiscal.somarValorBaseICMSSubistituicao(vlBaseIcms);
            
        //="Somos o substituído tributário"
        } else {
            boolean devolucao = (sql.getInt(XorStringDecoderB.decode("")) == 1) ? false : true;
            if (devolucao) {
                regC170.somaValorTotalItem(vlIcmsSt);
                if (vlIcmsStStFcpFlag) {
                    regC170.somaValorTotalItem(vlIcmsStStFcp);
                }
            }
            if (filial.getParametroSpedFiscal().isEscriturar1070Como60() && TipoEmitente.TERCEIROS.equals(regDoctoFiscal.getTipoEmitente())
                        && regC170.getCstICMS() != null && regC170.getCstICMS().isPodeEscriturarComo60()) {
                    regC170.setCstICMS(CstICMS.SUBSTITUICAO_TRIBUTARIA);
            }
        }

        regC170.setValorFcpSTAnterior(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        BigDecimal vlBaseIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlFcpProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal vlFcpSt = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal aliquotaIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        BigDecimal percentualReducaoBase = sql.getBigDecimal(XorStringDecoderB.decode(""), 4);
        BigDecimal percentualReducaoSubstituto = entradaItemSomosOSubtributarioST
                ? sql.getBigDecimal(XorStringDecoderB.decode(""), 2) : BigDecimal.ZERO;
        // sem percentual de redução da base, usa o percentual do substituto
        BigDecimal percentualReducao = Util.bigDecimalNullOrZero(percentualReducaoBase) ? percentualReducaoSubstituto : percentualReducaoBase;

        if (ModuloManager.getInstance().isAtivo(Modulo.CTE) && Util.bigDecimalNullOrZero(vlIcmsProprio)
                && sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId()
                && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(regC170.getCstICMS())) {
            vlIcmsProprio = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
            regDoctoFiscal.setValorICMS(regDoctoFiscal.getValorICMS().add(vlIcmsProprio));
        }

        if (!Util.bigDecimalNullOrZero(vlFcpSt) && tipoSped == 1) {
            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + regDoctoFiscal.getNumeroDocumento() + XorStringDecoderB.decode("")));
        }

        if (!Util.bigDecimalNullOrZero(vlFcpProprio) && !aproveitarCreditoST) {
            regDoctoFiscal.setValorICMS(regDoctoFiscal.getValorICMS().add(vlFcpProprio));
            vlIcmsProprio = vlIcmsProprio.add(vlFcpProprio);
            aliquotaIcmsProprio = aliquotaIcmsProprio.add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
            regC170.setValorFcpInterno(vlFcpProprio);
        }

        if (percentualReducao.compareTo(BigDecimal.ZERO) > 0) {
            if (!Util.bigDecimalNullOrZero(vlDescontoRateado)) {
                BigDecimal vlDespezas = Util.valorDesconto(vlDescontoRateado, percentualReducao, 2);
                if (TipoEmitente.TERCEIROS.equals(regDoctoFiscal.getTipoEmitente())) {
                    BigDecimal vlDescontoEVlFrete = vlDescontoRateado.add(sql.getBigDecimal(XorStringDecoderB.decode(""))).subtract(vlBaseIcmsProprio);
                    BigDecimal aux = vlDescontoEVlFrete;
                    BigDecimal diferenca = vlDescontoEVlFrete.subtract(vlDespezas).abs();
                    // diferenças de até seis centavos são tratadas como arredondamento
                    if (vlDescontoEVlFrete.compareTo(BigDecimal.ZERO) > 0 && diferenca.compareTo(BigDecimal.ZERO) > 0) {
                        if (diferenca.compareTo(SEIS_CENTAVOS) <= 0) {
                            vlDespezas = aux;
                        }
                    }
                }
                regC170.setValorReducaoICMS(vlDespezas);
            } else if (!Util.bigDecimalNullOrZero(vlBaseIcmsProprio)) {
                BigDecimal vlRedulcao = BigDecimal.ZERO;
                // base cheia = base reduzida * 100 / (100 - percentual); a redução é a diferença
                if (percentualReducao.compareTo(Util.CEM) != 0) {
                    vlRedulcao = vlBaseIcmsProprio.multiply(Util.CEM).divide(Util.CEM.subtract(percentualReducao), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN).subtract(vlBaseIcmsProprio);
                }
                if (vlRedulcao.compareTo(BigDecimal.ZERO) >= 0) {
                    regC170.setValorReducaoICMS(vlRedulcao);
                }
            }
        }

        if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
            if (!Util.bigDecimalNullOrZero(vlBaseIcmsProprio)) {
                regDoctoFiscal.setValorBaseICMS(regDoctoFiscal.getValorBaseICMS().subtract(vlBaseIcmsProprio));
            }
            regC170.setValorBaseICMS(BigDecimal.ZERO);
            regC170.setAliquotaICMS(BigDecimal.ZERO);
            regC170.setValorICMS(vlIcmsProprio);
        } else {
            regC170.setValorBaseICMS(vlBaseIcmsProprio);
            regC170.setAliquotaICMS(aliquotaIcmsProprio);
            regC170.setValorICMS(vlIcmsProprio);
        }

        if (cstST && entradaItemSomosOSubtributarioST && !Util.bigDecimalNullOrZero(vlIcmsSt)) {
            String descricaoLog = (regC170.getCstICMS() != null ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                                            + XorStringDecoderB.decode("")
                                            + (ehSaida ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                                            + XorStringDecoderB.decode("") + regDoctoFiscal.getNumeroDocumento()
                                            + XorStringDecoderB.decode("");
            if (tipoSped == 1) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, descricaoLog));
            } else {
                getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, descricaoLog));
            }
        }
        
        boolean saida = regDoctoFiscal.getTipoOperacao().equals(TipoOperacao.SAIDA);
        boolean devolucao = regDoctoFiscal.getFinalidadeCFOP().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
        boolean icmsMaiorZero = !Util.bigDecimalNullOrZero(vlIcmsProprio);
        boolean contribuinte = sql.getInt(XorStringDecoderB.decode("")) != 1;
        String cstStr = sql.getString(XorStringDecoderB.decode(""));
        
        if (regDoctoFiscal.isDevolucaoAutomatica() && saida && devolucao && icmsMaiorZero && contribuinte && tipoSped == 1) {
            String codigoAjusteDevolucao = sql.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codigoAjusteDevolucao)) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + cstStr + XorStringDecoderB.decode("")));
            }
            String tipo = (codigoAjusteDevolucao.length() >= 3) ? codigoAjusteDevolucao.substring(2, 3) : "";
            if (!tipo.equals("")) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + cstStr + XorStringDecoderB.decode("")));
            }
            String indicador = (codigoAjusteDevolucao.length() >= 4) ? codigoAjusteDevolucao.substring(3, 4) : "";
            if (!TipoAjusteApuracao.OUTROS_CREDITOS.getId().equals(indicador) && !TipoAjusteApuracao.ESTORNO_DEBITOS.getId().equals(indicador)) {
                    getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, XorStringDecoderB.decode("") + cstStr + XorStringDecoderB.decode("")));
            }
            regC170.setCodigoAjusteE111EstornoICMSDevolucao(codigoAjusteDevolucao);
            regC170.setEstornarICMSDevolucao(true);
            regC170.setDescricaoEstornoICMSDevolucao(XorStringDecoderB.decode("") + regDoctoFiscal.getNumeroDocumento() + XorStringDecoderB.decode("") + regC170.getCodigoProduto());
        }
    }

}
