package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.AdicaoDeclaracaoImportacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ArmaFogoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.BeneficioFiscalCreditoPresumidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CombustivelNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DeclaracaoImportacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheExportacaoItemNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ExportacaoIndiretaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.MedicamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.OrigemCombustivel;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RastreabilidadeProdutoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.ProdutoOrigemCombustivelRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {
    
    private NotaFiscal notaFiscal;
    private Filial filial;
    private Entidade destinatario;

    private void getBeneficioFiscal(final Sessao sessao, final NotaFiscalItem notaFiscalItem,
			final ParametrosNotaFiscalInterface parametrosNf, final NaturezaOperacao naturezaOperacao,
			final Produto produto, final ProdutoNFE produtoNFE) throws UnicoMensagemUsuarioException {
		BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioNotaFiscal(1,
				notaFiscalItem.getIdCfop(), this.notaFiscal, produto, naturezaOperacao.getIdNaturezaNaoContribuinte(),
				this.filial, this.destinatario, parametrosNf);
		boolean alterarBeneficio = ((beneficioFiscal != null)
				&& !beneficioFiscal.getId().equals(notaFiscalItem.getIdBeneficioFiscal()))
				|| (beneficioFiscal == null) && !Util.longNullOuZero(notaFiscalItem.getIdBeneficioFiscal());

		if (beneficioFiscal != null) {
			produtoNFE.setCodigoBeneficio(beneficioFiscal.getCodigo());
		}

		if (alterarBeneficio) {
			if (beneficioFiscal != null) {
				notaFiscalItem.setCodigoBeneficioFiscal(beneficioFiscal.getCodigo());
				notaFiscalItem.setIdBeneficioFiscal(beneficioFiscal.getId());
			} else {
				notaFiscalItem.setCodigoBeneficioFiscal(null);
				notaFiscalItem.setIdBeneficioFiscal(null);
			}
			NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
		}
    }

    private void getBeneficioFiscalCreditoPresumido(final Sessao sessao, final NotaFiscalItem notaFiscalItem,
			final ParametrosNotaFiscalInterface parametrosNf, final NaturezaOperacao naturezaOperacao,
			final Produto produto, final ProdutoNFE produtoNFE) throws UnicoMensagemUsuarioException {
		BeneficioFiscal beneficioFiscal = null;
		if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsPresumidoNfe())
				|| XorStringDecoderB.decryptWithFixedKey("").equals(this.filial.getEstado())) {
			beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioNotaFiscal(2, notaFiscalItem.getIdCfop(),
					this.notaFiscal, produto, naturezaOperacao.getIdNaturezaNaoContribuinte(), this.filial,
					this.destinatario, parametrosNf);
		}

		if (beneficioFiscal != null) {
			BeneficioFiscalCreditoPresumidoNFE beneficioCredPresumidoNFE = new BeneficioFiscalCreditoPresumidoNFE();
			beneficioCredPresumidoNFE.setCodigoBeneficioCreditoPresumido(beneficioFiscal.getCodigo());
			beneficioCredPresumidoNFE.setAliquotaCreditoPresumido(notaFiscalItem.getAliquotaIcmsPresumidoNfe());
			beneficioCredPresumidoNFE.setValorCreditoPresumido(notaFiscalItem.getValorIcmsPresumidoNfe());
			produtoNFE.addBeneficioFiscalCreditoPresumidoNFE(beneficioCredPresumidoNFE);
		}

		boolean alterarBeneficio = ((beneficioFiscal != null)
				&& !beneficioFiscal.getId().equals(notaFiscalItem.getIdBeneficioFiscalCredPresu()))
				|| (beneficioFiscal == null) && !Util.longNullOuZero(notaFiscalItem.getIdBeneficioFiscalCredPresu());

		if (alterarBeneficio) {
			if (beneficioFiscal != null) {
				notaFiscalItem.setIdBeneficioFiscalCredPresu(beneficioFiscal.getId());
			} else {
				notaFiscalItem.setIdBeneficioFiscalCredPresu(null);
			}
			NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
		}
    }

    private CombustivelNFE getCombustivelNFE(IdentificacaoNFE ide, Produto produto,
			Estado estadoDocumentoFiscal, NaturezaOperacao naturezaOperacao, Long idProduto) {
		CombustivelNFE combustivelNFE = new CombustivelNFE();
		combustivelNFE.setCodigoProdutoANP(produto.getCodigoAnp());
		if (isVersao4OuSuperior()) {
			combustivelNFE.setDescricaoANP(produto.getDescricaoAnp());
			if (!(Util.bigDecimalNullOrZero(produto.getPercentualGLPGasImportado())
					&& Util.bigDecimalNullOrZero(produto.getPercentualGLPGasNacional())
					&& Util.bigDecimalNullOrZero(produto.getPercentualGLPPetroleo()))) {
				combustivelNFE.setPercentualGLPGasImportado(produto.getPercentualGLPGasImportado());
				combustivelNFE.setPercentualGLPGasNacional(produto.getPercentualGLPGasNacional());
				combustivelNFE.setPercentualGLPPetroleo(produto.getPercentualGLPPetroleo());
			}
			if (!Util.bigDecimalNullOrZero(produto.getValorPartida())) {
				combustivelNFE.setValorPartida(produto.getValorPartida());
			}
			boolean isDevolucao = FinalidadeEmissaoNfe.DEVOLUCAO.equals(ide.getFinalidadeEmissao())
					|| FinalidadeEmissaoNfe.COMPLEMENTAR.equals(ide.getFinalidadeEmissao());
			boolean naturezaSemOrigemCombustivel = naturezaOperacao.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))
					&& naturezaOperacao.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""));
			if (!(isDevolucao || ide.isOperacaoConsumidorFinal() || naturezaSemOrigemCombustivel)) {
				List<ProdutoOrigemCombustivel> listaProdutoOrigemCombustivel = ProdutoOrigemCombustivelRN
						.getInstance().buscarListaPorProduto(idProduto);
				for (ProdutoOrigemCombustivel produtoOrigem : listaProdutoOrigemCombustivel) {
					OrigemCombustivel origemCombustivel = new OrigemCombustivel();
					Estado estadoUF = EstadoRN.getInstance().buscarPorId(produtoOrigem.getIdEstado());
					if (estadoUF != null) {
						origemCombustivel.setCodigoUf(estadoUF.getCodigoIbge().toString());
					}
					origemCombustivel.setPercentual(produtoOrigem.getPercentual());
					origemCombustivel.setIndicadorImportacao(produtoOrigem.getIndicadorImportacao());
					combustivelNFE.addOrigemCombustivel(origemCombustivel);
				}
			}
		}
		if (!Util.stringNullOrEmpty(produto.getCodigoCodif())) {
			combustivelNFE.setCodif(produto.getCodigoCodif());
		}
		if (!Util.bigDecimalNullOrZero(produto.getPercentualBiodiesel())) {
			combustivelNFE.setPercentualBiodiesel(produto.getPercentualBiodiesel());
		}
		combustivelNFE.setEstadoConsumo(estadoDocumentoFiscal.getCodigo());
		return combustivelNFE;
    }

    private List<RastreabilidadeProdutoNFE> getRastreabilidade(NotaFiscalItem notaFiscalItem, Produto produto) {
		List<RastreabilidadeProdutoNFE> listaRastreabildiaProdutoNFE = null;

		if (produto.isRastreabilidade()) {
			Lote lote = null;
			for (NotaFiscalItemLote nfItemLote : notaFiscalItem.getLotes()) {
				lote = LoteRN.getInstance().buscarPorId(nfItemLote.getIdLote());
				if (lote != null) {
					RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = new RastreabilidadeProdutoNFE();
					rastreabilidadeProdutoNFE.setDataFabricacao(lote.getFabricacao());
					rastreabilidadeProdutoNFE.setDataValidade(lote.getVencimento());
					rastreabilidadeProdutoNFE.setNumeroLote(lote.getCodigo());
					rastreabilidadeProdutoNFE
							.setQuantidadeLote(nfItemLote.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));

					if (listaRastreabildiaProdutoNFE == null) {
						listaRastreabildiaProdutoNFE = new ArrayList<>();
					}

					listaRastreabildiaProdutoNFE.add(rastreabilidadeProdutoNFE);
				}
			}
		}

		if (listaRastreabildiaProdutoNFE == null
				&& TipoProdutoEspecifico.FARMACEUTICO.equals(produto.getProdutoEspecifico())
				&& !Util.stringNullOrEmpty(notaFiscalItem.getNumeroLote())) {
			RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = new RastreabilidadeProdutoNFE();
			rastreabilidadeProdutoNFE.setDataFabricacao(notaFiscalItem.getFabricacaoLote());
			rastreabilidadeProdutoNFE.setDataValidade(notaFiscalItem.getVencimentoLote());
			rastreabilidadeProdutoNFE.setNumeroLote(notaFiscalItem.getNumeroLote());
			rastreabilidadeProdutoNFE
					.setQuantidadeLote(notaFiscalItem.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));

			listaRastreabildiaProdutoNFE = new ArrayList<>();
			listaRastreabildiaProdutoNFE.add(rastreabilidadeProdutoNFE);
		}

		return listaRastreabildiaProdutoNFE;
    }

    private MedicamentoNFE getMedicamento(NotaFiscalItem notaFiscalItem, Produto produto) {
		MedicamentoNFE medicamentoNFE = null;
		if (TipoProdutoEspecifico.FARMACEUTICO.equals(produto.getProdutoEspecifico())) {
			String codigoAnvisa = !Util.stringNullOrEmpty(notaFiscalItem.getCodigoAnvisa())
					? notaFiscalItem.getCodigoAnvisa()
					: produto.getCodigoAnvisa();
			if (!Util.stringNullOrEmpty(codigoAnvisa)) {
				medicamentoNFE = new MedicamentoNFE();
				medicamentoNFE.setCodigoAnvisa(codigoAnvisa);
				medicamentoNFE.setPrecoMaximoConsumidor(!Util.bigDecimalNullOrZero(notaFiscalItem.getPrecoMaximoConsumidor())
					? notaFiscalItem.getPrecoMaximoConsumidor()
					: produto.getPrecoMaximoConsumidor());

				String motivoIsencao = !Util.stringNullOrEmpty(notaFiscalItem.getCodigoAnvisa())
						? notaFiscalItem.getMotivoIsencaoCodigoAnvisa()
						: produto.getMotivoIsencaoCodigoAnvisa();
				if (!Util.stringNullOrEmpty(motivoIsencao)) {
					medicamentoNFE.setMotivoIsencao(motivoIsencao);
				}
			}
		}
		return medicamentoNFE;
    }

    private DeclaracaoImportacaoNFE getDeclaracaoImportacaoNFE(NotaFiscalItem notaFiscalItem,
			String cnpjFabricante) {
		DeclaracaoImportacaoNFE declaracaoImportaoNFE = new DeclaracaoImportacaoNFE();
		declaracaoImportaoNFE.setNumeroDI(this.notaFiscal.getNumeroDI());
		declaracaoImportaoNFE.setDataRegistroDI(this.notaFiscal.getDataDI());
		declaracaoImportaoNFE.setLocalDesembaraco(this.notaFiscal.getLocalDesembaraco());
		Estado estadoDesembaraco = EstadoRN.getInstance().buscarPorId(this.notaFiscal.getIdEstadoDesembaraco());
		if (estadoDesembaraco != null) {
			declaracaoImportaoNFE.setEstadoDesembaraco(estadoDesembaraco.getCodigo());
		}
		declaracaoImportaoNFE.setDataDesembaraco(this.notaFiscal.getDataDesembaraco());
		declaracaoImportaoNFE.setCodigoExportador(this.notaFiscal.getCodigoExportador());
		declaracaoImportaoNFE.setViaTransporteInternacional(this.notaFiscal.getTipoViaTransporteInternacional());
		if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorAfrmm())) {
			declaracaoImportaoNFE.setValorAFRMM(notaFiscalItem.getValorAfrmm());
		} else {
			declaracaoImportaoNFE.setValorAFRMM(this.notaFiscal.getValorAFRMM());
		}
		declaracaoImportaoNFE.setFormaIntermedioImportacao(this.notaFiscal.getFormaIntermedioImportacao());
		if ((this.notaFiscal.getFormaIntermedioImportacao() != null) && (!this.notaFiscal
				.getFormaIntermedioImportacao().equals(FormaIntermedioImportacao.CONTA_PROPRIA))) {
			if (this.isVersaoNT2023_004OuSuperior()) {
				if (TipoPessoa.FISICA.equals(this.filial.getTipoPessoa())) {
					declaracaoImportaoNFE.setCpfAdquirenteEncomendante(this.filial.getCnpj());
				} else {
					declaracaoImportaoNFE.setCnpjAdquirenteEncomendante(this.filial.getCnpj());
				}
			} else {
				declaracaoImportaoNFE.setCnpjAdquirenteEncomendante(this.filial.getCnpj());
			}

			Estado estadoAdquirenteEncomendante = EstadoRN.getInstance().buscarPorId(this.filial.getIdEstado());
			if (estadoAdquirenteEncomendante != null) {
				declaracaoImportaoNFE.setEstadoAdquirenteEncomendante(estadoAdquirenteEncomendante.getCodigo());
			}
		}

		AdicaoDeclaracaoImportacaoNFE adicaoDI = new AdicaoDeclaracaoImportacaoNFE();
		adicaoDI.setNumeroAdicao(
				notaFiscalItem.getNumeroAdicaoImp() == 0 ? notaFiscalItem.getContador().intValue() : notaFiscalItem.getNumeroAdicaoImp());
		adicaoDI.setSequenciaAdicao(notaFiscalItem.getNumeroSequencialAdicaoImp() == 0
				? notaFiscalItem.getContador().intValue() : notaFiscalItem.getNumeroSequencialAdicaoImp());
		adicaoDI.setCodigoFabricante(
				Util.stringNullOrEmpty(notaFiscalItem.getCodigoFabricanteImp()) ? cnpjFabricante : notaFiscalItem.getCodigoFabricanteImp());
		if (!Util.stringNullOrEmpty(this.notaFiscal.getNumeroDrawback())) {
			adicaoDI.setNumeroDrawback(this.notaFiscal.getNumeroDrawback());
		}
		declaracaoImportaoNFE.addAdicao(adicaoDI);
		return declaracaoImportaoNFE;
    }

    private DetalheExportacaoItemNFE getDetalheExportacaoItemNFE(NotaFiscalItem notaFiscalItem,
			NaturezaOperacao naturezaOperacao) {
		DetalheExportacaoItemNFE detalheExportacaoItemNFE = null;
		String numeroDrawback = notaFiscalItem.getNumeroDrawback();
		String numeroRegistroExportacao = notaFiscalItem.getNumeroRegistroExportacao();
		String chaveNfeRecebidaExportacao = notaFiscalItem.getChaveNfeRecebidaExportacao();
		boolean isNumeroDrawbackPreenchido = !Util.stringNullOrEmpty(numeroDrawback);
		boolean isNumeroRegistroExportacaoPreenchido = !Util.stringNullOrEmpty(numeroRegistroExportacao);
		boolean isChaveNfeRecebidaExportacaoPreenchida = !Util.stringNullOrEmpty(chaveNfeRecebidaExportacao);
		boolean algumCampoPreenchido = isNumeroDrawbackPreenchido || isNumeroRegistroExportacaoPreenchido
				|| isChaveNfeRecebidaExportacaoPreenchida;
		boolean cfopDrawback = UtilNotaFiscal.isCfopDrawback(naturezaOperacao);
		boolean cfopExportacao = UtilNotaFiscal.isCfopExportacaoIndireta(naturezaOperacao);
		if (algumCampoPreenchido && (cfopDrawback || cfopExportacao)) {
			detalheExportacaoItemNFE = new DetalheExportacaoItemNFE();
			if (isNumeroDrawbackPreenchido && cfopDrawback) {
				detalheExportacaoItemNFE.setNumeroDrawback(numeroDrawback);
			}
			if ((isNumeroRegistroExportacaoPreenchido || isChaveNfeRecebidaExportacaoPreenchida)
					&& cfopExportacao) {
				ExportacaoIndiretaNFE exportacaoIndiretaNFE = new ExportacaoIndiretaNFE();
				exportacaoIndiretaNFE.setNumeroRegistroExportacao(numeroRegistroExportacao);
				exportacaoIndiretaNFE.setChaveNfeRecebidaExportacao(chaveNfeRecebidaExportacao);
				exportacaoIndiretaNFE.setQuantidadeefetivaExportacao(notaFiscalItem.getQuantidade());
				detalheExportacaoItemNFE.setExportacaoIndiretaNFE(exportacaoIndiretaNFE);
			}
		}
		return detalheExportacaoItemNFE;
    }

    private List<ArmaFogoNFE> getArmaFogoNFE(NotaFiscalItem notaFiscalItem) {
		List<ArmaFogoNFE> lista = new ArrayList<>();
		ArmaFogoNFE armaFogoNFE = new ArmaFogoNFE();
		armaFogoNFE.setTipoArma(notaFiscalItem.getTipoArma());
		armaFogoNFE.setDescricaoArma(notaFiscalItem.getDescricaoArma());
		armaFogoNFE.setNumeroSerieArma(notaFiscalItem.getNumeroSerieArma());
		armaFogoNFE.setNumeroSerieCanoArma(notaFiscalItem.getNumeroSerieCanoArma());
		lista.add(armaFogoNFE);
		return lista;
    }
}
