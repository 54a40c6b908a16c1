package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;

	private int totalTipo75;
	private int totalTipo70;
	private int totalTipo71;
	private HashMap<String, Produto> produtosUtilizados;

	/**
	 * Conhecimento de Transporte Rodoviario de Cargas da nota fiscal eletronica
	 */
	private void registro70CTe(ArquivoSintegra arquivo) {
		HashMap<Long, Entidade> cacheEntidades = new HashMap();
		List<String> registros70 = new ArrayList<>();
		List<String> registros71 = new ArrayList<>();
		for (ConhecimentoTransporte conhecimentoTransporte : ConhecimentoTransporteCommonRN.getInstance()
				.buscarConhecimentoPorPeriodo(dataInicial, dataFinal, filial.getId(), null, null)) {

			Long idTomador = null;
			Long idExpedidor = null;

			if (conhecimentoTransporte.isSimplificado()) {
				idTomador = conhecimentoTransporte.getIdTomadorOutros();
				idExpedidor = conhecimentoTransporte.getIdRemetente();
			} else {

				if (TomadorServico.DESTINATARIO.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdDestinatario();
					idExpedidor = conhecimentoTransporte.getIdRemetente();
				} else if (TomadorServico.REMETENTE.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdRemetente();
					idExpedidor = conhecimentoTransporte.getIdDestinatario();
				} else if (TomadorServico.RECEBEDOR.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdRecebedor();
					idExpedidor = conhecimentoTransporte.getIdExpedidor();
				} else if (TomadorServico.EXPEDIDOR.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdExpedidor();
					idExpedidor = conhecimentoTransporte.getIdRecebedor();
				} else if (TomadorServico.OUTROS.equals(conhecimentoTransporte.getTomadorServico())) {
					idTomador = conhecimentoTransporte.getIdTomadorOutros();
					idExpedidor = conhecimentoTransporte.getIdRemetente();
				}
			}

			String localExistencia = XorStringDecoderB.decode("")
					+ conhecimentoTransporte.getNumeroConhecimento() + XorStringDecoderB.decode("")
					+ conhecimentoTransporte.getSerie() + XorStringDecoderB.decode("");

			if (idTomador == null) {
				this.getExcecoes()
						.add(new SintegraException(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""), "",
								XorStringDecoderB.decode("") + localExistencia));
			}

			Entidade tomador = cacheEntidades.get(idTomador);
			if (tomador == null) {
				tomador = EntidadeCommonRN.getInstance().buscarPorId(idTomador);
				cacheEntidades.put(idTomador, tomador);
			}
			String cnpjCpfTomador = "";
			String inscricaoEstadualTomador = "";
			String siglaEstadoTomador = "";
			if (tomador != null) {
				cnpjCpfTomador = tomador.getCnpjCpf();
				inscricaoEstadualTomador = tomador.getInscricaoEstadual();
				Estado estadoTomador = EstadoCommonRN.getInstance().buscarPorId(tomador.getEndereco().getIdEstado());
				if (estadoTomador != null) {
					siglaEstadoTomador = estadoTomador.getCodigo();
				}
			}

			Entidade expedidor = cacheEntidades.get(idExpedidor);
			if (expedidor == null) {
				expedidor = EntidadeCommonRN.getInstance().buscarPorId(idExpedidor);
				cacheEntidades.put(idExpedidor, expedidor);
			}
			String inscricaoEstadualNota = "";
			String siglaEstadoNota = "";
			String cnpjCpfNota = "";
			if (expedidor != null) {
				cnpjCpfNota = expedidor.getCnpjCpf();
				inscricaoEstadualNota = expedidor.getInscricaoEstadual();
				Estado estadonota = EstadoCommonRN.getInstance().buscarPorId(expedidor.getEndereco().getIdEstado());
				if (estadonota != null) {
					siglaEstadoNota = estadonota.getCodigo();
				}
			}
			// situação só no registro 70
			String situcao = "";
			if (conhecimentoTransporte.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)) {
				situcao = "";
			} else if (conhecimentoTransporte.getStatus().equals(StatusConhecimento.CANCELADA)) {
				situcao = "";
			} else if (conhecimentoTransporte.getStatus().equals(StatusConhecimento.CTE_NEGADA)) {
				situcao = "";
			} else {
				this.getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""), "",
						XorStringDecoderB.decode("") + localExistencia));
			}

			String codigoFiscalOperacao = "";

			CartaCorrecaoConhecimentoTransporte ultimaCartaValida =
					CartaCorrecaoConhecimentoTransporteCommonRN.getInstance().getUltimaCartaTransmitida(conhecimentoTransporte.getId());

			NaturezaOperacao naturezaOperacao = null;
			if (ultimaCartaValida != null && !Util.longNullOuZero(ultimaCartaValida.getIdCfop())) {
				naturezaOperacao = getCacheLocal().getNaturezaOperacao(ultimaCartaValida.getIdCfop());
			} else naturezaOperacao = getCacheLocal().getNaturezaOperacao(conhecimentoTransporte.getIdNaturezaOperacao());

			if (naturezaOperacao != null) {
				codigoFiscalOperacao = naturezaOperacao.getCodigo();
				if (codigoFiscalOperacao.length() > 4) {
					codigoFiscalOperacao = codigoFiscalOperacao.substring(0, 4);
				}
			}

			// 8) Outras
			BigDecimal outras = BigDecimal.ZERO;
			// 7) Isentas ou nao tributadas
			BigDecimal vlrIsentas = BigDecimal.ZERO;

			if (!Util.bigDecimalNullOrZero(conhecimentoTransporte.getPercentualReducaoBaseCalculo())) {
				BigDecimal totalDocumento = conhecimentoTransporte.getValorTotalPrestacaoServicos();
				BigDecimal icms = conhecimentoTransporte.getValorBaseCalculoIcms();
				vlrIsentas = totalDocumento.subtract(icms);
			} else if (conhecimentoTransporte.getCstIcms() == null) {
				outras = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			} else if (conhecimentoTransporte.getCstIcms().equals(CstICMS.ISENTA)
					|| conhecimentoTransporte.getCstIcms().equals(CstICMS.NAO_TRIBUTADO)) {
				vlrIsentas = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			} else if (conhecimentoTransporte.getCstIcms().equals(CstICMS.DIFERIMENTO)
					|| conhecimentoTransporte.getCstIcms().equals(CstICMS.SUBSTITUICAO_TRIBUTARIA)) {
				outras = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			} else if (conhecimentoTransporte.getCstIcms().equals(CstICMS.OUTROS)
					&& Util.bigDecimalNullOrZero(conhecimentoTransporte.getValorIcms())) {
				outras = conhecimentoTransporte.getValorTotalPrestacaoServicos();
			}

			// Formatando o numero das cte
			String numeroConhecimento = conhecimentoTransporte.getNumeroConhecimento();
			if (numeroConhecimento.length() > 6) {
				numeroConhecimento = numeroConhecimento.substring(numeroConhecimento.length() - 6, numeroConhecimento.length());
			}

			// Formatando a inscricao estadual do tomador
			if (Util.stringNullOrEmpty(inscricaoEstadualTomador = Util.apenasNumeros(inscricaoEstadualTomador))) {
				inscricaoEstadualTomador = "";
			}

			String modalidadeFrete = "";
			if (conhecimentoTransporte.getTomadorServico() != null) {
				modalidadeFrete = conhecimentoTransporte.getTomadorServico().getTipoFreteSintegra();
			}

			// ARQUIVO DE CTE
			// Registro tipo 70
			StringBuilder cteEmitida = new StringBuilder();
			cteEmitida.append(XorStringDecoderB.decode(""));
			// CPF/CNPJ (tomador)
			cteEmitida.append(this.formatar(Util.apenasNumeros(cnpjCpfTomador), 14, true));
			// INSCRICAO ESTADUAL (tomador)
			cteEmitida.append(this.formatar(inscricaoEstadualTomador, 14));
			// DATA EMISSÃO
			cteEmitida.append(this.formatar(conhecimentoTransporte.getDataHoraEmissao().toLocalDate()));

			// SIGLA UF
			cteEmitida.append(this.formatar(siglaEstadoTomador, 2));
			// MODELO NOTA FISCAL
			cteEmitida.append(this.formatar(conhecimentoTransporte.getModelo().getModeloSpedFiscal(), 2));
			// SERIE nota
			cteEmitida.append(this.formatar(conhecimentoTransporte.getSerie(), 1));
			// SUB SERIE nota
			cteEmitida.append(this.formatar("", 2));
			// NUMERO nota
			cteEmitida.append(this.formatar(numeroConhecimento, 6, true));
			// CFOP
			cteEmitida.append(this.formatar(codigoFiscalOperacao, 4));
			// VALOR TOTAL
			cteEmitida.append(this.formatar(conhecimentoTransporte.getValorTotalPrestacaoServicos(), 13));
			// BASE DE CALCULO DO ICMS
			cteEmitida.append(this.formatar(conhecimentoTransporte.getValorBaseCalculoIcms(), 14));
			// PARCELA DO ICMS
			cteEmitida.append(this.formatar(conhecimentoTransporte.getValorIcms(), 14));
			// ISENTAS OU NAO TRIBUTADAS POR CST
			cteEmitida.append(this.formatar(vlrIsentas, 14));
			// OUTRAS
			cteEmitida.append(this.formatar(outras, 14));
			// MODALIDADE de frete
			cteEmitida.append(this.formatar(modalidadeFrete, 1));
			// SITUACAO
			cteEmitida.append(this.formatar(situcao, 1));

			registros70.add(cteEmitida.toString());

			if (situcao.equals("")) {
				for (ConhecimentoTransporteNota nota : ConhecimentoTransporteNotaCommonRN.getInstance().buscaListaPorConhecimento(conhecimentoTransporte.getId())) {
					String numeroNota = nota.getNumeroNota();
					if (numeroNota.length() > 6) {
						// Nota: Se houver mais de seis digitos, deve-se ficar com os seis
						// mais a direita
						numeroNota = numeroNota.substring(numeroNota.length() - 6, numeroNota.length());
					}

					inscricaoEstadualNota = Util.apenasNumeros(inscricaoEstadualNota);
					if (Util.stringNullOrEmpty(inscricaoEstadualNota)) {
						inscricaoEstadualNota = "";
					}
					StringBuilder nfaRegistro70 = new StringBuilder();
					nfaRegistro70.append(XorStringDecoderB.decode(""));
					// 3 CPF/CNPJ (tomador)
					nfaRegistro70.append(this.formatar(Util.apenasNumeros(cnpjCpfTomador), 14, true));
					// 4 INSCRICAO ESTADUAL (tomador)
					nfaRegistro70.append(this.formatar(inscricaoEstadualTomador, 14));
					// 5 DATA EMISSÃO
					nfaRegistro70.append(this.formatar(conhecimentoTransporte.getDataHoraEmissao().toLocalDate()));
					// 6 SIGLA UF
					nfaRegistro70.append(this.formatar(siglaEstadoTomador, 2));
					// 7 MODELO NOTA FISCAL
					nfaRegistro70.append(this.formatar(conhecimentoTransporte.getModelo() != null ? conhecimentoTransporte.getModelo().getModeloSpedFiscal() : "", 2));
					// 8 SERIE nota
					nfaRegistro70.append(this.formatar(conhecimentoTransporte.getSerie(), 1));
					// 9 SUB SERIE nota
					nfaRegistro70.append(this.formatar("", 2));
					// 10 NUMERO nota
					nfaRegistro70.append(this.formatar(numeroConhecimento, 6, true));
					// 11 SIGLA UF
					nfaRegistro70.append(this.formatar(siglaEstadoNota, 2));
					// 12 CPF /CNPJ
					nfaRegistro70.append(this.formatar(Util.apenasNumeros(cnpjCpfNota), 14, true));
					// 13 INSCRICAO ESTADUAL
					nfaRegistro70.append(this.formatar(inscricaoEstadualNota, 14));

					if (nota.getDataEmissaoNota() != null) {
						// 14 DATA NOTA
						nfaRegistro70.append(this.formatar(nota.getDataEmissaoNota()));
					} else {
						nfaRegistro70.append(this.formatar("", 8));
					}

					// 15 MODELO NOTA FISCAL
					nfaRegistro70.append(this.formatar(nota.getModelo() != null ? nota.getModelo().getModeloSpedFiscal() : "", 2));
					// 16 SERIE NOTA
					nfaRegistro70.append(this.formatar(nota.getSerie(), 3));
					// 17 NUMERO NOTA
					nfaRegistro70.append(this.formatar(numeroNota, 6, true));
					// 18 VALOR TOTAL NOTA
					nfaRegistro70.append(this.formatar(nota.getValorNota(), 14));
					// 19 CFOP: como a nota não possui CFOP, vai ficar em branco
					nfaRegistro70.append(this.formatar("", 12));
					registros71.add(nfaRegistro70.toString());
				}
			}

		}

		List<String> listaInutilizados = buscaCTesInutilizados();

		for (String inutilizacao : listaInutilizados) {
			arquivo.append(inutilizacao);
			arquivo.append(Util.newLine());
			totalTipo70++;
		}

		for (String linha : registros70) {
			arquivo.append(linha);
			arquivo.append(Util.newLine());
			totalTipo70++;
		}

		for (String linha : registros71) {
			arquivo.append(linha);
			arquivo.append(Util.newLine());
			totalTipo71++;
		}

	}

	private List<String> buscaCTesInutilizados() {
		List<String> listaInutilizados = new ArrayList<>();
		Iterator<InutilizacaoCte> iterator = InutilizacaoCteCommonRN.getInstance()
				.buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, filial.getId()).iterator();

        while (iterator.hasNext()){
            InutilizacaoCte inutilizacao = iterator.next();
            int numeroInicial = inutilizacao.getNumeroInicial().intValue();
            int numeroFinal = inutilizacao.getNumeroFinal().intValue();
            int numero = numeroInicial;
            // uma linha para cada numero da faixa inutilizada
            while (numero <= numeroFinal) {
                StringBuilder regInutilizada = new StringBuilder();
                regInutilizada.append(XorStringDecoderB.decode(""));
                // 3 CPF/CNPJ
                regInutilizada.append(
                        this.formatar("", 14, true));
                // 4 INSCRICAO ESTADUAL
                regInutilizada.append(this.formatar("", 14));
                // 5 DATA EMISSÃO
                regInutilizada.append(this.formatar(
                        inutilizacao.getDataInutilizacao().toLocalDate()));

                // 6 SIGLA UF
                regInutilizada.append(this.formatar("", 2));

                // 7 MODELO NOTA FISCAL
                regInutilizada.append(this.formatar(
                        ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId(), 2));

                // 8 SERIE nota
                regInutilizada.append(this.formatar(inutilizacao.getSerie(),
                        1));
                // 9 SUB SERIE nota
                regInutilizada.append(this.formatar("", 2));
                // 10 NUMERO nota
                regInutilizada.append(this.formatar(numero + "", 6, true));
                // CFOP
                regInutilizada.append(this.formatar(
                        XorStringDecoderB.decode(""), 4));
                // VALOR TOTAL
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 13));
                // BASE DE CALCULO DO ICMS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // VALOR DO ICMS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // VALOR ISENTAS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // VALOR OUTRAS
                regInutilizada.append(this.formatar(BigDecimal.ZERO, 14));
                // MODALIDADE DO FRETE
                regInutilizada.append(this.formatar("", 1));
                // SITUACAO
                regInutilizada.append(
                        this.formatar(XorStringDecoderB.decode(""), 1));

                numero++;
                listaInutilizados.add(regInutilizada.toString());
            }
        }

		return listaInutilizados;
	}


	/**
	 * Registro 75: produtos utilizados no arquivo, ordenados pelo codigo.
	 */
	private void registro75(ArquivoSintegra arquivo) {

		List<Produto> listaProdutos = new ArrayList<>(this.produtosUtilizados.values());

		Collections.sort(listaProdutos
				, new Comparator<Produto>() {

					@Override
					public int compare(Produto produto1, Produto produto2) {
						return Util.compararObjetos(produto1.getCodigo()
								, produto2.getCodigo());
					}
				});

		for (Produto produto : listaProdutos) {

				arquivo.append(this.formatar(XorStringDecoderB.decode(""), 2));

			// Insere a data inicial
			arquivo.append(this.formatar(this.dataInicial));

			// Insere a data final
			arquivo.append(this.formatar(this.dataFinal));

			// codigo do produto
			arquivo.append(this.formatarSemLimparCaracter(produto.getCodigo(), 14));

			// CODIGO NCM
			Ncm ncm = getCacheLocal().getNcm(produto.getIdNcm());
			if (produto.getTipo() == null) {
				arquivo.append(this.formatar("", 8));
			} else if (produto.getTipo().equals(TipoRegistroProduto.SERVICO)) {
				arquivo.append(this.formatar(BigDecimal.ZERO, 8));
			} else if (ncm != null && produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
				arquivo.append(this.formatar(ncm.getCodigo(), 8));
			} else {
				arquivo.append(this.formatar("", 8));
			}

			// DESCRICAO DO PRODUTO
			arquivo.append(this.formatar(produto.getNome(), 53));

			// UNIDADE DO PRODUTO
			arquivo.append(this.formatar(produto.getUnidadeMedida(), 6));

			// ALIQUOTA DO IPI
			arquivo.append(
					this.formatar(produto.getIpi().setScale(2, RoundingMode.HALF_EVEN), 5));

			// ALIQUOTA ICMS
			arquivo.append(this.formatar(
					produto.getAliquotaIcmsInterna().setScale(2, RoundingMode.HALF_EVEN), 4));

			// REDUCAO BC
			BigDecimal reducao = BigDecimal.ZERO;
			arquivo.append(this.formatar(reducao.setScale(2, RoundingMode.HALF_EVEN), 5));

			BigDecimal baseSt = BigDecimal.ZERO;

			arquivo.append(this.formatar(baseSt, 13));

			arquivo.append(Util.newLine());
			totalTipo75++;

		}
	}


}
