package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalRetirada;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ParametroNFE;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	/**
	 * Monta o texto de observação (informações complementares) da nota fiscal.
	 */
	public String gerarObservacaoNotaFiscal(NotaFiscal nota,
			Map<Integer, List<Long>> mapTipoOrigemLista) {
		if (nota == null) {
			return "";
		}

		StringBuilder obs = new StringBuilder();
		boolean isNotaEletronica = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA
				.getId().equals(nota.getSerie());
		ParametrosNotaFiscalInterface parametro = getParametrosNotaFiscal(nota);
		boolean isNotaSaida = nota.getTipoDocumento().equals(TipoNotaFiscal.SAIDA);

		boolean adicionarQuebraLinha = false;

		Entidade entidade = CacheSistema.getInstance().getEntidade(nota.getIdEntidade());
		Entidade representante = CacheSistema.getInstance().getEntidade(nota.getIdRepresentante());
		Filial filial = FilialRN.getInstance().buscarPorId(nota.getIdFilial());

		boolean versaoLayoutV4 = false;
		ParametroNFE parametroNFE = null;
		if ((parametroNFE = filial.getParametroNFE()) != null) {
			VersaoLayoutNfe versaoLayoutNfe = parametroNFE.getVersaoLayoutNfe();
			versaoLayoutV4 = VersaoLayoutNfe.V4.equals(versaoLayoutNfe);
		}

		if (parametro != null) {
			obs.append(gerarObservacaoNotaFiscalAproveitamentoICMS(
					filial, nota));
			if (!isNotaSaida && isNotaEletronica && parametro.isImportacao()) {
				String importacao = "";
				if (!Util.stringNullOrEmpty(nota.getNumeroDI())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("") + nota.getNumeroDI()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (nota.getDataDI() != null) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.formataDataHora(nota.getDataDI(), XorStringDecoderB.decryptWithFixedKey(""))
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (nota.getTipoDocumentoImportacao() != null) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getTipoDocumentoImportacao().getDescricao()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(nota.getNumeroDrawback())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getNumeroDrawback()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(nota.getLocalDesembaraco())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getLocalDesembaraco());
				}
				if (!Util.longNullOuZero(nota.getIdEstadoDesembaraco())) {
					Estado estadoDesembaraco = EstadoRN.getInstance().buscarPorId(nota.getIdEstadoDesembaraco());
					if (estadoDesembaraco != null) {
						importacao += (XorStringDecoderB.decryptWithFixedKey("")
								+ estadoDesembaraco.getCodigo()
								+ XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
				if (nota.getDataDesembaraco() != null) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.formataDataHora(nota.getDataDesembaraco(), XorStringDecoderB.decryptWithFixedKey(""))
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(nota.getCodigoExportador())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getCodigoExportador()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.bigDecimalNullOrZero(nota.getTaxaSiscomex())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.bigDecimal2String(nota.getTaxaSiscomex(),
									"")
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.bigDecimalNullOrZero(nota.getValorAFRMM())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.bigDecimal2String(nota.getValorAFRMM(), "")
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(importacao)) {
					obs.append(obs.length() == 0 ? "" : Util.newLine());
					obs.append(importacao);
				}
			}

			if (parametro.isAdicionarPisCofinsInfComp()) {
				if (!Util.bigDecimalNullOrZero(nota.getPis())) {
					obs.append(obs.length() == 0 ? "" : Util.newLine());
					obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getPis(), ""));
				}

				if (!Util.bigDecimalNullOrZero(nota.getCofins())) {
					obs.append(obs.length() == 0 ? "" : Util.newLine());
					obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getCofins(), ""));
				}
			}
		}

		boolean exibirDifal = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 739);
		if (exibirDifal && (!Util.bigDecimalNullOrZero(nota.getIcmsDestino()) || !Util.bigDecimalNullOrZero(nota.getIcmsRemetente()))) {
			obs.append(obs.length() == 0 ? "" : Util.newLine());
			obs.append(XorStringDecoderB.decryptWithFixedKey(""));
			obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getIcmsDestino(), ""));

			if (!Util.bigDecimalNullOrZero(nota.getIcmsFundoPobreza())) {
				obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getIcmsFundoPobreza(), ""));
			}

			obs.append(XorStringDecoderB.decryptWithFixedKey(""));
			obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getIcmsRemetente(), ""))
					.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		gerarObservacaoProduto(nota, obs);

		if (!Util.bigDecimalNullOrZero(nota.getFunrural())) {
			obs.append(obs.length() == 0 ? "" : Util.newLine());
			obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getFunrural(), ""));
		}

		boolean isNaoContribuinteICMS = EntidadeCommonRN.getInstance().isNaoContribuinteICMS(entidade);
		boolean isNFSe = XorStringDecoderB.decryptWithFixedKey("").equals(nota.getSerie()) && filial.isNFSeNacional();

		if (!isNFSe) {
			String observacaoNotaFiscalImposto = gerarObservacaoNotaFiscalValorAproximadoImposto(nota, filial);
			if (!Util.stringNullOrEmpty(observacaoNotaFiscalImposto)) {
				obs.append(obs.length() == 0 ? "" : Util.newLine());
				obs.append(observacaoNotaFiscalImposto);
			}
		}

		Map<Integer, NaturezaOperacaoMesCST> mapNaturezaOperacao = getMapNaturezaOperacaoItens(nota, isNaoContribuinteICMS);
		String infoComplementarCfop = getInformacaoAdicionalGeradaCfop(nota, entidade, mapNaturezaOperacao,
				XorStringDecoderB.decryptWithFixedKey(""), mapTipoOrigemLista);
		if (!Util.stringNullOrEmpty(infoComplementarCfop)) {
			obs.append(obs.length() == 0 ? "" : Util.newLine());
			obs.append(infoComplementarCfop);
		}

		String obsTemp = null;
		if (nota.getOrigemPrincipal() == -27) {
			List<Long> listaIdDevolucao = mapTipoOrigemLista.get(-27);
			if (!Util.listNullOrEmpty(listaIdDevolucao)) {
				obsTemp = gerarObservacaoNotaFiscalReclassificacao(filial, nota, listaIdDevolucao);
			}
		} else {
			obsTemp = gerarObservacaoNotaFiscalIdsImportados(filial, mapTipoOrigemLista);
		}

		if (!Util.stringNullOrEmpty(obsTemp)) {
			if (obs.length() == 0) {
				obs = new StringBuilder(obsTemp);
			} else {
				obs.append(Util.newLine()).append(obsTemp);
				adicionarQuebraLinha = true;
			}
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 110) && !isNFSe) {
			if (!Util.bigDecimalNullOrZero(nota.getDinheiro())) {
				obs.append(Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getDinheiro(), XorStringDecoderB.decryptWithFixedKey("")));
				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getCheque())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getCheque(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getDevolucao())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getDevolucao(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getOutros())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getOutros(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getCarteiraDigital())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getCarteiraDigital(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getDeposito())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getDeposito(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getPix())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getPix(), XorStringDecoderB.decryptWithFixedKey("")));
			}

			if (!Util.listNullOrEmpty(nota.getListaDocumentoFinanceiro())) {
				StringBuilder buildCartoes = new StringBuilder();
				for (TipoPagamentoPOS tipoPagamento : TipoPagamentoPOS.class.getEnumConstants()) {
					List<NotaFiscalDocumentoFinanceiro> listaCartao = nota
							.getListaDocumentoFinanceiro()
							.stream()
							.filter(d -> tipoPagamento.equals(d.getTipoPagamentoPOS()))
							.sorted(Comparator
									.comparing(item -> item.getTipoPOS().getId()))
							.collect(Collectors.toList());
					if (!Util.listNullOrEmpty(listaCartao)) {
						BigDecimal totalTipoPagamento = BigDecimal.ZERO;
						StringBuilder buildDetalhe = new StringBuilder();
						for (NotaFiscalDocumentoFinanceiro notaFiscalDocumentoFinanceiro : listaCartao) {
							StringBuilder build = new StringBuilder(
									XorStringDecoderB.decryptWithFixedKey(""));
							build.append(notaFiscalDocumentoFinanceiro
									.getTipoPOS().getDescricao());
							AdministradoraCartao administradora = AdministradoraCartaoRN
									.getInstance().buscarPorId(
											notaFiscalDocumentoFinanceiro
													.getIdAdministradoraPOS());
							build.append(XorStringDecoderB.decryptWithFixedKey("")).append(
									administradora.getNome());
							BandeiraCartao bandeira = BandeiraCartaoRN
									.getInstance().buscarPorId(
											notaFiscalDocumentoFinanceiro
													.getIdBandeiraPOS());
							if (bandeira != null) {
								build.append(XorStringDecoderB.decryptWithFixedKey("")).append(
										bandeira.getNome());
							}
							build.append(XorStringDecoderB.decryptWithFixedKey("")).append(notaFiscalDocumentoFinanceiro.getParcelasPOS());
							build.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(notaFiscalDocumentoFinanceiro.getValor(), ""));
							totalTipoPagamento = totalTipoPagamento
									.add(notaFiscalDocumentoFinanceiro
											.getValor());
							buildDetalhe.append(Util.newLine()).append(build);
						}
						buildCartoes.append(buildCartoes.length() == 0 ? "" : Util.newLine())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(tipoPagamento.getDescricao())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(Util.bigDecimal2String(totalTipoPagamento, ""))
								.append(buildDetalhe);
					}
				}
				if (buildCartoes.length() > 0) {
					obs.append(obs.length() > 0 ? Util.newLine() : "").append(buildCartoes);
				}
			}
		}

		if (!Util.listNullOrEmpty(nota.getDocumentosReferenciadosNotaFiscal())) {
			boolean complementar = parametro != null && FinalidadeEmissaoNfeCFOP.COMPLEMENTAR.equals(parametro.getFinalidadeEmissaoNfe());
			boolean hasMultDoc = nota.getDocumentosReferenciadosNotaFiscal().size() > 1;

			StringBuilder strBuilderObsNfeReferenciada = new StringBuilder();
			if (complementar) {
				if (hasMultDoc) {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
			} else {
				if (hasMultDoc) {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

			for (int i = 0; i < nota.getDocumentosReferenciadosNotaFiscal()
					.size(); i++) {
				boolean utlimaNota = i == nota
						.getDocumentosReferenciadosNotaFiscal().size() - 1;
				NotaFiscalDocumentoReferenciado docRef = nota
						.getDocumentosReferenciadosNotaFiscal().get(i);
				NotaFiscal docRefNotaFiscal = NotaFiscalRN.getInstance()
						.buscarPorId(docRef.getIdDocumentoReferenciado());
				if (docRefNotaFiscal != null) {
					if (complementar) {
						strBuilderObsNfeReferenciada.append(docRefNotaFiscal
								.getNumeroNotaFiscal());

						if (!Util.stringNullOrEmpty(docRefNotaFiscal.getChaveNfe())) {
							strBuilderObsNfeReferenciada.append("")
									.append(docRefNotaFiscal.getChaveNfe());
						}

						strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(Util.formataDataHora(
										docRefNotaFiscal.getEmissao(), ""));
					} else {
						strBuilderObsNfeReferenciada
								.append(docRefNotaFiscal.getNumeroNotaFiscal())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(docRefNotaFiscal.getModelo())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(docRefNotaFiscal.getSerie());

						if (docRefNotaFiscal.getChaveNfe() != null
								&& !docRefNotaFiscal.getChaveNfe().isEmpty()) {
							strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""))
									.append(docRefNotaFiscal.getChaveNfe());
						}
					}
					if (!utlimaNota) {
						strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}
			obs.append(obs.length() > 0 ? Util.newLine()
					+ strBuilderObsNfeReferenciada.toString() : strBuilderObsNfeReferenciada
					.toString());
		}

		boolean possuiRetencao = mapNaturezaOperacao.values()
				.stream()
				.anyMatch(
						n -> {
							if ((!Util.stringNullOrEmpty(n
									.getObservacaonotafiscal()) && n
									.getObservacaonotafiscal()
									.contains(
											XorStringDecoderB.decryptWithFixedKey("")))
									|| (!Util.stringNullOrEmpty(n
											.getObservacaoNotaFiscalFisco()) && n
											.getObservacaoNotaFiscalFisco()
											.contains(
													XorStringDecoderB.decryptWithFixedKey(""))))
								return true;
							return false;
						});

		String obsRetencao = gerarObservacaoRetencaoISS(nota, possuiRetencao, filial);

		if (!Util.stringNullOrEmpty(obsRetencao)) {
			obs.append(obs.length() > 0 ? Util.newLine() + obsRetencao : obsRetencao);
		}

		// Entidade e filial do Simples Nacional com filial substituta: observação com base na redução média de MVA dos itens
		if (entidade != null
				&& entidade.getTipoEnquadramento() == TipoEnquadramentoEntidade.SIMPLESNACIONAL
				&& filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL
				&& filial.getTipoContribuinteST() == TipoContribuinteST.SUBSTITUTO) {

			BigDecimal percentualReducao = BigDecimal.ZERO;
			int countItensComReducao = 0;
			for (NotaFiscalItem itemObsST : nota.getNotaFiscalItens()) {
				if (!Util.bigDecimalNullOrZero(itemObsST.getPercentualReducaoMVA())) {
					countItensComReducao++;
					percentualReducao = percentualReducao.add(itemObsST.getPercentualReducaoMVA());
				}
			}

			if (countItensComReducao > 0) {
				percentualReducao = percentualReducao.divide(new BigDecimal(countItensComReducao), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			}

			if (!Util.bigDecimalNullOrZero(percentualReducao)) {
				String obsSubstituicao = XorStringDecoderB.decryptWithFixedKey("")
						+ Util.bigDecimal2String(Util.CEM.subtract(percentualReducao), XorStringDecoderB.decryptWithFixedKey(""))
						+ XorStringDecoderB.decryptWithFixedKey("");
				obs.append(obs.length() > 0 ? Util.newLine() + obsSubstituicao : obsSubstituicao);
			}
		}

		boolean isNotaServico = false;
		Serie serie = null;
		if (nota.getIdSerie() != null && (serie = CacheSistema.getInstance().getSerie(nota.getIdSerie())) != null) {
			isNotaServico = serie.isNotaFiscalServico();
		}

		if (!Util.longNullOuZero(nota.getIdCidadeEntrega()) && !isNotaServico) {
			String obsEnderecoEntrega = gerarEnderecoParaObsNotaFiscal(XorStringDecoderB.decryptWithFixedKey(""), nota.getIdCidadeEntrega(), nota.getEnderecoEntrega(),
					nota.getNumeroEnderecoEntrega(), nota.getComplementoEntrega(), nota.getBairroEntrega(), nota.getCepEntrega(), nota.getIdEstadoEntrega(), nota.getCnpjCpfEntrega(),
					nota.getTelefoneEntrega(), nota.getCelularEntrega(), nota.getRazaoSocialNomeEntrega());
			if (!Util.stringNullOrEmpty(obsEnderecoEntrega)) {
				obs.append(obs.length() > 0 ? Util.newLine() + obsEnderecoEntrega : obsEnderecoEntrega);
			}
		}

		LocalRetirada localRetirada = null;
		if (!Util.longNullOuZero(nota.getIdLocalRetirada())
				&& (localRetirada = LocalRetiradaRN.getInstance().buscarPorId(nota.getIdLocalRetirada())) != null) {
			String obsEndRetirada = gerarEnderecoParaObsNotaFiscal(XorStringDecoderB.decryptWithFixedKey(""),
					localRetirada.getIdCidade(),
					localRetirada.getLogradouro(),
					localRetirada.getNumero(),
					localRetirada.getComplemento(),
					localRetirada.getBairro(),
					localRetirada.getCep(),
					localRetirada.getIdEstado(),
					localRetirada.getCnpjCpf(),
					TipoTelefone.TELEFONE.equals(localRetirada.getTipoTelefone()) ? localRetirada.getTelefone() : "",
					TipoTelefone.CELULAR.equals(localRetirada.getTipoTelefone()) ? localRetirada.getTelefone() : "",
					localRetirada.getRazaoSocialNome());
			if (!Util.stringNullOrEmpty(obsEndRetirada)) {
				obs.append(obs.length() > 0 ? Util.newLine() + obsEndRetirada : obsEndRetirada);
			}
		}

		if (isNotaSaida
				&& representante != null
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 219)) {
			obs.append(obs.length() > 0 ? Util.newLine() : "")
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(representante.getNome());
		}
		if (isNotaSaida && entidade != null && !Util.stringNullOrEmpty(entidade.getObservacaoNotaFiscal())) {
			obs.append(obs.length() > 0 ? Util.newLine() : "");
			obs.append(entidade.getObservacaoNotaFiscal());
		}

		obs.append(gerarObsNfseCPOM(isNotaSaida, isNotaServico, nota, filial));

		// Obs para informar data de vencimento e valor quando uma nota é
		// emitida com o tipo de documento de Cheque.
		if (isNotaSaida && isNotaEletronica && versaoLayoutV4) {
			if(!Util.longNullOuZero(nota.getIdTipoDocumento())) {
				TipoDocumentoFinanceiro tipoDoc = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(nota.getIdTipoDocumento());
				if(tipoDoc != null) {
					if(TipoAcaoFinanceiro.CHEQUE.equals(tipoDoc.getAcao()) && !Util.listNullOrEmpty(nota.getListaDocumentoFinanceiro())) {
						StringBuilder build = new StringBuilder();
						build.append(XorStringDecoderB.decryptWithFixedKey(""));
						for(NotaFiscalDocumentoFinanceiro docFinan : nota.getListaDocumentoFinanceiro()) {
							build.append(Util.newLine());
							build.append(docFinan.getNumeroCheque());
							build.append(XorStringDecoderB.decryptWithFixedKey(""));
							build.append(Util.formataDataHora(docFinan.getVencimento(), XorStringDecoderB.decryptWithFixedKey("")));
							build.append(XorStringDecoderB.decryptWithFixedKey(""));
							build.append(Util.formataNumero(docFinan.getValor(), ""));
						}
						obs.append(obs.length() > 0 ? Util.newLine()+build.toString() : build.toString());
					}
				}
			}
		}

		if (nota.getFormaEmissaoNfe().equals(FormaEmissaoNfe.CONTINGENCIA_EPEC)
				|| !Util.stringNullOrEmpty(nota.getProtocoloEpec())) {
			String textoAEnviar = XorStringDecoderB.decryptWithFixedKey("") + nota.getProtocoloEpec()
					+ Util.newLine();
			if (!Util.stringNullOrEmpty(nota.getDataContingencia())) {
				LocalDateTime ldt = DataHoraFactory.string2LocalDateTime(nota.getDataContingencia()+" "+nota.getHoraContingencia(), "");
				textoAEnviar += XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(ldt, XorStringDecoderB.decryptWithFixedKey(""))
						+ XorStringDecoderB.decryptWithFixedKey("") + nota.getMotivoContingencia()
						+ Util.newLine();
			}

			obs.append((obs.length() > 0 ? Util.newLine() + textoAEnviar
					: textoAEnviar));
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 175)) {
			for (NotaFiscalItem item : nota.getNotaFiscalItens()) {
				Produto produto = null;
				if ((produto = CacheSistema.getInstance().getProduto(
						item.getIdProduto())) != null
						&& IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE
								.equals(produto.getIppt())) {
					List<FichaTecnicaProduto> listaFicha = FichaTecnicaProdutoRN
							.getInstance().buscarListaPorIdProduto(
									item.getIdProduto(),
									nota.getIdFilial(),
									false);
					if (!Util.listNullOrEmpty(listaFicha)) {
						obs.append(obs.length() == 0 ? "" : Util.newLine())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(produto.getCodigo())
								.append(XorStringDecoderB.decryptWithFixedKey(""));

						StringBuilder builderFicha = new StringBuilder();
						for (FichaTecnicaProduto ficha : listaFicha) {
							Produto prodFicha = CacheSistema.getInstance()
									.getProduto(ficha.getIdProduto());
							BigDecimal quantidade = item.getQuantidade()
									.multiply(ficha.getQuantidade());
							String codigo = prodFicha.getCodigo();
							String nomeProduto = prodFicha.getNome();
							String unidadeMedida = prodFicha.getUnidadeMedida();

							if (builderFicha.length() > 0) {
								builderFicha.append(XorStringDecoderB.decryptWithFixedKey(""));
							}

							builderFicha.append(
									Util.formataNumero(quantidade,
											XorStringDecoderB.decryptWithFixedKey("")))
									.append(" ")
									.append(unidadeMedida)
									.append("").append(nomeProduto)
									.append(XorStringDecoderB.decryptWithFixedKey("")).append(codigo).append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						obs.append(builderFicha);
					}

				}
			}
		}

		if (!Util.longNullOuZero(nota.getIdTranspRedesp())) {
			String obsTransp = "";
			obsTransp += XorStringDecoderB.decryptWithFixedKey("")
					+ nota.getNomeTranspRedesp()
					+ XorStringDecoderB.decryptWithFixedKey("")
					+ nota.getCnpjCpfTranspRedesp()
					+ (!Util.stringNullOrEmpty(nota.getIeTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getIeTranspRedesp() : "")
					+ (!Util.stringNullOrEmpty(nota.getEnderecoTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey(
							"") + nota.getEnderecoTranspRedesp()
							+ (!Util.stringNullOrEmpty(nota.getNumeroEnderecoTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey(
									"") + nota.getNumeroEnderecoTranspRedesp() : "") : "")
					+ (!Util.stringNullOrEmpty(nota.getCidadeTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getCidadeTranspRedesp() : "")
						+ (!Util.stringNullOrEmpty(nota.getEstadoTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getEstadoTranspRedesp() : "")
							+ (!Util.stringNullOrEmpty(nota.getObsTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getObsTranspRedesp() : "");

			obs.append(obs.length() > 0 ? Util.newLine() + obsTransp : obsTransp);
		}

		return obs.toString();
	}

}
