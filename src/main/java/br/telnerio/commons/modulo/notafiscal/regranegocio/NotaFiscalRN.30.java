package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.NotaFiscalEntradaAccera;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	public boolean possuiBaixaFinanceiro(Long idOrigem, Sessao sessao) throws UnicoMensagemUsuarioException {

		boolean temEventosNaoEstornaveis = false;
		List<EventoFinanceiro> eventosList = EventoFinanceiroCommonRN.getInstance().buscarListaEventos(idOrigem, 2);
		if (!Util.listNullOrEmpty(eventosList)) {
			for (EventoFinanceiro evento : eventosList) {
				if (!EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(evento, true, sessao)) {
					return true;
				}

			}
		}
		return temEventosNaoEstornaveis;
	}

	public List<FinanceiroDado> buscarFinanceiroNotaFiscalEmRemessaBancaria(Long idOrigem) {
		List<FinanceiroDado> listaFinanceiroRemessaBancaria = new ArrayList<FinanceiroDado>();
		EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(idOrigem, 2);
		if (evento != null) {
			for (FinanceiroDado financeiroDado : evento.getListaDestinos()) {
				if (financeiroDado.isRemessaGerada()) {
					listaFinanceiroRemessaBancaria.add(financeiroDado);
				}
			}
		}
		return listaFinanceiroRemessaBancaria;
	}

	public List<NotaFiscalEntradaAccera> buscarListaNFEntradaIntegracaoAccera(LocalDate dtInicial, LocalDate dtFinal) {
		return getDao().buscarListaNFEntradaIntegracaoAccera(dtInicial, dtFinal);
	}

	public boolean possuiNotaComStatusEpec() {
		return getDao().possuiNotaComStatusEpec();
	}

	public boolean permiteTransmissaoEpec(NotaFiscal nota) {
		boolean serie = nota.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId());
		boolean status = nota.getStatus().isPermiteTransmissaoEPEC();
		boolean tipo = nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA);

		if (serie && status && tipo) {
			return true;
		}

		return false;
	}

	public HashMap<String, Object> importarXmlConhecimentoTransporte(Sessao sessao, byte[] xmlCTe) throws UnicoMensagemUsuarioException {
		CTeDistribuicaoInterface cteDistribuicao = null;
		try {
			cteDistribuicao = (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(Util.byteArrayToString(xmlCTe));
		} catch (CannotResolveClassException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		if (cteDistribuicao == null) {
			return null;
		}

		NotaFiscal enti = buscarPorChaveNFe(cteDistribuicao.getCteXML().getChaveAcesso(), sessao.getIdFilial());
		if (enti != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					(XorStringDecoderB.decode("") + enti.getNumeroNotaFiscal() + XorStringDecoderB.decode("")));
		} else {

			String cnpj = cteDistribuicao.getCteXML().getCnpjCpfEmitente();
			String cnpjFormatado = Util.mascararCpfCnpj(cnpj);

			cnpj = Util.formatarStringComVerificacao(cnpj, cnpjFormatado);
			Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpj);

			if (entidade == null) {

				entidade = EntidadeRN.getInstance().cadastraTransportadoraNaoEncontradaXmlCTe(sessao, cteDistribuicao);
			} else if (entidade.getTransportadora().equals(EnumSimNao.NAO.getId())) {

				entidade.setTransportadora(EnumSimNao.SIM.getId());
				EntidadeRN.getInstance().alterar(entidade, sessao);
			}

			return geraConhecimentoAPartirXmlCTe(entidade, cteDistribuicao, sessao, xmlCTe);
		}
	}

	public boolean isUltimaNotaEmitida(NotaFiscal notaFiscal) {
		return getDao().isUltimaNotaEmitida(notaFiscal);
	}

	public void atualizarNotaFisalPrecoPendente(Sessao sessao, long idNotaFiscal) throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZero(idNotaFiscal)) {
			NotaFiscal nota = getInstance().buscarPorId(idNotaFiscal);
			nota.setPrecoPendente(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal).stream().anyMatch(NotaFiscalItem::isPrecoPendente));
			getInstance().alterar(nota, sessao);
		}
	}

	public String getNumeroNotaFiscal(Long idNotaFiscal) {
		return getDao().getNumeroNotaFiscal(idNotaFiscal);
	}

	public String validarNotasParaAcertoConsignacao(List<Long> idsNotasDevolucao) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(idsNotasDevolucao)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		if (!isTodasNotasComStatusDeConsignacao(idsNotasDevolucao)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		if (!isTodasNotasPertencemAoMesmoFornecedor(idsNotasDevolucao)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		return buscarNumerosNotasConsignadasConcluidas(idsNotasDevolucao);
	}

	public String buscarNumerosNotasConsignadasConcluidas(List<Long> idsNotasDevolucao) {
		return getDao().buscarNumerosNotasConsignadasConcluidas(idsNotasDevolucao);
	}

	public boolean isTodasNotasComStatusDeConsignacao(List<Long> idsNotasDevolucao) {
		return getDao().isTodasNotasComStatusDeConsignacao(idsNotasDevolucao);
	}

	public boolean isTodasNotasPertencemAoMesmoFornecedor(List<Long> idsNotasDevolucao) {
		return getDao().isTodasNotasPertencemAoMesmoFornecedor(idsNotasDevolucao);
	}

	public LocalDate buscarDataPrimeiraEntrada(List<Long> idsNotasEntrada) {
		return getDao().buscarDataPrimeiraEntrada(idsNotasEntrada);
	}

	public void gerarAcertoConsignacao(Sessao sessao, List<MapResultSet> notasRetorno, List<Long> idsNotas) throws UnicoMensagemUsuarioException {
		NaturezaOperacao naturezaOperacaoRetorno = null;
		Entidade fornecedor = null;
		String ufRemetente = "";
		String ufDestinatario = "";

		Set<Long> notasEntradaComAcertoParcial = new HashSet<Long>();

		for (MapResultSet notasDevol : notasRetorno) {
			BigDecimal quantidadeDevolucao = notasDevol.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal quantidadeDevoluvida = notasDevol.getBigDecimal(XorStringDecoderB.decode(""));
			if (notasDevol.getBigDecimal(XorStringDecoderB.decode("")).compareTo(quantidadeDevolucao.add(quantidadeDevoluvida)) > 0) {
				notasEntradaComAcertoParcial.addAll((List<Long>) notasDevol.get(XorStringDecoderB.decode("")));
			}
		}

		Serie serieAcertoConsignacao = SerieRN.getInstance().buscaSerieDefaultNotaFiscal(sessao.getFilial());
		MapResultSet mapNotaEntrada = NotaFiscalRN.getInstance().buscarValoresPorID(idsNotas.get(0), XorStringDecoderB.decode(""));
		fornecedor = EntidadeRN.getInstance().buscarPorId((Long) mapNotaEntrada.get(XorStringDecoderB.decode("")));
		if (fornecedor != null) {
			if (fornecedor.getCliente() == 0) {
				fornecedor.setCliente(1);
				EntidadeRN.getInstance().alterar(fornecedor, sessao);
			}
			Estado estado = EstadoRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdEstado());
			if (estado != null) {
				ufDestinatario = estado.getCodigo();
			}
		}

		Estado uf = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
		if (uf != null) {
			ufRemetente = uf.getCodigo();
		}
		// INICIO DA GERACAO DA NOTA FISCAL DE DEVOLUCAO SIMBOLICA
		List<MapResultSet> itensDevolucaoSimbolica = notasRetorno.stream().filter(nota -> {
			BigDecimal quantidadeEntradaSimbolica = nota.getBigDecimal(XorStringDecoderB.decode(""));

			if (!Util.bigDecimalNullOrZero(quantidadeEntradaSimbolica)) {
				return true;
			}

			return false;
		}).collect(Collectors.toList());
		if (!Util.listNullOrEmpty(itensDevolucaoSimbolica)) {
			naturezaOperacaoRetorno = NaturezaOperacaoRN.getInstance().buscarCfopAcertoConsignacaoEntrada(sessao.getFilial(), TipoMovimento.SAIDA, ufRemetente, ufDestinatario,
					TipoCfopConsignacaoEntrada.DEVOLUCAO_SIMBOLICA);
			if (naturezaOperacaoRetorno == null) {

				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
			Map<Integer, Object> parametros = new HashMap<Integer, Object>();
			parametros.put(2, idsNotas);

			GeradorNotaFiscal notaDevolucaoSimbolica = new GeradorNotaFiscal(fornecedor, null, null, null, null, TipoNotaFiscal.SAIDA, null, 2,
					2, 2, TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serieAcertoConsignacao, null, null, null, naturezaOperacaoRetorno.getId(),
					null, null, null, parametros);
			notaDevolucaoSimbolica.adicionaNotasReferenciadas(idsNotas);

			/*------------------------------------------ItensNotaDevolucao---------------------------------------------------------*/
			for (MapResultSet real : itensDevolucaoSimbolica) {
				BigDecimal quantidadeEntradaSimbolica = (BigDecimal) real.get(XorStringDecoderB.decode(""));
				adicionaItemAcertoConsignacao(real, notaDevolucaoSimbolica, quantidadeEntradaSimbolica, naturezaOperacaoRetorno);
			}
			gravarNotaFiscal(0, notaDevolucaoSimbolica.getNotaFiscal(), sessao);
		}
		// INICIO DA GERACAO DA NOTA FISCAL Ds DEVOLUCAO
		List<MapResultSet> itensDevolucao = notasRetorno.stream().filter(nota -> {
			BigDecimal quantidadeDevolucao = nota.getBigDecimal(XorStringDecoderB.decode(""));

			if (!Util.bigDecimalNullOrZero(quantidadeDevolucao)) {
				return true;
			}

			return false;
		}).collect(Collectors.toList());
		if (!Util.listNullOrEmpty(itensDevolucao)) {
			naturezaOperacaoRetorno = NaturezaOperacaoRN.getInstance().buscarCfopAcertoConsignacaoEntrada(sessao.getFilial(), TipoMovimento.SAIDA, ufRemetente, ufDestinatario,
					TipoCfopConsignacaoEntrada.DEVOLUCAO);
			if (naturezaOperacaoRetorno == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
			Map<Integer, Object> parametros = new HashMap<Integer, Object>();
			parametros.put(2, idsNotas);

			GeradorNotaFiscal notaDevolucao = new GeradorNotaFiscal(fornecedor, null, null, null, null, TipoNotaFiscal.SAIDA, null, 2,
					2, 2, TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serieAcertoConsignacao, null, null, null, naturezaOperacaoRetorno.getId(),
					null, null, null, parametros);
			notaDevolucao.adicionaNotasReferenciadas(idsNotas);

			/*------------------------------------------ItensNotaDevolucao---------------------------------------------------------*/
			for (MapResultSet iten : itensDevolucao) {
				BigDecimal quantidadeDevolvida = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
				adicionaItemAcertoConsignacao(iten, notaDevolucao, quantidadeDevolvida, naturezaOperacaoRetorno);
			}
			gravarNotaFiscal(0, notaDevolucao.getNotaFiscal(), sessao);
		}

		for (Long idNota : idsNotas) {
			if (!notasEntradaComAcertoParcial.contains(idNota)) {
				getDao().atualizaStatusConsignacaoEntrada(sessao, StatusNotaFiscalConsignacaoEntrada.CONCLUIDA, idNota);
			}
		}

	}

	private void adicionaItemAcertoConsignacao(MapResultSet iten, GeradorNotaFiscal notaDevolucao, BigDecimal quantidadeDevolvida, NaturezaOperacao naturezaOperacaoRetorno)
			throws UnicoMensagemUsuarioException {
		Produto produto = ProdutoRN.getInstance().buscarPorId((Long) iten.get(XorStringDecoderB.decode("")));
		BigDecimal valorUnitario = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
		Long idVariacao = (Long) iten.get(XorStringDecoderB.decode(""));
		Long idLote = (Long) iten.get(XorStringDecoderB.decode(""));
		BigDecimal percentualDesconto = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
		List<MapResultSet> listaComplementar = (List<MapResultSet>) iten.get(XorStringDecoderB.decode(""));

		Map<String, Object> variacoesComInfo = (Map<String, Object>) iten.get(XorStringDecoderB.decode(""));
		String variacoes = VariacaoRN.getInstance().mapToString(variacoesComInfo);
		List<MapResultSet> listaImpostos = (List<MapResultSet>) iten.get(XorStringDecoderB.decode(""));
		BigDecimal VALOR_BC_OUTROS_IMPOSTOS = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
		BigDecimal descontoItem = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(percentualDesconto)) {
			BigDecimal totalItem = valorUnitario.multiply(quantidadeDevolvida).setScale(2, RoundingMode.HALF_EVEN);
			descontoItem = Util.valorDesconto(totalItem, percentualDesconto, 2);
		}
		int qtdCasasDecimaisQuantidadeProduto = 0;
		notaDevolucao.adicionarItem(produto, quantidadeDevolvida, valorUnitario, null, null, idVariacao, idLote, descontoItem, percentualDesconto, null, null, null, TipoKit.SEM_KIT.getId(), null,
				listaImpostos, VALOR_BC_OUTROS_IMPOSTOS, null, null, false, 0L, qtdCasasDecimaisQuantidadeProduto, variacoes, false, null, listaComplementar, null,
				naturezaOperacaoRetorno.getId(), null);
	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteMDFEWeb(Long idFilial, int modelo, String texto, Long idEntidade) {
		return getDao().buscarNotasFiscalAutoCompleteMDFEWeb(idFilial, modelo, texto, idEntidade);

	}

}
