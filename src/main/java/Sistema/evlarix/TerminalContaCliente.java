/*
 * Drives the order-entry screen for one customer account. It keeps the account, its loaded items
 * and the current selection, and reacts to typed codes, touched groups and products, menu
 * functions and ESC. Items are loaded once on the first executa; a product launched by the code
 * action comes back as a pending launch, which the next executa saves before rebuilding the menu
 * and views. The account row is only created in the database by the first saved item, and until
 * then sending, closing, conference, partial payment and cancelling either do nothing or just
 * leave. Leaving unlocks the account when it has a number and type, then returns to the restaurant
 * home screen.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.pdvconf.AcaoCancelarItemGourmet;

/**
 * Terminal de lançamento de uma conta (mesa, comanda, balcão, delivery...): grupos e produtos para tocar, código de
 * produto digitado (com multiplicador, etiqueta de balança, pesquisa), sabores para combinar, opcionais do item,
 * observações e cancelamento de item, envio do pedido (impressão na produção), conferência, pagamento parcial e
 * fechamento da conta. A conta é aberta no primeiro item lançado.
 */
public class TerminalContaCliente extends AbstractAcao {

    protected static final PdvControl pc = PdvControl.getPdvControl();

    // o que os produtos tocados fazem: lançar item ou combinar sabores no item selecionado
    enum Escolha {
        ESCOLHA_PRODUTOS,
        ESCOLHA_COMBINACOES
    }

    /**
     * Menu function numbers: each is registered in executa and dispatched in
     * trataRequisicaoFuncao, so both places must use the same constant.
     */
    protected static final int FUNCAO_ENVIAR_PEDIDO = 1;
    protected static final int FUNCAO_FECHAR_CONTA = 2;
    protected static final int FUNCAO_CANCELAR_ITEM = 3;
    protected static final int FUNCAO_OPCIONAIS = 4;
    protected static final int FUNCAO_CONSULTA_PRECO = 5;
    protected static final int FUNCAO_INFO_PRODUTO = 6;
    protected static final int FUNCAO_ITEM_ANTERIOR = 7;
    protected static final int FUNCAO_PROXIMO_ITEM = 8;
    protected static final int FUNCAO_CANCELAR_PEDIDO = 9;
    protected static final int FUNCAO_CONFERENCIA = 10;
    protected static final int FUNCAO_PAGAMENTO_PARCIAL = 11;
    protected static final int FUNCAO_OBSERVACAO_ITEM = 12;
    protected static final int FUNCAO_TRANSFERIR_BALCAO = 13;

    protected ContaCliente conta;
    /**
     * Created with the terminal and kept for its whole life; its optional list models are also
     * handed to the optional action.
     */
    final TerminalContaClienteView view = new TerminalContaClienteView();

    /**
     * Toggled by the price and info functions; switching one on always switches the other off, so
     * at most one is true.
     */
    boolean modoConsultaPrecoProduto;
    boolean modoConsultaInfoProduto;
    /**
     * Tells whether a touched product launches an item or joins the selected item's combination;
     * ESC in combination mode returns here instead of leaving.
     */
    Escolha subpainelAtual = Escolha.ESCOLHA_PRODUTOS;
    /**
     * Target of optionals, observations, item cancel and combinations; null when nothing is
     * selected.
     */
    ContaClienteItem itemSelecionado;
    /**
     * Reused for consecutive typed inputs until executa runs again and clears it.
     */
    LancaProdutoEvlarixAcao lancaProdutoPorCodigoAcao;

    /**
     * All items of the account, cancelled ones included; the views and navigation filter them out.
     */
    private final List<ContaClienteItem> itens = new ArrayList<>();
    /**
     * A launch handed in by the product action before the terminal runs again; executa consumes it
     * once.
     */
    private LancamentoProdutoEvlarix produtoPendenteVenda;
    /**
     * Set after the first load, so coming back from sub-actions does not reload from the database
     * and keeps the same item objects that the selection and dialogs hold.
     */
    private boolean itensCarregados;

    public TerminalContaCliente(ContaCliente conta) {
        this.conta = conta;
        view.getProdList().addListSelectionListener(new TerminalContaClienteSelecaoProdutoListener(this));
        view.getGrupoList().addListSelectionListener(this::grupoSelecionado);
        // Groups are filled once here, not in executa, so they follow the account's order type as
        // it was at creation.
        carregarGrupos();
    }

    public ContaCliente getConta() {
        return conta;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        pc.getLog().escreve("", getClass().getSimpleName());
        if (!itensCarregados) {
            carregarItens();
        }
        if (produtoPendenteVenda != null) {
            // The field is cleared before launching so that a failure cannot launch the same
            // product twice; an error is shown and the terminal still opens.
            LancamentoProdutoEvlarix lancamento = produtoPendenteVenda;
            produtoPendenteVenda = null;
            try {
                lancarProduto(lancamento);
            } catch (UnicoMensagemUsuarioException e) {
                pc.exibeMensagem(e);
            }
        }
        lancaProdutoPorCodigoAcao = null;

        pc.getPainelMenu().iniciaMenu();
        pc.getPainelMenu().habilitaESC(BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_ENVIAR_PEDIDO, BlocoOpcionalModel.decodificar(""), TipoBotaoPdv.POSITIVO);
        pc.getPainelMenu().habilitaOpcao(FUNCAO_FECHAR_CONTA, BlocoOpcionalModel.decodificar(""), TipoBotaoPdv.POSITIVO);
        pc.getPainelMenu().habilitaOpcao(FUNCAO_CANCELAR_ITEM, BlocoOpcionalModel.decodificar(""), TipoBotaoPdv.NEGATIVO);
        pc.getPainelMenu().habilitaOpcao(FUNCAO_OPCIONAIS, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_CONSULTA_PRECO, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_INFO_PRODUTO, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_ITEM_ANTERIOR, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_PROXIMO_ITEM, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_CANCELAR_PEDIDO, BlocoOpcionalModel.decodificar(""), TipoBotaoPdv.NEGATIVO);
        pc.getPainelMenu().habilitaOpcao(FUNCAO_CONFERENCIA, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_PAGAMENTO_PARCIAL, BlocoOpcionalModel.decodificar(""));
        pc.getPainelMenu().habilitaOpcao(FUNCAO_OBSERVACAO_ITEM, BlocoOpcionalModel.decodificar(""));
        // balcão: HOME (36) reimprime o último balcão e END (35) aguarda/recupera a venda, em TerminalBalcao
        if (this instanceof TerminalBalcao) {
            pc.getPainelMenu().habilitaHOME(BlocoOpcionalModel.decodificar(""));
            pc.getPainelMenu().habilitaEND(BlocoOpcionalModel.decodificar(""));
            pc.getPainelMenu().habilitaOpcao(FUNCAO_TRANSFERIR_BALCAO, BlocoOpcionalModel.decodificar(""));
        }

        // The view, the display area and both item panels are refreshed on every run, including a
        // return from an optional, a dialog or a product action.
        view.exibirItens(pc.getPainelVendaGourmetOperador());
        pc.setaAreaDisplay(view);
        atualizarItensView();
        pc.getPainelEntradaSaida().leituraAlfanumerica(BlocoOpcionalModel.decodificar(""), 30);
    }

    private void carregarItens() {
        itens.clear();
        // A new account has no id yet and so no stored items; the list starts empty.
        if (!Util.longNullOuZero(conta.getId())) {
            itens.addAll(ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()));
        }
        itensCarregados = true;
    }

    // ------------------------------------------------------------------ grupos e produtos

    private void carregarGrupos() {
        view.getGruposModel().clear();
        Map<String, GrupoProdutoMgr.GrupoProdutos> grupos = GrupoProdutoMgr.get().grupos();
        for (Map.Entry<String, GrupoProdutoMgr.GrupoProdutos> entrada : grupos.entrySet()) {
            GrupoProdutoMgr.GrupoProdutos grupo = entrada.getValue();
            // Child groups and entries without a group are skipped; only top-level groups get a
            // button.
            if (grupo.isFilho() || grupo.getGrupo() == null) {
                continue;
            }
            // With an order type set, groups hidden for that type are skipped; without one, all
            // top-level groups show.
            if (conta.getTipoPedido() != null && !GrupoProdutoMgr.grupoApareceParaTipoDePedido(grupo.getGrupo(), conta.getTipoPedido())) {
                continue;
            }
            BlocoSimples bloco = new BlocoSimples();
            bloco.setTextoBase(grupo.getGrupo().getNome());
            // The block keeps the group key, which grupoSelecionado reads back to fetch that
            // group's products.
            bloco.setModel(entrada.getKey());
            view.getGruposModel().addElement(bloco);
        }
    }

    private void grupoSelecionado(ListSelectionEvent evento) {
        // Ignores intermediate selection events and cleared selections, so products load once per
        // touch.
        if (evento.getValueIsAdjusting() || view.getGrupoList().getSelectedValue() == null) {
            return;
        }
        String codigoGrupo = (String) view.getGrupoList().getSelectedValue().getModel();
        // Touching a group always leaves combination mode.
        subpainelAtual = Escolha.ESCOLHA_PRODUTOS;
        exibirProdutos(GrupoProdutoMgr.get().produtos(codigoGrupo));
    }

    private void exibirProdutos(List<Produto> produtos) {
        view.getProdutosModel().clear();
        // A null product list simply leaves the panel empty.
        if (produtos == null) {
            return;
        }
        for (Produto produto : produtos) {
            BlocoSimples bloco = new BlocoSimples();
            bloco.setTextoBase(produto.getNome());
            bloco.setModel(produto);
            view.getProdutosModel().addElement(bloco);
        }
    }

    // sabores que combinam com o produto do item: os produtos tocados entram como combinação do item
    private void exibirCombinacoes(ContaClienteItem item) {
        List<Produto> produtos = new ArrayList<>();
        for (String codigo : GrupoProdutoMgr.get().getProdutosParaCombinar(item.getIdProduto())) {
            // Codes with no product found are dropped, so fewer flavours than configured may show.
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
            if (produto != null) {
                produtos.add(produto);
            }
        }
        // The item and mode are set before the products are shown, so what is touched next is
        // treated as a flavour of this item.
        itemSelecionado = item;
        subpainelAtual = Escolha.ESCOLHA_COMBINACOES;
        exibirProdutos(produtos);
    }

    BigDecimal getPrecoProduto(Long idProduto) {
        // Price for the session's branch in the account's price list; a missing price, or a price
        // without a value, counts as zero.
        ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(pc.getSessao().getFilial(), idProduto, conta.getPauta(), (Long) null);
        ProdutoPreco preco = ProdutoCommonRN.getInstance().getPreco(consulta);
        return preco == null || preco.getPreco() == null ? BigDecimal.ZERO : preco.getPreco();
    }

    // ------------------------------------------------------------------ lançamento

    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
        // Empty input only prompts again.
        if (Util.stringNullOrEmpty(dados)) {
            pc.getPainelEntradaSaida().leituraAlfanumerica(BlocoOpcionalModel.decodificar(""), 30);
            return;
        }
        // Reuses the ongoing code action when there is one, so consecutive inputs continue the
        // same entry; otherwise a new one is created and bound to this terminal.
        LancaProdutoEvlarixAcao acao = lancaProdutoPorCodigoAcao != null ? lancaProdutoPorCodigoAcao : new LancaProdutoEvlarixAcao(this);
        acao.setConta(conta);
        lancaProdutoPorCodigoAcao = acao;
        acao.trataEntradaDados(dados);
    }

    void iniciarLancamentoProduto(LancaProdutoEvlarixAcao acao) {
        acao.setConta(conta);
        pc.executaAcao(acao);
    }

    public void setProdutoPendenteVenda(LancamentoProdutoEvlarix lancamento) {
        this.produtoPendenteVenda = lancamento;
    }

    // abre a conta no primeiro item e lança o produto escolhido
    private void lancarProduto(LancamentoProdutoEvlarix lancamento) throws UnicoMensagemUsuarioException {
        Produto produto = lancamento.getProduto();
        ContaClienteItem item = new ContaClienteItem();
        // A null or zero quantity becomes 1.
        item.setProduto(pc.getSessao(), lancamento.getCodigoDigitado(), produto,
                Util.bigDecimalNullOrZero(lancamento.getQuantidade()) ? BigDecimal.ONE : lancamento.getQuantidade(), lancamento.getEmbalagem(), conta.getPauta(), conta.getIdCategoriaCliente());
        item.setUnidade(lancamento.getUnidadeMedida());
        // A price entered by hand overrides the list price, and the item is flagged as having an
        // altered price.
        if (!Util.bigDecimalNullOrZero(lancamento.getPrecoAlterado())) {
            item.setPrecoUnitario(lancamento.getPrecoAlterado());
            item.setPrecoAlterado(true);
        }
        // Flavour limit for the product; above 1, the flavour panel opens once the item is saved.
        int maxCombinacao = GrupoProdutoMgr.get().getNumMaxCombinacao(produto.getId());
        item.setNumMaxCombinacao(maxCombinacao);
        // item de rodízio: só com o rodízio na conta e até o limite dele (ControleLancamentoRodizio; sem unidade, não é o do rodízio)
        if (item.getUnidadeMedida() != null) {
            new ControleLancamentoRodizio(conta).validarLimiteItem(item);
        }

        try {
            // Opening the account and adding the item share one transaction; if either fails, both
            // roll back, the error goes to the caller, and the item is not added to the list.
            ConnectionSql.inicioTransacao();
            if (Util.longNullOuZero(conta.getId())) {
                // Status and opening time are filled only when still empty, so values set earlier
                // on the account are kept; the date is taken from the opening time.
                if (conta.getSituacao() == null) {
                    conta.setSituacao(SituacaoEvlarix.EM_PEDIDO);
                }
                if (conta.getHoraAbertura() == null) {
                    conta.setHoraAbertura(DataHoraFactory.getDataHora());
                    conta.setData(conta.getHoraAbertura().toLocalDate());
                }
                Long idConta = OperacoesEvlarix.abrirConta(conta);
                // The returned id is used only if opening did not already put an id on the
                // account.
                if (Util.longNullOuZero(conta.getId())) {
                    conta.setId(idConta);
                }
            }
            ContaClienteRN.getInstance().incluirItemNaConta(pc.getSessao(), conta, item);
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e) {
            ConnectionSql.rollback();
            throw e;
        }
        // Added to the in-memory list only after the commit, and it becomes the selected item.
        itens.add(item);
        itemSelecionado = item;
        // For example, a product allowing 2 flavours opens the flavour panel at once; a limit of 0
        // or 1 does not.
        if (maxCombinacao > 1) {
            exibirCombinacoes(item);
        }
    }

    // o sabor tocado entra na combinação do item; completa a combinação, volta aos produtos
    void insereCombinacao(Produto produto, ContaClienteItem item) {
        // With no item or no product, this only leaves combination mode.
        if (item == null || produto == null) {
            subpainelAtual = Escolha.ESCOLHA_PRODUTOS;
            return;
        }
        ContaClienteItemCombinacao combinacao = new ContaClienteItemCombinacao();
        combinacao.setIdProduto(produto.getId());
        combinacao.setCodigoProduto(produto.getCodigo());
        combinacao.setNome(produto.getNome());
        // Each touch adds one flavour with quantity 1, even when the same flavour is touched
        // again.
        combinacao.setQtd(1);
        item.getCombinados().add(combinacao);
        try {
            ConnectionSql.inicioTransacao();
            ContaClienteRN.getInstance().alterarItemDaConta(pc.getSessao(), conta, item);
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e) {
            ConnectionSql.rollback();
            // On a failed save the flavour is removed again, so the item in memory matches what
            // was stored.
            item.getCombinados().remove(combinacao);
            pc.exibeMensagem(e);
        }
        // The panel closes once the count reaches the limit, taken as at least 1; for example,
        // with a limit of 2 the second saved flavour returns to products, and a failed save does
        // not count.
        if (item.getCombinados().size() >= Math.max(GrupoProdutoMgr.get().getNumMaxCombinacao(item.getIdProduto()), 1)) {
            subpainelAtual = Escolha.ESCOLHA_PRODUTOS;
            view.getProdutosModel().clear();
        }
        atualizarItensView();
    }

    private void atualizarItensView() {
        // Cancelled items are hidden and left out of the count, and a null quantity counts as
        // zero; for example, quantities 2 and 0.5 plus a cancelled 1 give 2.5.
        List<ContaClienteItem> visiveis = new ArrayList<>();
        BigDecimal numItens = BigDecimal.ZERO;
        for (ContaClienteItem item : itens) {
            if (!item.isCancelado()) {
                visiveis.add(item);
                numItens = numItens.add(item.getQuantidade() == null ? BigDecimal.ZERO : item.getQuantidade());
            }
        }
        PainelVendaGourmet.TotaisConta totais = new PainelVendaGourmet.TotaisConta();
        // The totals are read as stored on the account, with missing values shown as zero; this
        // method does not recompute them.
        totais.setAcrescimo(valor(conta.getValorAcrescimo()));
        totais.setDesconto(valor(conta.getDesconto()));
        totais.setTaxaServico(valor(conta.getValorTaxaServico()));
        totais.setCouvertArtistico(valor(conta.getValorCouvertArtistico()));
        totais.setTotal(valor(conta.getValorTotal()));
        totais.setNumItens(numItens);
        // o operador e o monitor do consumidor têm cada um o seu painel da conta
        for (PainelVendaGourmet painel : new PainelVendaGourmet[] {pc.getPainelVendaGourmetOperador(), pc.getPainelVendaGourmet()}) {
            painel.setItens(visiveis);
            painel.atualizar(totais);
        }
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    // ------------------------------------------------------------------ funções

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        switch (funcao) {
            case FUNCAO_ENVIAR_PEDIDO:
                enviarPedido();
                break;
            case FUNCAO_FECHAR_CONTA:
                fecharConta();
                break;
            case FUNCAO_CANCELAR_ITEM:
                cancelarItemSelecionado();
                break;
            case FUNCAO_OPCIONAIS:
                if (itemSelecionado != null && !itemSelecionado.isCancelado()) {
                    // Only for a selected, non-cancelled item; the optional action shares the
                    // view's two lists and returns to this terminal.
                    pc.executaAcao(new LancaOpcionalItemAcao(conta, itemSelecionado, view.getComListModel(), view.getSemListModel(), this));
                }
                break;
            case FUNCAO_CONSULTA_PRECO:
                modoConsultaPrecoProduto = !modoConsultaPrecoProduto;
                modoConsultaInfoProduto = false;
                break;
            case FUNCAO_INFO_PRODUTO:
                modoConsultaInfoProduto = !modoConsultaInfoProduto;
                modoConsultaPrecoProduto = false;
                break;
            case FUNCAO_ITEM_ANTERIOR:
                moverSelecaoItem(-1);
                break;
            case FUNCAO_PROXIMO_ITEM:
                moverSelecaoItem(1);
                break;
            case FUNCAO_CANCELAR_PEDIDO:
                cancelaPedido(true, true, true);
                break;
            case FUNCAO_CONFERENCIA:
                conferirConta();
                break;
            case FUNCAO_PAGAMENTO_PARCIAL:
                pagamentoParcial();
                break;
            case FUNCAO_OBSERVACAO_ITEM:
                if (itemSelecionado != null && !itemSelecionado.isCancelado()) {
                    new JanelaObservacaoItemEvlarix(pc, itemSelecionado).setVisible(true);
                    atualizarItensView();
                }
                break;
            case FUNCAO_TRANSFERIR_BALCAO:
                // Transfer is offered only by the counter terminal and only for an account that
                // has been opened.
                if (this instanceof TerminalBalcao && !Util.longNullOuZero(conta.getId())) {
                    pc.executaAcao(new TransferenciaBalcaoAcao(conta.getNumeroConta(), conta.getTipoPedido()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            // The first ESC only leaves the flavour panel; a second ESC leaves the terminal.
            if (subpainelAtual == Escolha.ESCOLHA_COMBINACOES) {
                subpainelAtual = Escolha.ESCOLHA_PRODUTOS;
                view.getProdutosModel().clear();
                return;
            }
            sair();
        }
    }

    private void moverSelecaoItem(int passo) {
        List<ContaClienteItem> ativos = new ArrayList<>();
        for (ContaClienteItem item : itens) {
            if (!item.isCancelado()) {
                ativos.add(item);
            }
        }
        if (ativos.isEmpty()) {
            itemSelecionado = null;
            return;
        }
        // A missing selection, or one not among the active items such as a cancelled item, counts
        // as index -1, so either direction then picks the first item. The result is clamped to the
        // ends; for example, on the last of 3 items, "next" stays on it.
        int indice = itemSelecionado == null ? -1 : ativos.indexOf(itemSelecionado);
        indice = Math.max(0, Math.min(ativos.size() - 1, indice + passo));
        itemSelecionado = ativos.get(indice);
    }

    private void cancelarItemSelecionado() {
        if (itemSelecionado == null || itemSelecionado.isCancelado()) {
            return;
        }
        try {
            ConnectionSql.inicioTransacao();
            // The cancel policy comes from configuration, defaulting to 0 when the key is missing.
            AcaoCancelarItemGourmet acaoCancelarItem = AcaoCancelarItemGourmet.fromId(pc.getConfiguracao().getInt(BlocoOpcionalModel.decodificar(""), 0));
            // A supervisor is required either always or only for items already confirmed,
            // depending on the policy; if that step throws, the cancel is rolled back and the
            // message is shown.
            if (acaoCancelarItem == AcaoCancelarItemGourmet.SUPERVISOR_SEMPRE || (acaoCancelarItem == AcaoCancelarItemGourmet.SUPERVISOR_SE_CONFIRMADO && itemSelecionado.isConfirmado())) {
                UsuarioPdv supervisor = SupervisorEvlarix.cancelarItem(conta, itemSelecionado);
                itemSelecionado.setSupervisorCancelamento(supervisor.getCodigo());
            }
            ContaClienteRN.getInstance().cancelarItemDaConta(pc.getSessao(), conta, itemSelecionado);
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e) {
            ConnectionSql.rollback();
            pc.exibeMensagem(e);
        }
        // The selection is cleared and the view refreshed even when the cancel failed.
        itemSelecionado = null;
        atualizarItensView();
    }

    // envia o pedido: imprime na produção, sincroniza com o servidor e deixa o terminal
    private void enviarPedido() throws UnicoMensagemUsuarioException {
        // With no account opened there is nothing to send, so it just leaves.
        if (Util.longNullOuZero(conta.getId())) {
            sair();
            return;
        }
        // Totals are recomputed first, so the confirmation dialog sees the current service charge,
        // cover and total.
        totalizarConta(new evlarix.helper.TaxasEvlarix(pc.getSessao()));
        Entidade cliente = Util.longNullOuZero(conta.getIdCliente()) ? null : pc.getClientEntidade().buscarEntidadePorId(conta.getIdCliente());
        // confirmação do pedido: itens a imprimir, agendamento e pagamento do delivery, continuar agrupando
        ConfirmarPedidoDialog confirmacao = new ConfirmarPedidoDialog(conta, itens, cliente, PdvControl.isExibirValoresContas());
        confirmacao.setVisible(true);
        // Declining keeps the operator in the terminal, with nothing saved, printed or sent.
        if (!confirmacao.isConfirmou()) {
            return;
        }
        // o que a confirmação definiu fica na conta local (sem servidor, o envio abaixo não grava), como no balcão
        UnicoTransacao.persistir(() -> ContaClienteRN.getInstance().alterar(conta, pc.getSessao()));
        // agendado sem produção: a produção sai depois, pelos agendamentos do delivery
        if (conta.getStatusAgendamento() != StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO) {
            ImpressaoEvlarix.imprimirPedido(pc.getSessao(), conta, itens, cliente, false, 1);
        }
        // Sent whether or not production was printed, then the terminal is left.
        SincronizadorEvlarix.get().enviaContaParaServidor(conta, itens);
        sair();
    }

    private void fecharConta() throws UnicoMensagemUsuarioException {
        // Closing needs an opened account; otherwise nothing happens and the terminal stays.
        if (Util.longNullOuZero(conta.getId())) {
            return;
        }
        evlarix.helper.TaxasEvlarix taxas = validarETotalizarConta();
        // Unlike sending and conference, this method does not leave the terminal itself.
        OperacoesEvlarix.fecharContaLocal(conta, itens, taxas.getProdutoCouvertArtistico(conta), true, true);
    }

    // conferência: a conta impressa com taxa de serviço e couvert fica com a conferência emitida (listagens de mesas e comandas)
    private void conferirConta() throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(conta.getId())) {
            return;
        }
        totalizarConta(new evlarix.helper.TaxasEvlarix(pc.getSessao()));
        OperacoesEvlarix.conferirContaLocal(conta);
        SincronizadorEvlarix.get().enviaContaParaServidor(conta, itens);
        sair();
    }

    // pagamento parcial: o diálogo paga os itens escolhidos (FinalizaAcao) ou, atingido o total, fecha a conta
    private void pagamentoParcial() throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(conta.getId())) {
            return;
        }
        evlarix.helper.TaxasEvlarix taxas = validarETotalizarConta();
        new PagamentoParcialDialog(conta, itens, taxas.getPercentualTaxaServico()).setVisible(true);
    }

    // o fechamento e o pagamento parcial validam a conta (ValidadorFechamentoConta) e a totalizam antes
    private evlarix.helper.TaxasEvlarix validarETotalizarConta() throws UnicoMensagemUsuarioException {
        // Validation runs first, so a failure throws before any totals change.
        new ValidadorFechamentoConta(conta, itens).validar();
        evlarix.helper.TaxasEvlarix taxas = new evlarix.helper.TaxasEvlarix(pc.getSessao());
        totalizarConta(taxas);
        return taxas;
    }

    // taxa de serviço, couvert e total da conta pelos itens lançados, que a confirmação do pedido e o fechamento
    // (OperacoesEvlarix.fecharContaLocal, TaxaServico) leem da conta
    private void totalizarConta(evlarix.helper.TaxasEvlarix taxas) {
        // Recomputes from the full item list, which still holds cancelled items, and writes the
        // results into the account fields that the item panels show.
        ContaClienteRN.getInstance().calcularTotalConta(conta, itens, taxas.getPercentualTaxaServico(), taxas.getValorProdutoCouvertArtistico(conta), pc.getSessao());
    }

    // cancela a conta inteira (sem conta aberta, só deixa o terminal)
    protected void cancelaPedido(boolean confirmaCancelamento, boolean existeMotivoCancelamentoCadastrado, boolean solicitaSupervisor) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(conta.getId())) {
            sair();
            return;
        }
        // If this throws, sair is skipped and the terminal stays open; otherwise the terminal is
        // left.
        OperacoesEvlarix.cancelarContaLocal(conta, confirmaCancelamento, existeMotivoCancelamentoCadastrado, solicitaSupervisor);
        sair();
    }

    // deixa o terminal: destrava a conta e volta à tela inicial do restaurante
    protected void sair() {
        // The account is unlocked only when both number and order type are known.
        if (!Util.longNullOuZero(conta.getNumeroConta()) && conta.getTipoPedido() != null) {
            TravaEvlarixDesktopUtil.destravarConta(conta.getNumeroConta(), conta.getTipoPedido());
        }
        // Hides the optional lists, so they do not show the next time this view is displayed.
        view.exibirOpcionais(false);
        pc.restauraPainelAreaDisplay();
        pc.setaAreaAuxiliar1Default();
        EvlarixAcao.get().voltar();
    }
}
