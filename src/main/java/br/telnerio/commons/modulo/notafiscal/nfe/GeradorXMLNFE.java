package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CobrancaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.FaturaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIntermediadorTransacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorIntermediadorMarketplaceNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

	private NotaFiscal notaFiscal; 
	private Filial filial;
	private Entidade destinatario;	
	private EventoFinanceiro eventoFinanceiro;
	private List<Produto> produtos;
	private List<NotaFiscalItem> notaFiscalItems;

	// Totais NFE
	private BigDecimal totalPisServicos;
	private BigDecimal totalCofinsServicos;
	private BigDecimal totalPisProdutos;
	private BigDecimal totalCofinsProdutos;
	private BigDecimal totalBaseISS;
	private BigDecimal totalProdutos;
	private BigDecimal totalServicos;
	private BigDecimal totalII;

	private boolean reformaTributariaAtiva;

	private Dav dav;
	private RequisicaoExterna requisicaoExterna;
	private IntermediadorMarketplace intermediadorMarketPlace;

	public NfeXML gerarXml(final Sessao sessao, final Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		final NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		return gerarXml(sessao, notaFiscal);
	}

	public NfeXML gerarXml(Sessao sessao, final NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {

		this.notaFiscal = notaFiscal;

		if (notaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		destinatario = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
		filial = CacheSistema.getInstance().getFilial(notaFiscal.getIdFilial());
		reformaTributariaAtiva = ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(filial, notaFiscal.getEmissao(), ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
		eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(notaFiscal.getId(), 2);

		this.totalPisServicos = BigDecimal.ZERO;
		this.totalCofinsServicos = BigDecimal.ZERO;
		this.totalPisProdutos = BigDecimal.ZERO;
		this.totalCofinsProdutos = BigDecimal.ZERO;
		this.totalBaseISS = BigDecimal.ZERO;
		this.totalProdutos = BigDecimal.ZERO;
		this.totalServicos = BigDecimal.ZERO;
		this.totalII = BigDecimal.ZERO;
		this.produtos = new ArrayList<>();

		return new NfeXML(getInformacaoNFE(sessao));

	}

	private InformacaoNFE getInformacaoNFE(final Sessao sessao) throws UnicoMensagemUsuarioException {

		final String chave = XorStringDecoderB.decode("") + getChaveAcesso();
		final InformacaoNFE informacaoNFE = new InformacaoNFE(chave, getVersao());

		final ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(notaFiscal);
		final IdentificacaoNFE identificacao = getIdentificacaoNFE(parametros, chave);
		identificacao.setDigitoVerificadorChaveAcesso( chave.substring( chave.length() - 1 ) );
		informacaoNFE.setIdentificacaoNFE(identificacao);
		
		informacaoNFE.setEmitente(getEmitenteNFE(parametros));
		
		informacaoNFE.setDestinatario(getDestinatarioNFE());

		informacaoNFE.setLocalEntrega(getEnderecoEntregaNFE());
		
		informacaoNFE.setLocalRetirada(getEnderecoRetiradaNFE());

		informacaoNFE.setAutorizacoes(getAutorizacoes(informacaoNFE.getDestinatario()));

		informacaoNFE.setItens(getItens(sessao, parametros, identificacao));
		
		informacaoNFE.setTotal(gettTotalNFE(informacaoNFE));
		
		informacaoNFE.setInformacaoTransporte(getInformacaoTransporteNFE());
		
		final CobrancaNFE cobrancaNFE = getCobrancaNFE();
		informacaoNFE.setCobranca(cobrancaNFE);

		informacaoNFE.setInformacoesAdicionais(getInformacaoAdicionalNFE(sessao, identificacao));
		
		informacaoNFE.setInformacoesComercioExterior(getInformacaoComercioExteriorNFE());
		
		informacaoNFE.setInformacoesCompra(getInformacaoCompraNFE());
		
		gerarDadosIntermediadorMarketPlace(informacaoNFE, identificacao, parametros);
		
		if (isVersao4OuSuperior()) {
			informacaoNFE.setPagamento(getPagamento(informacaoNFE));
		}
		
		if (filial.getParametroNFE().getEnviarTagResponsavelTecnicoNfe() != null
				&& filial.getParametroNFE().getEnviarTagResponsavelTecnicoNfe().isEnviarTag()) {
			InformacaoResponsavelTecnicoSEFAZ informacaoResponsavelTecnicoSEFAZ = new InformacaoResponsavelTecnicoSEFAZ(
					filial.getParametroNFE().getEnviarTagResponsavelTecnicoNfe(),
					informacaoNFE.getIdentificacaoNFE().getTipoAmbiente(),
					Util.apenasNumeros(chave));
			informacaoNFE.setInformacaoResponsavelTecnicoSEFAZ(informacaoResponsavelTecnicoSEFAZ);
		}
		
		if (NotaFiscalRN.getInstance().isVersaoNT2024_003OuSuperior (filial)) {
			informacaoNFE.setAgropecuario(getInformacaoAgropecuariaNFE());
		}

		return informacaoNFE;
	}
	
	private void gerarDadosIntermediadorMarketPlace(InformacaoNFE informacaoNFE, IdentificacaoNFE identificacao, ParametrosNotaFiscalInterface parametros) {
		PresencaConsumidorNFE presencaConsumidor;
		if ((presencaConsumidor = notaFiscal.getPresencaConsumidor()) == null) {
			presencaConsumidor = parametros.getPresencaConsumidor();
		}
		
		identificacao.setIndicacaoPresencaConsumidor(presencaConsumidor);

		if (isVersaoNT2020_006OuSuperior() && presencaConsumidor.isIntermediadorMarketplaceObrigatorio()) {
			IntermediadorMarketplace marketplace;
			if ((marketplace = IntermediadorMarketplaceRN.getInstance().buscarPorId(notaFiscal.getIdIntermediadorMarketplace())) != null) {
				identificacao.setIndicadorIntermediadorMarketplace(marketplace.getTipoParceiro().getIndicadorIntermediadorMarketplace());

				if (IndicadorIntermediadorMarketplaceNFE.INTERMEDIADOR.equals(marketplace.getTipoParceiro().getIndicadorIntermediadorMarketplace())) {
					final InformacaoIntermediadorTransacaoNFE intermediador = new InformacaoIntermediadorTransacaoNFE();
					intermediador.setCnpj(Util.apenasNumeros(marketplace.getCnpj()));
					intermediador.setIdentificadorCadastrado(marketplace.getUsuario());
					informacaoNFE.setIntermediadorTransacaoNFE(intermediador);
				}

			} else {
				identificacao.setIndicadorIntermediadorMarketplace(IndicadorIntermediadorMarketplaceNFE.SITE_PROPRIO);
			}
		}
	}

	private CobrancaNFE getCobrancaNFE() {

		CobrancaNFE cobrancaNFE = null;
		final List<DuplicataNFE> duplicatas = new ArrayList<>();

		if (!isVersao4OuSuperior()) {
			if (notaFiscal.getDinheiro().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), notaFiscal.getEmissao(), notaFiscal.getDinheiro()));
			}
			if (notaFiscal.getDevolucao().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getDevolucao()));
			}
			if (notaFiscal.getOutros().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getOutros()));
			}
			if (notaFiscal.getPosAVista().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getPosAVista()));
			}
			if (notaFiscal.getPosAPrazo().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getPosAPrazo()));
			}
		}

		if (eventoFinanceiro != null
				&& !(notaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isSemPagamento() && isVersao4OuSuperior())) {
			List<FinanceiroDado> financeirosDuplicata = eventoFinanceiro.getListaDestinos().stream()
					.filter(destino -> (destino.getTipoDocumento().getId().compareTo(Long.valueOf(0L)) > 0
							|| destino.getTipoDocumento().getId().longValue() == -18L)
							&& destino.getIdEntidade().equals(notaFiscal.getIdEntidade())
							&& isDuplicata(destino))
					.sorted((d1, d2) -> Util.compararObjetos(d1.getVencimento(), d2.getVencimento())).collect(Collectors.toList());

			// A partir da NT2025.001, uma única parcela vencendo na data de emissão não gera duplicata
			if (!(NotaFiscalRN.getInstance().isVersaoNT2025_001OuSuperior(filial)
					&& financeirosDuplicata.size() == 1 
					&& financeirosDuplicata.get(0).getVencimento().isEqual(notaFiscal.getEmissao()))) {
				
				int i = 1;
				for (FinanceiroDado finDup : financeirosDuplicata) {
					final String numero = Util.zeroEsquerda(i++, 3);
					final LocalDate vencimento = finDup.getVencimento();
					final BigDecimal valor = finDup.getValor();
					duplicatas.add(new DuplicataNFE(numero, vencimento, valor));
				}
			}
		}

		if (!duplicatas.isEmpty()) {

			cobrancaNFE = new CobrancaNFE(duplicatas);

			final BigDecimal totalDuplicatas = cobrancaNFE.getDuplicatas().stream()
					.map(DuplicataNFE::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);

			final FaturaNFE faturaNFE = new FaturaNFE();
			faturaNFE.setNumeroFatura(notaFiscal.getNumeroNotaFiscal());
			faturaNFE.setValorDesconto(BigDecimal.ZERO);
			faturaNFE.setValorOriginal(totalDuplicatas);
			faturaNFE.setValorLiquido(totalDuplicatas);
			cobrancaNFE.setFatura(faturaNFE);
		}

		return cobrancaNFE;

	}

	private boolean isDuplicata(final FinanceiroDado financeiroDado) {
		boolean duplicata = true;
		if (isVersao4OuSuperior()) {
			duplicata = financeiroDado.isDuplicata();
		}
		return duplicata;
	}

}
