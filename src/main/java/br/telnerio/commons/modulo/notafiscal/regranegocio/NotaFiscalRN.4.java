package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.StatusNfePDV;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.DevolucaoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoItemRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import evdemex.dto.pdv.TransmissaoNFeResponse;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {
	/** IMPORTACAO DADOS **/
	public NotaFiscal importarDevolucao(Sessao sessao, List<Long> listaidDevolucao, Long idPropriedadeTipoSerieModeloNotaFiscal) throws UnicoMensagemUsuarioException {
		HashMap<Integer, Object> hmParametros = new HashMap<Integer, Object>();
		hmParametros.put(3, listaidDevolucao);

		GeradorNotaFiscal gerador = null;

		for (Long idDevolucao : listaidDevolucao) {
			Devolucao dev = DevolucaoRN.getInstance().buscarPorId(idDevolucao);
			if (dev == null) {
				continue;
			}
			gerador = new GeradorNotaFiscal(dev.getIdcliente(), null, dev.getIdrepresentante(), dev.getIdrepresentante2(), dev.getObservacao(), TipoNotaFiscal.ENTRADA, idPropriedadeTipoSerieModeloNotaFiscal,
					3, 3, 3, TipoEmissaoNotaFiscal.PROPRIA, dev.getIdfilial(), hmParametros);
			gerador.setLocalEstoque(dev.getIdLocalEstoque());
			gerador.setDadosComissaoNotaFiscal(dev.getPercentualComissaoFaturamento(), dev.getPercentualComissaoQuitacao());

			if (dev.getOrigem() == 2) {
				gerador.adicionaNotaReferenciada(dev.getIdOrigem());

			} else if (dev.getOrigem() == 1) {
				gerador.adicionarIdCupomFiscalReferenciado(dev.getIdOrigem());

			} else if (dev.getOrigem() == 35) {
				gerador.adicionarIdNfceReferenciada(dev.getIdOrigem());

			} else {
				gerador.setDocumentoFiscalReferenciadoManual(dev.getModelo(), dev.getNumeroNotaFiscal(), dev.getSerieNotaFiscal(), dev.getChaveNfeReferenciada(), dev.getCooImportado(), dev.getPdvImportado(),
						dev.getDataVenda(), dev.getEcfSerieImportado());
			}
			break;
		}

		if (gerador != null) {
			for (Long idDevolucao : listaidDevolucao) {
				Devolucao dev = CacheSistema.getInstance().getDevolucao(idDevolucao);

				List<DevolucaoItem> itens = DevolucaoItemRN.getInstance().buscarListaPorIdDevolucao(idDevolucao);
				for (DevolucaoItem item : itens) {
					BigDecimal totalOriginal = item.getQuantidade().multiply(item.getPreco()).setScale(2, RoundingMode.HALF_EVEN);

					Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());

					List<GeradorNotaFiscalItemLote> listaLotes = DevolucaoItemCommonRN.getInstance().buscaLotesItemDevolucao(produto, dev, item);

					GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(produto, item.getQuantidade(), item.getPreco(), BigDecimal.ZERO, null, item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getDesconto(),
							item.getPercentualdesconto(), item.getDescontoSubTotal(), totalOriginal, item.getTotal(), item.getTipoKit(), item.getIdProdutoKit(), listaLotes, item.getFatorConversao(), null, null, false, 0L,
							null, item.getVariacoes(), false, item, Util.string2List(item.getNumeroSerie()), null, null, null);

					geradorItem.setDadosComissaoManual(item.getComissao(), item.getComissaoAVista(), item.getComissaoAPrazo(), item.getComissaoQuitacao());
					geradorItem.setDadosFreteSeguroOutrasDespesas(BigDecimal.ZERO, BigDecimal.ZERO, item.getOutrasDespesas());
				}
			}
			if (!Util.longNullOuZero(idPropriedadeTipoSerieModeloNotaFiscal)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 378, idPropriedadeTipoSerieModeloNotaFiscal);
			}
			return gerador.getNotaFiscal();
		}

		return null;
	}

	public NotaFiscal importarCupomFiscal(Sessao sessao, List<Long> ids, Long idValorPropriedade) throws UnicoMensagemUsuarioException {
		GeradorPDVNotaFiscalRN gerador = new GeradorPDVNotaFiscalRN(sessao, ids, idValorPropriedade);
		return gerador.gerarNotaFiscal();
	}

	public TransmissaoNFeResponse transmitirNfePDV(Sessao sessao, Operacao operacao) {
		TransmissaoNFeResponse retorno = gravarOperacao(operacao, sessao);
		if (retorno != null) {
			return retorno;
		}

		TransmissaoPDVNotaFiscalRN gerador = new TransmissaoPDVNotaFiscalRN(sessao, operacao.getId(), null);
		return gerador.gravarTransmitirNotaFiscal();
	}

	/**
	 * Método para Gerar a Operação
	 */
	private TransmissaoNFeResponse gravarOperacao(Operacao operacao, Sessao sessao) {
		// a operação local não é incluída aqui
		if (operacao.isOperacaoLocal()) {
			return null;
		}

		Operacao op = OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid());
		if (op != null) {
			operacao.setId(op.getId());
			return null;
		}

		try {
			UnicoTransacao.beginTransaction();

			operacao.setCancelado(true);
			operacao.setTipo(operacao.getTipo().getTipoNaoConcluido());
			operacao.setCanceladoUsuario(operacao.getUsuario());
			operacao.setCanceladoData(operacao.getHoraInicial());

			OperacaoCommonRN.getInstance().incluirOperacaoCompleta(operacao, sessao);

			UnicoTransacao.commit();
			return null;

		} catch (Throwable e) {
			UnicoTransacao.rollback();
			String mensagemErro = null;
			String stacktrace = null;
			if (e instanceof UnicoMensagemUsuarioException) {
				mensagemErro = e.getMessage();
			} else {
				stacktrace = Util.getStackTrace(e);
			}
			return new TransmissaoNFeResponse(StatusNfePDV.ERRO, mensagemErro, stacktrace, this.getClass().getPackage().getImplementationVersion());

		}
	}

	// NFSE - INICIO
	public NotaFiscal gerarNfseDeRps(Sessao sessao, Operacao rps, NaturezaOperacao naturezaOperacao, Serie serie, Entidade cliente) throws UnicoMensagemUsuarioException {
		HashMap<Integer, Object> hmParametros = new HashMap<Integer, Object>();
		hmParametros.put(1, Collections.singletonList(rps.getId()));

		// busca o representante
		String codigoVendedor = null;
		Long idVendedor = null;
		for (Item item : rps.getItens()) {
			if (Util.stringNullOrEmpty(codigoVendedor)) {
				codigoVendedor = item.getVendedor();
			} else {
				if (!codigoVendedor.equals(item.getVendedor())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.xorString(""), XorStringDecoderB.xorString(""));
				}
			}
		}
		if (!Util.stringNullOrEmpty(codigoVendedor)) {
			List<Long> vendedores = EntidadeRN.getInstance().buscaIdsPorCodigos(Collections.singletonList(codigoVendedor));
			if (!Util.listNullOrEmpty(vendedores)) {
				idVendedor = vendedores.get(0);
			}
		}

		Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(rps.getUsuario());

		GeradorNotaFiscal gerador = new GeradorNotaFiscal(cliente, null, idVendedor, null, getObervacaoOrdemServico(rps.getItens()), TipoNotaFiscal.SAIDA, null, 31, 31, 31,
				TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serie, usuario.getId(), 0, null, naturezaOperacao.getId(), null, null, 0L, hmParametros);

		for (Item item : rps.getItens()) {
			if (item.isCancelado()) {
				continue;
			}
			Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());

			int casasDecimais = ProdutoRN.getInstance().getCasasDecimais(produto);
			BigDecimal precoUnitario = item.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN);
			BigDecimal totalOriginal = item.getPrecoBruto();
			BigDecimal freteOutrasDespesas = item.getAcrescimoItem();
			BigDecimal totalDescontos = item.getDescontoItem().add(item.getDescontoSubtotal()).add(item.getDescontoPromocao()).add(item.getDescontoPromocaoSubtotal());
			if (item.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {
				freteOutrasDespesas = freteOutrasDespesas.add(item.getArredondamento());
			}
			if (item.getArredondamento().compareTo(BigDecimal.ZERO) < 0) {
				totalDescontos = totalDescontos.add(item.getArredondamento().multiply(new BigDecimal(-1)));
			}
			totalDescontos = totalDescontos.setScale(2, RoundingMode.HALF_EVEN);
			Long idMotivoDesconto = null;
			MotivoDesconto motivoDesconto = MotivoDescontoRN.getInstance().buscarPorCodigo(item.getMotivoDescontoItem());
			if (motivoDesconto != null) {
				idMotivoDesconto = motivoDesconto.getId();
			}

			Long idUnidadeMedida = null;
			if (!Util.stringNullOrEmpty(item.getUnidadeMedida())) {
				Unidademedida unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(item.getUnidadeMedida());
				if (unidadeMedida != null) {
					idUnidadeMedida = unidadeMedida.getId();
				}
			}
			BigDecimal quantidadeItem = item.getQuantidade();

			GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(produto, quantidadeItem, precoUnitario, item.getDescontoPromocao(), null, idUnidadeMedida, item.getIdEmbalagem(), totalDescontos, Util.percentual(totalDescontos, totalOriginal), null, totalOriginal,
					totalOriginal.subtract(totalDescontos), TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ONE, null, item.getDescricaoAdicional(), false, 0L, item.getVariacao(), item.getVariacoes(), false, item,
					null, idMotivoDesconto, naturezaOperacao.getId(), null);

			if (!Util.bigDecimalNullOrZero(freteOutrasDespesas)) {
				geradorItem.setDadosFreteSeguroOutrasDespesas(BigDecimal.ZERO, BigDecimal.ZERO, freteOutrasDespesas);
			}
		}
		return gerador.getNotaFiscal();
	}

	private String getObervacaoOrdemServico(List<Item> itens) {
		Item item = itens.stream().filter(i -> {
			if (TipoDocumentoDAV.DAV_OS.getId().compareTo(i.getTipoDav()) == 0) {
				return true;
			}
			return false;
		}).findFirst().orElse(null);
		if (item != null) {
			OrdemServico os = OrdemServicoRN.getInstance().buscarPorCodigo(Long.valueOf(item.getNumeroDav()));
			if (os != null && !Util.stringNullOrEmpty(os.getObservacao())) {

				return new StringBuilder().insert(0, XorStringDecoderB.xorString("")).append(os.getCodigo()).append("\n").append(os.getObservacao()).toString();
			}
		}
		return "";
	}
	// NFSE - FIM
}
