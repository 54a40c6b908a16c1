package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoReferenciadoRN;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Classe que executa o processo de geração do SPED Fiscal, responsável pela EFD - Contribuições e pela
 * EFD-ICMS/IPI.
 */
@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Cria\u00e7\u00e3o das listas para C100 e D100, a altera\u00e7\u00e3o necess\u00e1ria poderia gerar muitos bugs. A forma que est\u00e1 implementado n\u00e3o causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

   private final int tipoSped;

	public void processarRegistroC100(
		Sql sql, Class<? extends RegistroDocumentoFiscal> registroClasse, ModeloNotaFiscal modelo,
		RegistroDocumentoFiscal registro, RegistroFilial registroFilial, Filial filial
	) throws UnicoMensagemUsuarioException {
		
		boolean zerarValores = sql.getInt(XorStringDecoderB.decode("")) == 1;
		
		Long idNotaFiscal = sql.getLong(XorStringDecoderB.decode(""));
		String cnpjCpf = sql.getString(XorStringDecoderB.decode(""));
		Long idParticipante = sql.getLong(XorStringDecoderB.decode(""));
		String indicadorOperacao = sql.getString(XorStringDecoderB.decode(""));

		String tipoFreteValue = sql.getString(XorStringDecoderB.decode(""));
		int tipoFreteInt;

		try {
			tipoFreteInt = Integer.parseInt(tipoFreteValue);
		} catch (NumberFormatException nfe) {
			tipoFreteInt = 9;
		}

		TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, tipoFreteInt);
		int codigoSituacao = sql.getInt(XorStringDecoderB.decode(""));
		Integer tipoPessoa = sql.getInt(XorStringDecoderB.decode(""));
		String codigoCfop = sql.getString(XorStringDecoderB.decode(""));
		String numeroDocumento = sql.getString(XorStringDecoderB.decode(""));

		BigDecimal valorPrestacao = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorPrestacaoComplementar = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorBaseIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal funrural = sql.getBigDecimal(XorStringDecoderB.decode(""));

		BigDecimal valorAVista = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal valorAPrazo = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal valorAbatimento = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);

		BigDecimal descontoInicial = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional1 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional2 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional3 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
		BigDecimal descontoAdicional4 = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);

		BigDecimal valorDesconto = descontoInicial.add(descontoAdicional1).add(descontoAdicional2).add(descontoAdicional3).add(descontoAdicional4);

		FinalidadeEmissaoNfeCFOP finalidadeCfop = EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class, sql.getInt(XorStringDecoderB.decode("")));

		LocalDate dataEmissao;
		LocalDate dataEntradaSaida;
		TipoOperacao operacao;

		if (indicadorOperacao.trim().equals(XorStringDecoderB.decode(""))) {
			operacao = TipoOperacao.ENTRADA;
			dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			dataEntradaSaida = sql.getDate(XorStringDecoderB.decode(""));
		} else {
			operacao = TipoOperacao.SAIDA;
			dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			dataEntradaSaida = sql.getDate(XorStringDecoderB.decode(""));
			if (tipoSped == 1) {
				if (dataEntradaSaida != null && getModel().getDataFinal().isBefore(dataEntradaSaida)) {
					dataEntradaSaida = null;
				}
			}
		}

		SituacaoDocumentoFiscal situacaoDocumento = buscarSituacaoNotaFiscal(codigoSituacao, sql, numeroDocumento, operacao);

		// Converte o valor do tipo de frete no índice do indicador de frete
		int indiceFrete = -1;
		switch (tipoFreteValue.hashCode()) {
			case 48:
				if (tipoFreteValue.equals("")) {
					indiceFrete = 0;
				}
				break;
			case 49:
				if (tipoFreteValue.equals("")) {
					indiceFrete = 1;
				}
				break;
			case 50:
				if (tipoFreteValue.equals("")) {
					indiceFrete = 2;
				}
				break;
			default:
				break;
		}

		IndicadorFrete indicadorFrete;
		switch (indiceFrete) {
			case 0:
				indicadorFrete = IndicadorFrete.DESTINATARIO_REMETENTE;
				break;
			case 1:
				indicadorFrete = IndicadorFrete.TERCEIROS;
				break;
			case 2:
				indicadorFrete = IndicadorFrete.EMITENTE;
				break;
			default:
				indicadorFrete = IndicadorFrete.SEM_COBRANCA_FRETE;
				break;
		}

		TipoPagamento tipoPagamento;

		if (valorAPrazo.compareTo(BigDecimal.ZERO) > 0)
			tipoPagamento = TipoPagamento.APRAZO;
		else if (valorAVista.compareTo(BigDecimal.ZERO) > 0)
			tipoPagamento = TipoPagamento.AVISTA;
		else {
			LocalDate dataInicial = tipoSped == 1 ? getModel().getDataInicial() : getGeradorSpedPisCofins().getModel().getDataInicial();
			if (dataInicial.compareTo(DataHoraFactory.of(2012, 7, 1)) >= 0) {
				tipoPagamento = TipoPagamento.OUTROS;
			} else {
				tipoPagamento = TipoPagamento.SEM_PAGAMENTO;
			}
		}

		final boolean emitirEntidade = sql.getInt(XorStringDecoderB.decode("")) == 1;

		registro.setConsideraDevolucaoVenda(
			sql.getInt(XorStringDecoderB.decode("")) == 1 || sql.getInt(XorStringDecoderB.decode("")) == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.getId()
		);
		registro.setConsideraDevolucaoCompra(
			sql.getInt(XorStringDecoderB.decode("")) == 1 || sql.getInt(XorStringDecoderB.decode("")) == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.getId()
		);
		registro.setDevolucaoAutomatica(sql.getInt(XorStringDecoderB.decode("")) == 1);
		registro.setTipoFrete2012(tipoFrete);

		registro.setTipoOperacao(operacao);
		registro.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal());
		String codigoEntidade = sql.getString(XorStringDecoderB.decode(""));
		if (tipoSped == 1) {
			registro.setDataFinalGeracao(getModel().getDataFinal());
		} else {
			registro.setDataFinalGeracao(getGeradorSpedPisCofins().getModel().getDataFinal());
		}
		registro.setCodigoEntidade(codigoEntidade);
		registro.setChaveOutrosDocumentosProprios(sql.getString(XorStringDecoderB.decode("")));
		registro.setModelo(modelo);
		registro.setCnpjCpf(cnpjCpf);
		registro.setTipoPessoa(tipoPessoa);
		registro.setSituacaoDocumento(situacaoDocumento);
		registro.setSerieDocumento(sql.getString(XorStringDecoderB.decode("")));
		registro.setSubserie(sql.getString(XorStringDecoderB.decode("")));
		registro.setNumeroDocumento(numeroDocumento);
		registro.setChaveNFE(sql.getString(XorStringDecoderB.decode("")));
		registro.setDataEmissao(dataEmissao);
		registro.setDataEntradaSaida(dataEntradaSaida);
		registro.setFunrural(funrural);
		registro.setUfFilial(filial.getEstado());
		
		if(zerarValores) {
			registro.setValorTotalDocumento(BigDecimal.ZERO);
			registro.setValorDesconto(BigDecimal.ZERO);
		} else {
			registro.setValorTotalDocumento(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			registro.setValorDesconto(valorDesconto);
		}
		
		registro.setValorAbatimento(valorAbatimento);
		registro.setIndicadorFrete(indicadorFrete);
		registro.setTipoPagamento(tipoPagamento);
		registro.setFunrural(sql.getBigDecimal(XorStringDecoderB.decode("")));
		registro.setValorFrete(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.setValorSeguro(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.somaValorOutrasDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.setValorBaseICMS(valorBaseIcms);
		registro.setValorICMS(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		registro.setValorPIS(sql.getBigDecimal(XorStringDecoderB.decode("")));
		registro.setValorCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
		registro.setTipoAssinante(sql.getString(XorStringDecoderB.decode("")));
		registro.setCodigoConsumo(
			Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) ?
				sql.getString(XorStringDecoderB.decode("")) :
				sql.getString(XorStringDecoderB.decode(""))
		);
		registro.setTipoLigacao(sql.getString(XorStringDecoderB.decode("")));
		registro.setTipoTensao(
			sql.getString(XorStringDecoderB.decode(""))
		);
		registro.setConsideraVenda(sql.getInt(XorStringDecoderB.decode("")) == 1);
		registro.setCodigoIbgeCidadeNotaFiscal(sql.getLong(XorStringDecoderB.decode("")));
		registro.setProdutorRural(sql.getInt(XorStringDecoderB.decode("")) == 1);
		registro.setFinalidadeCFOP(finalidadeCfop);
		registro.setIdContaContabilCabecalho(sql.getLong(XorStringDecoderB.decode("")));
		registro.setConsumidorFinal(sql.getInt(XorStringDecoderB.decode("")) == 1);

		List<NotaFiscalDocumentoReferenciado> nfsRef;
		if (!Util.listNullOrEmpty(nfsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(sql.getLong(XorStringDecoderB.decode("")), 2))) {
			registro.setIdNotasReferenciadas(
				nfsRef.stream()
					.map(NotaFiscalDocumentoReferenciado::getIdDocumentoReferenciado).collect(Collectors.toList())
			);
		}

		if (!Util.listNullOrEmpty(nfsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(sql.getLong(XorStringDecoderB.decode("")), 1))) {
			registro.getIdNfcesReferenciadas().addAll(
				nfsRef.stream()
					.map(NotaFiscalDocumentoReferenciado::getIdDocumentoReferenciado).collect(Collectors.toList())
			);
		}
		if (!Util.listNullOrEmpty(nfsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(sql.getLong(XorStringDecoderB.decode("")), 35))) {
			registro.getIdNfcesReferenciadas().addAll(
				nfsRef.stream()
					.map(NotaFiscalDocumentoReferenciado::getIdDocumentoReferenciado).collect(Collectors.toList())
			);
		}

		Long idCfopCabecalho = getIdCfopCabecalho(sql, idNotaFiscal);
		if (tipoSped == 1) {
			registro.setCfop(
				getGeradorSpedFiscal().getCfop(
					idCfopCabecalho, codigoCfop, registro.getTipoOperacao(),
					registro.getNumeroDocumento(), false, null, filial
				)
			);
		} else {
			registro.setCfop(
				getGeradorSpedFiscal().getCfop(
					idCfopCabecalho, codigoCfop, registro.getTipoOperacao(),
					registro.getNumeroDocumento(), true, getGeradorSpedPisCofins().getModel(), filial
				)
			);
		}

		if (operacao.equals(TipoOperacao.SAIDA)) {
			registro.setTipoEmitente(TipoEmitente.PROPRIO);
		} else {
			registro.setTipoEmitente(
				sql.getString(XorStringDecoderB.decode("")).equals(TipoEmissaoNotaFiscal.PROPRIA.getId()) ?
					TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS
			);
		}

		registro.setValorTotalPrestacaoServico(valorPrestacao.add(valorPrestacaoComplementar));

		if (registroClasse.equals(RegistroC500.class) || registroClasse.equals(RegistroD500.class) || registroClasse.equals(RegistroD700.class)) {
			BigDecimal valorNaoTributado = buscaValorNaoTributado(idNotaFiscal, valorBaseIcms);
			registro.setValorNaoTributado(valorNaoTributado);

			if (registroClasse.equals(RegistroD700.class)) {
				registro.setValorTributadoICMSPrestacaoServico(registro.getValorTotalDocumento().subtract(valorNaoTributado));
			}
		}

		if (situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL) &&
			(!NotaFiscalCommonRN.getInstance().isNfeAvulsa(registro.getSerieDocumento(), registro.getModelo().getId()))) {
			processarInformacoesComplementaresRegimeEspecialRegistroC110((RegistroC100) registro, sql, registroFilial);
			if (tipoSped == 1) {
				RegistroC190 registroC190 = new RegistroC190();
				registroC190.setAliquotaICMS(BigDecimal.ZERO);
				registroC190.setCfop(
					getGeradorSpedFiscal().getCfop(
						idCfopCabecalho, codigoCfop, registro.getTipoOperacao(),
						registro.getNumeroDocumento(), false, null, filial
					)
				);
				registroC190.setCstICMS(CstICMS.OUTROS);
				registroC190.setDataFinalGeracao(getModel().getDataFinal());
				registroC190.setNumeroNota(registro.getNumeroDocumento());
				registroC190.setOrigemProduto(OrigemProduto.NACIONAL);

				String chaveRegistroC190 = OrigemProduto.NACIONAL.getId() +
					CstICMS.TRIBUTADO_INTEGRALMENTE.getId() + registroC190.getCfop() + BigDecimal.ZERO;

				((RegistroC100) registro).getCfops().put(chaveRegistroC190, registroC190);
			}
		}

		if (registro.isProcessarEntidade()) {
			if (tipoSped == 1) {
				getGeradorSpedFiscal().processarEntidade(idParticipante, emitirEntidade);
			} 
			else {
				getGeradorSpedPisCofins().gerarRegistroParticipante(idParticipante, registroFilial.getRegistro0140(), emitirEntidade);
			}
		}

		if (registroClasse.equals(RegistroC100.class) && situacaoDocumento.isGeraC010()) {
			processarDifalNota(sql, (RegistroC100) registro);
		}
		if (registroClasse.equals(RegistroD700.class)) {
			((RegistroD700) registro).setFaturamento(EnumUtils.getPorId(FaturamentoNFCom.class, sql.getInt(XorStringDecoderB.decode(""))));
			((RegistroD700) registro).setFinalidade(EnumUtils.getPorId(FinalidadeNFCom.class, sql.getInt(XorStringDecoderB.decode(""))));
		}
		if (situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL)
			&& Contexto.getInstance().getFilial().getParametroSpedFiscal().isEmitirItensNfRegimeEspecial()
			&& Util.stringExistsIn(registro.getCfop(), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")})
			&& tipoSped == 1
		) {
			processarItensRegistroC100RegimeEspecial(idNotaFiscal, registro);
		}

		if (tipoSped == 1 && registroClasse.equals(RegistroC100.class)) {
			if (situacaoDocumento.isGerarC195()) {
				getGeradorSpedFiscal().processarObservacoesLancamentoFiscal(registro);
			}
		}
		String codigoConta = "";
		if (informarContaContabil()) {
			codigoConta = getCodigoContaContabil(registro.getIdContaContabilCabecalho());
		}
		registro.setCodigoConta(codigoConta);
		
		if (situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR_EXTEMPORANEO) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR_EXTEMPORANEO) ||
			situacaoDocumento.equals(SituacaoDocumentoFiscal.INVALIDO) ||
			(situacaoDocumento.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL) &&
				(NotaFiscalCommonRN.getInstance().isNfeAvulsa(registro.getSerieDocumento(), registro.getModelo().getId())))) {
			if (registroClasse.equals(RegistroC100.class)) {
				if (operacao.equals(TipoOperacao.SAIDA)) {
					if (registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1) ||
						registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A)) {
						processaRegistroC130(sql, (RegistroC100) registro);
					}
				}

				if (modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01 ||
					modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1 ||
					modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A
				) {
					processarFaturas((RegistroC100) registro, idNotaFiscal, dataEmissao, numeroDocumento);
					if (operacao.equals(TipoOperacao.SAIDA)) {
						processarVolumeTransportador((RegistroC100) registro, sql);
					}
				} else if (modelo == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA && getModel().isExportacaoJB()) {
					processarFaturas((RegistroC100) registro, idNotaFiscal, dataEmissao, numeroDocumento);
				}

				processarItensRegistroC100(idNotaFiscal, registro, RegistroC100.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);

				if ((modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL) ||
					(modelo == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
					processarInformacoesComplementaresRegistroC110((RegistroC100) registro, sql, registroFilial);

					if (registro.isImportacao() && (modelo != ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL)) {
						processarInformacoesImportacao((RegistroC100) registro, sql);
					}
				}
			} else if (registroClasse.equals(RegistroC500.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroC500.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroD100.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroD100.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroD500.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroD500.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroD700.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroD700.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
			} else if (registroClasse.equals(RegistroC500Contribuicoes.class)) {
				processarItensRegistroC500PisCofins(idNotaFiscal, registro);
			} else if (registroClasse.equals(br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500.class)) {
				processarItensRegistroD500PisCofins(idNotaFiscal, registro);
			} else if (registroClasse.equals(RegistroC100Contribuicoes.class)) {
				processarItensRegistroC100(idNotaFiscal, registro, RegistroC100Contribuicoes.class, codigoCfop, registroFilial, cnpjCpf, filial.getCnpj(), finalidadeCfop, zerarValores);
				if (registro.isImportacao() && (modelo != ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL)) {
					processarInformacoesImportacao((RegistroC100) registro, sql);
				}
			}
		}
	}
}
