/*
 * Runs the receiving of customer debts. executa loads the accepted document types, the function
 * key for client search and a due-date cutoff of today plus a configured number of days. It then
 * resets the receiving panel and can start a background magnetic-card read whose track 2 becomes
 * input. Typed or read input goes through trataEntradaDados. A long numeric key on a Unico PDV is
 * looked up as one document and opens RecebimentoDetalheAcao. Any other text is looked up as a
 * client on a SwingWorker and, when found, opens RecebimentoSelecaoAcao. Clients already in the
 * PDV's temporary document list are refused.
 */
package Sistema.Control;

import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.FinanceiroPdv;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;

public class RecebimentoAcao extends AbstractAcao {

    /**
     * Set through setaCliente; when non-empty, executa feeds it to trataEntradaDados so the client
     * is looked up right after setup.
     */
    private String codigoClienteAtual;
    private Cliente cliente;
    /**
     * Raw configured type list, sent as is in every ClienteDividaRequest.
     */
    private String tipoDocumentos;
    private LocalDate dataVencimentoPadrao;
    /**
     * Only when true does executa replace the shared temporary document list with an empty one.
     * Otherwise documents chosen earlier stay there, where clienteJaSelecionado sees them.
     */
    private boolean inicioProcesso;
    /**
     * Starts true, turns false while a client lookup runs, and is restored in done, so ESC is
     * ignored until the lookup returns.
     */
    private boolean podeCancelar;
    private int teclaPesquisa;
    private String documento;
    /**
     * Non-empty parts of tipoDocumentos; an empty set means buscaDocumento accepts any document
     * type.
     */
    private Set<String> documentosRecebiveis; 

    public RecebimentoAcao(boolean inicioProcesso) {
        this(inicioProcesso, "");
    }

    public RecebimentoAcao(boolean inicioProcesso, String documento) {
        this.inicioProcesso = inicioProcesso;
        this.documento = documento;
        this.codigoClienteAtual = "";
        this.podeCancelar = true;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        BuscaProdutoNfceOperacaoNaoFiscal produtoRN = new BuscaProdutoNfceOperacaoNaoFiscal();
        if (!produtoRN.isProdutoConfigurado(TipoOperacao.RECEBIMENTO, true)) {
            // Leaves through the ESC handler, which at this point is allowed because podeCancelar
            // is still true from the constructor.
            trataRequisicaoControle(KeyEvent.VK_ESCAPE);
            return;
        }
        this.tipoDocumentos = getPC().getConfiguracao().getString(ElginTefResult.decode(""), "");
        // Empty parts are dropped, so a blank setting or a trailing separator adds no entry.
        documentosRecebiveis = Arrays.stream(this.tipoDocumentos.split(ImpressoraChequeFactory.decodeXor(""))).filter(t -> !t.isEmpty()).collect(Collectors.toSet());
        this.teclaPesquisa = getPC().getConfiguracao().getInt(ElginTefResult.decode("")); //$NON-NLS-1$
        if (inicioProcesso) {
            getPC().setListaTemporariaDocumentosReceber(new ArrayList<DocumentoReceber>());
        }
        int prazoMaximo = getPC().getConfiguracao().getInt(ImpressoraChequeFactory.decodeXor(""));
        this.dataVencimentoPadrao = DataHoraFactory.getData();
        // With prazoMaximo 30, the cutoff is today plus 30 days. That date goes in each debt
        // request.
        this.dataVencimentoPadrao = this.dataVencimentoPadrao.plusDays(prazoMaximo);

        getPC().getPainelRecebimento().reset();
        getPC().setaAreaDisplay(getPC().getPainelRecebimento());

        if (getPC().getConfiguracao().getInt(ElginTefResult.decode("")) == 1) {
            // Runs only when that setting equals 1; a successful read re-enters trataEntradaDados
            // with track 2.
            new TarefaLeCartaoMagnetico().execute();
        }
        getPC().restauraPainelAreaDisplay();

        this.limpaDadosEntradaSaida();

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ImpressoraChequeFactory.decodeXor(""));
        getPC().getPdv().habilitaMenus(true);
        getPC().getPainelMenu().habilitaOpcao(this.teclaPesquisa, ElginTefResult.decode(""));

        // The pending client code and then the document key are both processed if both are set.
        if (!codigoClienteAtual.isEmpty()) {
            trataEntradaDados(codigoClienteAtual);
        }
        if (!documento.isEmpty()) {
            trataEntradaDados(documento);
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == this.teclaPesquisa) {
            SelecaoClienteAcao acao = new SelecaoClienteAcao(this, "", false);
            getPC().executaAcao(acao);
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
        if (!entrada.isEmpty()) {
            // On a Unico PDV, an all-digit entry of 17 or more characters is taken as a document
            // key. For example, a 44-digit key goes to buscaDocumento, while "1234" or any text
            // with letters goes to buscaCliente.
            if (getPC().isUnico() && Util.isApenasNumeros(entrada) && entrada.length() >= 17) {
                buscaDocumento(entrada);
            } else {
                buscaCliente(entrada);
            }
        } else {
            this.limpaDadosEntradaSaida();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // Does nothing while a client lookup is in progress.
        if (tecla == KeyEvent.VK_ESCAPE && this.podeCancelar) {
            cancelaLeituraCartaoProprio();
            getPC().limpaVisor();
            getPC().executaAcao(new StandbyAcao());
        }
    }

    private boolean clienteJaSelecionado(String codigoCliente) {
        // Linear scan of the shared temporary list; each listed document needs a non-null client
        // code for equals to be called.
        for (DocumentoReceber documento : getPC().getListaTemporariaDocumentosReceber()) {
            if (documento.getCodigoCliente()
                    .equals(codigoCliente)) {
                return true;
            }
        }
        return false;
    }

    private void cancelaLeituraCartaoProprio() {
        if (getPC().getConfiguracao().getInt(ImpressoraChequeFactory.decodeXor("")) == 1) {
            getPC().getTef().cancelaLeituraCartaoMagnetico();
        }
    }

    private void mostraCliente() {
        getPC().limpaVisor();

        // Nothing found: an offline PDV with filial property 785 enabled switches to offline
        // receiving; otherwise reading resumes with an error.
        if (cliente == null) {
            boolean hasPermissaoCarregarTituloOffline = LicencaEvdeMex.getInstance().isPdvOffline() && PropriedadeRN.getInstance()
                    .getPropriedadeBoolean(getPC().getSessao().getFilial(), 785);
            if (hasPermissaoCarregarTituloOffline) {
                getPC().executaAcao(new RecebimentoOfflineAcao());
            } else {
                getPC().getPainelEntradaSaida().retomaLeituraComErro("", false);
            }
            return;
        }
        // A criticized client with a code shows its critique. One without a code leaves this
        // method with nothing shown, and buscaCliente then treats the typed text as a search term.
        if (cliente.isCriticado()) {
            if(cliente.getCodigo() != null) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(cliente.getCritica(), true);
                return;
            }
        } else {
            // Refusing a client already in the temporary list keeps the same client from being
            // added twice.
            if (clienteJaSelecionado(cliente.getCodigo())) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(ElginTefResult.decode(""), true);
                return;
            }

            getPC().getOperacaoContexto().setCliente(cliente);
            getPC().getPainelRecebimento().escreve(cliente, false);
            getPC().executaAcao(new RecebimentoSelecaoAcao(cliente, false));
        }
    }

    /**
     * trilha2 is written in doInBackground and read in done, which SwingWorker runs on the event
     * thread after the background work ends. A failed read leaves it null, and done then does
     * nothing.
     */
    private class TarefaLeCartaoMagnetico extends SwingWorker<Object, Object> {
        String trilha2 = null;

        @Override
        protected Object doInBackground() {
            if (getPC().getTef().leCartaoMagnetico(DescontoAcrescimoFinalizador.decodeString(""))) {
                trilha2 = getPC().getTef().getTrilha2();
            }
            return null;
        }

        @Override
        protected void done() {
            if (trilha2 == null) {
                return;
            }
            trataEntradaDados(trilha2);
        }
    }

    public void setaCliente(String codigoC) {
        this.codigoClienteAtual = codigoC;
    }

    private void buscaCliente(final String codigo) {
        cancelaLeituraCartaoProprio();
        getPC().limpaVisor();
        getPC().getPainelInfo().setaMensagem(ImpressoraChequeFactory.decodeXor("")); //$NON-NLS-1$
        cliente = null;
        // The result is cleared and ESC is blocked before the worker starts; done restores both.
        podeCancelar = false;

        SwingWorker<Cliente, Void> worker = new SwingWorker<Cliente, Void>() {
            @Override
            public Cliente doInBackground() {
                Cliente clienteLocal = null;
                // Offline, no request is made and the null result is handled by mostraCliente as
                // not found.
                if (getPC().isModoOnline()) {
                    ClienteDividaRequest clienteRequisicao = new ClienteDividaRequest();
                    clienteRequisicao.setSessao(getPC().getSessao());
                    clienteRequisicao.setCodigoCliente(codigo);
                    clienteRequisicao.setData(dataVencimentoPadrao);
                    clienteRequisicao.setTipoDocumentos(tipoDocumentos);
                    clienteLocal = getPC().getClientEntidade().getClienteDivida(clienteRequisicao);
                }
                return clienteLocal;
            }

            @Override
            public void done() {
                try {
                    cliente = get();
                    podeCancelar = true;

                    mostraCliente();
                    
                    if (cliente == null || cliente.getCodigo() != null) {
                        return;
                    }

                    // Reached only for a client returned without a code. Text meeting the minimum
                    // search length opens client selection filtered by it; shorter text resumes
                    // reading with an error.
                    if (Util.isClientePesquisavel(codigo, getPC().getMinimoCaracteresPesquisar())) {
                        getPC().executaAcao(new SelecaoClienteAcao(RecebimentoAcao.this, codigo, false));
                    } else {
                        getPC().getPainelEntradaSaida().retomaLeituraComErro(VendeItemSelfCheckout.unscrambleText(""), true);
                    }
                } catch (ExecutionException | InterruptedException e) {
                    // Lookup failures surface on the event thread as UnicoException.
                    throw new UnicoException(Log.decodeText(""), e);
                }
            }
        };
        worker.execute();
    }

    private void limpaDadosEntradaSaida() {
        // Resets input to an alphanumeric reading of up to 25 characters.
        getPC().getPainelEntradaSaida().leituraAlfanumerica(ElginTefResult.decode(""), 25);
    }

    /**
     * Runs synchronously on the calling thread, unlike buscaCliente, and skips the offline and
     * already-selected checks.
     */
    private void buscaDocumento(String chaveDocumento) {
        try {
            DocumentoReceber documentosPorChave = FinanceiroPdv.getDocumentos(chaveDocumento);
			if (documentosPorChave == null) {
				getPC().exibeMensagem(ImpressoraChequeFactory.decodeXor(""), ElginTefResult.decode("")); //$NON-NLS-1$
				limpaDadosEntradaSaida();
				return;
			}
			// With accepted types {1, 5}, a document of type "7" is refused. The message shows the
			// description of type 7 if it is found by id, otherwise the raw "7".
			if (!documentosRecebiveis.isEmpty() && !documentosRecebiveis.contains(documentosPorChave.getTipoDocumento())) {
				TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance()
						.buscarPorId(Util.string2long(documentosPorChave.getTipoDocumento()));
				String tipoDocumentoTitulo = documentosPorChave.getTipoDocumento();
				if (tipoDocumento != null) {
					tipoDocumentoTitulo = tipoDocumento.getDescricao();
				}
				getPC().exibeMensagem(ImpressoraChequeFactory.decodeXor(""), ElginTefResult.decode("") //$NON-NLS-1$ //$NON-NLS-2$
						+ tipoDocumentoTitulo + ImpressoraChequeFactory.decodeXor(""));
				limpaDadosEntradaSaida();
				return;
			}
			ArrayList<DocumentoReceber> documentos = new ArrayList<>();
			documentos.add(documentosPorChave);

            ClienteDividaRequest clienteRequisicao = new ClienteDividaRequest();
            clienteRequisicao.setSessao(getPC().getSessao());
            clienteRequisicao.setCodigoCliente(documentosPorChave.getCodigoCliente());
            clienteRequisicao.setData(dataVencimentoPadrao);
            clienteRequisicao.setTipoDocumentos(tipoDocumentos);
            // Loads the debts of the document's owner; a null result ends the method without a
            // message.
            this.cliente = getPC().getClientEntidade().getClienteDivida(clienteRequisicao);
            if (cliente == null) {
                return;
            }
			getPC().getOperacaoContexto().setCliente(cliente);
            getPC().getPainelRecebimento().escreve(cliente, false);
            // Goes straight to detail with just this document, skipping client-level selection.
            getPC().executaAcao(new RecebimentoDetalheAcao(cliente, documentos, true));
		} catch (UnicoMensagemUsuarioException e) {
			// User-facing failures from either lookup reset the input before the message is shown.
			limpaDadosEntradaSaida();
			getPC().exibeMensagem(e);
		}
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.RECEBIMENTO;
    }
}
