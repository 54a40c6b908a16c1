package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoFaturamentoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	private void gravarPreferenciasDiversasAoGravarNotaFiscal(Sessao sessao, ParametrosNotaFiscalInterface parametros,
			NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		if (notaFiscal.isEmissaoPropria()) {
			if (LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj())) {
				if (notaFiscal.getSerie().equals(ModeloNotaFiscal.MEI.getId())) {
					sessao.getUsuario().getPreferenciaUsuario().setIdModeloSaida(notaFiscal.getIdSerie());
				}
			} else {
				sessao.getUsuario().getPreferenciaUsuario().setIdModeloSaida(notaFiscal.getIdSerie());
			}
		}

		if (notaFiscal.isNotaSaida()) {
			if (parametros instanceof NaturezaOperacao) {
				sessao.getUsuario().getPreferenciaUsuario().setIdCfopSaida(parametros.getId());
			}
		} else {
			if (notaFiscal.isNotaEntrada()) {
				if (parametros instanceof NaturezaOperacao) {
					sessao.getUsuario().getPreferenciaUsuario().setIdCfopEntrada(parametros.getId());
				}
			}
		}
		UsuarioRN.getInstance().gravar(1, sessao.getUsuario(), sessao);
	}

	private void zerarImpostosMei(Entidade entidade, ParametrosNotaFiscalInterface parametros, NotaFiscal nota,
			Filial filial, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj())
				&& ModeloNotaFiscal.MEI.getId().equals(nota.getSerie())) {
			List<NotaFiscalItem> listItens = nota.getNotaFiscalItens();
			for (NotaFiscalItem item : listItens) {
				HashSet<String> propriedades = item.getAtributosIcms();
				propriedades.addAll(item.getAtributosPisCofins());
				propriedades.addAll(item.getAtributosIPI());
				propriedades.addAll(item.getAtributosIcmsSubstituicao());
				for (String propriedade : propriedades) {
					Object o = BeanUtil.get(item, propriedade);

					if (o instanceof BigDecimal) {
						if (!Util.bigDecimalNullOrZero((BigDecimal) o)) {
							BeanUtil.set(item, propriedade, BigDecimal.ZERO);
						}
					}
				}
				if (filial.isSimplesNacional()) {
					item.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
				} else
					item.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
				item.setCstPis(XorStringDecoderB.decryptWithFixedKey(""));
				item.setCstCofins(XorStringDecoderB.decryptWithFixedKey(""));
				item.setSituacaoTributariaIPI(null);
				CalculoImposto calculo = new CalculoImposto();
				calculo.calcularImpostos(item, entidade, TipoCalculoImposto.TOTAL_ITEM, nota.getTipoDocumento(),
						nota.getEmissao(), nota.getEstado(), nota.getTipoEmissao(), parametros, filial,
						nota.getOrigemPrincipal());
			}
			recalculaValoresSubtotal(nota, nota.getNotaFiscalItens());
		}
	}

	private void gravarDadosOutrasOrigensAoGravarNotaFiscal(int operacao, NotaFiscal notaFiscal, Sessao sessao,
			CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {

		Long idNotaFiscal = notaFiscal.getId();

		if (!Util.mapNullOrEmpty(notaFiscal.getMapOrigens())) {
			for (Integer origem : notaFiscal.getMapOrigens().keySet()) {
				List<Long> listaDocumentos = (List<Long>) notaFiscal.getMapOrigens().get(origem);

				if (listaDocumentos != null) {
					NotaFiscalOrigemRN.getInstance().gravaLista(sessao, idNotaFiscal, listaDocumentos, origem);

					if (origem == 5) { // pedidos
						for (Long id : listaDocumentos) {
							Pedido pedido = CacheSistema.getInstance().getPedido(id);

							pedido.setIdNotaFiscal(idNotaFiscal);
							pedido.setStatus(StatusDAV.NOTAFISCAL_GERADA);
							pedido.setDataHoraFaturamento(DataHoraFactory.getDataHora());
							pedido.setIgnoraValidacaoEstoque(true);
							pedido.setIgnoraValidacaoValorZerado(true);
							PedidoRN.getInstance().alterar(pedido, sessao);
						}
					} else if (origem == 10) { // pedidos de compra
						if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA)) {
							for (Long id : listaDocumentos) {
								PedidoCompraRN.getInstance().baixarPedidoCompraComPedidoSaldo(sessao, id, idNotaFiscal,
										notaFiscal.getNotaFiscalItens(), notaFiscal.isGeraNovoPedidoSaldo());
							}
						}
					} else if (origem == 6) { // ordens de serviço

						ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance()
								.buscarPorIdFilial(sessao);

						for (Long id : listaDocumentos) {
							OrdemServico ordemServicoDepois = OrdemServicoRN.getInstance().buscarPorId(id);
							OrdemServico ordemServicoAntes = (OrdemServico) ordemServicoDepois.clonar();

							ordemServicoDepois.setIdDocumentoFiscal(idNotaFiscal);
							ordemServicoDepois.setFaturouParaNota(true);

							if (configuracao.getTipoGeracaoFaturamentoOS()
									.equals(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE)) {
								if (!ordemServicoDepois.isFaturouParaCupom()
										&& !Util.bigDecimalNullOrZero(ordemServicoDepois.getValorProdutos())) {
									ordemServicoDepois.setStatus(StatusOrdemServico.FATURADO_PARCIALMENTE.getId());
								} else {
									ordemServicoDepois.setStatus(StatusOrdemServico.FATURADA.getId());
								}
							} else {
								ordemServicoDepois.setStatus(StatusOrdemServico.FATURADA.getId());
							}

							if (TipoGeracaoFaturamentoOrdemServico.NFE
									.equals(configuracao.getTipoGeracaoFaturamentoOS())) {
								ordemServicoDepois.setGerouFinanceiro(
										!Util.listNullOrEmpty(notaFiscal.getListaDocumentoFinanceiro()));
							}

							OrdemServicoRN.getInstance().alterar(ordemServicoDepois, sessao);
							OrdemServicoRN.getInstance().gravaAuditoria(sessao,
									OrdemServicoRN.getInstance().getTabela(), 1,
									ordemServicoAntes, ordemServicoDepois);

						}

						if (TipoGeracaoFaturamentoOrdemServico.NFE
								.equals(configuracao.getTipoGeracaoFaturamentoOS())) {
							Long idFaturamento = OrdemServicoFaturamentoRN.getInstance().buscarIdFaturamento();
							OrdemServicoFaturamentoRN.getInstance().gravarListaOsPorNotaFiscal(sessao, idFaturamento,
									notaFiscal.getId(), listaDocumentos);
						}

					} else if (origem == 20) { // contratos de venda
						if (operacao == 0) {
							if (!Util.listNullOrEmpty(notaFiscal.getListaContratosOrigem())) {
								for (ContratoVenda contrato : notaFiscal.getListaContratosOrigem()) {

									ContratoVendaNotaFiscalRN.getInstance().gravaContratoNotaFiscal(sessao, contrato,
											idNotaFiscal, notaFiscal.getMesAnoReferenciaContrato());
								}
							} else {
								for (Long id : listaDocumentos) {
									ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(id);
									ContratoVendaNotaFiscalRN.getInstance().gravaContratoNotaFiscal(sessao, contrato,
											idNotaFiscal, notaFiscal.getMesAnoReferenciaContrato());
								}
							}

						}
					} else if (origem == 43) { // orçamentos de faturamento
						for (Long id : listaDocumentos) {
							OrcamentoFaturamento cupom = OrcamentoFaturamentoRN.getInstance().buscarPorId(id);
							cupom.setIdNotaFiscal(idNotaFiscal);
							cupom.setDataHoraFaturamento(DataHoraFactory.getDataHora());
							cupom.setStatus(StatusDAV.NOTAFISCAL_GERADA);
							cupom.setIgnoraValidacaoValorZerado(true);
							OrcamentoFaturamentoRN.getInstance().alterar(cupom, sessao);
						}
					} else if (origem == 3) { // devoluções
						for (Long id : listaDocumentos) {
							Devolucao devolucao = DevolucaoRN.getInstance().buscarPorId(id);
							if (devolucao != null) {
								devolucao.setIdNotaFiscal(idNotaFiscal);
								devolucao.setIdUsuarioFaturamento(sessao.getUsuario().getId());
								devolucao.setNotaFiscalGerada(true);
								devolucao.setStatus(StatusDevolucao.NOTA_FISCAL);
								DevolucaoRN.getInstance().alterar(devolucao, sessao);
							}

							if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
								ComissaoVendedorRN.getInstance().verificaGeraEstornoDevolucaoComissao(sessao,
										notaFiscal, false, null, cacheLocal, false);
							}
						}
					} else if (origem == 18) { // pedidos com status recalculado

						for (Long id : listaDocumentos) {
							Pedido pedido = CacheSistema.getInstance().getPedido(id);
							pedido.setIdNotaFiscal(idNotaFiscal);
							pedido.setVerificarCredito(false);
							StatusDAV status = PedidoRN.getInstance().buscaStatusPedidoAtualizado(pedido);

							if (status.equals(StatusDAV.NOTAFISCAL_GERADA) || status.equals(StatusDAV.PARCIAL)) {
								pedido.setDataHoraFaturamento(DataHoraFactory.getDataHora());
							}
							pedido.setStatus(status);
							pedido.setGravandoNotaFiscal(true);
							pedido.setIgnoraValidacaoEstoque(true);
							pedido.setIgnoraValidacaoValorZerado(true);
							PedidoRN.getInstance().alterar(pedido, sessao);
						}

					} else if (origem == 21) { // requisições de transferência
						List<Long> listaIdItensRequisicao = notaFiscal.getNotaFiscalItens().stream()
								.map(NotaFiscalItem::getIdRequisicaoTransferenciaItem).filter(idItem -> {
									if (!Util.longNullOuZero(idItem)) {
										return true;
									}
									return false;
								}).collect(Collectors.toList());

						if (!Util.listNullOrEmpty(listaIdItensRequisicao)) {
							RequisicaoTransferenciaRN.getInstance().atualizarStatusRequisicaoTransferencia(sessao,
									listaIdItensRequisicao);
						}
					} else if (origem == 22) { // complementos de viagem de conhecimentos de transporte
						for (Long idConhecimento : listaDocumentos) {
							ConhecimentoTransporteRN.getInstance().alterarStatusComplementoViagem(sessao, idConhecimento,
									StatusConhecimentoComplementoViagem.FECHADO, idNotaFiscal);
						}
					}
				}
			}
		}
	}
}
