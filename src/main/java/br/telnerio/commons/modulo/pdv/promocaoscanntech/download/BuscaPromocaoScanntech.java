/*
 * Downloads promotions from a remote HTTP service for each branch, turns the returned JSON into a
 * header of received promotions, and maps each one onto a local Promocao with kits, items, card
 * BINs, branch links and a daily validity window before saving it. The list overload of
 * carregarPromocaoUnico fetches with buscarPromocao and hands each header to the per-branch
 * overload. That overload first unlinks the branch from locally registered codes that are no
 * longer received, then maps each promotion in its own persistir call and its own catch, so a
 * failing promotion does not stop the next one. The fields ending in Atual, filialSendoProcessada
 * and promocaoAtualItensComErros carry one promotion's state between the type builders and
 * getProduto and are reset per promotion. conexaoOk and processamentoOK are never set back to
 * true, so after one failure every later call on the same instance also returns false.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;
import br.telnerio.commons.domain.pojo.PromocaoScanntechCrmGrupoCliente;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.RetornoPromocaoScanntechAux;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoItemKitCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoKitCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.ConexaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.upload.EnvioDadosScanntech;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.nodes.Document;
import org.postgresql.util.PSQLException;

import unnamed.XorStringDecoderB;

/**
 * Relies on the superclass for sessao, configuracao, the HTTP get, the endpoint prefixes,
 * persistir and gravaProcessamento, none of which are declared here.
 */
public class BuscaPromocaoScanntech extends ConexaoScanntech {
	
	private final Map<String,String> retornoPromocaoAtual = new TreeMap<>();
	/**
	 * Barcodes that getProduto could not resolve, keyed by barcode, so a repeated miss on the same
	 * barcode keeps one entry.
	 */
	private final Map<String,String> itensNaoEncontradosAtual = new TreeMap<>();
	/**
	 * Set just before the promotion loop and read only by promocaoOK to put the branch codes into
	 * its message.
	 */
	private Filial filialSendoProcessada;
	/**
	 * Set to true by addItemPromocaoKit when a barcode is missing or a kit stays empty; it turns
	 * the status into PROMOCAO_PARCIAL and suppresses the success message.
	 */
	private boolean promocaoAtualItensComErros;
	private boolean conexaoOk = true;
	private boolean processamentoOK = true;
	

	public BuscaPromocaoScanntech(Sessao sessao, ConfiguracaoScanntech configuracaoScanntech) {
		super(sessao, configuracaoScanntech);
	}

	/**
	 * Deletes each branch's earlier processing records, then loads the regular feed and, when the
	 * configuration enables it, the CRM feed. Returns true if any per-branch call returned true.
	 * An exception from buscarPromocao is thrown while the call's arguments are evaluated, outside
	 * the overload's try, so it leaves this loop and the remaining branches are not loaded.
	 */
	public boolean carregarPromocaoUnico(List<Filial> filiais, Map<String,String> retorno, Map<String,String> itensNaoEncontrados) throws UnicoMensagemUsuarioException {
		boolean carregou = false;
		// Configuration is read once before the loop; its CRM flag decides whether each branch
		// gets a second, CRM fetch.
		ConfiguracaoScanntech configuracaoScanntech = ConfiguracaoScanntechCommonRN.getInstance().buscar(Boolean.FALSE);
		
		for (Filial filial : filiais) {
			ProcessamentoScanntechRN.getInstance().excluirProcessamentoPromocoes(sessao, filial.getId(), null);
			// The call sits on the left of || so it runs for every branch even after carregou is
			// already true; with the operands swapped, later branches would be skipped.
			carregou = carregarPromocaoUnico(filial, retorno, itensNaoEncontrados, buscarPromocao(filial.getCodigoScanntech())) || carregou;
			
			if(configuracaoScanntech.isUtilizaPromocaoCrm()) {
				carregou = carregarPromocaoUnico(filial, retorno, itensNaoEncontrados, buscarPromocao(filial.getCodigoScanntech(), Boolean.TRUE)) || carregou;	
			}
			
		}

		// When no branch call returned true, one general entry under a fixed key is added so the
		// report is not left without a result line.
		if (!carregou) {
			retorno.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return carregou;
	}

	/**
	 * Runs in five phases: reconcile registered codes, map each received promotion, write a branch
	 * summary record, unlink branches that are not active, and for CRM headers query the remote
	 * customer groups. Returns processamentoOK, which is shared across calls, rather than a result
	 * for this branch alone.
	 */
	public boolean carregarPromocaoUnico(Filial filial, Map<String,String> retorno, Map<String,String> itensNaoEncontrados, CabecalhoPromocao cabecalhoPromocao) throws UnicoMensagemUsuarioException {
		// Held in an AtomicBoolean because the lambdas below can only capture effectively final
		// variables; it becomes true once any promotion starts mapping.
		AtomicBoolean iniciouPromocao = new AtomicBoolean(false);
		
		try {
			// The boolean returned by the lambda decides whether the promotion loop runs at all.
			boolean sucesso = persistir(() -> {

				// Codes already registered locally for this kind of feed, regular or CRM; removeIf
				// below needs this list to be modifiable.
				List<String> listCodigoPromocaoScanntech = PromocaoCommonRN.getInstance().listCodigoPromoScanntech(cabecalhoPromocao.isPromocaoCrm());

				// Connected but nothing received: the branch is recorded as loaded and unlinked
				// from every registered code, because none of them is offered any more.
				if (cabecalhoPromocao.isConexaoOK() && Util.listNullOrEmpty(cabecalhoPromocao.getPromocoes())) {
					gravaProcessamentoFilial(null, filial, StatusTransacaoScanntech.PROMOCAO_CARREGADA, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
					rejeitaFilialPromocao(listCodigoPromocaoScanntech, filial.getId());
					return false;
				}
				// Failed connection: the record is ERRO and no code is rejected, so existing
				// promotions stay linked to the branch until a later successful download.
				if(!cabecalhoPromocao.isConexaoOK()){
					conexaoOk = false;
					processamentoOK=false;
					gravaProcessamentoFilial(null, filial, StatusTransacaoScanntech.ERRO, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
					return false;
				}
				
				// Removes every registered code that was received, compared case-insensitively
				// with the received id. Example: registered 10, 11 and 12 with 11 and 12 received
				// leaves 10, and the branch is then unlinked from promotion 10 only.
				listCodigoPromocaoScanntech.removeIf(codigoPromoCadastrada -> {
					for (PromocaoScanntech promocaoRecebida : cabecalhoPromocao.getPromocoes()) {
						if (codigoPromoCadastrada.equalsIgnoreCase(promocaoRecebida.getId().toString())) {
							return true;
						}
					}
					return false;
				});
				if (!Util.listNullOrEmpty(listCodigoPromocaoScanntech)) {
					rejeitaFilialPromocao(listCodigoPromocaoScanntech, filial.getId());
				}
				return true;
			});

			// Returning here skips the summary record, the messages at 260, the branch cleanup and
			// the CRM group query for this branch.
			if (!sucesso) {
				return false;
			}

			filialSendoProcessada = filial;

			// Atomic only so the lambda can update them; processadas ends up counting valid
			// promotions and rejeitadas invalid ones.
			AtomicInteger processadas = new AtomicInteger(0);
			AtomicInteger rejeitadas = new AtomicInteger(0);

			for (PromocaoScanntech promocaoScanntech : cabecalhoPromocao.getPromocoes()) {
				try {
					persistir(() -> {
						// State from the previous promotion is cleared first; without this its
						// messages and missing items would be merged into retorno a second time.
						retornoPromocaoAtual.clear();
						itensNaoEncontradosAtual.clear();
						iniciouPromocao.set(true);
						promocaoAtualItensComErros = false;
						String codigoPromocaoScanntech = promocaoScanntech.getId().toString();
						// A promotion already stored under this remote code is reused, reactivated
						// and given its current branch links, so setFilialPromocao can tell
						// whether this branch is already linked.
						Promocao promocao = PromocaoCommonRN.getInstance().buscarPorCodigoScanntech(codigoPromocaoScanntech);

						if (promocao == null) {
							// Only a new promotion takes its name (cut to 40 characters), dates,
							// limit and raw JSON from the feed; an existing one keeps its stored
							// values. The JSON stored is the whole response, not just this
							// promotion.
							promocao = new Promocao();
							promocao.setCodigo(PromocaoRN.getInstance().getCodigoUnico(sessao));
							promocao.setNome(Util.cortaString(promocaoScanntech.getDescricao(), 40));
							promocao.setDataInicial(promocaoScanntech.getInicio().toLocalDate());
							promocao.setDataFinal(promocaoScanntech.getFim().toLocalDate());
							promocao.setTipo(TipoPromocao.VALOR);
							promocao.setResponsavelPromocao(ResponsavelPromocao.SCANNTECH);
							promocao.setTabelaPreco(0L);
							promocao.setJsonPromocao(cabecalhoPromocao.getJson());
							promocao.setLimitePromocao(promocaoScanntech.getLimitePromocao());
							promocao.setCodigoPromocaoScanntech(codigoPromocaoScanntech);
						} else {
							promocao.setInativo(false);
							promocao.setFiliaisCadastroPromocao(PromocaoFilialRN.getInstance().buscaFiliaisPromocao(promocao.getId()));
						}
						boolean valido = false;
						// Each remote type picks a builder; both additional types share
						// promocaoBrindeOuDesconto and differ only in the gift flag. Any other
						// type throws, and the catch below records it as an error for this
						// promotion only.
						switch (promocaoScanntech.getTipo()) {
							case LLEVA_PAGA:
								valido = promocaoCompreNPagueX(promocaoScanntech, promocao);
								break;
							case PRECIO_FIJO:
								valido = promocaoPrecoFixo(promocaoScanntech, promocao);
								break;
							case DESCUENTO_FIJO:
								valido = promocaoDescontoFixo(promocaoScanntech, promocao);
								break;
							case ADICIONAL_REGALO:
								valido = promocaoBrindeOuDesconto(promocaoScanntech, promocao, true);
								break;
							case DESCUENTO_VARIABLE:
								valido = promocaoDescontoVariavel(promocaoScanntech, promocao);
								break;
							case ADICIONAL_DESCUENTO:
								valido = promocaoBrindeOuDesconto(promocaoScanntech, promocao, false);
								break;
							default:
								throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
						}
						setValidadePromocao(promocao);
						setFilialPromocao(filial, promocao);
						promocao.setProcessamentoScanntech(true);
						StatusTransacaoScanntech status = StatusTransacaoScanntech.PROMOCAO_CARREGADA;
						// Counted first and moved to rejeitadas if invalid. Example: 5 received
						// with 1 invalid gives processadas 4 and rejeitadas 1.
						processadas.incrementAndGet();
						if (!valido) {
							// An invalid promotion is still saved, without product or kit lists
							// and inactive, so it stops applying at this branch.
							limpaProdutosPromocao(promocao);
							promocao.setInativo(true);
							processamentoOK=false;
							status = StatusTransacaoScanntech.ERRO;
							rejeitadas.incrementAndGet();
							processadas.decrementAndGet();
						} else if (promocaoAtualItensComErros) {
							status = StatusTransacaoScanntech.PROMOCAO_PARCIAL;
						}
						
						 carregaDadosPromocaoCrm(promocao, promocaoScanntech);

						// A null or zero id means the promotion was never stored, so it is
						// inserted; otherwise it is updated.
						if (!Util.longNullOuZero(promocao.getId())) {
							PromocaoCommonRN.getInstance().alterar(promocao, sessao);
						} else {
							PromocaoCommonRN.getInstance().incluir(promocao, sessao);
						}
						// The success text is written only when the promotion is valid, no item
						// failed and no builder left a message. For the first branch it carries
						// the description and branch code; for later branches the branch code is
						// appended to the text already in retorno, so a promotion loaded at
						// branches 1 and 3 ends with both codes.
						if (valido && !promocaoAtualItensComErros && Util.mapNullOrEmpty(retornoPromocaoAtual)) {
							if (!retorno.containsKey(codigoPromocaoScanntech)) {
								retornoPromocaoAtual.put(codigoPromocaoScanntech, XorStringDecoderB.decryptWithFixedKey("")
										+ promocaoScanntech.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + filial.getCodigo());
								
							} else {
								retornoPromocaoAtual.put(codigoPromocaoScanntech, retorno.get(codigoPromocaoScanntech) + XorStringDecoderB.decryptWithFixedKey("")
										+ filial.getCodigo());
							}
						}
						// putAll on the caller's maps replaces any earlier entry with the same
						// key, so the latest branch's message for a code wins.
						retorno.putAll(retornoPromocaoAtual);
						itensNaoEncontrados.putAll(itensNaoEncontradosAtual);
						gravaProcessamentoFilial(promocao.getId(), filial, status, geraMensagemRetorno(retornoPromocaoAtual, itensNaoEncontradosAtual));
					});
				} catch (Throwable e) {
					String msg = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(promocaoScanntech.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(e.getLocalizedMessage()).toString();
					StringBuilder causa = new StringBuilder();
					if (e.getCause() != null) {
						if (e.getCause() instanceof PSQLException) {
							causa.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						causa.append(XorStringDecoderB.decryptWithFixedKey("")).append(e.getCause().toString());
					}
					processamentoOK=false;
					retorno.put(promocaoScanntech.getId().toString(), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(msg).append(causa).toString());
					persistir(() -> {

						gravaProcessamentoFilial(null, filial, StatusTransacaoScanntech.ERRO, new StringBuilder().append(msg).append(causa).toString());
					});
				}
			}
			// Branch summary record without a promotion id, holding the processed count and, only
			// when above zero, the rejected count.
			persistir(() -> {
				gravaProcessamentoFilial(null, filial, StatusTransacaoScanntech.PROMOCAO_CARREGADA, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(processadas).append(rejeitadas.get() > 0 ? new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(rejeitadas).toString() : "").toString());
			});
		} catch (Throwable e) {
			String msg = e.getLocalizedMessage();
			StringBuilder causa = new StringBuilder();
			if (e.getCause() != null) {
				if (e.getCause() instanceof PSQLException) {
					causa.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				causa.append(XorStringDecoderB.decryptWithFixedKey("")).append(e.getCause().toString());
			}
			processamentoOK=false;
			retorno.put(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(msg).append(causa).toString());
			persistir(() -> {
				gravaProcessamentoFilial(null, filial, StatusTransacaoScanntech.ERRO, new StringBuilder().append(msg).append(causa).toString());
			});
		}
		// conexaoOk only turns false inside the first persistir, which then makes this call return
		// at the !sucesso check. So this message appears only on a later call on the same
		// instance, after an earlier branch failed to connect. iniciouPromocao stays false when
		// reconciliation threw before any promotion started.
		if(!conexaoOk) {
			retorno.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}else if (!iniciouPromocao.get()) {
			retorno.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Runs after each branch call. It takes every branch minus the active ones and unlinks
		// each remaining branch from all registered codes. removeAll relies on Filial.equals and
		// returns false when no active branch was in the list, in which case nothing is unlinked.
		persistir(() -> {
			
				List<Filial> filiaisFinal = FilialRN.getInstance().buscarLista();
				
				if (filiaisFinal.removeAll(FilialRN.getInstance().getFiliaisAtivaScantech())) {
					List<String> promocoesCadastradas = PromocaoCommonRN.getInstance().listCodigoPromoScanntech();
					for (Filial filialFinal : filiaisFinal) {
						rejeitaFilialPromocao(promocoesCadastradas, filialFinal.getId());
					}
				}
		});
		
		// Only CRM headers query the customer groups. putIfAbsent keeps the first branch's result,
		// while a failure uses put and replaces that entry.
		if(cabecalhoPromocao.isPromocaoCrm()) {
			try {
				String retornoListaGrupo = new EnvioDadosScanntech(sessao, configuracao).consultarGruposClientesScanntech();
				retorno.putIfAbsent(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(retornoListaGrupo).toString());
			} catch (Throwable e) {
				retorno.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		
		return processamentoOK;
	}	
	
	private void carregaDadosPromocaoCrm(Promocao promocao, PromocaoScanntech promocaoScanntech) {
		if(!Util.listNullOrEmpty(promocaoScanntech.getDetalhePromocao().getCondicao().getGruposCliente())) {
			promocao.setPromocaoScanntechCrm(true);
			List<PromocaoScanntechCrmGrupoCliente> listaGrupo = new ArrayList<PromocaoScanntechCrmGrupoCliente>();
			for(GrupoClientePromocaoScanntechCrmDTO grupo:promocaoScanntech.getDetalhePromocao().getCondicao().getGruposCliente()) {
				PromocaoScanntechCrmGrupoCliente grupoCliente = new PromocaoScanntechCrmGrupoCliente();
				grupoCliente.setCodigoPromocao(promocao.getCodigo());	
				grupoCliente.setCodigoGrupoScanntech(grupo.getCodigoGrupoScanntech());
				grupoCliente.setTipo(grupo.getTipo());
				listaGrupo.add(grupoCliente);
			}
			promocao.setListaPromocaoGrupoClienteScanntech(listaGrupo);
		}
	}


	/**
	 * Looks up or creates the processing record for the promotion id, or for the sentinel when the
	 * id is null, and this branch. It then sets status, branch and message and saves the record
	 * through gravaProcessamento.
	 */
	private void gravaProcessamentoFilial(Long idPromocao, Filial filial, StatusTransacaoScanntech statusTransacao, String mensagemRetorno) throws UnicoMensagemUsuarioException {
		// -999 marca o processamento da filial sem promoção específica
		Long codigoPromocao = -999L;
		if (idPromocao != null) {
			codigoPromocao = idPromocao;
		}
		ProcessamentoScanntech processamento = ProcessamentoScanntechRN.getInstance().buscaGeraPorPromocao(codigoPromocao, sessao, filial.getId());
		processamento.setStatus(statusTransacao);
		processamento.setIdFilial(filial.getId());
		processamento.setRetorno(mensagemRetorno);
		gravaProcessamento(processamento);
	}

	/**
	 * Builds a prefix followed by one "code, separator, message" line per entry, joined with CRLF
	 * in TreeMap key order, which is string order: keys "7" and "10" come out as "10" then "7". A
	 * second section lists missing barcodes only when there are any.
	 */
	private static String geraMensagemRetorno(Map<String,String> retornoPromocaoAtual, Map<String,String> itensNaoEncontradosAtual) {
		String mensagemRetorno = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(retornoPromocaoAtual.keySet().stream().map(key -> new StringBuilder().append(key).append(XorStringDecoderB.decryptWithFixedKey("")).append(retornoPromocaoAtual.get(key)).toString()).collect(Collectors.joining("\r\n"))).toString();
		if (!Util.mapNullOrEmpty(itensNaoEncontradosAtual)) {
			mensagemRetorno = new StringBuilder().append(mensagemRetorno).append(XorStringDecoderB.decryptWithFixedKey("")).append(itensNaoEncontradosAtual.keySet().stream().map(key -> new StringBuilder().append(key).append(XorStringDecoderB.decryptWithFixedKey("")).append(itensNaoEncontradosAtual.get(key)).toString()).collect(Collectors.joining("\r\n"))).toString();
		}
		return mensagemRetorno;
	}

	/**
	 * Nulls every product and kit collection, so the inactive promotion is saved without the lists
	 * built in this run.
	 */
	private void limpaProdutosPromocao(Promocao promocao) {
		promocao.setProdutosPromocao(null);
		promocao.setBrindesPromocao(null);
		promocao.setGruposPromocao(null);
		promocao.setFornecedoresPromocao(null);
		promocao.setFamiliasPromocao(null);
		promocao.setKits(null);
	}

	/**
	 * Regular, non-CRM feed.
	 */
	private CabecalhoPromocao buscarPromocao(int codigoScanntech) throws UnicoMensagemUsuarioException {
		return buscarPromocao(codigoScanntech, Boolean.FALSE);
	}

	/**
	 * With CRM requested but inactive in the configuration, returns a header marked connected with
	 * no promotions. The branch overload then treats it as an empty feed and unlinks the branch
	 * from the registered CRM codes.
	 */
	private CabecalhoPromocao buscarPromocao(int codigoScanntech, boolean promocaoCrm) throws UnicoMensagemUsuarioException  {
		String crm = promocaoCrm ? XorStringDecoderB.decryptWithFixedKey("") : "";
		CabecalhoPromocao cabecalhoPromocao = new CabecalhoPromocao();
		cabecalhoPromocao.setPromocaoCrm(promocaoCrm);
		
		String url;
		if (promocaoCrm) {
			if (!ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo()) {
				cabecalhoPromocao.setConexaoOK(true);
				return cabecalhoPromocao;
			}
			url = getPrefixoEndpointPromocaoCrm(codigoScanntech);
		} else {
			url = getPrefixoEndpointPromocao(codigoScanntech);
		}
		
		try {
			
			// A null response marks the header as not connected and returns it unchanged, which
			// the branch overload records as ERRO.
			Connection.Response document = this.get(url, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(crm).toString());
			Document doc = null;
			if (document != null) {
				doc = document.parse();
			} else {
				cabecalhoPromocao.setConexaoOK(false);
			}
			if (doc == null) {
				return cabecalhoPromocao;
			}
			// The JSON is taken from the text of the matching elements of the parsed jsoup
			// document.
			String json = doc.getElementsByTag(XorStringDecoderB.decryptWithFixedKey("")).text();

			// Deserializing creates a new header, so the raw JSON and the CRM flag set earlier
			// must be copied onto it again.
			cabecalhoPromocao = (JSONUtil.getObject(json, CabecalhoPromocao.class));
			cabecalhoPromocao.setJson(json);
			cabecalhoPromocao.setPromocaoCrm(promocaoCrm);

		} catch (IllegalArgumentException | HttpStatusException e1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(crm).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), e1);
		} catch (IOException e1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(crm).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), e1);
		}
		return cabecalhoPromocao;
	}

	/**
	 * Buy-N-pay-X: for each item header, reuses the stored COMPREN_PAGUEX kit of a saved promotion
	 * or creates one, sets the header quantity and the detail total as value, and adds it only if
	 * at least one item resolved. Validity means the promotion ends with any kit.
	 */
	private boolean promocaoCompreNPagueX(PromocaoScanntech promocaoScanntech, Promocao promocao) {
		CondicaoPromocao condicaoPromocao = promocaoScanntech.getDetalhePromocao().getCondicao();
		for (CabecalhoItemPromocao cabecalhoItemPromocao : condicaoPromocao.getCabecalhoItens()) {
			PromocaoKit promocaoKit = null;
			if (!Util.longNullOuZero(promocao.getId())) {
				promocaoKit = PromocaoKitCommonRN.getInstance().buscarPorPromocaoTipo(promocao.getId(), TipoPromocaoKit.COMPREN_PAGUEX);
			}
			if (promocaoKit == null) {
				promocaoKit = new PromocaoKit();
				promocaoKit.setTipo(TipoPromocaoKit.COMPREN_PAGUEX);
			}
			promocaoKit.setDescricao(Util.cortaString(promocaoScanntech.getDescricao(), 40));
			promocaoKit.setQuantidade(cabecalhoItemPromocao.getQuantidade());
			promocaoKit.setValor(promocaoScanntech.getDetalhePromocao().getTotal());
			promocaoKit.setBuscarPeloEan(true);
			if (addItemPromocaoKit(cabecalhoItemPromocao.getItens(), promocaoKit)) {
				addBin(promocaoKit, condicaoPromocao.getFormasPagamento());
				promocao.addItem(promocaoKit);
			} else {
				retornoPromocaoAtual.put(promocao.getCodigoPromocaoScanntech(), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		return promocaoOK(promocao.getKits(), promocao.getCodigoPromocaoScanntech());
	}

	/**
	 * Same flow as promocaoCompreNPagueX, but with a VALOR kit whose value is the fixed price from
	 * the detail.
	 */
	private boolean promocaoPrecoFixo(PromocaoScanntech promocaoScanntech, Promocao promocao) {
		CondicaoPromocao condicaoPromocao = promocaoScanntech.getDetalhePromocao().getCondicao();
		for (CabecalhoItemPromocao cabecalhoItemPromocao : condicaoPromocao.getCabecalhoItens()) {
			PromocaoKit promocaoKit = null;
			if (!Util.longNullOuZero(promocao.getId())) {
				promocaoKit = PromocaoKitCommonRN.getInstance().buscarPorPromocaoTipo(promocao.getId(), TipoPromocaoKit.VALOR);
			}
			if (promocaoKit == null) {
				promocaoKit = new PromocaoKit();
				promocaoKit.setTipo(TipoPromocaoKit.VALOR);
			}
			promocaoKit.setDescricao(Util.cortaString(promocaoScanntech.getDescricao(), 40));
			promocaoKit.setQuantidade(cabecalhoItemPromocao.getQuantidade());
			promocaoKit.setValor(promocaoScanntech.getDetalhePromocao().getPreco());
			promocaoKit.setBuscarPeloEan(true);
			if (addItemPromocaoKit(cabecalhoItemPromocao.getItens(), promocaoKit)) {
				addBin(promocaoKit, condicaoPromocao.getFormasPagamento());
				promocao.addItem(promocaoKit);
			} else {
				retornoPromocaoAtual.put(promocao.getCodigoPromocaoScanntech(), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		return promocaoOK(promocao.getKits(), promocao.getCodigoPromocaoScanntech());
	}

	/**
	 * One DESC_VALOR kit is shared by all item headers. Its quantity comes from the first header
	 * only, and items from every header accumulate in it. The kit is added once, after the loop,
	 * and only if it holds items.
	 */
	private boolean promocaoDescontoFixo(PromocaoScanntech promocaoScanntech, Promocao promocao) {
		CondicaoPromocao condicaoPromocao = promocaoScanntech.getDetalhePromocao().getCondicao();
		PromocaoKit promocaoKit = null;
		for (CabecalhoItemPromocao cabecalhoItemPromocao : condicaoPromocao.getCabecalhoItens()) {
			if (promocaoKit == null) {
				if (!Util.longNullOuZero(promocao.getId())) {
					promocaoKit = PromocaoKitCommonRN.getInstance().buscarPorPromocaoTipo(promocao.getId(), TipoPromocaoKit.DESC_VALOR);
				}
				if (promocaoKit == null) {
					promocaoKit = new PromocaoKit();
				}
				promocaoKit.setTipo(TipoPromocaoKit.DESC_VALOR);
				promocaoKit.setDescricao(Util.cortaString(promocaoScanntech.getDescricao(), 40));
				promocaoKit.setQuantidade(cabecalhoItemPromocao.getQuantidade());
				promocaoKit.setValor(promocaoScanntech.getDetalhePromocao().getDesconto());
				promocaoKit.setBuscarPeloEan(true);
			}
			if (addItemPromocaoKit(cabecalhoItemPromocao.getItens(), promocaoKit)) {
				addBin(promocaoKit, condicaoPromocao.getFormasPagamento());
			} else {
				retornoPromocaoAtual.put(promocao.getCodigoPromocaoScanntech(), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		if (promocaoKit != null && !Util.listNullOrEmpty(promocaoKit.getItens())) {
			promocao.addItem(promocaoKit);
		}
		return promocaoOK(promocao.getKits(), promocao.getCodigoPromocaoScanntech());
	}

	/**
	 * One BRINDE kit serves both the gift and the additional-discount types. Condition items are
	 * added first, and the benefit products are added again for every condition header that found
	 * items. tamanhoAntigoItensPromcaoKit is the size after the last successful condition header,
	 * so the kit is added only if benefit products grew it: 2 condition items plus 1 benefit gives
	 * 3 > 2 and the kit is added, while a missed benefit leaves 2 > 2 false.
	 */
	private boolean promocaoBrindeOuDesconto(PromocaoScanntech promocaoScanntech, Promocao promocao, boolean brinde) {
		CondicaoPromocao condicaoPromocao = promocaoScanntech.getDetalhePromocao().getCondicao();
		PromocaoKit promocaoKit = null;
		int tamanhoAntigoItensPromcaoKit = 0;
		for (CabecalhoItemPromocao cabecalhoItemPromocao : condicaoPromocao.getCabecalhoItens()) {
			if (promocaoKit == null) {
				if (!Util.longNullOuZero(promocao.getId())) {
					promocaoKit = PromocaoKitCommonRN.getInstance().buscarPorPromocaoTipo(promocao.getId(), TipoPromocaoKit.BRINDE);
				}
				if (promocaoKit == null) {
					promocaoKit = new PromocaoKit();
					promocaoKit.setTipo(TipoPromocaoKit.BRINDE);
				}
				promocaoKit.setDescricao(Util.cortaString(promocaoScanntech.getDescricao(), 40));
				promocaoKit.setQuantidade(cabecalhoItemPromocao.getQuantidade());
				promocaoKit.setBuscarPeloEan(true);
			}
			if (addItemPromocaoKit(cabecalhoItemPromocao.getItens(), promocaoKit)) {
				addBin(promocaoKit, condicaoPromocao.getFormasPagamento());
			} else {
				retornoPromocaoAtual.put(promocao.getCodigoPromocaoScanntech(), XorStringDecoderB.decryptWithFixedKey(""));
				// A header with no resolved items skips the benefit loop entirely.
				continue;
			}
			tamanhoAntigoItensPromcaoKit = promocaoKit.getItens().size();
			for (CabecalhoItemPromocao cabecalhoItemPromocao2 : promocaoScanntech.getDetalhePromocao().getBeneficio().getCabecalhoItens()) {
				for (ItemPromocao itemPromocao : cabecalhoItemPromocao2.getItens()) {
					Produto produto = getProduto(itemPromocao.getCodigoBarras(), itemPromocao.getNome());
					if (produto != null) {
						PromocaoItemKit promocaoItemKit = null;
						// An existing benefit item is only looked up when both the promotion and
						// the kit are stored; otherwise it is always created.
						if (!Util.longNullOuZero(promocao.getId()) && !Util.longNullOuZero(promocaoKit.getId())) {
							promocaoItemKit = PromocaoItemKitCommonRN.getInstance().buscarPorPromocaoPromocaoKitProduto(promocao.getId(), promocaoKit.getId(), produto.getId());
						}
						if (promocaoItemKit == null) {
							promocaoItemKit = new PromocaoItemKit();
							promocaoItemKit.setIdProduto(produto.getId());
							promocaoItemKit.setProduto(produto.getCodigo());
							// Only newly created benefit items get the gift flag or the discount
							// percentage; reused ones keep their stored values.
							if (brinde) {
								promocaoItemKit.setBrinde(true);
								promocaoItemKit.setPercentual(BigDecimal.ZERO);
							} else {
								promocaoItemKit.setPercentual(promocaoScanntech.getDetalhePromocao().getDesconto());
							}
						}
						promocaoKit.addItem(promocaoItemKit);
					}
				}
			}
		}
		if (promocaoKit != null && promocaoKit.getItens() != null && promocaoKit.getItens().size() > tamanhoAntigoItensPromcaoKit) {
			promocao.addItem(promocaoKit);
		} else {
			retornoPromocaoAtual.put(promocao.getCodigoPromocaoScanntech(), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return promocaoOK(promocao.getKits(), promocao.getCodigoPromocaoScanntech());
	}

	/**
	 * Same shared-kit flow as promocaoDescontoFixo, but with a DESC_PERCENTUAL kit whose value is
	 * the detail's discount.
	 */
	private boolean promocaoDescontoVariavel(PromocaoScanntech promocaoScanntech, Promocao promocao) {
		CondicaoPromocao condicaoPromocao = promocaoScanntech.getDetalhePromocao().getCondicao();
		PromocaoKit promocaoKit = null;
		for (CabecalhoItemPromocao cabecalhoItemPromocao : condicaoPromocao.getCabecalhoItens()) {
			if (promocaoKit == null) {
				if (!Util.longNullOuZero(promocao.getId())) {
					promocaoKit = PromocaoKitCommonRN.getInstance().buscarPorPromocaoTipo(promocao.getId(), TipoPromocaoKit.DESC_PERCENTUAL);
				}
				if (promocaoKit == null) {
					promocaoKit = new PromocaoKit();
				}
				promocaoKit.setTipo(TipoPromocaoKit.DESC_PERCENTUAL);
				promocaoKit.setDescricao(Util.cortaString(promocaoScanntech.getDescricao(), 40));
				promocaoKit.setQuantidade(cabecalhoItemPromocao.getQuantidade());
				promocaoKit.setValor(promocaoScanntech.getDetalhePromocao().getDesconto());
				promocaoKit.setBuscarPeloEan(true);
			}
			if (addItemPromocaoKit(cabecalhoItemPromocao.getItens(), promocaoKit)) {
				addBin(promocaoKit, condicaoPromocao.getFormasPagamento());
			} else {
				retornoPromocaoAtual.put(promocao.getCodigoPromocaoScanntech(), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		if (promocaoKit != null && !Util.listNullOrEmpty(promocaoKit.getItens())) {
			promocao.addItem(promocaoKit);
		}
		return promocaoOK(promocao.getKits(), promocao.getCodigoPromocaoScanntech());
	}

	/**
	 * Resolves each barcode to a product and adds an item kit for it, reusing a stored one through
	 * the kit's own promotion id. New items start at zero percent and keep the received EAN.
	 * Success means the kit holds any items, including items added by earlier headers, so in the
	 * shared-kit builders a header whose items all miss still returns true once an earlier header
	 * succeeded.
	 */
	private boolean addItemPromocaoKit(List<ItemPromocao> itens, PromocaoKit promocaoKit) {
		for (ItemPromocao itemPromocao : itens) {
			Produto produto = getProduto(itemPromocao.getCodigoBarras(), itemPromocao.getNome());
			if (produto != null) {
				PromocaoItemKit promocaoItemKit = null;
				if (!Util.longNullOuZero(promocaoKit.getId())) {
					promocaoItemKit = PromocaoItemKitCommonRN.getInstance().buscarPorPromocaoPromocaoKitProduto(promocaoKit.getIdPromocao(), promocaoKit.getId(), produto.getId());
				}
				if (promocaoItemKit == null) {
					promocaoItemKit = new PromocaoItemKit();
					promocaoItemKit.setIdProduto(produto.getId());
					promocaoItemKit.setProduto(produto.getCodigo());
					promocaoItemKit.setPercentual(BigDecimal.ZERO);
					promocaoItemKit.setEan(itemPromocao.getCodigoBarras());
				}
				promocaoKit.addItem(promocaoItemKit);
			} else {
				promocaoAtualItensComErros = true;
			}
		}

		boolean sucesso = !Util.listNullOrEmpty(promocaoKit.getItens());
		// The flag is only ever raised here; it is lowered at the start of each promotion.
		promocaoAtualItensComErros = promocaoAtualItensComErros || !sucesso;
		return sucesso;
	}

	/**
	 * A null list adds nothing. Each BIN of each payment form becomes one entry with that form's
	 * type. In builders that share a kit this runs once per successful header, so the same BINs
	 * are added again for each such header.
	 */
	private void addBin(PromocaoKit promocaoKit, List<FormaPagamento> formasPagamentos) {
		if (formasPagamentos == null) {
			return;
		}
		for (FormaPagamento formaPagamento : formasPagamentos) {

			for (String numeroBin : formaPagamento.getBins()) {
				PromocaoKitBinCartao binCartao = new PromocaoKitBinCartao();
				binCartao.setBinCartao(numeroBin);
				binCartao.setTipo(formaPagamento.getTipo());
				promocaoKit.addBin(binCartao);
			}
		}
	}

	/**
	 * A stored promotion reuses its existing branch link; otherwise a new link is built from the
	 * promotion and branch codes. The contains check relies on PromocaoFilial.equals to avoid
	 * adding the same branch twice.
	 */
	private void setFilialPromocao(Filial filial, Promocao promocao) {
		PromocaoFilial promocaoFilial = null;
		if (!Util.longNullOuZero(promocao.getId())) {
			promocaoFilial = PromocaoFilialRN.getInstance().buscaPorPromocaoFilial(promocao.getId(), filial.getId());
		}
		if (promocaoFilial == null) {
			promocaoFilial = new PromocaoFilial();
			promocaoFilial.setCodigo(promocao.getCodigo());
			promocaoFilial.setCodigoPromocaoScanntech(promocao.getCodigoPromocaoScanntech());
			promocaoFilial.setFilial(filial.getCodigo());
			promocaoFilial.setIdFilial(filial.getId());
		}
		if (Util.listNullOrEmpty(promocao.getFiliaisCadastroPromocao()) || !promocao.getFiliaisCadastroPromocao().contains(promocaoFilial)) {
			promocao.addFilialCadastroPromocao(promocaoFilial);
		}
	}

	/**
	 * For each code, deletes this branch's link. If that link was the only one for the code, the
	 * promotion is also inactivated. Example: promotion 10 linked to A and B loses only A's link
	 * when A is rejected, and is inactivated when B is later rejected as its last link. It uses
	 * the session from Contexto, not the instance's sessao.
	 */
	private void rejeitaFilialPromocao(List<String> listCodigoPromoScanntech, Long idFilial) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(listCodigoPromoScanntech)) {
			for (String codigoPromoScanntech : listCodigoPromoScanntech) {
				List<PromocaoFilial> filiais = PromocaoFilialRN.getInstance().buscaFiliaisPromocaoScanntech(codigoPromoScanntech);
				for (PromocaoFilial promocaoFilial : filiais) {
					if (promocaoFilial.getIdFilial().equals(idFilial)) {
						if (filiais.size() == 1) {
							Promocao promocao = PromocaoCommonRN.getInstance().buscarPorCodigoScanntech(codigoPromoScanntech);
							if (promocao != null) {
								promocao.setInativo(true);
								PromocaoCommonRN.getInstance().alterar(promocao, Contexto.getInstance().getSessao());
							}
						}
						PromocaoFilialRN.getInstance().excluir(promocaoFilial, Contexto.getInstance().getSessao());
					}
				}
			}
		}
	}

	/**
	 * Enables all seven days, each with the same window from 00:00 to 23:59 on the date the load
	 * runs.
	 */
	private void setValidadePromocao(Promocao promocao) {
		LocalDateTime hoje = DataHoraFactory.getDataHora();
		LocalDateTime horaDiaDe = DataHoraFactory.of(hoje.getYear(), hoje.getMonthValue(), hoje.getDayOfMonth(), 0, 0);
		LocalDateTime horaDiaAte = DataHoraFactory.of(hoje.getYear(), hoje.getMonthValue(), hoje.getDayOfMonth(), 23, 59);
		promocao.setDomingo(true);
		promocao.setSegunda(true);
		promocao.setTerca(true);
		promocao.setQuarta(true);
		promocao.setQuinta(true);
		promocao.setSexta(true);
		promocao.setSabado(true);
		promocao.setHoraInicialDomingo(horaDiaDe);
		promocao.setHoraFinalDomingo(horaDiaAte);
		promocao.setHoraInicialSegunda(horaDiaDe);
		promocao.setHoraFinalSegunda(horaDiaAte);
		promocao.setHoraInicialTerca(horaDiaDe);
		promocao.setHoraFinalTerca(horaDiaAte);
		promocao.setHoraInicialQuarta(horaDiaDe);
		promocao.setHoraFinalQuarta(horaDiaAte);
		promocao.setHoraInicialQuinta(horaDiaDe);
		promocao.setHoraFinalQuinta(horaDiaAte);
		promocao.setHoraInicialSexta(horaDiaDe);
		promocao.setHoraFinalSexta(horaDiaAte);
		promocao.setHoraInicialSabado(horaDiaDe);
		promocao.setHoraFinalSabado(horaDiaAte);
	}

	/**
	 * Tries three lookups in order: the product's own barcode, the alternate EAN table, then
	 * packaging barcodes. A stale EAN entry whose product is gone falls through to the packaging
	 * lookup. On failure it records a miss, with separate text for a packaging found without its
	 * product and for nothing found, and returns null.
	 */
	private Produto getProduto(String codigoBarras, String nome) {
		Produto produto = ProdutoRN.getInstance().buscarPorEanProduto(codigoBarras);
		if (produto != null) {
			return produto;
		}
		ProdutoEan produtoEan = ProdutoEanCommonRN.getInstance().buscarPorEan(codigoBarras);
		if (produtoEan != null) {
			produto = ProdutoRN.getInstance().buscarPorId(produtoEan.getIdProduto());
			if (produto != null) {
				return produto;
			}
		}
		Embalagem embalagem = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigoBarras);
		if (embalagem != null) {
			produto = ProdutoRN.getInstance().buscarPorId(embalagem.getIdProduto());
			if (produto != null) {
				return produto;
			}
			itensNaoEncontradosAtual.put(codigoBarras, XorStringDecoderB.decryptWithFixedKey("") + nome + XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			itensNaoEncontradosAtual.put(codigoBarras, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(nome).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
		}
		return null;
	}

	/**
	 * A null or empty kit list marks the promotion invalid and stores a message with the branch
	 * code and its remote code, replacing any earlier message for the same promotion.
	 */
	private boolean promocaoOK(List<?> lstItens, String codigoPromocaoScanntech) {
		if (Util.listNullOrEmpty(lstItens)) {
			retornoPromocaoAtual.put(codigoPromocaoScanntech, XorStringDecoderB.decryptWithFixedKey("") + filialSendoProcessada.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + filialSendoProcessada.getCodigoScanntech() + XorStringDecoderB.decryptWithFixedKey(""));
			return false;
		}
		return true;
	}

	/**
	 * No filter, so every active branch is processed.
	 */
	public RetornoProcessamentoPromocaoScanntech acaoManual() throws UnicoMensagemUsuarioException {
		return acaoManual(null);
	}

	/**
	 * A null or empty list falls back to all active branches. After loading, builds the report
	 * from the collected maps, which may be null when both are empty, and then adjusts the stored
	 * processing records in their own persistir call.
	 */
	public RetornoProcessamentoPromocaoScanntech acaoManual(List<Filial> filiais) throws UnicoMensagemUsuarioException {
		List<Filial> auxFiliais;
		if (Util.listNullOrEmpty(filiais)) {
			auxFiliais = FilialRN.getInstance().getFiliaisAtivaScantech();
		} else {
			auxFiliais = filiais;
		}
		Map<String,String> retorno = new TreeMap<>();
		Map<String,String> itensNaoEncontrados = new TreeMap<>();
		RetornoProcessamentoPromocaoScanntech retornoProcessamento = new RetornoProcessamentoPromocaoScanntech();
		retornoProcessamento.setProcessamentoOk(carregarPromocaoUnico(auxFiliais, retorno, itensNaoEncontrados));

		retornoProcessamento.setRelatorio(geraRelatorio(montarDadosRelatorio(retorno, itensNaoEncontrados)));
		persistir(() -> {
			ProcessamentoScanntechRN.getInstance().ajustaProcessamentosScanntech();
		});
		return retornoProcessamento;
	}
	
	/**
	 * Promotion messages come first and missing barcodes after, each group in its TreeMap key
	 * order, with a label prefixed to each key.
	 */
	private List<RetornoPromocaoScanntechAux> montarDadosRelatorio(Map<String,String> retorno, Map<String,String> itensNaoEncontrados) {
		List<RetornoPromocaoScanntechAux> relatorio = new ArrayList<>();

		for (Map.Entry<String,String> promocao : retorno.entrySet()) {
			RetornoPromocaoScanntechAux aux = new RetornoPromocaoScanntechAux();
			aux.setPromocao(XorStringDecoderB.decryptWithFixedKey("")+promocao.getKey());
			aux.setMensagem(promocao.getValue());
			relatorio.add(aux);
		}

		for (Map.Entry<String,String> produto : itensNaoEncontrados.entrySet()) {
			RetornoPromocaoScanntechAux aux = new RetornoPromocaoScanntechAux();
			aux.setPromocao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(produto.getKey()).toString());
			aux.setMensagem(produto.getValue());
			relatorio.add(aux);
		}

		return relatorio;
	}
	
	/**
	 * Returns null for an empty list. Otherwise it builds a portrait report with two columns of
	 * widths 20 and 80 and one line per entry.
	 */
	private UViewer geraRelatorio(List<RetornoPromocaoScanntechAux> retorno) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(retorno)) {
			return null;
		}
		UViewer uviewer = new UViewer(new SaidaRelatorio(), XorStringDecoderB.decryptWithFixedKey(""), new int[] {20, 80});
		uviewer.inicioRelatorio();
		uviewer.setPaisagem(false);
		uviewer.inicioTitulo();
		uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uviewer.fimTitulo();
		for (RetornoPromocaoScanntechAux promocao : retorno) {
			uviewer.inicioLinha();
			uviewer.escreveColuna(promocao.getPromocao());
			uviewer.escreveColuna(promocao.getMensagem());
			uviewer.fimLinha();
		}
		uviewer.fimRelatorio();
		return uviewer;
	}
}
