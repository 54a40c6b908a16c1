/*
 * Merges client accounts and their items, received in a ContaClienteTO, into the copies stored in
 * the database, and fills an account's customer fields from an entity. mergeContasSemaforo finds
 * the stored account by hash, or, when there is no hash, by the open account with the same number,
 * order type and branch. It then runs mergeContas inside lockContaCliente, which registers an id
 * with SemaforoServidor for those three values and removes it in a finally block. mergeContas
 * copies the account fields onto the stored object and saves it, then merges each item through
 * mergeItens and replaces the combined items. identificarClienteTransiente copies customer data
 * onto an account and can set its price list through identificarPautaTransiente.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.StatusSincEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;

import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

/**
 * Holds only static helpers and no state of its own besides the logger, so each method works on
 * the objects and session passed in and on the singletons it calls.
 */
public class ContaEvlarixHelper {

    /**
     * Shared server logger that records the lock, merge, skip and deletion steps below.
     */
    private static final PdvLog LOG = PdvSrvLog.PDV_SRV;
	
    /**
     * Executa operações sincronizadas possibilitando ao solicitante de um semáforo
     * aguardar um outro bloco que estiver sincronizado caso tenha uma colisão.
     * 
     * @param <T> tipo do retorno do consumidor
     * @param tipoPedido tipo do pedido da conta
     * @param numeroConta número da conta
     * @param idFilial filial da conta
     * @param consumer bloco executado com a conta bloqueada
     * @return o retorno do consumidor
     * @throws UnicoMensagemUsuarioException 
     */
    public static <T> T lockContaCliente(TipoPedidoEvlarix tipoPedido, Long numeroConta, Long idFilial, UnicoConsumerRetInterface<T> consumer) throws UnicoMensagemUsuarioException {
        
        // The id is computed from the order type, account number and branch passed in. The block
        // is registered and later removed under this key.
        String idMonitor = SemaforoServidor.getInstance().getIdContaCliente(tipoPedido, numeroConta, idFilial);
        
        // Readable description kept with the id, formatted from the order type's description and
        // the account number.
        String descricao = String.format(XorStringDecoderB.decode(""), tipoPedido.getDescricao(), numeroConta);
        
        LOG.debug(XorStringDecoderB.decode("") + tipoPedido.getDescricao() + XorStringDecoderB.decode("") + numeroConta);
        
        // Registers the id before the consumer runs. The third argument is an empty string.
        SemaforoServidor.getInstance().addId(idMonitor, descricao, "");
        LOG.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(tipoPedido.getDescricao()).append(XorStringDecoderB.decode("")).append(numeroConta).toString());
        
        try {
            // The consumer's return value goes straight to the caller. Any exception it throws
            // propagates once the finally block has run.
            return consumer.consumir();
        } finally {
            // Removal sits in finally, so the id is released whether the consumer returns or
            // throws. Without it, a failed merge would leave the account's id registered.
            SemaforoServidor.getInstance().removeId(idMonitor);
            LOG.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(tipoPedido.getDescricao()).append(XorStringDecoderB.decode("")).append(numeroConta).toString());
        }
    }
    
    
    /**
     * Requires contaTo.getConta() to be non-null, because its order type, number and branch build
     * the lock key. Returns whatever mergeContas returns, including null when nothing was written.
     */
    public static ContaCliente mergeContasSemaforo (final ContaClienteTO contaTo, boolean forcarMergeServidor, Sessao sessao) throws UnicoMensagemUsuarioException {
        
        ContaCliente conta = contaTo.getConta();
        
        // The lookup and the merge both run inside the lambda, so the stored account is read and
        // rewritten while the id is registered.
        return lockContaCliente(conta.getTipoPedido(), conta.getNumeroConta(), conta.getIdFilial(), () -> {
        	
            ContaCliente contaBanco = null;
            ContaClienteTO cto = null;
            // With a hash, the stored account is looked up by that hash. Without one, it falls
            // back to the open account with the same number, order type and branch. A miss leaves
            // contaBanco null, and mergeContas then creates a new account.
            if (conta.getHash() != null) {
                contaBanco = ContaClienteRN.getInstance().buscarPorHash(conta.getHash());
                cto = contaTo;
            } else {
                contaBanco = ContaClienteRN.getInstance().buscarContaEmAberto(conta.getNumeroConta(), conta.getTipoPedido(), conta.getIdFilial());
                cto = contaTo;
            }

            // The first two flags are false here, so stored items that are absent from the
            // received list are kept.
            ContaCliente contaMesclada = ContaEvlarixHelper.mergeContas(cto, contaBanco, false, false, forcarMergeServidor, sessao);
            // Commits before the lambda returns, which is before removeId runs in
            // lockContaCliente. The merged data is therefore committed while the id is still
            // registered.
            ConnectionSql.commitAndContinue();
            return contaMesclada;
        }); 
    }
    
    
    /**
     * Mescla a conta e os itens recebidos com a conta gravada no banco de dados
     * @param contaTo conta e itens recebidos
     * @param contaBanco conta gravada no banco de dados, ou null
     * @param excluirItensAusentes exclui do banco os itens que não vieram na conta recebida
     * @param forcarMergeServidor considera que a conta deve estar no servidor
     * @param mesclagemLocal não copia os dados reservados à máquina primária
     * @param sessao
     * @return a conta gravada, ou null se não houve gravação
     * @throws UnicoMensagemUsuarioException 
     */
    public static ContaCliente mergeContas(	final ContaClienteTO contaTo,
								    		ContaCliente contaBanco,
								    		boolean excluirItensAusentes,
								    		boolean forcarMergeServidor,
								    		boolean mesclagemLocal,
								    		Sessao sessao) throws UnicoMensagemUsuarioException {

    	// Logs the three flags that steer this merge.
    	LOG.info(XorStringDecoderB.decode("") + excluirItensAusentes
    			+ XorStringDecoderB.decode("") + forcarMergeServidor + XorStringDecoderB.decode("") + mesclagemLocal
    			+ XorStringDecoderB.decode(""));

        ContaCliente conta = contaTo.getConta();
        List<ContaClienteItem> itens = contaTo.getItens();
        // Raw list of combined items, passed unchanged to ItemCombinadoRN below.
        List combinados = contaTo.getItensCombinados();

        
        // A TO without an account writes nothing and returns null. A stored account is deleted
        // only if contaDeveEstarNoServidor approves. For example, a stored account opened offline
        // with forcarMergeServidor false is kept.
        if (conta == null) {
            if (contaBanco != null && contaDeveEstarNoServidor(contaBanco, forcarMergeServidor)) {
            	LOG.info(XorStringDecoderB.decode(""));
                ContaClienteRN.getInstance().excluir(contaBanco, sessao);
            }
            return null;
        }
        
        // Contas já canceladas ou faturadas não são atualizadas
        if (contaBanco != null && contaBanco.getHash().equals(conta.getHash()) && (
        		contaBanco.getStatus() == StatusContaCliente.CANCELADA || contaBanco.getStatus() == StatusContaCliente.FATURADA)) {
        
        		LOG.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(contaBanco.getHash())
        				.append(XorStringDecoderB.decode("")).append(contaBanco.getStatus().getDescricao()).append(XorStringDecoderB.decode("")).toString());
        
        		// Returning here leaves the stored account, its items and its combined items
        		// untouched. The check needs equal hashes, so a canceled stored account with a
        		// different hash goes on to be overwritten.
        		return null;
        }
        
        if (contaBanco == null) {
        	LOG.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(conta.getHash()).toString());
			// With no stored account, a fresh object receives every copied field and is handed to
			// alteraOuCriaContaCliente below.
			contaBanco = new ContaCliente();
        } else {
        	LOG.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(contaBanco.toString()).toString());
        }
        
        // Fields are copied without null checks, so a null in the received account replaces the
        // stored value. getId is never copied, so an existing stored object keeps its id.
        contaBanco.setHash(conta.getHash());
        contaBanco.setCer(conta.getCer());
        contaBanco.setConsumidorIdentificado(conta.isConsumidorIdentificado());
        contaBanco.setCooConferencia(conta.getCooConferencia());
        contaBanco.setCooCupom(conta.getCooCupom());
        contaBanco.setCupomCancelado(conta.isCupomCancelado());
        contaBanco.setData(conta.getData());
        contaBanco.setDescricaoSituacao(conta.getDescricaoSituacao());
        contaBanco.setDocumento(conta.getDocumento());
        contaBanco.setEcf(conta.getEcf());
        contaBanco.setEcfConferencia(conta.getEcfConferencia());
        contaBanco.setEcfCupom(conta.getEcfCupom());
        contaBanco.setEndereco(conta.getEndereco());
        contaBanco.setEnderecoNumero(conta.getEnderecoNumero());
        contaBanco.setEnderecoBairro(conta.getEnderecoBairro());
        contaBanco.setEnderecoComplemento(conta.getEnderecoComplemento());
        contaBanco.setEnderecoReferencia(conta.getEnderecoReferencia());
        contaBanco.setHoraAbertura(conta.getHoraAbertura());
        contaBanco.setHoraEmEntrega(conta.getHoraEmEntrega());
        contaBanco.setHoraEmPreparo(conta.getHoraEmPreparo());
        contaBanco.setHoraEntregue(conta.getHoraEntregue());
        contaBanco.setHoraFechamento(conta.getHoraFechamento());
        contaBanco.setHoraPedidoEfetuado(conta.getHoraPedidoEfetuado());
        contaBanco.setHoraPronto(conta.getHoraPronto());
        contaBanco.setHoraUltimoConsumo(conta.getHoraUltimoConsumo());
        contaBanco.setIdCliente(conta.getIdCliente());
        contaBanco.setNomeCliente(conta.getNomeCliente());
        contaBanco.setCodigoCliente(conta.getCodigoCliente());
        contaBanco.setIdEntregador(conta.getIdEntregador());
        contaBanco.setIdFilial(conta.getIdFilial());
        contaBanco.setIdGarcom(conta.getIdGarcom());
        contaBanco.setIdUsuario(conta.getIdUsuario());
        contaBanco.setNumeroConta(conta.getNumeroConta());
        contaBanco.setMesaComanda(conta.getMesaComanda());
        contaBanco.setNumeroPessoas(conta.getNumeroPessoas());
        contaBanco.setSituacao(conta.getSituacao());
        contaBanco.setStatus(conta.getStatus());
        contaBanco.setTelefone(conta.getTelefone());
        contaBanco.setTipoPedido(conta.getTipoPedido());
        contaBanco.setValorTotal(conta.getValorTotal());
        contaBanco.setUsuarioQueFechouAConta(conta.getUsuarioQueFechouAConta());
        // The sync status is set to SINCRONIZADO whatever value the received account carries.
        contaBanco.setStatusSinc(StatusSincEvlarix.SINCRONIZADO);
        contaBanco.setValorEntrega(conta.getValorEntrega());
        contaBanco.setObs(conta.getObs());
        contaBanco.setCnpjFilial(conta.getCnpjFilial());
        contaBanco.setSemTaxaServico(conta.isSemTaxaServico());
        contaBanco.setDesconto(conta.getDesconto());
        contaBanco.setValorTaxaServico(conta.getValorTaxaServico());
        contaBanco.setValorDinheiro(conta.getValorDinheiro());
        contaBanco.setValorCartao(conta.getValorCartao());
        contaBanco.setValorCheque(conta.getValorCheque());
        contaBanco.setValorOutros(conta.getValorOutros());
        contaBanco.setValorPix(conta.getValorPix());
        contaBanco.setValorCarteiraDigital(conta.getValorCarteiraDigital());
        contaBanco.setValorCrediario(conta.getValorCrediario());
        contaBanco.setRetiradaNoBalcao(conta.isRetiradaNoBalcao());
        contaBanco.setRetiraBalcaoDepois(conta.isRetiraBalcaoDepois());
        contaBanco.setParaViagem(conta.isParaViagem());
        contaBanco.setAbertaOffline(conta.isAbertaOffline());
        contaBanco.setMotivoCancelamento(conta.getMotivoCancelamento());
        contaBanco.setLocalizerIdIfood(conta.getLocalizerIdIfood());
        contaBanco.setPrevisaoEntrega(conta.getPrevisaoEntrega());
        contaBanco.setEntreguePeloIfood(conta.isEntreguePeloIfood());
        contaBanco.setValorTroco(conta.getValorTroco());
        contaBanco.setValorCombinado(conta.getValorCombinado());
        contaBanco.setVouchers(conta.getVouchers());
        contaBanco.setPagamentos(conta.getPagamentos());
        contaBanco.setValorCouvertArtistico(conta.getValorCouvertArtistico());
        contaBanco.setValorMaximoCouvert(conta.getValorMaximoCouvert());
        contaBanco.setValorPrepago(conta.getValorPrepago());
        contaBanco.setValorPendente(conta.getValorPendente());
        contaBanco.setPrevisaoRetirada(conta.getPrevisaoRetirada());
        contaBanco.setLocalRetirada(conta.getLocalRetirada());
        contaBanco.setLocalEntrega(conta.getLocalEntrega());
        contaBanco.setInicioAgendamento(conta.getInicioAgendamento());
        contaBanco.setFimAgendamento(conta.getFimAgendamento());
        contaBanco.setInicioPreparo(conta.getInicioPreparo());
        contaBanco.setPauta(conta.getPauta());
        contaBanco.setTaxasAdicionais(conta.getTaxasAdicionais());
        contaBanco.setStatusAgrupador(conta.getStatusAgrupador());
        contaBanco.setContinuarAgrupando(conta.isContinuarAgrupando());
        contaBanco.setCodigoPontoImpressao(conta.getCodigoPontoImpressao());
        contaBanco.setSemCouvert(conta.isSemCouvert());
        contaBanco.setDescontoPautaPrecos(conta.getDescontoPautaPrecos());
        contaBanco.setAcrescimoPautaPrecos(conta.getAcrescimoPautaPrecos());
        contaBanco.setPautaUnica(conta.isPautaUnica());
        contaBanco.setEmitirNfe(conta.isEmitirNfe());
        
        
        // A local merge skips this block, so the stored values for these fields stay as they are.
        // A non-local merge overwrites them with the received values, nulls included.
        if (!mesclagemLocal) {
	        
        	//Dados copiados somente fora da mesclagem local
        	contaBanco.setValorAcrescimo(conta.getValorAcrescimo());
	        contaBanco.setTipoIntegracao(conta.getTipoIntegracao());
	        contaBanco.setNomeIntegracao(conta.getNomeIntegracao());
	        contaBanco.setOrderIdIntegracao(conta.getOrderIdIntegracao());
	        contaBanco.setOrderNumberIntegracao(conta.getOrderNumberIntegracao());
	        contaBanco.setPagamentosParciais(conta.getPagamentosParciais());
	        contaBanco.setHashUniao(conta.getHashUniao());
	        contaBanco.setUsuarioParceiroIntegracao(conta.getUsuarioParceiroIntegracao());
	        contaBanco.setValorPagamentoParcial(conta.getValorPagamentoParcial());
	        contaBanco.setStatusAguardarVenda(conta.getStatusAguardarVenda());
	        contaBanco.setHashContaRecuperada(conta.getHashContaRecuperada());
	        contaBanco.setStatusAgendamento(conta.getStatusAgendamento());
	        contaBanco.setIdCategoriaCliente(conta.getIdCategoriaCliente());
	        contaBanco.setReplicacaoPrimario(conta.getReplicacaoPrimario());
	
        }
        
        // The account is saved before the items because mergeItens links each item through
        // contaBanco.getId().
        ContaClienteRN.getInstance().alteraOuCriaContaCliente(contaBanco, sessao);
        
        // A null item list leaves the stored items alone, even when excluirItensAusentes is true.
        // An empty list merges nothing, but with that flag set it deletes every stored item of the
        // account.
        if (itens != null) {
			for (ContaClienteItem clienteItem : itens) {
				// Each received item is matched to its stored copy by hash. A miss gives null, and
				// mergeItens then builds a new item.
				ContaClienteItem itemBanco = ContaClienteItemRN.getInstance().buscarPorHash(clienteItem.getHash());
				mergeItens(clienteItem, itemBanco, contaBanco, mesclagemLocal, sessao);
			}
        	
        	if (excluirItensAusentes) {

                // Compares hashes in a nested loop over stored and received items. For example,
                // stored hashes A, B and C against received A and C delete only B.
                List<ContaClienteItem> itensBanco = ContaClienteItemRN.getInstance().buscarListaPorConta(contaBanco.getId());

                for (ContaClienteItem itemBanco : itensBanco) {

                    boolean encontrou = false;

                    for (ContaClienteItem clienteItem2 : itens) {

                        if (clienteItem2.getHash().equals(itemBanco.getHash())) {
                            encontrou = true;
                            break;
                        }
                    }

                    if (!encontrou) {
                        LOG.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(itemBanco.toStringCompleto()).toString());
                        // Deletion goes through exclusaoEmCascata rather than a plain delete of
                        // the single item.
                        ContaClienteItemRN.getInstance().exclusaoEmCascata(sessao, itemBanco);
                    }
                }
            }
        }

        // Combined items are replaced, not merged: all stored ones for the account's hash are
        // deleted, then the received list is saved. A null list leaves them untouched, and an
        // empty list clears them.
        if (combinados != null) {
            ItemCombinadoRN.getInstance().excluirPorHashConta(contaBanco.getHash(), sessao);
            ItemCombinadoRN.getInstance().gravarLista(0, combinados, sessao);
        }
        
        LOG.info(XorStringDecoderB.decode(""));
        
        // Returns the same object that was passed to alteraOuCriaContaCliente, now holding the
        // merged values.
        return contaBanco;
    }
    
    /**
     * Copies one received item onto its stored copy, or onto a new item when none was found, links
     * it to contaBanco and saves it. A null received item returns null without saving anything.
     * mergeContas ignores the return value.
     */
    private static ContaClienteItem mergeItens (ContaClienteItem itemServidor, ContaClienteItem itemBanco, ContaCliente contaBanco, boolean mesclagemLocal, Sessao sessao) throws UnicoMensagemUsuarioException {
        
        if (itemServidor == null)
            return null;

        if (itemBanco == null) {
            itemBanco = new ContaClienteItem();
        } else {
            LOG.info(XorStringDecoderB.decode("") + itemBanco.toStringCompleto());
        }

        itemBanco.setHash(itemServidor.getHash());
        // Always relinks the item to the stored account, whatever account id the received item
        // carried.
        itemBanco.setIdContaCliente(contaBanco.getId());
        itemBanco.setCancelado(itemServidor.isCancelado());
        itemBanco.setCanceladoAntesDeConfirmar(itemServidor.isCanceladoAntesDeConfirmar());
        itemBanco.setCodigoGarcom(itemServidor.getCodigoGarcom());
        itemBanco.setCombinados(itemServidor.getCombinados());
        itemBanco.setObservacoes(itemServidor.getObservacoes());
        itemBanco.setDescontoPromocao(itemServidor.getDescontoPromocao());
        itemBanco.setDescontoManual(itemServidor.isDescontoManual());
        itemBanco.setFatorConversao(itemServidor.getFatorConversao());
        itemBanco.setDescontoUnitario(itemServidor.getDescontoUnitario());
        itemBanco.setIdGarcom(itemServidor.getIdGarcom());
        itemBanco.setIdOp(itemServidor.getIdOp());
        itemBanco.setIdPromocao(itemServidor.getIdPromocao());
        itemBanco.setKit(itemServidor.getKit());
        itemBanco.setLancamentoAutomatico(itemServidor.isLancamentoAutomatico());
        itemBanco.setNomeGarcom(itemServidor.getNomeGarcom());
        itemBanco.setNumeroContaTransferida(itemServidor.getNumeroContaTransferida());
        itemBanco.setObservacao(itemServidor.getObservacao());
        itemBanco.setPrecoPromocao(itemServidor.getPrecoPromocao());
        itemBanco.setIdEmbalagem(itemServidor.getIdEmbalagem());
        
        // Outside a local merge, the printed quantity is copied only when
        // Util.bigDecimalNullOrZero is false for it. For example, stored 2 and received 0 keep 2,
        // while received 3 stores 3. A local merge always copies it, even when it is 0.
        if (mesclagemLocal || !Util.bigDecimalNullOrZero(itemServidor.getQuantidadeImpressa())) {
        	itemBanco.setQuantidadeImpressa(itemServidor.getQuantidadeImpressa());
        }
        
        itemBanco.setSelecionado(itemServidor.isSelecionado());
        itemBanco.setDecimaisQuantidade(itemServidor.getDecimaisQuantidade());
        itemBanco.setCodigoProduto(itemServidor.getCodigoProduto());
        itemBanco.setCodigoProdutoDigitado(itemServidor.getCodigoProdutoDigitado());
        itemBanco.setIdProduto(itemServidor.getIdProduto());
        itemBanco.setIdUnidadeMedida(itemServidor.getIdUnidadeMedida());
        itemBanco.setVendaInteiraGourmet(itemServidor.isVendaInteiraGourmet());
        itemBanco.setNomeProduto(itemServidor.getNomeProduto());
        itemBanco.setPrecoUnitario(itemServidor.getPrecoUnitario());
        itemBanco.setQuantidade(itemServidor.getQuantidade());
        itemBanco.setUnidadeMedida(itemServidor.getUnidadeMedida());
        itemBanco.setValorTotal(itemServidor.getValorTotal());
        itemBanco.setProntoNaOp(itemServidor.isProntoNaOp());
        itemBanco.setHashKit(itemServidor.getHashKit());
        itemBanco.setIdProdutoKitPai(itemServidor.getIdProdutoKitPai());
        itemBanco.setCnpjFilial(itemServidor.getCnpjFilial());
        itemBanco.setData(itemServidor.getData());
        itemBanco.setHoraAbertura(itemServidor.getHoraAbertura());
        itemBanco.setNumeroConta(itemServidor.getNumeroConta());
        itemBanco.setDecimaisQuantidade(itemServidor.getDecimaisQuantidade());
        itemBanco.setDecimaisPreco(itemServidor.getDecimaisPreco());
        itemBanco.setCouvertArtistico(itemServidor.isCouvertArtistico());
        itemBanco.setTaxaServico(itemServidor.isTaxaServico());
        itemBanco.setMotivoCancelamento(itemServidor.getMotivoCancelamento());
        itemBanco.setConfirmado(itemServidor.isConfirmado());
        itemBanco.setTruncarPreco(itemServidor.isTruncarPreco());
        itemBanco.setOpcionaisTipoCom(itemServidor.getOpcionaisTipoCom());
        itemBanco.setOpcionaisTipoSem(itemServidor.getOpcionaisTipoSem());
        itemBanco.setPauta(itemServidor.getPauta());
        itemBanco.setNaoCobrarTaxaServico(itemServidor.isNaoCobrarTaxaServico());
        itemBanco.setValorTaxaServico(itemServidor.getValorTaxaServico());
        itemBanco.setSupervisorCancelamento(itemServidor.getSupervisorCancelamento());
        itemBanco.setUsuarioCancelamento(itemServidor.getUsuarioCancelamento());
        itemBanco.setImprimir(itemServidor.isImprimir());
        itemBanco.setPrecoAlterado(itemServidor.isPrecoAlterado());
        itemBanco.setValorLiquido(itemServidor.getValorLiquido());
        itemBanco.setDataHoraLancamento(itemServidor.getDataHoraLancamento());
        itemBanco.setEntregue(itemServidor.isEntregue());
        itemBanco.setIdGarcomEntrega(itemServidor.getIdGarcomEntrega());
        
        // Same split as in mergeContas: a local merge leaves these seven fields as stored, and a
        // non-local merge overwrites them.
        if (!mesclagemLocal) {
        	
        	 itemBanco.setTipoIntegracao(itemServidor.getTipoIntegracao());
             itemBanco.setOrderIdIntegracao(itemServidor.getOrderIdIntegracao());
             itemBanco.setQuantidadePaga(itemServidor.getQuantidadePaga());
             itemBanco.setTipoRodizio(itemServidor.getTipoRodizio());
             itemBanco.setHashImpressao(itemServidor.getHashImpressao());
             itemBanco.setNumMaxCombinacao(itemServidor.getNumMaxCombinacao());
             itemBanco.setIdGrupo(itemServidor.getIdGrupo());
        	
		}
        
        // Saves the item after all fields are set, so a single call covers both new and existing
        // items.
        ContaClienteItemRN.getInstance().alteraOuCriaContaClienteItem(itemBanco, sessao);
        
        return itemBanco;
        
    }

    /**
     * Returns true whenever the merge is forced. Otherwise it returns true only for accounts not
     * opened offline. For example, forcarMergeServidor false with an offline-opened account gives
     * false, so mergeContas keeps that stored account.
     */
    public static boolean contaDeveEstarNoServidor(ContaCliente conta, boolean forcarMergeServidor) {
		return forcarMergeServidor ? true : !conta.isAbertaOffline();
	}
    
    /**
     * Cuida da identificação temporária de um cliente não cadastrado na entidade mas mantenha os dados guardados na tabela de conta
     */
    public static void identificarClienteTransiente(ContaCliente conta, Entidade cliente, boolean forcarPauta, Sessao sessao) {
        
        // Every value starts as null, so a null cliente clears all customer fields on the account.
        Long idCliente = null;
        String codigo = null;
        String nome = null;
        String telefone = null;
        String documento = null;
        Long pauta = null;
        String endereco = null;
        String numero = null;
        String complemento = null;
        String bairro = null;
        String referencia = null;
        Long idCategoria = null;
        
        
        
        if (cliente != null) {
            idCliente = cliente.getId();
            codigo = cliente.getCodigo();
            nome = cliente.getNome();
            telefone = cliente.getTelefone();
            documento = cliente.getCnpjCpf();
            pauta = cliente.getPautaPreco();
            idCategoria = cliente.getIdCategoriaCliente();
            
            // Without an address, the five address fields stay null and overwrite the account's
            // current address.
            if(cliente.getEndereco() != null){
                Endereco enderecoCliente = cliente.getEndereco();
                endereco = enderecoCliente.getEndereco();
                numero = enderecoCliente.getNumero();
                complemento = enderecoCliente.getComplemento();
                bairro = enderecoCliente.getBairro();
                referencia = enderecoCliente.getReferencia();
            }
        }
        
        // The account's price list is not touched here. It changes only in the branch below.
        conta.setIdCliente(idCliente);
        conta.setCodigoCliente(codigo);
        conta.setNomeCliente(nome);
        conta.setTelefone(telefone);
        conta.setDocumento(documento);
        conta.setEndereco(endereco);
        conta.setEnderecoNumero(numero);
        conta.setEnderecoComplemento(complemento);
        conta.setEnderecoBairro(bairro);
        conta.setEnderecoReferencia(referencia);
        conta.setIdCategoriaCliente(idCategoria);
        
        // The price list is applied only when forcarPauta is true and the customer has one.
        // Otherwise the account keeps its current pauta.
        if (forcarPauta && pauta != null) {
            identificarPautaTransiente(conta, pauta, sessao);
        }
    }
    
    /**
     * Sets the account's pauta only if that id appears among the available lists. Otherwise the
     * account is left unchanged.
     */
    private static void identificarPautaTransiente(ContaCliente conta, Long pauta, Sessao sessao) {
        
        List<PautaPreco> pautas;
        
        // The active feature picks the source. One option is the lists for the session's branch
        // from PautaPrecoRN. The other is the lists returned by
        // PautaPreco.getPautasAtivadasParaOPDV for the session.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            pautas = PautaPrecoRN.getInstance().buscarListaPautasPDV(sessao.getIdFilial());
        } else {
            pautas = PautaPreco.getInstance().getPautasAtivadasParaOPDV(sessao);
        }
        
        for (PautaPreco pautaPreco : pautas) {
            // Long values are compared with equals, so matching is by value, and the method
            // returns at the first match.
            if (pautaPreco.getId().equals(pauta)) {
                conta.setPauta(pauta);
                return;
            }
        }
    }
    
    public static void validarCpfDelivery(String cpf,boolean tipoPedidoDelivery) throws UnicoMensagemUsuarioException {

    	// The document is validated when the branch's state equals a fixed value or the order is a
    	// delivery. In every other case no validation runs.
    	if (Contexto.getInstance().getFilial().getEstado().equals(XorStringDecoderB.decode("")) || tipoPedidoDelivery) {
    		Util.validaCPFCNPJ(2, cpf);
    	}
    }

}
