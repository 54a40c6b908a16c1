package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA170;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD101;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD105;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD501;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD505;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF120;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF130;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderB;

// Generates PIS and COFINS credits for the M block from the D, F, A and C registers.
public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

	private void gerarCreditosD100(Map<String, RegistroM100> listaRegistroM100, Map<String, RegistroM500> listaRegistroM500) {
		if (getModel().getRegistroD010() == null) {
			return;
		}

		for (RegistroD010 registroD010 : getModel().getRegistroD010().values()) {
			for (RegistroD100Contribuicoes registroD100 : registroD010.getRegistroD100()) {

				BigDecimal valorPIS = BigDecimal.ZERO;
				BigDecimal valorCofins = BigDecimal.ZERO;

				for (RegistroD101 registro : registroD100.getRegistroD101()) {

					this.geraCreditoPis(	listaRegistroM100, 
											registro.getValorImposto(),
											registro.getCst(),
											registro.getIdTipoCredito(),
											registro.getCodigoBaseCalculoCredito(),
											XorStringDecoderB.decode("") + registroD100.getNumeroDocumento(),
											"",
											registro.getAliquota(),
											BigDecimal.ZERO,
											registro.getValorBase(),
											BigDecimal.ZERO);

					valorPIS = valorPIS.add(registro.getValorImposto());
				}


				for (RegistroD105 registro : registroD100.getRegistroD105()) {

					this.geraCreditoCofins(	listaRegistroM500, 
											registro.getValorImposto(),
											registro.getCst(),
											registro.getIdTipoCredito(),
											registro.getCodigoBaseCalculoCredito(),
											XorStringDecoderB.decode("") + registroD100.getNumeroDocumento(),
											"",
											registro.getAliquota(), BigDecimal.ZERO,
											registro.getValorBase(),  BigDecimal.ZERO);

					valorCofins = valorCofins.add(registro.getValorImposto());					
				}
			}
		}
	}
	
	private void gerarCreditoAtivo(Map<String, RegistroM100> listaRegistroM100, Map<String, RegistroM500> listaRegistroM500) {

		for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {

			for (RegistroF120 registroF120 : registroF010.getListaRegistroF120()) {
				
				Long idTipoCredito = null;

				TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(registroF120.getCst(), registroF120.getAliquotaPis(), registroF120.getAliquotaCofins(),  
						registroF120.getOrigemBemPisCofins().equals(IndicadorOrigemBem.IMPORTACAO), false);
				if(tipoCredito != null){
					idTipoCredito = tipoCredito.getId();
				}

				/* Pis */
				this.geraCreditoPis(	listaRegistroM100,
										registroF120.getValorPis(),
										registroF120.getCst(),
										idTipoCredito,
										registroF120.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF120.getAliquotaPis(),
										BigDecimal.ZERO,
										registroF120.getBaseCalculo(),
										BigDecimal.ZERO);

				/* Cofins */
				this.geraCreditoCofins(	listaRegistroM500,
										registroF120.getValorCofins(),
										registroF120.getCst(),
										idTipoCredito,
										registroF120.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF120.getAliquotaCofins(), 
										BigDecimal.ZERO,
										registroF120.getBaseCalculo(),
										BigDecimal.ZERO);
			}
		}

		for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {

			for (RegistroF130 registroF130 : registroF010.getListaRegistroF130()) {
				
				Long idTipoCredito = null;

				TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(registroF130.getCst(), registroF130.getAliquotaPis(), registroF130.getAliquotaCofins(),  
						registroF130.getOrigemBemPisCofins().equals(IndicadorOrigemBem.IMPORTACAO), IndicadorNumeroParcelas.SEIS.equals(registroF130.getIndicadorParcelas()));
				if(tipoCredito != null){
					idTipoCredito = tipoCredito.getId();
				}

				/* Pis */
				this.geraCreditoPis(	listaRegistroM100,
										registroF130.getValorPis(),
										registroF130.getCst(),
										idTipoCredito,
										registroF130.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF130.getAliquotaPis(),
										BigDecimal.ZERO,
										registroF130.getBaseCalculo(),
										BigDecimal.ZERO);

				/* Cofins */
				this.geraCreditoCofins(	listaRegistroM500,
										registroF130.getValorCofins(),
										registroF130.getCst(),
										idTipoCredito,
										registroF130.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF130.getAliquotaCofins(), 
										BigDecimal.ZERO,
										registroF130.getBaseCalculo(),
										BigDecimal.ZERO);
			}
		}
	}

	private void gerarCreditosNotaFiscalServicoEntrada(Map<String, RegistroM100> listaRegistroM100 , Map<String, RegistroM500> listaRegistroM500) {

		Iterator iRegistroA010 = getModel().getRegistroA010().values().iterator();
		while (iRegistroA010.hasNext()) {
			RegistroA010 registroA010 = (RegistroA010) iRegistroA010.next();


			for (RegistroA100 registroA100 : registroA010.getRegistroA100().values())
			{
				RegistroA100 notaEntrada = registroA100;
				if (!notaEntrada.isEntrada())
				{
					continue;
				}

				Iterator iRegistroA170 = notaEntrada.getItens().iterator();
				while (iRegistroA170.hasNext()) {
					RegistroA170 registroA170 = (RegistroA170) iRegistroA170.next();

					this.geraCreditoPis(listaRegistroM100, 
							registroA170.getValorPis(),
							registroA170.getCstPis(),
							registroA170.getIdTipoCredito(),
							registroA170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroA170.getCodigoItem(),
							registroA170.getAliquotaPis(),
							BigDecimal.ZERO,
							registroA170.getValorBaseCalculoPis(),
							BigDecimal.ZERO);

					this.geraCreditoCofins(	listaRegistroM500, 
							registroA170.getValorCofins(),
							registroA170.getCstCofins(),
							registroA170.getIdTipoCredito(),
							registroA170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroA170.getCodigoItem(),
							registroA170.getAliquotaCofins(), 
							BigDecimal.ZERO,
							registroA170.getValorBaseCalculoCofins(),
							BigDecimal.ZERO);

				}
			}
		}
	}

	public void gerarCreditosD500(Map<String, RegistroM100> listaRegistroM100,Map<String, RegistroM500> listaRegistroM500) {
		HashSet<String> modelosSemBase = new HashSet<String>();

		if(getModel().getRegistroD010() == null ){
			return;
		}

		for (RegistroD010 registroD010 : getModel().getRegistroD010().values()) {
			for (RegistroD500 registroD500 : registroD010.getRegistroD500()) {
				
				String codigoBaseCalculoCredito = "";

				BaseCalculoCredito baseCalculoCredito = null;

				if (ModeloNotaFiscal.NOTA_FISCAL_SERVICO_COMUNICACAO.equals(registroD500.getModelo()) || ModeloNotaFiscal.NFCOM.equals(registroD500.getModelo())) {
					baseCalculoCredito = getBaseCalculoComunicacao();
				}

				if (ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TELECOMUNICACAO.equals(registroD500.getModelo())) {
					baseCalculoCredito = getBaseCalculoTelecomunicacao();
				}
				
				if (baseCalculoCredito != null) {
					codigoBaseCalculoCredito = baseCalculoCredito.getCodigo();
				} else {
					modelosSemBase.add(XorStringDecoderB.decode("") + registroD500.getModelo());
				}

				Iterator iRegistroD501 = registroD500.getRegistroD501().iterator();
				
				while (iRegistroD501.hasNext()) {
					RegistroD501 registroD501 = (RegistroD501) iRegistroD501.next();
					
					registroD501.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);
				}
				
				Iterator iRegistroD505 = registroD500.getRegistroD505().iterator();
				
				while (iRegistroD505.hasNext()) {
					RegistroD505 registroD505 = (RegistroD505) iRegistroD505.next();
					
					registroD505.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);
				}

				Iterator iNotaFiscalItem = registroD500.getItens().iterator();
				
				while (iNotaFiscalItem.hasNext()) {
					NotaFiscalItem notaFiscalItem = (NotaFiscalItem) iNotaFiscalItem.next();
					
					CstPisCofins cstPis = null;
					if (notaFiscalItem.getCstPis() != null) {
						cstPis = CstPisCofins.getById(notaFiscalItem.getCstPis());
					}
					
					BigDecimal aliquotaPis = BigDecimal.ZERO;
					
					BigDecimal baseCalculoPis = BigDecimal.ZERO;
					
					BigDecimal baseCalculoPisQtde = BigDecimal.ZERO;
					
					BigDecimal aliquotaPis2 = BigDecimal.ZERO;
					if (cstPis != null) {
						if (cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCalculoPisQtde = notaFiscalItem.getBasePis();
							aliquotaPis2 = notaFiscalItem.getAliquotaPis();
						} else {
							aliquotaPis = notaFiscalItem.getAliquotaPis();
							baseCalculoPis = notaFiscalItem.getBasePis();
						}
					}
					
					CstPisCofins cstCofins = null;
					if (notaFiscalItem.getCstCofins() != null) {
						cstCofins = CstPisCofins.getById(notaFiscalItem.getCstCofins());
					}
					
					BigDecimal aliquotaCofins = BigDecimal.ZERO;
					
					BigDecimal baseCalculoCofins = BigDecimal.ZERO;
					
					BigDecimal baseCalculoCofinsQtde = BigDecimal.ZERO;
					
					BigDecimal aliquotaCofinsQtde = BigDecimal.ZERO;
					if (cstCofins != null) {
						if (cstCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCalculoCofinsQtde = notaFiscalItem.getBaseCofins();
							aliquotaCofinsQtde = notaFiscalItem.getAliquotaCofins();
						} else {
							aliquotaCofins = notaFiscalItem.getAliquotaCofins();
							baseCalculoCofins = notaFiscalItem.getBaseCofins();
						}
					}

					this.geraCreditoPis(listaRegistroM100,
							notaFiscalItem.getPis(),
							cstPis,
							notaFiscalItem.getIdTipoCredito(),
							codigoBaseCalculoCredito,
							registroD500.getNumeroDocumento(),
							notaFiscalItem.getProduto(),
							aliquotaPis,
							aliquotaPis2,
							baseCalculoPis,
							baseCalculoPisQtde);

					this.geraCreditoCofins(	listaRegistroM500, 
							notaFiscalItem.getCofins(),
							cstCofins,
							notaFiscalItem.getIdTipoCredito(),
							codigoBaseCalculoCredito,
							registroD500.getNumeroDocumento(),
							notaFiscalItem.getProduto(),
							aliquotaCofins,
							aliquotaCofinsQtde,
							baseCalculoCofins,
							baseCalculoCofinsQtde);				
				}
			}
		}

		for (String modelo : modelosSemBase) 
		{
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroD500.class, modelo));
		}
	}

	public void gerarCreditosC100(Map<String, RegistroM100> listaRegistroM100,Map<String, RegistroM500> listaRegistroM500) {
		for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {
			for (RegistroC100Contribuicoes notaEntrada : registroC010.getRegistroC100()) {

				if (!notaEntrada.isEntrada()) {
					continue;
				}

				Iterator iRegistroC170 = notaEntrada.getRegistroC170().iterator();
				while (iRegistroC170.hasNext()) {
					RegistroC170Contribuicoes registroC170 = (RegistroC170Contribuicoes) iRegistroC170.next();

					this.geraCreditoPis(listaRegistroM100, 
							registroC170.getValorPIS(),
							registroC170.getCstPis(),
							registroC170.getIdTipoCredito(),
							registroC170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroC170.getCodigoItem(),
							registroC170.getAliquotaPISPercentual(), 
							registroC170.getAliquotaPISReais(),
							registroC170.getValorBasePIS(),
							registroC170.getQuantidadeBasePIS());

					this.geraCreditoCofins(	listaRegistroM500, 
							registroC170.getValorCofins(),
							registroC170.getCstCofins(),
							registroC170.getIdTipoCredito(),
							registroC170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroC170.getCodigoItem(),
							registroC170.getAliquotaCofinsPercentual(), 
							registroC170.getAliquotaCofinsReais(),
							registroC170.getValorBaseCofins(),
							registroC170.getQuantidadeBaseCofins()
							);

				}
			}
		}
	}
}
