package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota{

	private final int tipoSped;

	private void setDadosIPIItem(final Sql sql, 
			final RegistroDocumentoFiscal documento, 
			final RegistroC170 registroItem, 
			final boolean filialIndustria,
			RegistroFilial dadosEmpresa, 
			Filial filial) {
		
		
		// C170				
		if (filialIndustria) {		
			IndicadorApuracaoIpi apuracaoIpi = filial.getParametroSpedFiscal().getApuracaoIpi();
			registroItem.setIndicadorApuracaoIPI((apuracaoIpi != null) ? apuracaoIpi.getId().intValue() : 0); //default=0
			if(this.tipoSped == 1 && getModel().isExportacaoJB()){
				registroItem.setCodigoEnquadramentoIPI(sql.getString(XorStringDecoderB.decode("")));
			}
		}
		final BigDecimal aliquotaIPI = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);		
		final BigDecimal valorIPI = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);				
		final BigDecimal valorBaseIPI = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);		
		CstIPI cstIPI = EnumUtils.getPorId(CstIPI.class, sql.getString(XorStringDecoderB.decode("")));
		
		final boolean propriaSaida = documento.getTipoEmitente().equals(TipoEmitente.PROPRIO);
		final boolean isIpiItem = sql.getInt(XorStringDecoderB.decode("")) == 1;
	
		if (TipoOperacao.ENTRADA.equals(documento.getTipoOperacao())) {
			
			boolean adicionaIpi = false;
			
			// Item de serviço não recebe IPI no registro; o valor é somado ao total do item.
			boolean isNotaServico = TipoRegistroProduto.SERVICO.getId().equals(registroItem.getTipoItem());
			
			if (propriaSaida || filialIndustria) {
			
				adicionaIpi = (isIpiItem || Util.bigDecimalNullOrZero(valorIPI))
						&& cstIPI != null;
			}
			
			if(isNotaServico){
				adicionaIpi = false;
			}
			
			if (adicionaIpi) {
				
				documento.somaValorIPI(valorIPI);
				registroItem.setValorBaseIPI(valorBaseIPI);
				registroItem.setAliquotaIPI(aliquotaIPI);
				registroItem.setValorIPI(valorIPI);
				registroItem.setCstIPI(cstIPI);
				
				if (filialIndustria && !cstIPI.isCstGeradoraCredito()
						&& !Util.bigDecimalNullOrZero(valorIPI)){
					
					String mensagem = XorStringDecoderB.decode("")
							+ documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + CstIPI.getCstsGeradorasCredito() + XorStringDecoderB.decode("");
					
					if(this.tipoSped == 1){					
						this.getModel().getExcecoesArquivo().add(new SpedException(
								XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
					}
					else{
						this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
								XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
					}
				}
			} else {

				cstIPI = null;
				registroItem.somaValorTotalItem(valorIPI);
			}
		} else {
			
			documento.somaValorIPI(valorIPI);
			registroItem.setValorBaseIPI(valorBaseIPI);
			registroItem.setAliquotaIPI(aliquotaIPI);
			registroItem.setValorIPI(valorIPI);
			registroItem.setCstIPI(cstIPI);
			
			boolean isDevolucao = documento.getFinalidadeCFOP().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
			final boolean possuiValorIPI = !Util.bigDecimalNullOrZero(valorIPI);
			final boolean indicadorItemInativo = sql.getInt(XorStringDecoderB.decode("")) != 1;
			final String complementoMensagem = sql.getString(XorStringDecoderB.decode(""));
			
			if (documento.isDevolucaoAutomatica() && filialIndustria && isDevolucao && 
					possuiValorIPI && indicadorItemInativo && this.tipoSped == 1) {

				TipoAjusteApuracao ajuste = EnumUtils.getPorId(TipoAjusteApuracao.class, sql.getString(XorStringDecoderB.decode("")));
				if (!TipoAjusteApuracao.OUTROS_CREDITOS.equals(ajuste) &&
					!TipoAjusteApuracao.ESTORNO_DEBITOS.equals(ajuste)) {
					this.getModel().getExcecoesArquivo().add(new SpedException(
							XorStringDecoderB.decode(""), 
								RegistroC170.class, XorStringDecoderB.decode("") + complementoMensagem + XorStringDecoderB.decode("")));
				}

				registroItem.setCodigoAjusteEstornoIPIDevolucao(sql.getString(XorStringDecoderB.decode("")));
				registroItem.setEstornarIPIDevolucao(true);
				registroItem.setDescricaoEstornoIPIDevolucao(XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + registroItem.getCodigoProduto());
				registroItem.setTipoAjusteIPIDevolucao(ajuste);
			}
		}

		if (!Util.bigDecimalNullOrZero(registroItem.getValorIPI())
				&& registroItem.getCstIPI() == null) {

			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}

		final boolean issaida = TipoOperacao.SAIDA.equals(documento
				.getTipoOperacao());
		
		if (cstIPI != null && ((issaida && !cstIPI.isSaida())
				|| (!issaida && cstIPI.isSaida()))) {

			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ (issaida ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}
		
		final boolean isConsideraDevolucao = documento.isConsideraDevolucaoCompra() && !filialIndustria;

		if (issaida && !isConsideraDevolucao && cstIPI != null && 
				!CstIPI.OUTRAS_ENTRADAS.equals(cstIPI)
				&& !CstIPI.OUTRAS_SAIDAS.equals(cstIPI)
				&& Util.bigDecimalNullOrZero(valorIPI)
				&& cstIPI.isTributado()) {
			
			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}

		if (issaida && cstIPI != null
				&& !Util.bigDecimalNullOrZero(valorIPI)
				&& !cstIPI.isTributado()) {
			
			String mensagem = XorStringDecoderB.decode("") + documento.getNumeroDocumento() + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			
			if(this.tipoSped == 1){
				this.getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170.class, mensagem));
			}
			else{
				this.getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(
						XorStringDecoderB.decode(""), 
								RegistroC170Contribuicoes.class, mensagem));
			}
		}
		
	}

}
