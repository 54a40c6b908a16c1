package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoCabecalho;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {
    
    public NotaFiscal recalculaValoresSubtotal(NotaFiscal notaFiscal, List<NotaFiscalItem> itens) {
        
        BigDecimal acrescimosProduto = BigDecimal.ZERO;
        BigDecimal baseIcms = BigDecimal.ZERO;
        BigDecimal icms = BigDecimal.ZERO;
        BigDecimal ipi = BigDecimal.ZERO;
        BigDecimal impostoImportacao = BigDecimal.ZERO;
        BigDecimal totalProduto = BigDecimal.ZERO;
        BigDecimal totalServicos = BigDecimal.ZERO;
        BigDecimal descontoProduto = BigDecimal.ZERO;
        BigDecimal descontoServicos = BigDecimal.ZERO;
        BigDecimal baseIcmsSubstituicao = BigDecimal.ZERO;
        BigDecimal icmsSubstituicao = BigDecimal.ZERO;
        BigDecimal baseIcmsSTPresumido = BigDecimal.ZERO;
        BigDecimal valorIcmsSTPresumido = BigDecimal.ZERO;
        BigDecimal descontoSubtotal = BigDecimal.ZERO;
        BigDecimal pis = BigDecimal.ZERO;
        BigDecimal cofins = BigDecimal.ZERO;
        BigDecimal contribuicaoSocial = BigDecimal.ZERO;
        BigDecimal impostoRenda = BigDecimal.ZERO;
        BigDecimal baseImpostoRenda = BigDecimal.ZERO;
        BigDecimal baseContribuicaoSocial = BigDecimal.ZERO;
        BigDecimal baseInss = BigDecimal.ZERO;
        BigDecimal basePisRetido = BigDecimal.ZERO;
        BigDecimal baseCofinsRetido = BigDecimal.ZERO;
        BigDecimal pisRetido = BigDecimal.ZERO;
        BigDecimal cofinsRetido = BigDecimal.ZERO;
        BigDecimal inss = BigDecimal.ZERO;
        BigDecimal despesasImportacao = BigDecimal.ZERO;
        BigDecimal impostoAproximado = BigDecimal.ZERO;
        BigDecimal valorTotalNota = BigDecimal.ZERO;
        BigDecimal valorImpostosIncentivados = BigDecimal.ZERO;
        BigDecimal valorPisIncentivado = BigDecimal.ZERO;
        BigDecimal valorCofinsIncentivado = BigDecimal.ZERO;
        BigDecimal valorIcmsIncentivado = BigDecimal.ZERO;
        BigDecimal mediaAliquotaPisIncentivado = BigDecimal.ZERO;
        BigDecimal mediaAliquotaCofinsIncentivado = BigDecimal.ZERO;
        BigDecimal mediaAliquotaIcmsIncentivado = BigDecimal.ZERO;
        BigDecimal somaAliquotaPisIncentivado = BigDecimal.ZERO;
        BigDecimal somaAliquotaCofinsIncentivado = BigDecimal.ZERO;
        BigDecimal somaAliquotaIcmsIncentivado = BigDecimal.ZERO;
        BigDecimal baseIcmsStAnterior = BigDecimal.ZERO;
        BigDecimal valorIcmsStAnterior = BigDecimal.ZERO;
        BigDecimal baseFcpStAnterior = BigDecimal.ZERO;
        BigDecimal valorFcpStAnterior = BigDecimal.ZERO;
        BigDecimal icmsDiferido = BigDecimal.ZERO;
        BigDecimal icmsDestino = BigDecimal.ZERO;
        BigDecimal icmsRemetente = BigDecimal.ZERO;
        BigDecimal icmsFundoPobreza = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaInterno = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaSt = BigDecimal.ZERO;
        BigDecimal baseCalculoIcmsDifal = BigDecimal.ZERO;
        BigDecimal valorIcmsEfetivo = BigDecimal.ZERO;
        BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;
        BigDecimal valorIcmsDesoneradoSemDesconto = BigDecimal.ZERO;
        BigDecimal baseIcmsMonoProprio = BigDecimal.ZERO;
        BigDecimal valorIcmsMonoProprio = BigDecimal.ZERO;
        BigDecimal baseIcmsMonoRetencao = BigDecimal.ZERO;
        BigDecimal valorIcmsMonoRetencao = BigDecimal.ZERO;
        BigDecimal baseIcmsMonoRetAnterior = BigDecimal.ZERO;
        BigDecimal valorIcmsMonoRetAnterior = BigDecimal.ZERO;
        BigDecimal ipiOrigemDevolucao = BigDecimal.ZERO;
        BigDecimal baseIpiOrigemDevolucao = BigDecimal.ZERO;
        BigDecimal icmsStOrigemDevolucao = BigDecimal.ZERO;
        BigDecimal baseIcmsStOrigemDevolucao = BigDecimal.ZERO;
        
        int countPis = 0;
        int countCofins = 0;
        int countIcms = 0;
       
        
        for(NotaFiscalItem item : itens) {
            
            
            if(item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                acrescimosProduto = acrescimosProduto.add(item.getAcrescimo());
                baseIcms = baseIcms.add(item.getBaseIcms());
                icms = icms.add(item.getIcms());
                ipi = ipi.add(item.getIpi());
                impostoImportacao = impostoImportacao.add(item.getImpostoImportacao());
                baseIcmsSubstituicao = baseIcmsSubstituicao.add(item.getBaseIcmsSubstituicao());
                icmsSubstituicao = icmsSubstituicao.add(item.getIcmsSubstituicao());
                baseIcmsSTPresumido = baseIcmsSTPresumido.add(item.getBaseIcmsSTPresumido());
                valorIcmsSTPresumido = valorIcmsSTPresumido.add(item.getValorIcmsSTPresumido());
                descontoSubtotal = descontoSubtotal.add(item.getDescontoSubtotal());
                contribuicaoSocial = contribuicaoSocial.add(item.getContribuicaoSocial());
                impostoRenda = impostoRenda.add(item.getImpostoRenda());
                despesasImportacao = despesasImportacao.add(item.getDespesasAduaneiras());
                baseInss = baseInss.add(item.getBaseInss());
                baseImpostoRenda = baseImpostoRenda.add(item.getBaseImpostoRenda());
                baseContribuicaoSocial = baseContribuicaoSocial.add(item.getBaseContribuicaoSocial());
                pisRetido = pisRetido.add(item.getPisRetido());
                cofinsRetido = cofinsRetido.add(item.getCofinsRetido());
                basePisRetido = basePisRetido.add(item.getBasePisRetido());
                baseCofinsRetido = baseCofinsRetido.add(item.getBaseCofinsRetido());
                inss = inss.add(item.getInss());
                impostoAproximado = impostoAproximado.add(item.getImpostoAproximado());
                valorImpostosIncentivados = valorImpostosIncentivados.add(item.getValorImpostosIncentivados());
                valorPisIncentivado = valorPisIncentivado.add(item.getValorPisIncentivado());
                valorCofinsIncentivado = valorCofinsIncentivado.add(item.getValorCofinsIncentivado());
                valorIcmsIncentivado = valorIcmsIncentivado.add(item.getValorIcmsIncentivado());
                baseIcmsStAnterior = baseIcmsStAnterior.add(item.getBaseICMSSTAnterior());
                valorIcmsStAnterior = valorIcmsStAnterior.add(item.getValorICMSSTAnterior());
                baseFcpStAnterior = baseFcpStAnterior.add(item.getBaseFcpSTAnterior());
                valorFcpStAnterior = valorFcpStAnterior.add(item.getValorFcpSTAnterior());
                icmsDiferido = icmsDiferido.add(item.getIcmsDiferido());
                icmsDestino = icmsDestino.add(item.getIcmsDestino());
                icmsRemetente = icmsRemetente.add(item.getIcmsRemetente());
                icmsFundoPobreza = icmsFundoPobreza.add(item.getIcmsFundoPobreza());
                icmsFundoPobrezaInterno = icmsFundoPobrezaInterno.add(item.getIcmsFundoPobrezaInterno());
                icmsFundoPobrezaSt = icmsFundoPobrezaSt.add(item.getIcmsFundoPobrezaST());
                baseCalculoIcmsDifal = baseCalculoIcmsDifal.add(item.getBaseCalculoIcmsDifal());
                valorIcmsEfetivo = valorIcmsEfetivo.add(item.getValorIcmsEfetivo());
                baseIcmsEfetivo = baseIcmsEfetivo.add(item.getBaseIcmsEfetivo());
                valorIcmsDesoneradoSemDesconto = valorIcmsDesoneradoSemDesconto.add(item.getValorIcmsDesoneradoSemDesconto());
                baseIcmsMonoProprio = baseIcmsMonoProprio.add(item.getBaseIcmsMonoProprio());
                valorIcmsMonoProprio = valorIcmsMonoProprio.add(item.getValorIcmsMonoProprio());
                baseIcmsMonoRetencao = baseIcmsMonoRetencao.add(item.getBaseIcmsMonoRetencao());
                valorIcmsMonoRetencao = valorIcmsMonoRetencao.add(item.getValorIcmsMonoRetencao());
                baseIcmsMonoRetAnterior = baseIcmsMonoRetAnterior.add(item.getBaseIcmsMonoRetAnterior());
                valorIcmsMonoRetAnterior = valorIcmsMonoRetAnterior.add(item.getValorIcmsMonoRetAnterior());
                ipiOrigemDevolucao = ipiOrigemDevolucao.add(item.getIpiOrigemDevolucao());
                baseIpiOrigemDevolucao = baseIpiOrigemDevolucao.add(item.getBaseIpiOrigemDevolucao());
                icmsStOrigemDevolucao = icmsStOrigemDevolucao.add(item.getIcmsStOrigemDevolucao());
                baseIcmsStOrigemDevolucao = baseIcmsStOrigemDevolucao.add(item.getBaseIcmsStOrigemDevolucao());
                
                if (!Util.bigDecimalNullOrZero(item.getAliquotaIcmsIncentivado())) {
                    somaAliquotaIcmsIncentivado = somaAliquotaIcmsIncentivado.add(item.getAliquotaIcmsIncentivado());
                    countIcms++;
                }
                
                if(!Util.bigDecimalNullOrZero(item.getAliquotaPisIncentivado())) {
                    somaAliquotaPisIncentivado = somaAliquotaPisIncentivado.add(item.getAliquotaPisIncentivado());
                    countPis++;
                }
                
                if(!Util.bigDecimalNullOrZero(item.getAliquotaCofinsIncentivado())) {
                    somaAliquotaCofinsIncentivado = somaAliquotaCofinsIncentivado.add(item.getAliquotaCofinsIncentivado());
                    countCofins++;
                }
                
                pis = pis.add(item.getPis());
                cofins = cofins.add(item.getCofins());
                valorTotalNota = valorTotalNota.add(item.getTotal());
                
                
                if(item.getTipo().equalsIgnoreCase(TipoRegistroProduto.PRODUTO.getId())) {
                    descontoProduto = descontoProduto.add(item.getDesconto());
                }
            }        
            
            if(item.getTipoKit() !=  TipoKit.KIT_COMPONENTE.getId()) {
                
                if(item.getTipo().equalsIgnoreCase(TipoRegistroProduto.PRODUTO.getId())) {

                    if(!item.isNaoConsiderarValorTotalNota()) {
                        totalProduto = totalProduto.add(item.getTotalBruto());
                    }
                } else if(item.getTipo().equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
                    

                    if(!item.isNaoConsiderarValorTotalNota()) {
                        totalServicos = totalServicos.add(item.getTotalBruto());
                    }
                     
                    descontoServicos = descontoServicos.add(item.getDesconto());
                }
            }
        }
        
        
        if(countIcms > 0) {
            mediaAliquotaIcmsIncentivado = somaAliquotaIcmsIncentivado.divide(new BigDecimal(countIcms), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }
        
        if(countPis > 0) {
            mediaAliquotaPisIncentivado = somaAliquotaPisIncentivado.divide(new BigDecimal(countPis), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }
        
        if(countCofins > 0) {
            mediaAliquotaCofinsIncentivado = somaAliquotaCofinsIncentivado.divide(new BigDecimal(countCofins), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }
        
        notaFiscal.setAcrescimosProduto(acrescimosProduto);
        notaFiscal.setBaseIcms(baseIcms);
        notaFiscal.setIcms(icms);
        notaFiscal.setIpi(ipi);
        notaFiscal.setImpostoImportacao(impostoImportacao);
        notaFiscal.setTotalProduto(totalProduto);
        notaFiscal.setTotalServicos(totalServicos);
        notaFiscal.setDescontoProduto(descontoProduto);
        notaFiscal.setDescontoServicos(descontoServicos);
        notaFiscal.setBaseIcmsSubstituicao(baseIcmsSubstituicao);
        notaFiscal.setIcmsSubstituicao(icmsSubstituicao);
        notaFiscal.setBaseIcmsSTPresumido(baseIcmsSTPresumido);
        notaFiscal.setValorIcmsSTPresumido(valorIcmsSTPresumido);
        notaFiscal.setDescontoSubtotal(descontoSubtotal);
        notaFiscal.setPis(pis);
        notaFiscal.setCofins(cofins);
        notaFiscal.setContribuicaoSocial(contribuicaoSocial);
        notaFiscal.setImpostoRenda(impostoRenda);
        notaFiscal.setBaseInss(baseInss);
        notaFiscal.setBaseContribuicaoSocial(baseContribuicaoSocial);
        notaFiscal.setBaseImpostoRenda(baseImpostoRenda);
        notaFiscal.setPisRetido(pisRetido);
        notaFiscal.setCofinsRetido(cofinsRetido);
        notaFiscal.setBasePisRetido(basePisRetido);
        notaFiscal.setBaseCofinsRetido(baseCofinsRetido);       
        notaFiscal.setInss(inss);
        notaFiscal.setDespesasImportacao(despesasImportacao);
        notaFiscal.setImpostoAproximado(impostoAproximado);
        notaFiscal.setValorTotalNota(valorTotalNota);
        notaFiscal.setValorImpostosIncentivados(valorImpostosIncentivados);
        notaFiscal.setValorPisIncentivado(valorPisIncentivado);
        notaFiscal.setValorCofinsIncentivado(valorCofinsIncentivado);
        notaFiscal.setValorIcmsIncentivado(valorIcmsIncentivado);
        notaFiscal.setMediaAliquotaPisIncentivado(mediaAliquotaPisIncentivado);
        notaFiscal.setMediaAliquotaCofinsIncentivado(mediaAliquotaCofinsIncentivado);
        notaFiscal.setMediaAliquotaIcmsIncentivado(mediaAliquotaIcmsIncentivado);
        notaFiscal.setBaseICMSSTAnterior(baseIcmsStAnterior);
        notaFiscal.setValorICMSSTAnterior(valorIcmsStAnterior);
        notaFiscal.setBaseFCPSTAnterior(baseFcpStAnterior);
        notaFiscal.setValorFCPSTAnterior(valorFcpStAnterior);
        notaFiscal.setIcmsDiferido(icmsDiferido);
        notaFiscal.setIcmsDestino(icmsDestino);
        notaFiscal.setIcmsRemetente(icmsRemetente);
        notaFiscal.setIcmsFundoPobreza(icmsFundoPobreza);
        notaFiscal.setIcmsFundoPobrezaInterno(icmsFundoPobrezaInterno);
        notaFiscal.setBaseCalculoIcmsDifal(baseCalculoIcmsDifal);
        notaFiscal.setIcmsFundoPobrezaST(icmsFundoPobrezaSt);
        notaFiscal.setBaseIcmsEfetivo(baseIcmsEfetivo);
        notaFiscal.setValorIcmsEfetivo(valorIcmsEfetivo);
        notaFiscal.setValorIcmsDesoneradoSemDesconto(valorIcmsDesoneradoSemDesconto);
        notaFiscal.setTotalQtdIcmsMonofasicoProprio(baseIcmsMonoProprio);
        notaFiscal.setTotalIcmsMonofasicoProprio(valorIcmsMonoProprio);
        notaFiscal.setTotalQtdIcmsMonofasicoRetencao(baseIcmsMonoRetencao);
        notaFiscal.setTotalIcmsMonofasicoRetencao(valorIcmsMonoRetencao);
        notaFiscal.setTotalQtdIcmsMonoRetAnterior(baseIcmsMonoRetAnterior.setScale(2, RoundingMode.HALF_EVEN));
        notaFiscal.setTotalIcmsMonoRetAnterior(valorIcmsMonoRetAnterior);
        notaFiscal.setIpiOrigemDevolucao(ipiOrigemDevolucao);
        notaFiscal.setBaseIpiOrigemDevolucao(baseIpiOrigemDevolucao);
        notaFiscal.setIcmsStOrigemDevolucao(icmsStOrigemDevolucao);
        notaFiscal.setBaseIcmsStOrigemDevolucao(baseIcmsStOrigemDevolucao);
        notaFiscal.accumulateAllIbsCbsIs(itens);

        CalculoImpostoCabecalho.getInstance().calcularImpostos(notaFiscal, itens);

        return notaFiscal;
        
    }
    public void calcularImpostosNotaFiscal(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException{
        
        final Entidade entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
        final ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal(notaFiscal);
        
        for(final NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
            final TipoCalculoImposto tipoCalculoInicial = TipoCalculoImposto.getTipoCalculoInicialImposto(EnumUtils.getPorId(TipoRegistroProduto.class, item.getTipo()));
			if(item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
				new CalculoImposto().calcularImpostos(item, entidade,
						tipoCalculoInicial, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(),
						notaFiscal.getEstado(), notaFiscal.getTipoEmissao(),
						parametrosNotaFiscal, FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial()), notaFiscal.getOrigemPrincipal());
			}
		}
    }    

	public void salvarXMLDisco(List<Long> ids) {
		if(!Util.listNullOrEmpty(ids)) {			
			for (Long idRequisicaoNotaFiscal : ids) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idRequisicaoNotaFiscal);
				if(notaFiscal != null && notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) && notaFiscal.getArquivoXmlAutorizada() != null) {
					final String nomeArquivo = notaFiscal.getChaveNfe() + XorStringDecoderB.decryptWithFixedKey("");
					final String diretorioArquivo = Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderB.decryptWithFixedKey("") + Util.fileSeparator + nomeArquivo;
					Util.salvarInputStreamEmDisco(new ByteArrayInputStream(notaFiscal.getArquivoXmlAutorizada()), diretorioArquivo);				
				}
			}	
		}		
	}
}
