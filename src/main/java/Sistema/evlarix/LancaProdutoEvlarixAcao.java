/*
 * Turns one typed or scanned product code into a pending sale item for an account and hands it
 * back to the action that opened this one. executa tries the following paths in order: a prefix
 * that starts a description search, a quantity multiplier, a scale-label or barcode lookup, and
 * finally launching the chosen product. Launching may first open a price, total-price or quantity
 * prompt. Each prompt receives this instance, so the state it leaves in the fields (product,
 * quantity, price, flags) is kept across re-entries. On the next pass, a non-null
 * produtoSelecionado sends executa straight to the launch step. Any user-facing error shows its
 * message and returns control to acaoRetorno.
 */
package Sistema.evlarix;

import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.Control.AlteraPrecoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.PrecoTotalAcao;
import Sistema.Control.QuantidadeAcao;
import Sistema.Control.SelecaoProdutoAcao;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.TicketRefeicao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Tara;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.DisponibilidadeVendaRN;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.Point;
import java.math.BigDecimal;

import evlarix.helper.balanca.EtiquetaBalanca;
import evlarix.helper.balanca.EtiquetaBalancaParams;
import evlarix.helper.balanca.LeitorEtiquetaBalanca;
import evlarix.pojo.ContaCliente;

public class LancaProdutoEvlarixAcao extends AbstractAcao {

    /**
     * Shared controller giving access to configuration, session, display and action dispatch; the
     * static helpers below also rely on it.
     */
    private static final PdvControl PC = PdvControl.getPdvControl();
    // objetos usados no selecao do leitor da etiqueta da balanc
    private LeitorEtiquetaBalanca leitorEB;
    private EtiquetaBalanca etiquetaBalanca;
    
    /**
     * Action that receives the finished item (or regains control on abort, ESC or error); it must
     * not be null, as every exit path executes it.
     */
    private TerminalContaCliente acaoRetorno;
    private String caracterPesquisaPorDescricao;
    private String caracterMultiplicador;
    private boolean pesquisaNomeVenda;
    private int formatoMultiplicador;
    private int quantidadeMaximaVendida;
    private boolean pesquisaProdutoPorReferencia;
    private boolean permiteVenderTodosOsTiposDeProduto;
    private ContaCliente conta;
    private String codigoProdutoDigitado;
    private Long idGrupoProduto;
    private Produto produtoSelecionado;
    /**
     * Once set, the next executa call skips all lookups and only returns to acaoRetorno.
     */
    private boolean abortarLancamento;
    private boolean combinacao;
    /**
     * Built once per product and then reused, so a re-entry after a price or quantity prompt keeps
     * the same object the prompt worked on.
     */
    private ProdutoPdv produtoPdv;
    /**
     * Stays null until set by a multiplier, a scale label, a prompt callback or the setter; null
     * or zero means no quantity is known yet.
     */
    private BigDecimal quantidade;
    /**
     * Set only when the product was found through a package barcode; it is passed on so the
     * converted item refers to that package.
     */
    private Embalagem embalagemDoCodigoBarras;
    /**
     * Starts at zero, which precisaAlterarPreco reads as no price entered yet; a non-zero value
     * stops the price prompt from opening again.
     */
    private BigDecimal precoAlterado = BigDecimal.ZERO;
    private boolean quantidadeComMultiplicador;
    /**
     * Set by setaQuantidadePorPrecoTotal so the total-price prompt is asked only once for a
     * product.
     */
    private boolean precoTotalCalculado;
    

    /**
     * All configuration is read once here, so changes made later do not affect an existing
     * instance.
     */
    public LancaProdutoEvlarixAcao(TerminalContaCliente acaoRetorno) {
        caracterPesquisaPorDescricao = PC.getConfiguracao().getString(CancelaOperacao.decodifica(""));
        caracterMultiplicador = PC.getConfiguracao().getString(TicketRefeicao.decodifica(""));
        pesquisaNomeVenda = PC.getConfiguracao().getInt(CancelaOperacao.decodifica("")) == 1;
        formatoMultiplicador =  PC.getPainelEntradaSaida().getFormatoMultiplicador();
        quantidadeMaximaVendida = PC.getConfiguracao().getInt(TicketRefeicao.decodifica(""));
        pesquisaProdutoPorReferencia = PC.getConfiguracao().getInt(CancelaOperacao.decodifica("")) > 0;
        // Branch property that, when true, disables the product-type restriction in
        // validarProdutoPdv.
        permiteVenderTodosOsTiposDeProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(PC.getSessao().getFilial(),  
                157); 
        
        // configurando a leitura de balança
        EtiquetaBalancaParams params = new EtiquetaBalancaParams();
        // The scale-label reader is set up once from configuration and reused for every code this
        // instance handles.
        params.tipo = PC.getConfiguracao().getInt(TicketRefeicao.decodifica(""));
        params.digitoIdentificacao = PC.getConfiguracao().getString(CancelaOperacao.decodifica(""));
        params.tamanhoCodigo = PC.getConfiguracao().getInt(TicketRefeicao.decodifica(""));
        params.descondideraZerosEsquerda = PC.getConfiguracao().getInt(CancelaOperacao.decodifica("")) == 1;
        params.tamanhoValor = PC.getConfiguracao().getInt(TicketRefeicao.decodifica(""));
        leitorEB = new LeitorEtiquetaBalanca(params);

        this.acaoRetorno = acaoRetorno;
    }

    public void setCodigoProdutoDigitado(String codigoProdutoDigitado) {
        this.codigoProdutoDigitado = codigoProdutoDigitado;
    }

    public void setIdGrupoProduto(Long idGrupoProduto) {
        this.idGrupoProduto = idGrupoProduto;
    }

    public void setConta(ContaCliente conta) {
        this.conta = conta;
    }

    public void setProdutoSelecionado(Produto produtoSelecionado) {
        this.produtoSelecionado = produtoSelecionado;
    }

    public void setCombinacao(boolean combinacao) {
        this.combinacao = combinacao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public boolean isQuantidadeComMultiplicador() {
        return quantidadeComMultiplicador;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public void setPrecoAlterado(BigDecimal precoAlterado) {
        this.precoAlterado = precoAlterado;
    }

    public void abortarLancamento() {
        abortarLancamento = true;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        // Checked before anything else, so an aborted launch never touches the operation context.
        if (abortarLancamento) {
            PC.executaAcao(acaoRetorno);
            return;
        }
        try {
            // A price-query operation is started when none exists, because the following lines
            // dereference the operation context.
            if (PC.getOperacaoContexto() == null || PC.getOperacaoContexto().getOperacao() == null) {
                new InicioOperacao().iniciaNovaOperacao(TipoOperacao.CONSULTA_PRECO);
            }

            // The account's price list is applied before any lookup, so later pricing uses it;
            // conta must be set before executa.
            PC.getOperacaoContexto().setPautaPrecos(conta.getPauta());
            PC.restoreAreaDisplay();
            // Aki? Controla a execucao, buscas e interacoes das operacoes que devem ser executadas
            if (produtoSelecionado != null) {
                lancaProdutoIterativo();
                return;
            } 
            
            if (!caracterPesquisaPorDescricao.isEmpty() && codigoProdutoDigitado.startsWith(caracterPesquisaPorDescricao)) {
                PC.backupAreaDisplay();
                // Only the first character is dropped, so the prefix is treated as exactly one
                // character long.
                PC.executaAcao(new SelecaoProdutoAcao(this, codigoProdutoDigitado.substring(1), null, idGrupoProduto));
                return;
            }
            
            // Here the whole code, not a suffix, is searched, and only when name search is enabled
            // in configuration.
            if (ProdutoPdv.isPesquisavel(codigoProdutoDigitado) && pesquisaNomeVenda) {
                PC.backupAreaDisplay();
                PC.executaAcao(new SelecaoProdutoAcao(this, codigoProdutoDigitado, null, idGrupoProduto));
                return;
            }
            
            // aki corta a parte do multiplicador
            if (!caracterMultiplicador.isEmpty() && codigoProdutoDigitado.startsWith(caracterMultiplicador)) {
                extraiMultiplicador(codigoProdutoDigitado);
                return;
            } else if (!caracterMultiplicador.isEmpty() && codigoProdutoDigitado.endsWith(caracterMultiplicador)
                    && formatoMultiplicador == 1) {
                extraiMultiplicador(codigoProdutoDigitado);
                return;
            }
            
            // Lookup fills produtoSelecionado (and possibly quantidade and the package); the
            // launch step rejects a product that is still null.
            buscaProduto();
            lancaProdutoIterativo();
        } catch (UnicoMensagemUsuarioException erro) {
            PC.exibeMensagem(erro);
            PC.executaAcao(acaoRetorno);
        }

    }

    @Override
    public void trataEntradaDados(String entradaDados) throws UnicoMensagemUsuarioException {
        // Each new input replaces the stored code and reruns the whole decision chain with the
        // fields kept from earlier passes.
        codigoProdutoDigitado = entradaDados;
        executa();
    }

    @Override
    public void trataRequisicaoControle(int requisicao) throws UnicoMensagemUsuarioException {
        // 27 = tecla ESC
        if (requisicao == 27) {
            PC.executaAcao(acaoRetorno);
        }
    }

    /**
     * Reads the number next to the multiplier character and stores it as the pending quantity
     * instead of launching anything.
     */
    private void extraiMultiplicador(String codigo) throws UnicoMensagemUsuarioException {
        BigDecimal bigDecimalMultiplicado = BigDecimal.ZERO;
        BigDecimal quantidadeMultiplicada = BigDecimal.ZERO;
        // Prefix form drops the first character, suffix form the last: the multiplier character
        // followed by 3, or 3 followed by it in suffix format, both give 3.
        if (formatoMultiplicador == 0 || codigo.startsWith(caracterMultiplicador)) {
            quantidadeMultiplicada = bigDecimalMultiplicado = Util.string2BigDecimal(codigo.substring(1));
        } else {
            quantidadeMultiplicada = bigDecimalMultiplicado = Util.string2BigDecimal(Util.left(codigo, codigo.length() - 1));
        }
        // The number must be above zero and no more than the configured maximum; with a maximum of
        // 100, 150 or 0 raises the error below.
        if (bigDecimalMultiplicado.compareTo(BigDecimal.ZERO) > 0
                && quantidadeMultiplicada.compareTo(new BigDecimal(quantidadeMaximaVendida)) <= 0) {
            // A configuration flag (default 0) makes the quantity go through supervisor release
            // for the account before it is accepted.
            if (PC.getConfiguracao().getInt(CancelaOperacao.decodifica(""), 0) == 1) {
                SupervisorEvlarix.liberarQuantidade(conta, quantidadeMultiplicada);
            }
            quantidade = quantidadeMultiplicada;
            quantidadeComMultiplicador = true;
            // aki faz troca display
            PC.getPainelEntradaSaida().leituraAlfanumerica(TicketRefeicao.decodifica("") + Util.formataNumero(quantidade, 
                    Util.getMascaraQuantidade(Util.getCasasDecimais(quantidade)), 0), 20, true);
            return;
        } else {
            throw new UnicoMensagemUsuarioException(CancelaOperacao.decodifica(""), TicketRefeicao.decodifica(""));
        }
    }
    
    
    
    /**
     * Tries sources in a fixed order and stops at the first that yields a product: scale label,
     * EAN, package barcode, reference (only if enabled), then product code.
     */
    private void buscaProduto() {
        // primeiro verifica se a leitura é de uma etiqueta de balança
        etiquetaBalanca = leitorEB.lerEtiqueta(PC.getSessao(), codigoProdutoDigitado);
        // A label gives both product and quantity; if its product is null the lookups below still
        // run, but the label quantity is kept.
        if (etiquetaBalanca != null) {
            produtoSelecionado = etiquetaBalanca.produto;
            quantidade = etiquetaBalanca.quantidade; 
        } 
        //aki procura o produto atraves do codigo
        if (produtoSelecionado == null) {
            produtoSelecionado = ProdutoRN.getInstance().buscarPorEan(codigoProdutoDigitado, false);
        }
        // aki se ainda nao tiver produto 
        if (produtoSelecionado == null) {
            // aki tenta buscar por embalagem
            produtoSelecionado = ProdutoRN.getInstance().buscarPorCodigoBarrasEmbalagem(codigoProdutoDigitado);
            // The package is looked up whenever the package-barcode step runs, even when no
            // product was found by it.
            embalagemDoCodigoBarras = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigoProdutoDigitado);
        }

        if (produtoSelecionado == null && pesquisaProdutoPorReferencia) {
            produtoSelecionado = ProdutoRN.getInstance().buscarPorReferencia(codigoProdutoDigitado);
        }
        
        if (produtoSelecionado == null) {
            produtoSelecionado = ProdutoRN.getInstance().buscarPorCodigo(codigoProdutoDigitado);
        }
    }

    /**
     * Validates the product, then either opens the first prompt still needed or builds the
     * finished item for acaoRetorno.
     */
    private void lancaProdutoIterativo() throws UnicoMensagemUsuarioException {
        if (produtoSelecionado == null) {
            throw new UnicoMensagemUsuarioException(CancelaOperacao.decodifica(""), "");
        }
        if (!produtoSelecionado.isVenderNoEvlarix()) {
            throw new UnicoMensagemUsuarioException(TicketRefeicao.decodifica(""), CancelaOperacao.decodifica(""));
        }
        // Availability is checked against the current date and time and can throw, which stops the
        // launch.
        DisponibilidadeVendaRN.getInstance().validarDisponibilidade(produtoSelecionado, DataHoraFactory.getDataHora());
        // Converte o produto selecionado para produto PDV
        if (produtoPdv == null) {
            produtoPdv = ProdutoPdv.getProduto(codigoProdutoDigitado , produtoSelecionado, embalagemDoCodigoBarras);
        }
        Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(produtoPdv.getUnidade());
        
        Acao acao = null;
        // In a combination no prompts are opened and the item is launched with the values already
        // held.
        if (!combinacao) {
            // Order matters: the price prompt comes first, then total price, then quantity. Each
            // prompt stops reappearing once its value is set, so repeated passes move down the
            // list.
            if (precisaAlterarPreco(produtoPdv, precoAlterado)) {
                acao = new AlteraPrecoAcao(this, produtoPdv);
            } else if (precisaVenderPeloPrecoTotal(produtoPdv , precoTotalCalculado)){
                acao = new PrecoTotalAcao(this, produtoPdv);
            } else if (precisaInformarQuantidade(produtoPdv, quantidade, unidadeMedida)) {
                acao = new QuantidadeAcao(this, produtoPdv);
            }
        }

        if (acao == null) {
            // These checks run only on the final pass, after all prompts; the tare is subtracted
            // before the whole-unit check, so that check sees the net quantity.
            ProdutoPdv.validarPrecoCustoComPrecoVenda(produtoPdv, PC.getSessao(), precoAlterado);
            validarProdutoPdv(produtoPdv);
            subtrairTara(produtoPdv);
            validarUnidadeInteira(quantidade, unidadeMedida);
            Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(produtoPdv.getIdEmbalagem());
            LancamentoProdutoEvlarix lancamentoProdutoEvlarix = new LancamentoProdutoEvlarix();
            lancamentoProdutoEvlarix.setCodigoDigitado(codigoProdutoDigitado);
            lancamentoProdutoEvlarix.setProduto(produtoSelecionado);
            lancamentoProdutoEvlarix.setProdutoPdv(produtoPdv);
            lancamentoProdutoEvlarix.setEmbalagem(embalagem);
            lancamentoProdutoEvlarix.setUnidadeMedida(unidadeMedida);
            lancamentoProdutoEvlarix.setPrecoAlterado(precoAlterado);
            lancamentoProdutoEvlarix.setQuantidade(quantidade);

            acaoRetorno.setProdutoPendenteVenda(lancamentoProdutoEvlarix);
            PC.executaAcao(acaoRetorno);
        } else {
            PC.executaAcao(acao);
            // When a prompt opens, the on-screen keyboard is enabled for it at a fixed position if
            // the controller has it turned on.
            if (PC.isTecladoVirtualHabilitado()) {
                TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(false, false, false, new Point(100, 100), 40);
            }
        }        
    }
    
    /**
     * Null or zero quantity and units not marked for whole sale pass; otherwise any fractional
     * part is rejected. 2.5 leaves remainder 0.5 and throws, while 3.00 leaves 0.00, and compareTo
     * ignores scale, so it passes.
     */
    public static void validarUnidadeInteira(BigDecimal quantidade, Unidademedida unidadeMedida) throws UnicoMensagemUsuarioException {
        if (Util.bigDecimalNullOrZero(quantidade)) {
            return;
        }
        if (unidadeMedida == null || !unidadeMedida.isVendaInteiraGourmet()) {
            return;
        }
        // Se a quantidade tiver parte fracionaria deve exibir a mensagem
        if (quantidade.remainder(BigDecimal.ONE).abs().compareTo(BigDecimal.ZERO) > 0) {
            String mensagem =  CancelaOperacao.decodifica("") +  unidadeMedida.getCodigo() + TicketRefeicao.decodifica("");
            throw new UnicoMensagemUsuarioException(TicketRefeicao.decodifica(""), mensagem);
        }
    }    
    
    private void subtrairTara(ProdutoPdv produtoPdv) throws UnicoMensagemUsuarioException {
        // Quantities read from a scale label are kept unchanged.
        if (etiquetaBalanca != null) { // aki se for etiqueta de balança não verifica tara
            return;
        }
        if (Util.bigDecimalNullOrZero(quantidade)) {
            return;
        }
        Tara tara = null;
        if ((tara = produtoPdv.getTara()) == null) {
            return;
        }
        // A variable tare subtracts its maximum, a fixed one its minimum: 1.200 minus a minimum of
        // 0.200 leaves 1.000.
        BigDecimal subtrair = tara.isVariavel() ? tara.getMaxima() : tara.getMinima();
        quantidade = quantidade.subtract(subtrair);
        // A result of zero or below is rejected, with the formatted quantity and unit in the
        // message.
        if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
            String quantidStr = Util.formataNumero(quantidade, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidade)));
            String mensagem = CancelaOperacao.decodifica("") + quantidStr + TicketRefeicao.decodifica("") + produtoPdv.getUnidade() + CancelaOperacao.decodifica("");
            throw new UnicoMensagemUsuarioException(TicketRefeicao.decodifica(""), mensagem);
        }
    }    

    private static boolean precisaVenderPeloPrecoTotal(ProdutoPdv produtoPdv, boolean precoTotalCalculado) {
        if (produtoPdv.isVenderPeloPrecoTotal() && !precoTotalCalculado) {
            return true;
        }
        return false;
    }
    
    private static boolean precisaAlterarPreco(ProdutoPdv produtoPdv, BigDecimal precoAlterado) {
        // The price prompt is needed only while no price has been entered, the product allows
        // price changes and the current user may change prices.
        if (Util.bigDecimalNullOrZero(precoAlterado) && produtoPdv.isAlteraPreco() && PC.getUsuario().isPermiteAlterarPreco()) {
            return true;
        }
        return false;
    }
    
    private static boolean precisaInformarQuantidade(ProdutoPdv produtoPdv, BigDecimal quantidade, Unidademedida unidadeMedida) {
        boolean vendaInteiraGourmet = unidadeMedida != null ? unidadeMedida.isVendaInteiraGourmet() : false; 
        // Two or three unit decimal places count as fractional; 0, 1 or 4 or more do not.
        boolean permiteFracionarUnidade = produtoPdv.getCasasDecimaisUnidade() > 1 && produtoPdv.getCasasDecimaisUnidade() < 4;
        // An item with no package chosen counts as fractional when the product has any active sale
        // or buy-and-sell package.
        boolean fracionado = Util.longNullOuZero(produtoPdv.getIdEmbalagem()) && produtoPossuiEmbalagem(produtoPdv.getId());
        // Asks for quantity only when none is known, the item can be fractional and its unit is
        // not restricted to whole-unit sale; with 3 decimal places, null quantity and a normal
        // unit it returns true.
        return Util.bigDecimalNullOrZero(quantidade) && (permiteFracionarUnidade || fracionado) && !vendaInteiraGourmet;
    }    
    
    private void validarProdutoPdv(ProdutoPdv produtoPdv) throws UnicoMensagemUsuarioException {
        // Without the branch permission, a product of the restricted type whose sale type is
        // non-empty must match the one accepted sale type.
        if (!permiteVenderTodosOsTiposDeProduto) {
            if (produtoPdv.getTipoProduto().equals(CancelaOperacao.decodifica(""))) {
                if (!produtoPdv.getTipoVendaProduto().equals("")) {
                    if (!produtoPdv.getTipoVendaProduto().equals(TicketRefeicao.decodifica(""))) {
                        throw new UnicoMensagemUsuarioException(CancelaOperacao.decodifica(""),TicketRefeicao.decodifica(""));
                    }
                }
            }
        }
        // A flagged product is rejected with its own flag text as the message, regardless of the
        // permission above.
        if (produtoPdv.isCriticado()) {
            throw new UnicoMensagemUsuarioException(CancelaOperacao.decodifica(""),produtoPdv.getCritica());
        }        
    }        
    
    private static boolean produtoPossuiEmbalagem(Long idProduto) {
        return !Util.listNullOrEmpty(EmbalagemRN.getInstance().buscarListaAtivaPorTipo(idProduto, true, TipoEmbalagem.VENDA, TipoEmbalagem.COMPRAVENDA));
    }

    /**
     * Called back by the total-price prompt; setting the flag keeps that prompt from opening again
     * on the next pass.
     */
    public void setaQuantidadePorPrecoTotal(BigDecimal quantidade) {
        setQuantidade(quantidade);
        precoTotalCalculado = true;
    }
    
}
