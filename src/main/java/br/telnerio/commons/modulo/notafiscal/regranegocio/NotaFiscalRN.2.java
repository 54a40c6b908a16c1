package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.AtivoNotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemOrigemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ManifestoNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.comissao.regranegocio.DevolucaoComissaoFinanceiroRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.DavItemBaixaRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemBaixaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoNotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesagregacaoNotaFiscal;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TotalDiarioMeiosPagamentoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoOrigemRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	public void cancelaNotaFiscal(Sessao sessao, Long parIdNotaFiscalAtual, TipoAcaoExcluir parTipoAcao, boolean parAlterarStatus, NotaFiscal parNotaFiscalSaida, CacheLocal cache) throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = buscarPorId(parIdNotaFiscalAtual);
		if (notaFiscal == null)
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parIdNotaFiscalAtual + XorStringDecoderB.decode(""));
		Filial filial = cache.getFilial(notaFiscal.getIdFilial());
		NotaFiscalObsContribuinteRN.getInstance().excluirPorIdNotaFiscal(sessao, parIdNotaFiscalAtual);
		if (AtivoNotaFiscalItemCommonRN.getInstance().verificaSeNotaFiscalPossuiAtivo(parIdNotaFiscalAtual)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parTipoAcao.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
		}
		Long nfCancelamento = BonificacaoOrigemRN.getInstance().buscarBonificacaoPorNotaFiscal(parIdNotaFiscalAtual);
		if (!Util.longNullOuZero(nfCancelamento)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + (!TipoAcaoExcluir.NENHUMA.equals(parTipoAcao) ? parTipoAcao.getDescricao().toLowerCase() : XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + nfCancelamento + XorStringDecoderB.decode(""));
		}
		List listMovimentoEstoqueNota = new ArrayList<>();
		if (!TipoAcaoExcluir.NENHUMA.equals(parTipoAcao)) {

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 718))
				listMovimentoEstoqueNota = MovimentoEstoqueRN.getInstance().buscarListaPorProdutoTipoDocumentoIdOriginal(2, parIdNotaFiscalAtual);

			List<ManifestoNotaFiscal> listManifestoNotaFiscal = ManifestoNotaFiscalRN.getInstance().buscarListaPorIdNotaFiscal(parIdNotaFiscalAtual);
			if (!Util.listNullOrEmpty(listManifestoNotaFiscal)) {
				for (ManifestoNotaFiscal manifestoNotaFiscal : listManifestoNotaFiscal) {
					ManifestoDocumento manifestoDocumento = ManifestoDocumentoRN.getInstance().buscarPorId(manifestoNotaFiscal.getIdManifesto());
					if (manifestoDocumento != null && !manifestoDocumento.getStatus().isPermiteCancelarDocumentos()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parTipoAcao.getDescricao() + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
					}
				}
			}
		}
		String acaoDescrizione = parTipoAcao.getDescricao().toLowerCase();
		if (TipoAcaoExcluir.NENHUMA.equals(parTipoAcao))
			acaoDescrizione = XorStringDecoderB.decode("");

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO) && notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && !getStatusNotaFiscalDesagregada(notaFiscal).equals(StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode(""));
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			CargaDocumento cargaDocumento = CargaDocumentoCommonRN.getInstance().buscarDocumentoPorNotaFiscal(notaFiscal.getId());
			if (cargaDocumento != null) {
				if (!parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
				}
				if (!cargaDocumento.getStatus().equals(StatusCargaDocumento.NAO_ENTREGUE)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + cargaDocumento.getStatus().getDescricao() + XorStringDecoderB.decode(""));
				}
			}
			if (NotaFiscalItemRN.getInstance().isNotaFiscalPossuiRetiradaExpedicao(notaFiscal.getId())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
			}
			if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR) && notaFiscal.isNotaSaida()) {
				getDao().removerRelacionamentoNotaExpedicao(sessao, notaFiscal.getId());
			}
		}
		verificaInicioTransacao();
		if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
			//Estorna baixas dos CT-e de complemento de viagem atreladas a esta nota fiscal
			ConhecimentoTransporteRN.getInstance().estornarBaixaConhecimentoTransporteComplementoViagem(sessao, parIdNotaFiscalAtual);
		}
		List<NotaFiscalItem> listItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
		TransacaoFinanceira transacaoFinanceira = null;
		if (!Util.longNullOuZero(notaFiscal.getIdTransacaoFinanceira()))
			transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(notaFiscal.getIdTransacaoFinanceira());

		//Soltando a origem do evento financeiro de cadastro da transacao
		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			if (!Util.longNullOuZero(notaFiscal.getIdTransacaoFinanceira()) && transacaoFinanceira != null && !Util.longNullOuZero(transacaoFinanceira.getIdEventoFinanceiroCadastro())) {
				EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(transacaoFinanceira.getIdEventoFinanceiroCadastro());
				if (eventoFinanceiro != null) {
					eventoFinanceiro.setIdOrigem(null);
					eventoFinanceiro.setTipoOrigem(32);
					EventoFinanceiroRN.getInstance().alterar(eventoFinanceiro, sessao);
				}
			}
		}
		// Estorno dos lancamentos financeiros de entrega futura/programada
		if ((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) && notaFiscal.getOrigemPrincipal() == 18) {
			estornaLancamentosFinanceiroEntregaFuturaProgramada(sessao, notaFiscal, listItens);
		}
		//Remove os eventos financeiros da nota
		boolean estornarFinanceiro = parNotaFiscalSaida == null || !parNotaFiscalSaida.isNaoEstornarFinanceiro();
		if (parTipoAcao.equals(TipoAcaoExcluir.NENHUMA) && transacaoFinanceira != null && !transacaoFinanceira.isFinanceiroProprio()) {
			estornarFinanceiro = false;
		}
		if (estornarFinanceiro) {
			List<EventoFinanceiro> eventoList = EventoFinanceiroCommonRN.getInstance().buscarListaEventos(parIdNotaFiscalAtual, 2);
			if (!Util.listNullOrEmpty(eventoList)) {
				for (EventoFinanceiro eventoFinanceiro : eventoList) {
					if (!EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(eventoFinanceiro, true, sessao)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					EventoFinanceiroCommonRN.getInstance().estornaDocumentoNota(sessao, eventoFinanceiro, parTipoAcao.equals(TipoAcaoExcluir.CANCELAR));
				}
			}
		} else {
			if (parNotaFiscalSaida != null) {
				BigDecimal somatoriaTitulos = NotaFiscalDocumentoFinanceiroCommonRN.getInstance().calcularValorTotalFinanceiro(parNotaFiscalSaida.getNotaFiscalItens(), filial, notaFiscal.getValorVendor());
				BigDecimal somatoriaTitulosNotaOriginal = notaFiscal.getAPrazo().add(notaFiscal.getAVista());
				boolean cliente = parNotaFiscalSaida.getIdEntidade().equals(notaFiscal.getIdEntidade());
				if (somatoriaTitulos.compareTo(somatoriaTitulosNotaOriginal) != 0 || parNotaFiscalSaida.getValorTotalNota().compareTo(notaFiscal.getValorTotalNota()) != 0 || !cliente) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
		}
		RegistroProducaoRN.getInstance().estornaRegistroProducaoOriginadoNotaFiscal(sessao, parIdNotaFiscalAtual);
		if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR))
			ManifestoNotaFiscalCommonRN.getInstance().excluirPorNotaFiscalManifestoCancelado(sessao, parIdNotaFiscalAtual);
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
			ComissaoVendedorRN.getInstance().excluirComissoesPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			if (notaFiscal.isNotaEntrada())
				DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdNotaFiscalDevolucao(sessao, notaFiscal.getId(), false, false, null);
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.CONTRATO) && !parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			ContratoVendaNotaFiscalRN.getInstance().extornaContratoFaturamento(sessao, notaFiscal);
		}
		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA))
			CustoProdutoRN.getInstance().excluirListaPorNotaFiscal(sessao, parIdNotaFiscalAtual);

		MovimentoEstoqueRN.getInstance().cancela(sessao, parIdNotaFiscalAtual, parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR), 2);

		//Retira flag de remessa de terceiros
		NotaFiscalItemRN.getInstance().estornaRemessaTerceiros(sessao, listItens);

		Long idNotaOrigemRelacionada = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
			List<NotaFiscalOrigem> notasFiscaisOrigem = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdNota(parIdNotaFiscalAtual, 37);
			if (!Util.listNullOrEmpty(notasFiscaisOrigem)) {
				Optional<NotaFiscalOrigem> optionalNotaFiscalOrigem = notasFiscaisOrigem.stream().filter(item -> !Util.longNullOuZero(item.getIdOrigem())).findFirst();
				if (optionalNotaFiscalOrigem.isPresent()) {
					idNotaOrigemRelacionada = optionalNotaFiscalOrigem.get().getIdOrigem();
				}
			}
		}

		//Notas fiscais origens
		NotaFiscalOrigemRN.getInstance().excluirPorNotaFiscal(sessao, parIdNotaFiscalAtual);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
			DesmontagemOrigemRN.getInstance().validaCancelamentoItensVendidos(EnumUtils.getPorId(ModeloNotaFiscal.class, notaFiscal.getSerie()), listItens.stream().map(NotaFiscalItem::getId).toArray(Long[]::new));
		}

		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA))
			NotaFiscalDocumentoReferenciadoRN.getInstance().excluirPorNotaFiscal(sessao, parIdNotaFiscalAtual);
		if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
			NotaFiscalObsFiscoRN.getInstance().excluirPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA))
				ConferenciaDocumentoRN.getInstance().excluirConferenciaPorDocumento(sessao, notaFiscal);
		}

		//Remove os vinculos da nota de entrada de terceiros
		if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS) && !parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			DocumentoFiscalFornecedorRN.getInstance().removerNotaFiscalRelacionada(sessao, notaFiscal.getId());
			//remove todas as ocorrências (para nf de transferencia)
			getDao().removerNotaFiscalTransferenciaDestino(notaFiscal.getId());
		}

		//Para cada item da nota fiscal verifica se o mesmo tem requisicao de transferencia de baixa
		List<Long> listIdsRequisicoes = new ArrayList<>();
		for (NotaFiscalItem notaFiscalItem : listItens) {
			if (!Util.longNullOuZero(notaFiscalItem.getIdRequisicaoTransferenciaItem())) {
				listIdsRequisicoes.add(notaFiscalItem.getIdRequisicaoTransferenciaItem());
				//Ao cancelar lanca a entrada na baixa da requisicao, senao exclui a baixa do item
				if (parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
					RequisicaoTransferenciaItemBaixaRN.getInstance().incluirLancamentoEntradaSaida(sessao, notaFiscalItem.getIdRequisicaoTransferenciaItem(), TipoMovimento.ENTRADA, notaFiscalItem.getId(), null, notaFiscalItem.getQuantidade(), VariacaoRN.getInstance().mapToString(notaFiscalItem.getVariacoes()));
				} else {
					RequisicaoTransferenciaItemBaixaRN.getInstance().excluiBaixaPorIdNotaFiscalItem(sessao, notaFiscalItem.getId());
				}
			}
			//Excluir baixas de numero de serie desta nota
			if (notaFiscalItem.getListaNumeroSeries() != null) {
				if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
					MovimentoNumeroSerieRN.getInstance().excluirMovimentoPorIdOrigemTipoOrigem(sessao, notaFiscalItem.getId(), 2);
				} else if (parTipoAcao.equals(TipoAcaoExcluir.CANCELAR) || parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
					MovimentoNumeroSerieRN.getInstance().cancelarMovimento(sessao, notaFiscalItem.getId(), 2);
				}

				for (String numeroSerie : notaFiscalItem.getListaNumeroSeries()) {
					if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)) {
						ProdutoNumeroSerieRN.getInstance().estornaNumeroSerie(sessao, notaFiscalItem.getIdProduto(), numeroSerie);
					} else if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) {
						ProdutoNumeroSerieRN.getInstance().atualizaNumeroSerie(sessao, notaFiscalItem.getId(), notaFiscalItem.getIdProduto(), numeroSerie, 2);
					}
				}
			}
		}
		if (!Util.listNullOrEmpty(listIdsRequisicoes)) {
			RequisicaoTransferenciaRN.getInstance().atualizarStatusRequisicaoTransferencia(sessao, listIdsRequisicoes);
		}
		//Estorna pedidos e baixas vinculados a nota
		if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)) {
			PedidoRN.getInstance().estornarPedidoNotaFiscalGerada(sessao, parIdNotaFiscalAtual);
			if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA))
				OrdemServicoRN.getInstance().estornarOrdemServicoFaturada(sessao, parIdNotaFiscalAtual);
			DavItemBaixaRN.getInstance().excluiBaixaPorIdNotaFiscal(sessao, parIdNotaFiscalAtual);
			NotaFiscalItemRN.getInstance().removerReferenciaItemNotaFiscal(parIdNotaFiscalAtual);
		} else if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) {
			PedidoCompraRN.getInstance().estornarBaixaPedidoCompraPelaNotaFiscal(sessao, parIdNotaFiscalAtual);
			DevolucaoRN.getInstance().estornarDevolucaoPorIDNotaFiscal(sessao, parIdNotaFiscalAtual);
		}
		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			// Verificar TOTAL DIARIO
			ParametrosNotaFiscalInterface parametroNF = notaFiscal.isNotaSaida() ? getParametrosNotaFiscal(notaFiscal) : null;
			if (parametroNF != null && parametroNF.isConsideravenda()) {
				TotalDiarioMeiosPagamentoRN.getInstance().estornaTotalDiaMeiosPagamento(sessao, notaFiscal, cache);
			}
			List<String> produtosLiberacao = listItens.stream().map(NotaFiscalItem::getProduto).filter(codigo -> !Util.stringNullOrEmpty(codigo)).collect(Collectors.toList());
			if (!Util.listNullOrEmpty(produtosLiberacao) && notaFiscal.isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				ItemRN.getInstance().apagarReferenciaNotaFiscalExpedicao(parIdNotaFiscalAtual, produtosLiberacao);
			}
		}
		AjusteEstoqueRN.getInstance().excluirReferenciaNotaFiscalControlePerda(sessao, parIdNotaFiscalAtual);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.NOTA_FISCAL, notaFiscal.getId());
		}

		if (parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS)) {
				//Estornando baixas de saldo fiscal da nota
				SaldoFiscalBaixaRN.getInstance().cancelaBaixaSaldoFiscal(notaFiscal, sessao);
			}
			if (ModuloManager.getInstance().isAtivo(Modulo.GNRE))
				//Cancela as Gnre da nota antes de alterar a nota para CANCELADA
				GnreRN.getInstance().cancelarPorIdNotaFiscal(sessao, parIdNotaFiscalAtual);
			// remove a vinculo da nota do dav item baixa.
			DavItemBaixaRN.getInstance().cancelaBaixaPedido(sessao, notaFiscal);
			if (parAlterarStatus) {
				notaFiscal.setStatus(StatusNotaFiscal.CANCELADA);
				notaFiscal.setCancelamento(DataHoraFactory.getData());
				notaFiscal.setCodigoStatusProtocoloNfe(0);
			}
			notaFiscal.setIdUsuarioCancelamento(sessao.getIdUsuario());
			alterar(notaFiscal, sessao);
			// Excluir os relacionamentos de nota de devolucao
			for (NotaFiscalItem item : listItens) {
				if (!Util.longNullOuZero(item.getIdNotaFiscalItemDevolvido())) {
					item.setIdNotaFiscalItemDevolvido(null);
					NotaFiscalItemRN.getInstance().alterar(item, sessao);
				}
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
				atualizaStatusReclassificacaoNotasFiscais(sessao, idNotaOrigemRelacionada);
				//Estorna o status da desmontagem vinculada a nota
				DesmontagemRN.getInstance().estornaStatusDesmontagemPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			}
		} else if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
			NotaFiscalDefensivoAgricolaRN.getInstance().excluirPorNotaFiscal(sessao, notaFiscal.getId());
			if (ModuloManager.getInstance().isAtivo(Modulo.GNRE))
				//Exclui as Gnre da nota
				GnreRN.getInstance().excluirPorIdNotaFiscal(notaFiscal.getId(), sessao);
			//Como a nota foi excluida ultima, marcar a serie(sequencia) para o momento de reutiliza-la
			if (notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) && getDao().isUltimaNotaEmitida(notaFiscal)) {
				Serie serie = SerieRN.getInstance().buscarPorId(notaFiscal.getIdSerie());
				if (serie != null) {
					serie.setSequencialnotafiscal(BigDecimal.valueOf(Long.parseLong(notaFiscal.getNumeroNotaFiscal())));
					SerieRN.getInstance().gravar(1, serie, sessao);
				}
			}
			//Altera o status da OS vinculada a nota
			alterarStatusOrdemServico(sessao, parIdNotaFiscalAtual);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
				atualizaStatusReclassificacaoNotasFiscais(sessao, idNotaOrigemRelacionada);
				DesmontagemRN.getInstance().estornaStatusDesmontagemPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			}
			excluir(notaFiscal, sessao);
		} else if (parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			excluirFilhosNotaFiscal(sessao, notaFiscal, cache, parTipoAcao, (parNotaFiscalSaida != null ? parNotaFiscalSaida.getNotaFiscalItens() : new ArrayList<>()));
		}

		if (notaFiscal.isTransferencia() && notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) && !Util.longNullOuZero(notaFiscal.getIdNotaFiscalTransfDestino())) {
			NotaFiscal nfDestino = buscarPorId(notaFiscal.getIdNotaFiscalTransfDestino());
			if (nfDestino != null) {
				if (!parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
					notaFiscal.setIdNotaFiscalTransfDestino(null);
					alterar(notaFiscal, sessao);
				}
				cancelaNotaFiscal(sessao, nfDestino.getId(), TipoAcaoExcluir.EXCLUIR, parAlterarStatus, cache);
			}
		} else if (notaFiscal.isNotaDesagregacaoInsumos() && notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) && !Util.longNullOuZero(notaFiscal.getIdNotaDesagregacaoInsumos())) {
			cancelaNotaFiscal(sessao, notaFiscal.getIdNotaDesagregacaoInsumos(), parTipoAcao, parAlterarStatus, cache);
		}

		//Valida o saldo de lote e atualiza a data da ultima venda dos produtos
		if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR) || parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
			if (!Util.listNullOrEmpty(listMovimentoEstoqueNota)) {
				LoteCommonRN.getInstance().validarSaldoLote(sessao.getFilial(), listMovimentoEstoqueNota);
			}
			for (NotaFiscalItem item : listItens) {
				if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)) {
					NotaFiscalItemRN.getInstance().atualizarDataUltimaVendaProduto(item.getIdnotafiscal(), item.getIdProduto());
				}
			}
		}
		NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscal.getIdCfop());
		for (NotaFiscalItem item : listItens) {
			// Para cada item recrio o custo médio dele p/ a ultima entrada, caso tenha
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
			if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && naturezaOperacao.isConsideracustomedio() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				boolean buscarNoCadastroProduto = true;
				HashMap map = MovimentoEstoqueRN.getInstance().buscarCustoAplicavelParaDesmontagem(produto.getId(), notaFiscal.getDataHoraEmissao(), null);
				buscarNoCadastroProduto = (Boolean) map.getOrDefault(XorStringDecoderB.decode(""), false) ? false : buscarNoCadastroProduto;
				BigDecimal valorCusto = (BigDecimal) map.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				String idRegistroProducao = map.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				String idDesmontagem = map.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				LocalDate dataMaiorIdentificador = (LocalDate) map.getOrDefault(XorStringDecoderB.decode(""), DataHoraFactory.getData());
				if (!Util.bigDecimalNullOrZero(valorCusto) && !(Boolean) map.get(XorStringDecoderB.decode(""))) {
					// Mudo a origem do custo
					// Se houver custo de producao e nao possuir idDesmontagem
					if (!Util.stringNullOrEmpty(idRegistroProducao)) {
						produto.setOrigemCusto(OrigemCusto.REGISTRO_PRODUCAO);
						produto.setCustoAlteradoPor(XorStringDecoderB.decode("") + idRegistroProducao);
					}//Se houver custo de desmontagem e idDesmontagem
					else if (!Util.stringNullOrEmpty(idDesmontagem)) {
						produto.setOrigemCusto(OrigemCusto.DESMONTAGEM);
						produto.setCustoAlteradoPor(XorStringDecoderB.decode("") + idDesmontagem);
					}
					FormacaoPrecoRN.getInstance().aplicaFormacaoPrecoProducao(sessao, produto, valorCusto, idRegistroProducao, produto.getOrigemCusto(), produto.getCustoAlteradoPor(), null, dataMaiorIdentificador, idDesmontagem);
					buscarNoCadastroProduto = false;
				}
				if (buscarNoCadastroProduto) {
					NotaFiscalItemRN.getInstance().atualizaCustoUltimaNota(sessao, notaFiscal, item, produto, notaFiscal.getEmissao(), parTipoAcao, filial, notaFiscal.getNumeroNotaFiscal(), notaFiscal.getEntradaSaida(), cache);
				}
			}
		}
	}




}
