package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms02NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms10NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms15NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms20NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms30NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms40NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms51NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms53NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms60NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms61NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms70NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms90NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpSt;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStRepasseNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn101NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn102NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn201NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn202NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn500NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

    private static final int CASAS_DECIMAIS_BASE_ICMS = 2;
	private static final int CASAS_DECIMAIS_VALOR_ICMS = 2;
	private static final int CASAS_DECIMAIS_VALOR_RETENCAO = 2;
	private static final int CASAS_DECIMAIS_ALIQUOTA_RETENCAO = 4;
	
    private NotaFiscal notaFiscal;
    private Filial filial;
    private Entidade destinatario;
    
    private ImpostoIcmsNFE getImpostoIcmsNFE(Sessao sessao, NotaFiscalItem notaFiscalItem, NaturezaOperacao naturezaOperacao, Produto produto)  throws UnicoMensagemUsuarioException {
        String segundoDigitoCstIcms;
        ImpostoIcmsNFE impostoIcms=new ImpostoIcmsNFE();
        
        String situacaoTributaria =  notaFiscalItem.getSituacaotributaria().trim();
        
        if (situacaoTributaria.equalsIgnoreCase("")) {
            situacaoTributaria = XorStringDecoderB.decode("");
        } else if(situacaoTributaria.length() > 2){
            segundoDigitoCstIcms = situacaoTributaria.substring(1);
            situacaoTributaria = segundoDigitoCstIcms;
        }

        OrigemProduto origem = EnumUtils.getPorId(OrigemProduto.class, Integer.valueOf(notaFiscalItem.getOrigem()));

        BigDecimal percentualReducaoBase = notaFiscalItem.getPercentualReducaoIcms().setScale(4, BigDecimal.ROUND_FLOOR);
        BigDecimal percentualReducaoBaseSt = notaFiscalItem.getPercReducaoIcmsSubstituicao().setScale(2, BigDecimal.ROUND_FLOOR);

        ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt = notaFiscalItem.getModalidadeIcmsSt();        
        if (ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(modalidadeIcmsSt)){
            modalidadeIcmsSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
        }
        BigDecimal margemValorAgregado = BigDecimal.ZERO;
        if (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeIcmsSt)) {
            margemValorAgregado = notaFiscalItem.getMargemValorAdicionado();
        }                
        
        if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsIncentivado()) && notaFiscalItem.getMotivoDesoneracaoIcms() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+notaFiscalItem.getDescricao()+XorStringDecoderB.decode(""));
        }

        if ((filial.isSimplesNacional() && notaFiscalItem.getCstIcmsSN() != null && notaFiscalItem.getCstIcmsSN().isMonofasicoCombustivel()) ||
            (!filial.isSimplesNacional() && notaFiscalItem.getCstIcms() != null && notaFiscalItem.getCstIcms().isMonofasicoCombustivel())){            
        	
        	String situacaoTributariaItem = filial.isSimplesNacional() ? notaFiscalItem.getSituacaotributariaSN() : notaFiscalItem.getSituacaotributaria();
        	
        	// the CST text is matched first by its hash code, then by exact comparison
        	int grupoMonofasico = -1;
        	switch (situacaoTributariaItem.hashCode()) {
    		case 1538:
    			if (situacaoTributariaItem.equals("")) {
    				grupoMonofasico = 0;
    			}
    			break;
    		case 1572:
    			if (situacaoTributariaItem.equals(XorStringDecoderB.decode(""))) {
    				grupoMonofasico = 1;
    			}
    			break;
    		case 1694:
    			if (situacaoTributariaItem.equals(XorStringDecoderB.decode(""))) {
    				grupoMonofasico = 2;
    			}
    			break;
    		case 1723:
    			if (situacaoTributariaItem.equals("")) {
    				grupoMonofasico = 3;
    			}
    			break;
    		default:
    			break;
    		}
        	
        	switch (grupoMonofasico) {
    		case 0:
    			Icms02NFE icms02 = new Icms02NFE();
	            icms02.setOrigem(origem);
	            icms02.setQuantidade(notaFiscalItem.getBaseIcmsMonoProprio());
	            icms02.setAliquota(notaFiscalItem.getAliquotaIcmsMonoProprio());
	            icms02.setValor(notaFiscalItem.getValorIcmsMonoProprio());
	            impostoIcms.setIcms02(icms02);
    			break;
    		case 1:
    			Icms15NFE icms15 = new Icms15NFE();
	            icms15.setOrigem(origem);
	            icms15.setQuantidade(notaFiscalItem.getBaseIcmsMonoProprio());
	            icms15.setAliquota(notaFiscalItem.getAliquotaIcmsMonoProprio());
	            icms15.setValor(notaFiscalItem.getValorIcmsMonoProprio());
	            icms15.setQuantidadeRetencao(notaFiscalItem.getBaseIcmsMonoRetencao());
	            icms15.setAliquotaRetencao(notaFiscalItem.getAliquotaIcmsMonoRetencao());
	            icms15.setValorRetencao(notaFiscalItem.getValorIcmsMonoRetencao());
	            impostoIcms.setIcms15(icms15);
    			break;
    		case 2:
    			Icms53NFE icms53 = new Icms53NFE();
	            icms53.setOrigem(origem);
	            icms53.setQuantidadeDiferida(notaFiscalItem.getBaseIcmsMonoDiferido());
	            icms53.setAliquotaDiferida(notaFiscalItem.getAliquotaIcmsMonoDiferido());
	            icms53.setValorDiferido(notaFiscalItem.getValorIcmsMonoDiferido());
	            impostoIcms.setIcms53(icms53);
    			break;
    		case 3:
    			Icms61NFE icms61 = new Icms61NFE();
	            icms61.setOrigem(origem);
	            icms61.setQuantidadeRetida(notaFiscalItem.getBaseIcmsMonoRetAnterior());
	            icms61.setAliquotaRetida(notaFiscalItem.getAliquotaIcmsMonoRetAnterior());
	            icms61.setValorRetido(notaFiscalItem.getValorIcmsMonoRetAnterior());
	            impostoIcms.setIcms61(icms61);
    			break;
    		default:
    			break;
    		}
        } else if (filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            String situacaotributariaSN = notaFiscalItem.getSituacaotributariaSN();
            
            if (Util.stringNullOrEmpty(situacaotributariaSN)) {
            	throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+notaFiscalItem.getDescricao()+XorStringDecoderB.decode(""));
            }

            if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn101NFE icmsSN101 = new IcmsSn101NFE();
                icmsSN101.setOrigem(origem);
                icmsSN101.setPercentualCredito(notaFiscalItem.getPercentualIcmsAproveitamento());
                icmsSN101.setValorCreditoICMSSN(notaFiscalItem.getValorIcmsAproveitamento());
                impostoIcms.setIcmsSn101(icmsSN101);
            } else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) ||
            		   situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn102NFE icmsSN102 = new IcmsSn102NFE(EnumUtils.getPorId(CstSNICMS.class, situacaotributariaSN));
                icmsSN102.setOrigem(origem);
                impostoIcms.setIcmsSn102(icmsSN102);
            } else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn201NFE icmsSN201 = new IcmsSn201NFE();
                icmsSN201.setOrigem(origem);
                icmsSN201.setModalidadeBaseST(modalidadeIcmsSt);
                if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN201.setPercentualMargemValorAdicionado(margemValorAgregado);
                }
                if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN201.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                }
                icmsSN201.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                icmsSN201.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                icmsSN201.setValorST(notaFiscalItem.getIcmsSubstituicao());
                icmsSN201.setPercentualCredito(notaFiscalItem.getPercentualIcmsAproveitamento());
                icmsSN201.setValorCreditoICMSSN(notaFiscalItem.getValorIcmsAproveitamento());
                impostoIcms.setIcmsSn201(icmsSN201);
            } else if  (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn202NFE icmsSN202 = new IcmsSn202NFE(EnumUtils.getPorId(CstSNICMS.class, situacaotributariaSN));
                icmsSN202.setOrigem(origem);
                icmsSN202.setModalidadeBaseST(modalidadeIcmsSt);
                if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN202.setPercentualMargemValorAdicionado(margemValorAgregado);
                }
                if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN202.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                }                
                icmsSN202.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                icmsSN202.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                icmsSN202.setValorST(notaFiscalItem.getIcmsSubstituicao());
                impostoIcms.setIcmsSn202(icmsSN202);
            } else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn500NFE icmsSN500 = new IcmsSn500NFE();
                icmsSN500.setOrigem(origem);
                
                if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorICMSSTAnterior())) {
	                icmsSN500.setValorBaseSTRetidoAnteriormente(notaFiscalItem.getBaseICMSSTAnterior());
	                icmsSN500.setAliquotaST(notaFiscalItem.getAliquotaICMSSTAnterior().add(notaFiscalItem.getAliquotaFcpSTAnterior()));
	                icmsSN500.setValorSTRetidoAnteriormente(notaFiscalItem.getValorICMSSTAnterior());
	                
	                icmsSN500.setValorIcmsSubstituto(notaFiscalItem.getValorIcmsSubstituto());
                }	                
                else if (naturezaOperacao.isEnviarTagICMSSTRetZero()) {
                	icmsSN500.setValorBaseSTRetidoAnteriormente(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_BASE_ICMS, BigDecimal.ROUND_HALF_EVEN));
                	icmsSN500.setAliquotaST(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_ALIQUOTA_RETENCAO, BigDecimal.ROUND_HALF_EVEN));
                	icmsSN500.setValorSTRetidoAnteriormente(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_RETENCAO, BigDecimal.ROUND_HALF_EVEN));
                	
                	icmsSN500.setValorIcmsSubstituto(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_ICMS, BigDecimal.ROUND_HALF_EVEN));
                }
                
                if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsEfetivo())) {
                	icmsSN500.setPercentualRedBaseIcmsEfetivo(notaFiscalItem.getPercentualRedBaseIcmsEfetivo());
            		icmsSN500.setBaseIcmsEfetivo(notaFiscalItem.getBaseIcmsEfetivo());
                	icmsSN500.setAliquotaIcmsEfetivo(notaFiscalItem.getAliquotaIcmsEfetivo());                	
                	icmsSN500.setValorIcmsEfetivo(notaFiscalItem.getValorIcmsEfetivo());
            	}
                
                impostoIcms.setIcmsSn500(icmsSN500);
            }  else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn900NFE icmsSN900 = new IcmsSn900NFE();
                icmsSN900.setOrigem(origem);
                icmsSN900.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
                icmsSN900.setValorBase(notaFiscalItem.getBaseIcms());
                if (notaFiscalItem.getPercentualReducaoIcms().compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN900.setPercentualReducaoBase(percentualReducaoBase);
                }
                icmsSN900.setAliquota(notaFiscalItem.getPercentualIcms());
                icmsSN900.setValor(notaFiscalItem.getIcms());
                if (modalidadeIcmsSt!=null) {
                    icmsSN900.setModalidadeBaseST(modalidadeIcmsSt);
                    if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                        icmsSN900.setPercentualMargemValorAdicionado(margemValorAgregado);
                    }
                    if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                        icmsSN900.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                    }
                    icmsSN900.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                    icmsSN900.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                    icmsSN900.setValorST(notaFiscalItem.getIcmsSubstituicao());
                }

                icmsSN900.setPercentualCredito(notaFiscalItem.getPercentualIcmsAproveitamento());
                icmsSN900.setValorCreditoICMSSN(notaFiscalItem.getValorIcmsAproveitamento());
                impostoIcms.setIcmsSn900(icmsSN900);
            }
            
        } else if (naturezaOperacao.isPossuiRepasseIcmsST() && (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))
                || situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode("")))) {
            IcmsStRepasseNFE icmsStRepasse = new IcmsStRepasseNFE();

        	icmsStRepasse.setOrigem(origem);
            icmsStRepasse.setSituacaoTributaria(EnumUtils.getPorId(CstICMS.class, situacaoTributaria));
            icmsStRepasse.setValorBaseStRetido(notaFiscalItem.getBaseICMSSTAnterior());
            icmsStRepasse.setValorIcmsStRetido(notaFiscalItem.getValorICMSSTAnterior());
            icmsStRepasse.setAliquotaST(notaFiscalItem.getAliquotaICMSSTAnterior().add(notaFiscalItem.getAliquotaFcpSTAnterior()));
            icmsStRepasse.setValorIcmsSubstituto(notaFiscalItem.getValorIcmsSubstituto());
            icmsStRepasse.setValorBaseStDestino(notaFiscalItem.getBaseSTUFDestino());
            icmsStRepasse.setValorIcmsStDestino(notaFiscalItem.getValorSTUFDestino());
            impostoIcms.setIcmsStRepasse(icmsStRepasse);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms00NFE icms00 = new Icms00NFE();
            icms00.setOrigem(origem);
            icms00.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms00.setValorBase(notaFiscalItem.getBaseIcms());
            icms00.setAliquota(notaFiscalItem.getPercentualIcms());
            icms00.setValor(notaFiscalItem.getIcms());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
	            icms00.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms00.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());				
            }
            
            impostoIcms.setIcms00(icms00);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms10NFE icms10 = new Icms10NFE();
            icms10.setOrigem(origem);
            icms10.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms10.setValorBase(notaFiscalItem.getBaseIcms());
            icms10.setAliquota(notaFiscalItem.getPercentualIcms());
            
            icms10.setValor(notaFiscalItem.getIcms());
            icms10.setModalidadeBaseST(modalidadeIcmsSt);
            if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                icms10.setPercentualMargemValorAdicionado(margemValorAgregado);
            }
            if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                icms10.setPercentualReducaoBaseST(percentualReducaoBaseSt);
            }
            icms10.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
            icms10.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
            icms10.setValorST(notaFiscalItem.getIcmsSubstituicao());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms10.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms10.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms10.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms10(icms10);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms20NFE icms20 = new Icms20NFE();
            icms20.setOrigem(origem);
            icms20.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms20.setPercentualReducaoBase(percentualReducaoBase);
            icms20.setValorBase(notaFiscalItem.getBaseIcms());
            icms20.setAliquota(notaFiscalItem.getPercentualIcms());
            icms20.setValor(notaFiscalItem.getIcms());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms20.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms20.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms20.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms20(icms20);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms30NFE icms30 = new Icms30NFE();
            icms30.setOrigem(origem);
            if (modalidadeIcmsSt==null) {
                modalidadeIcmsSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
                icms30.setModalidadeBaseST(modalidadeIcmsSt);
            } else {
                icms30.setModalidadeBaseST(modalidadeIcmsSt);
            }
            
            icms30.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
            icms30.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
            icms30.setValorST(notaFiscalItem.getIcmsSubstituicao());

            if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                icms30.setPercentualMargemValorAdicionado(margemValorAgregado);
            }
            if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                icms30.setPercentualReducaoBaseST(percentualReducaoBaseSt);
            }

            impostoIcms.setIcms30(icms30);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms40NFE icms40 = new Icms40NFE();
            icms40.setOrigem(origem);
            icms40.setSituacaoTributaria(EnumUtils.getPorId(CstICMS.class, situacaoTributaria));
            impostoIcms.setIcms40(icms40);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms51NFE icms51 = new Icms51NFE();
            icms51.setOrigem(origem);
            icms51.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms51.setPercentualReducaoBase(percentualReducaoBase);
            
            icms51.setValorBase(notaFiscalItem.getBaseIcms());
            icms51.setAliquota(notaFiscalItem.getPercentualIcms());

            icms51.setValorOperacao(notaFiscalItem.getValorIcmsComDiferido());
            icms51.setPercentualDiferimento(notaFiscalItem.getPercentualIcmsDiferido());
            icms51.setValorDiferido(notaFiscalItem.getIcmsDiferido());
            icms51.setValor(notaFiscalItem.getIcms());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms51.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms51.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms51.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            if (!Util.bigDecimalNullOrZero(percentualReducaoBase)) {
            	BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioNotaFiscalRed51(notaFiscalItem.getIdCfop(), notaFiscal, 
            																									 produto, naturezaOperacao.getIdNaturezaNaoContribuinte(), 
            																									 destinatario);
            	if (beneficioFiscal != null) {
            		icms51.setCodigoBeneficioReducao(beneficioFiscal.getCodigo());
            	}
            	
            	if ((beneficioFiscal != null && !beneficioFiscal.getId().equals(notaFiscalItem.getIdBeneficioFiscalRed51())) ||
            		(beneficioFiscal == null && !Util.longNullOuZero(notaFiscalItem.getIdBeneficioFiscalRed51()))) {
            		notaFiscalItem.setIdBeneficioFiscalRed51(beneficioFiscal != null ? beneficioFiscal.getId() : null);
            		NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
            	}
            }
            
            impostoIcms.setIcms51(icms51);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms60NFE icms60 = new Icms60NFE();
            icms60.setOrigem(origem);
            
            if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorICMSSTAnterior())) {
	            icms60.setAliquotaST(notaFiscalItem.getAliquotaICMSSTAnterior().add(notaFiscalItem.getAliquotaFcpSTAnterior()));
	            icms60.setValorBaseStRetido(notaFiscalItem.getBaseICMSSTAnterior());
	            icms60.setValorStRetido(notaFiscalItem.getValorICMSSTAnterior());
	            icms60.setValorIcmsSubstituto(notaFiscalItem.getValorIcmsSubstituto());
            }
            else if (naturezaOperacao.isEnviarTagICMSSTRetZero()) {	                
            	icms60.setAliquotaST(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_ALIQUOTA_RETENCAO, BigDecimal.ROUND_HALF_EVEN));
            	icms60.setValorBaseStRetido(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_BASE_ICMS, BigDecimal.ROUND_HALF_EVEN));
            	icms60.setValorStRetido(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_RETENCAO, BigDecimal.ROUND_HALF_EVEN));

            	icms60.setValorIcmsSubstituto(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_ICMS, BigDecimal.ROUND_HALF_EVEN));
            }
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsEfetivo())) {
            	icms60.setPercentualRedBaseIcmsEfetivo(notaFiscalItem.getPercentualRedBaseIcmsEfetivo());
        		icms60.setBaseIcmsEfetivo(notaFiscalItem.getBaseIcmsEfetivo());
            	icms60.setAliquotaIcmsEfetivo(notaFiscalItem.getAliquotaIcmsEfetivo());                	
            	icms60.setValorIcmsEfetivo(notaFiscalItem.getValorIcmsEfetivo());
        	}
            
            impostoIcms.setIcms60(icms60);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms70NFE icms70 = new Icms70NFE();
            icms70.setOrigem(origem);
            icms70.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms70.setPercentualReducaoBase(percentualReducaoBase);
            icms70.setValorBase(notaFiscalItem.getBaseIcms());
            icms70.setAliquota(notaFiscalItem.getPercentualIcms());
            icms70.setValor(notaFiscalItem.getIcms());
            if(modalidadeIcmsSt==null) {
                modalidadeIcmsSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
                icms70.setModalidadeBaseST(modalidadeIcmsSt);
            } else {
                icms70.setModalidadeBaseST(modalidadeIcmsSt);
            }

            if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                icms70.setPercentualMargemValorAdicionado(margemValorAgregado);
            }
            if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                icms70.setPercentualReducaoBaseST(percentualReducaoBaseSt);
            }
            icms70.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
            icms70.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
            icms70.setValorST(notaFiscalItem.getIcmsSubstituicao());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms70.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms70.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms70.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms70(icms70);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms90NFE icms90 = new Icms90NFE();
            icms90.setOrigem(origem);
            icms90.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            if(notaFiscalItem.getPercentualReducaoIcms().compareTo(BigDecimal.ZERO)>0) {
                icms90.setPercentualReducaoBase(percentualReducaoBase);
            }
            icms90.setValorBase(notaFiscalItem.getBaseIcms());
            icms90.setAliquota(notaFiscalItem.getPercentualIcms());
            icms90.setValor(notaFiscalItem.getIcms());
            if (modalidadeIcmsSt!=null) {
                icms90.setModalidadeBaseST(modalidadeIcmsSt);
                if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                    icms90.setPercentualMargemValorAdicionado(margemValorAgregado);
                }
                if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                    icms90.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                }
                icms90.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                icms90.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                icms90.setValorST(notaFiscalItem.getIcmsSubstituicao());
            }
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms90.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms90.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms90.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms90(icms90);
        }

        if ((impostoIcms.getiIcmsNFE()!=null && impostoIcms.getiIcmsNFE() instanceof IcmsDesoneradoNFE) ) {

            IcmsDesoneradoNFE icmsDesonerado = (IcmsDesoneradoNFE) impostoIcms.getiIcmsNFE();
            if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsIncentivado())) {
	            icmsDesonerado.setMotivoDesoneracao(notaFiscalItem.getMotivoDesoneracaoIcms());
	            icmsDesonerado.setValorIcmsDesonerado(notaFiscalItem.getValorIcmsIncentivado());
	            if (isVersaoNT2023_004OuSuperior()) {
	            	icmsDesonerado.setDesoneracaoDeduzida(EnumSimNao.SIM);
	            }
            }
            else if (filial.getParametroNFE().isEnviarICMSDesoneSemDesc() && !Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsDesoneradoSemDesconto())){
            	icmsDesonerado.setMotivoDesoneracao(notaFiscalItem.getMotivoDesoneracaoIcmsSemDesc());
	            icmsDesonerado.setValorIcmsDesonerado(notaFiscalItem.getValorIcmsDesoneradoSemDesconto());
            	if (isVersaoNT2023_004OuSuperior()) {
            		icmsDesonerado.setDesoneracaoDeduzida(EnumSimNao.NAO);
            	}
            }	            
        }
        
        if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaST())) {
          	 IcmsStNFE icmsStNFE = null;
        	
             if (impostoIcms.getiIcmsNFE()!=null && impostoIcms.getiIcmsNFE() instanceof IcmsStNFE) {
            	 icmsStNFE = (IcmsStNFE)impostoIcms.getiIcmsNFE();        
	         } else if (impostoIcms.getIcmsSnNFE()!=null && impostoIcms.getIcmsSnNFE() instanceof IcmsStNFE) {
	        	  icmsStNFE = (IcmsStNFE)impostoIcms.getIcmsSnNFE();
             }
             
			if (icmsStNFE != null){
				icmsStNFE.setBaseFcpSt(notaFiscalItem.getBaseFundoPobrezaST());
				icmsStNFE.setPercentualFcpSt(notaFiscalItem.getPercentualIcmsFundoPobrezaST());
	            icmsStNFE.setValorFcpSt(notaFiscalItem.getIcmsFundoPobrezaST());		            
	        }
    	}
        
        IcmsFcpSt icmsFcpSt = getIcmsFcpSt(impostoIcms);
        if (icmsFcpSt != null && !Util.bigDecimalNullOrZero(notaFiscalItem.getValorFcpSTAnterior())) {
        	icmsFcpSt.setAliquotaFcpStAnterior(notaFiscalItem.getAliquotaFcpSTAnterior());
        	icmsFcpSt.setBaseFcpStAnterior(notaFiscalItem.getBaseFcpSTAnterior());
        	icmsFcpSt.setValorFcpStAnterior(notaFiscalItem.getValorFcpSTAnterior());
        }
        return impostoIcms;
    }
}
