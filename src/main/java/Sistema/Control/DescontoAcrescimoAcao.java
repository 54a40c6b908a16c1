/*
 * Lets an operator apply a per-item discount or surcharge to the items of the current sale,
 * entering any one of percentage, amount or net value and having the other two recalculated. Items
 * are loaded once from the current operation into the view's list. Selecting a row arms the form,
 * and function key 3 records the value through the fiscal printer, the item store and the sale
 * subtotal, either for the selected row or for every listed row. Discounts above product or user
 * limits require a supervisor login. Discounts below the minimum price require supervisor
 * confirmation. Existing entries can be cancelled from the table.
 */
package Sistema.Control;

import Sistema.Componentes.NumericInput;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.AlteraItem;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Promocoes.TotalizaDescontoPromocoes;
import Sistema.View.DescontoAcrescimoView;
import Sistema.View.DescontoAcrescimoView.ItemVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import br.telnerio.desktop.KeyPressedKeyListener;
import br.telnerio.desktop.KeyReleasedKeyListener;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.SwingUtilities;

public class DescontoAcrescimoAcao
        extends AbstractAcaoFormPanel<DescontoAcrescimoView> {

    /**
     * Field initializers run before the constructor body, so the operation context is taken from
     * the controller as soon as the action is created.
     */
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();

    /**
     * Sorted by name and loaded into the reason combo in that same order, so the combo's selected
     * index can be used directly as an index into this list.
     */
    private List<MotivoDesconto> motivosDesconto;
    /**
     * These three values are kept in step by atualizaValor from whichever field was typed last,
     * and grava recomputes them per item when applying to all rows.
     */
    private BigDecimal percentual = BigDecimal.ZERO;
    private BigDecimal valorDescontoAcrescimo = BigDecimal.ZERO;
    private BigDecimal valorLiquido = BigDecimal.ZERO;
    /**
     * Gross price of the row being edited; set by selecionaItem and reset for each row inside
     * grava, and used as the base of every calculation.
     */
    private BigDecimal valorItem;
    private ItemVenda itemSelecionado;
    private boolean existeItens;
    private boolean acrescimoHabilitado;
    /**
     * Net value a supervisor already approved; validarDesconto skips the login again while the
     * current net value equals it, and selecionaItem resets it to zero.
     */
    private BigDecimal valorLiquidoAutorizado;
    /**
     * Set to true only when a row is armed by selecionaItem and cleared inside the deferred
     * limparCampos task; function key 3 refuses to record while it is false.
     */
    private boolean podeExecutar;
    /**
     * Supervisors captured during validation, kept so that the release can be logged against the
     * item once the printer accepts the discount.
     */
    private UsuarioPdv supervisorPrecoMinimo;
    private UsuarioPdv supervisorDesconto;
    private UsuarioPdv usuario;

    /**
     * Selectors passed to atualizaValor, naming the field that was just edited; the switch there
     * matches them by their literal values 0, 1 and 2.
     */
    private static final int DEPOIS_PERCENTUAL = 0;
    private static final int DEPOIS_VALOR_DESCONTO_ACRESCIMO = 1;
    private static final int DEPOIS_VALOR_LIQUIDO = 2;
    private static final int SELECIONA = 2;
    /**
     * Index of the discount entry in the function combo; any other index is treated as surcharge.
     */
    private static final int DESCONTO = 0;

    /**
     * A null user falls back to the controller's current supervisor, so usuario is the one whose
     * limits and code are used when no supervisor is active later.
     */
    public DescontoAcrescimoAcao(UsuarioPdv usuario, boolean acrescimoHabilitado) {
        this.acrescimoHabilitado = acrescimoHabilitado;
        if (usuario == null) {
            this.usuario = getPC().getSupervisor();
        } else {
            this.usuario = usuario;
        }
    }

    /**
     * Builds a fresh view, wires its listeners, and then either configures the menu for editing
     * or, when there is nothing to edit, leaves through the same path as ESC.
     */
    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        setFormPanel(new DescontoAcrescimoView());
        registraListeners();

        if (inicializa()) {
            getPC().getPainelEntradaSaida().habilitaMensagem("");
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaESC(UsuarioPdv.decodeString(""));
            getPC().getPainelMenu().habilitaOpcao(3, ControladorReducaoZPdv.decodeString(""));
            getPC().getPainelMenu().habilitaOpcao(2, UsuarioPdv.decodeString(""));
            getPC().mostraPainelProdutoVendido(false);
            return;
        }
        // inicializa has already shown the reason no item is available, so only the return to the
        // capture panel remains.
        trataRequisicaoControle(KeyEvent.VK_ESCAPE);
    }

    public void registraListeners() {
        // Each numeric field drives the other two on key release, so typing in any of them keeps
        // all three consistent.
        getFormPanel().getTxtValorLiquido().addKeyListener((KeyReleasedKeyListener) evento -> atualizaValor(evento, DEPOIS_VALOR_LIQUIDO));

        getFormPanel().getTxtValorDescontoAcrescimo().addKeyListener((KeyReleasedKeyListener) evento -> atualizaValor(evento, DEPOIS_VALOR_DESCONTO_ACRESCIMO));

        getFormPanel().getTxtPercentual().addKeyListener((KeyReleasedKeyListener) evento -> atualizaValor(evento, DEPOIS_PERCENTUAL));

        // Switching between discount and surcharge re-arms the selected row, relabels the fields,
        // enables the reason combo only for discounts and recomputes from the current percentage.
        getFormPanel().getCmbFuncao().addItemListener(evento -> {
            selecionaItem();
            if (getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO) {
                getFormPanel().getLabel(getFormPanel().getTxtPercentual()).setText(UsuarioPdv.decodeString(""));
                getFormPanel().getLabel(getFormPanel().getTxtValorDescontoAcrescimo()).setText(ControladorReducaoZPdv.decodeString(""));
                getFormPanel().getLegenda().setText(UsuarioPdv.decodeString(""));
                getFormPanel().getCmbMotivoDesconto().setEnabled(true);
            } else {
                getFormPanel().getLabel(getFormPanel().getTxtPercentual()).setText(ControladorReducaoZPdv.decodeString(""));
                getFormPanel().getLabel(getFormPanel().getTxtValorDescontoAcrescimo()).setText(UsuarioPdv.decodeString(""));
                getFormPanel().getLegenda().setText(ControladorReducaoZPdv.decodeString(""));
                getFormPanel().getCmbMotivoDesconto().setEnabled(false);
            }
            atualizaValor(null, DEPOIS_PERCENTUAL);
        });

        // Keys on the table are first translated by the controller's keyboard mapping; Enter arms
        // the row, Delete cancels its entry, and any other key goes to the controller.
        getFormPanel().getTable().addKeyListener((KeyPressedKeyListener) evento -> {
            try {
                int tecla = getPC().getTeclado().converte(evento.getKeyCode());
                if (tecla == KeyEvent.VK_ENTER) {
                    selecionaItem();
                } else if (tecla == KeyEvent.VK_DELETE) {
                    cancelaLancamento();
                } else {
                    getPC().processaTecla(evento);
                }
            } catch (UnicoMensagemUsuarioException e) {
                // A failure here is only logged, because a key listener cannot propagate the
                // checked exception.
                getPC().getLog().escreveErro("", e);
            }
        });
    }

    /**
     * Returns false when no item is eligible, after showing a message that depends on whether
     * surcharge is enabled.
     */
    private boolean inicializa() {
        if (acrescimoHabilitado) {
            getFormPanel().setTitle(ControladorReducaoZPdv.decodeString(""), 20);
        }

        carregaListaItensVenda();

        // The first row is preselected so that Enter or function key 2 has a row to act on at
        // once.
        if (existeItens) {
            getFormPanel().getTable().setRowSelectionInterval(0, 0);
            getFormPanel().getCmbFuncao().setEnabled(acrescimoHabilitado);

            // Reasons are loaded only when there are items; trataRequisicaoFuncao checks for an
            // empty list before recording.
            motivosDesconto = MotivoDescontoRN.getInstance().buscarLista();
            motivosDesconto.sort((a, b) -> Util.compararObjetos(a.getNome(), b.getNome()));
            for (MotivoDesconto d : motivosDesconto) {
                getFormPanel().getCmbMotivoDesconto().addItem(d.getNome());
            }
            // Starts with all inputs disabled and the table focused, so a row must be chosen
            // before any value can be typed.
            limparCampos();
            return true;
        }
        if (acrescimoHabilitado) {
            getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
        } else {
            getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
        }
        return false;
    }

    /**
     * Option 3 records the value and option 2 arms or cancels the highlighted row, matching the
     * menu options enabled in executa.
     */
    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        switch (tecla) {
            case 3:
                if (podeExecutar) {
                    // Recording a discount needs a reason code from the list, so recording is
                    // refused when no reasons exist.
                    if (!motivosDesconto.isEmpty()) {
                        grava();
                    } else {
                        getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
                    }
                } else {
                    getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
                }
                break;
            case 2:
                selecionaOuCancela();
                break;
            default:
                break;
        }
    }

    /**
     * Index 1 of the scope combo applies the typed percentage to every listed row; any other index
     * records only the selected row.
     */
    private void grava() throws UnicoMensagemUsuarioException {
        BigDecimal percentualAux = getFormPanel().getTxtPercentual().getValor();

        // Cleared once before the loop, so a supervisor who approves the first row stays in effect
        // for the following rows and is not asked again.
        supervisorDesconto = null;
        if (getFormPanel().getCmbTodosProdutos().getSelectedIndex() == 1) {
            ItemVenda item = itemSelecionado;
            // The same branch property read in selecionaItem decides whether items in a promotion
            // may also receive the value.
            boolean promocao = PropriedadeRN.getInstance().getPropriedadeBoolean(
                    getPC().getSessao().getFilial(), 398);

            try {
                List<ItemVenda> itens = getFormPanel().getItensVenda();
                int i = 0;
                int tamanho = itens.size();
                for (ItemVenda itemVenda : itens) {
                    if (promocao || !itemVenda.isEstaEmPromocao()) {
                        itemSelecionado = itemVenda;

                        // An existing discount or surcharge on the row is cancelled first so the
                        // new value replaces it instead of stacking.
                        if (itemVenda.getValorDesconto().compareTo(BigDecimal.ZERO) != 0
                                || itemVenda.getValorAcrescimo().compareTo(BigDecimal.ZERO) != 0) {
                            cancelaLancamentoAplicadoTodos();
                        }

                        valorItem = itemSelecionado.getPrecoBruto();

                        // Only the percentage carries over between rows; the amount and net value
                        // are recomputed from each row's own gross price.
                        ajustarVariavelPorPercentual(itemVenda);

                        // The confirmation message is shown only when the loop index reaches the
                        // last list entry; if that entry is skipped as a promotion, no message
                        // appears.
                        lancaValor(i == tamanho - 1);
                        // mantém o percentual informado para os próximos itens
                        percentual = percentualAux;
                        getFormPanel().getTxtPercentual().setValor(percentual);
                    }

                    i++;
                }
            } catch (UnicoMensagemUsuarioException ex) {
                itemSelecionado = item;
                valorItem = itemSelecionado.getPrecoBruto();
                valorLiquidoAutorizado = BigDecimal.ZERO;
                percentual = percentualAux;
                throw ex;
            }
        } else {
            lancaValor(true);
        }
    }

    /**
     * Dispatches on the function combo; both paths use the current fields itemSelecionado,
     * valorDescontoAcrescimo, valorLiquido and percentual.
     */
    private void lancaValor(boolean mostraMensagem) throws UnicoMensagemUsuarioException {
        if (getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO) {
            lancarDesconto(mostraMensagem);
        } else {
            lancarAcrescimo(mostraMensagem);
        }
    }

    /**
     * The subtotal is updated and the item's surcharge set before the printer call; only after the
     * printer accepts is the change persisted, the promotion totals recalculated and the sale
     * panel redrawn.
     */
    private void lancarAcrescimo(boolean mostraMensagem) throws UnicoMensagemUsuarioException {
        validarAcrescimo();

        itemSelecionado.setValorAcrescimo(valorDescontoAcrescimo);
        DetalheItem item = ItemUtil.getInstance().getItem(itemSelecionado.getId(), false);
        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(itemSelecionado.getValorAcrescimo(), true, 0, item);
        item.getItem().setAcrescimoItem(valorDescontoAcrescimo);

        if (getPC().getImpressoraFiscal().acrescimoItem(item)) {
            getPC().getMonitoramento().acrescimoItem(item);
            new AlteraItem(item.getItem()).alterar();
            new TotalizaDescontoPromocoes().totalizar();
            getPC().getPainelVenda().escreveItem(item, 4);
            getPC().getPainelVenda().scroll();
            if (mostraMensagem) {
                getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
                limparCampos();
            }
        } else {
            // A printer refusal is handed to the controller as a fatal error with the printer's
            // own message.
            getPC().erroFatal(UsuarioPdv.decodeString(""), getPC().getImpressoraFiscal().getMensagemErro());
        }
    }

    /**
     * Checks run in order: limits and supervisor, minimum price, cost against sale price, product
     * critique. Returning from the minimum price check leaves the item untouched and shows
     * nothing.
     */
    private void lancarDesconto(boolean mostraMensagem) throws UnicoMensagemUsuarioException {
        validarDesconto();

        DetalheItem item = ItemUtil.getInstance().getItem(itemSelecionado.getId(), false);
        DetalheItem itemCompleto = item;
        Item iv = item.getItem();
        ProdutoPdv produto = item.getProduto();

        if (!venderPrecoMinimo(produto, iv)) {
            return;
        }
        // getValor gives the resulting unit price after the discount, which is compared against
        // the product's cost.
        ProdutoPdv.validarPrecoCustoComPrecoVenda(produto, getPC().getSessao(), getValor(produto, iv));

        if (produto.isCriticado()) {
            throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), produto.getCritica());
        }

        itemSelecionado.setValorDesconto(valorDescontoAcrescimo);

        // The sale subtotal is adjusted before the printer call, and the item then gets
        // percentage, amount, type and reason.
        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(itemSelecionado.getValorDesconto(), false, 0, itemCompleto);

        iv.setPercentualDescontoItem(percentual);
        iv.setDescontoItem(valorDescontoAcrescimo);
        iv.setTipoDesconto(TipoDescontoPdv.DESCONTO_ITEM);
        iv.setMotivoDescontoItem(motivosDesconto.get(getFormPanel().getCmbMotivoDesconto().getSelectedIndex()).getCodigo());

        // An active supervisor on the controller takes authorship of the discount; otherwise the
        // user given to the constructor is recorded.
        if (getPC().getSupervisor() != null) {
            iv.setUsuarioDescontoItem(getPC().getSupervisor().getCodigo());
            itemCompleto.setUsuarioDesconto(getPC().getSupervisor());
        } else {
            iv.setUsuarioDescontoItem(usuario.getCodigo());
            itemCompleto.setUsuarioDesconto(usuario);
        }

        // Persistence, monitoring, totals, redraw and supervisor logging happen only after the
        // printer accepts the discount.
        if (getPC().getImpressoraFiscal().descontoItem(itemCompleto)) {
            getPC().getMonitoramento().descontoItem(itemCompleto);
            new AlteraItem(iv).alterar();
            new TotalizaDescontoPromocoes().totalizar();
            getPC().getPainelVenda().escreveItem(itemCompleto, 2);
            getPC().getPainelVenda().scroll();

            // Release records need the item id, so they are written only after the item has been
            // accepted and stored.
            if (supervisorPrecoMinimo != null) {
                GravaSupervisorControlePdv.gravar(supervisorPrecoMinimo, contexto.getOperacao().getId(), iv.getId(), TipoLiberacaoSupervisorPdv.LIBERA_PRECO_MINIMO);
            }
            if (supervisorDesconto != null) {
                GravaSupervisorControlePdv.gravar(supervisorDesconto, contexto.getOperacao().getId(), iv.getId(), TipoLiberacaoSupervisorPdv.DESCONTO_ITEM);
            }
            if (mostraMensagem) {
                getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
                limparCampos();
            }
        } else {
            getPC().erroFatal(UsuarioPdv.decodeString(""), getPC().getImpressoraFiscal().getMensagemErro());
        }
    }

    /**
     * Only ESC is handled: focus and the capture panel go back to the controller.
     */
    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().retomaPainelCaptura();
            getPC().retomaFoco();
        }
    }

    /**
     * Acts as a toggle: a row with no discount and no surcharge is armed for editing, otherwise
     * its entry is cancelled.
     */
    private void selecionaOuCancela() {
        itemSelecionado = getFormPanel().getItensVenda().get(getFormPanel().getTable().getSelectedRow());
        if (itemSelecionado.getValorDesconto().compareTo(BigDecimal.ZERO) == 0
                && itemSelecionado.getValorAcrescimo().compareTo(BigDecimal.ZERO) == 0) {
            selecionaItem();
        } else {
            cancelaLancamento();
        }
    }

    /**
     * Enter is ignored so that the key used to confirm does not recompute the fields.
     */
    private void atualizaValor(KeyEvent evento, int controle) {
        if (evento != null && evento.getKeyCode() == KeyEvent.VK_ENTER) {
            return;
        }

        switch (controle) {
            // Percentage typed: the amount comes from the gross price and is subtracted for a
            // discount or added for a surcharge to give the net value.
            case 0:
                percentual = getFormPanel().getTxtPercentual().getValor();
                valorDescontoAcrescimo = Util.valorDesconto(valorItem, percentual, 2);
                if (getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO) {
                    valorLiquido = valorItem.subtract(valorDescontoAcrescimo);
                } else {
                    valorLiquido = valorItem.add(valorDescontoAcrescimo);
                }
                getFormPanel().getTxtValorDescontoAcrescimo().setValor(valorDescontoAcrescimo);
                getFormPanel().getTxtValorLiquido().setValor(valorLiquido);
                break;
            case 1:
                // Amount typed: rounded to cents half-even, so 5.004 becomes 5.00, giving a net
                // value of 45.00 on a 50.00 item under discount.
                valorDescontoAcrescimo = getFormPanel().getTxtValorDescontoAcrescimo().getValor().setScale(2, BigDecimal.ROUND_HALF_EVEN);
                if (getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO) {
                    valorLiquido = valorItem.subtract(valorDescontoAcrescimo);
                } else {
                    valorLiquido = valorItem.add(valorDescontoAcrescimo);
                }
                percentual = Util.percentual(valorDescontoAcrescimo, valorItem);
                getFormPanel().getTxtPercentual().setValor(percentual);
                getFormPanel().getTxtValorLiquido().setValor(valorLiquido);
                break;
            case 2:
                // Net value typed: on 50.00, a net of 45.00 gives a discount of 5.00, and under
                // surcharge a net of 55.00 gives 5.00.
                valorLiquido = getFormPanel().getTxtValorLiquido().getValor();
                if (getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO) {
                    valorDescontoAcrescimo = valorItem.subtract(valorLiquido);
                } else {
                    valorDescontoAcrescimo = valorLiquido.subtract(valorItem);
                }
                percentual = Util.percentual(valorDescontoAcrescimo, valorItem);
                getFormPanel().getTxtPercentual().setValor(percentual);
                getFormPanel().getTxtValorDescontoAcrescimo().setValor(valorDescontoAcrescimo);
                break;
            default:
                break;
        }
    }

    /**
     * The net value must lie strictly between zero and the gross price; then either the product's
     * maximum percentage or, when the product has none, the user's own limit decides whether a
     * supervisor is needed.
     */
    private void validarDesconto() throws UnicoMensagemUsuarioException {
        if (valorLiquido.compareTo(BigDecimal.ZERO) <= 0 || valorLiquido.compareTo(valorItem) >= 0) {
            String valorDesconto = Util.formataNumero(valorDescontoAcrescimo, ControladorReducaoZPdv.decodeString(""), 2);
            String pencentualAux = Util.formataNumero(percentual, UsuarioPdv.decodeString(""), 2);
            String msg = String.format(ControladorReducaoZPdv.decodeString(""),
                    valorDesconto,
                    pencentualAux,
                    itemSelecionado.getProduto());
            throw new UnicoMensagemUsuarioException(UsuarioPdv.decodeString(""), msg);
        }

        String msg = null;
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(itemSelecionado.getProduto());

        // A product maximum of zero or null defers to the user's limit; a positive maximum is
        // compared against the percentage alone.
        if (!Util.bigDecimalNullOrZero(produto.getPercentualMaximoDesconto())) {
            if (percentual.compareTo(produto.getPercentualMaximoDesconto()) > 0) {
                msg = ControladorReducaoZPdv.decodeString("") + Util.formataNumero(produto.getPercentualMaximoDesconto(), UsuarioPdv.decodeString(""), 2) + ControladorReducaoZPdv.decodeString("");
            }
        } else {
            msg = usuario.descontoDentroLimite(percentual, valorDescontoAcrescimo, false);
        }

        if (msg != null) {
            getPC().getPainelInfo().setaMensagem("");
            // No login is asked when this exact net value was already approved, or when a
            // supervisor already approved during this recording.
            if (valorLiquidoAutorizado == null || valorLiquidoAutorizado.compareTo(valorLiquido) != 0) {
                getPC().getPainelInfo().setaMensagem(msg);

                UsuarioPdv u = null;
                if (supervisorDesconto == null) {
                    // The supervisor must also have a limit that covers the value; cancelling the
                    // login or exceeding it aborts with an exception.
                    u = LoginUtil.executaLogin(4, msg);
                    if (u == null) {
                        throw new UnicoMensagemUsuarioException(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
                    }
                    String aux = u.descontoDentroLimite(percentual, valorDescontoAcrescimo, false);
                    if (aux != null) {
                        throw new UnicoMensagemUsuarioException(UsuarioPdv.decodeString(""), aux);
                    }

                    getPC().setSupervisor(u);
                    // Storing the approved net value before the recursive call makes the second
                    // pass skip the login, so the recursion ends after one level;
                    // supervisorDesconto is set only once that pass returns.
                    valorLiquidoAutorizado = valorLiquido;
                    validarDesconto();
                    supervisorDesconto = u;
                }
            }
        }
    }

    /**
     * A surcharge needs a net value above the gross price; no limit or supervisor check applies.
     */
    private void validarAcrescimo() throws UnicoMensagemUsuarioException {
        if (valorLiquido.compareTo(BigDecimal.ZERO) <= 0 || valorLiquido.compareTo(valorItem) <= 0) {
            throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), UsuarioPdv.decodeString(""));
        }
    }

    /**
     * Returns false only when the sale would go below the minimum price and no supervisor confirms
     * or logs in; on approval the supervisor and minimum price are written on the item.
     */
    private boolean venderPrecoMinimo(ProdutoPdv produto, Item iv) {
        BigDecimal preco;
        supervisorPrecoMinimo = null;

        preco = getPrecoMinimo(produto);

        // True when the unit price after the discount falls below the minimum, for example 8.50
        // against a minimum of 9.00.
        boolean permiteDesconto = getValor(produto, iv).compareTo(preco) < 0;

        // The check is skipped when the item has a positive pauta value, the product already has a
        // promotion discount, or no positive minimum price exists.
        if (iv.getPauta() <= 0 && produto.getDescontoPromocao().compareTo(BigDecimal.ZERO) <= 0
                && (preco.compareTo(BigDecimal.ZERO) > 0) && permiteDesconto) {
            String msg = ControladorReducaoZPdv.decodeString("");
            // A supervisor operating the terminal only confirms; any other operator must log in as
            // a supervisor.
            if (getPC().getUsuario().isSupervisor()) {
                msg += UsuarioPdv.decodeString("");
                if (!getPC().confirma(ControladorReducaoZPdv.decodeString(""), UsuarioPdv.decodeString(""), msg)) {
                    return false;
                }
                supervisorPrecoMinimo = getPC().getUsuario();
            } else {
                getPC().exibeMensagem(ControladorReducaoZPdv.decodeString(""), msg);
                supervisorPrecoMinimo = LoginUtil.executaLogin(1, UsuarioPdv.decodeString(""));
                if (supervisorPrecoMinimo == null) {
                    return false;
                }
            }

            if (supervisorPrecoMinimo != null) {
                iv.setSupervisorPrecoMinimo(supervisorPrecoMinimo.getCodigo());
                iv.setPrecoMinimoVenda(preco);
                return true;
            }
        }
        return true;
    }

    /**
     * With price formation enabled, the branch-specific minimum is used, falling back to the
     * product's own minimum when the branch value is zero.
     */
    private BigDecimal getPrecoMinimo(ProdutoPdv produto) {
        BigDecimal preco;
        if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
            preco = ProdutoPdv.getPrecoMinimoVendaPorFilial(Long.valueOf(produto.getId()), getPC().getSessao());
            if (preco.compareTo(BigDecimal.ZERO) == 0) {
                preco = produto.getPrecoMinimoVenda();
            }
        } else {
            preco = produto.getPrecoMinimoVenda();
        }
        return preco;
    }

    /**
     * Arms the highlighted row only when it has no discount and no surcharge; rows in a promotion
     * are refused unless the branch property allows them.
     */
    private void selecionaItem() {
        itemSelecionado = getFormPanel().getItensVenda().get(getFormPanel().getTable().getSelectedRow());
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(
                getPC().getSessao().getFilial(), 398)
                && itemSelecionado.isEstaEmPromocao()) {
            getPC().exibeMensagem(ControladorReducaoZPdv.decodeString(""), UsuarioPdv.decodeString(""));
            return;
        }
        if (itemSelecionado.getValorDesconto().compareTo(BigDecimal.ZERO) == 0
                && itemSelecionado.getValorAcrescimo().compareTo(BigDecimal.ZERO) == 0) {
            exibirPrecoMinimo();
            valorItem = itemSelecionado.getPrecoBruto();
            // Zero never equals a valid discounted net value, since validarDesconto rejects net
            // values that are not positive, so a new selection always requires fresh approval when
            // limits are exceeded.
            valorLiquidoAutorizado = BigDecimal.ZERO;
            podeExecutar = true;
            getFormPanel().getTxtValorItem().setText(Util.formataNumero(valorItem, ControladorReducaoZPdv.decodeString(""), 2));

            getFormPanel().getTxtPercentual().setEnabled(true);
            getFormPanel().getTxtPercentual().setValor(null);

            getFormPanel().getTxtValorDescontoAcrescimo().setEnabled(true);
            getFormPanel().getTxtValorDescontoAcrescimo().setValor(null);

            getFormPanel().getTxtValorLiquido().setEnabled(true);
            getFormPanel().getTxtValorLiquido().setValor(null);

            getFormPanel().getCmbFuncao().setEnabled(acrescimoHabilitado);
            getFormPanel().getCmbMotivoDesconto().setEnabled(
                    getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO);

            getFormPanel().getCmbTodosProdutos().setEnabled(true);
            // The table is disabled while editing so the armed row cannot change under the typed
            // values; limparCampos enables it again.
            getFormPanel().getTable().setEnabled(false);

            getFormPanel().getTxtPercentual().requestFocus();
        }
    }

    /**
     * The minimum price is shown only for discounts and only when it is positive.
     */
    private void exibirPrecoMinimo() {
        NumericInput preco = getFormPanel().getTxtPrecoMinimo();
        if (getFormPanel().getCmbFuncao().getSelectedIndex() != DESCONTO) {
            preco.setVisible(false);
            getFormPanel().getLabel(preco).setVisible(false);
            return;
        }
        BigDecimal valor = getPrecoMinimo(ProdutoPdv.getProdutoPeloCodigo(itemSelecionado.getProduto()));
        boolean visivel = valor.compareTo(BigDecimal.ZERO) > 0;
        preco.setValor(valor);
        preco.setVisible(visivel);
        getFormPanel().getLabel(preco).setVisible(visivel);
    }

    /**
     * A discount is cancelled in preference to a surcharge, and each only if the printer allows
     * cancelling it; otherwise nothing happens.
     */
    private void cancelaLancamento() {
        itemSelecionado = getFormPanel().getItensVenda().get(getFormPanel().getTable().getSelectedRow());

        if (itemSelecionado.getValorDesconto().compareTo(BigDecimal.ZERO) > 0
                && getPC().getImpressoraFiscal().permiteCancelarDescontoItem()) {
            cancelaDesconto();
            getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
        } else if (itemSelecionado.getValorAcrescimo().compareTo(BigDecimal.ZERO) > 0
                && getPC().getImpressoraFiscal().permiteCancelarAcrescimoItem()) {
            cancelaAcrescimo();
            getPC().exibeMensagem(UsuarioPdv.decodeString(""), ControladorReducaoZPdv.decodeString(""));
        }
    }

    /**
     * Same choice as cancelaLancamento but without a message, for use inside the loop in grava.
     */
    private void cancelaLancamentoAplicadoTodos() {
        if (itemSelecionado.getValorDesconto().compareTo(BigDecimal.ZERO) > 0
                && getPC().getImpressoraFiscal().permiteCancelarDescontoItem()) {
            cancelaDesconto();
        } else if (itemSelecionado.getValorAcrescimo().compareTo(BigDecimal.ZERO) > 0
                && getPC().getImpressoraFiscal().permiteCancelarAcrescimoItem()) {
            cancelaAcrescimo();
        }
    }

    /**
     * The subtotal is adjusted in the opposite direction to lancarDesconto, and the item carries
     * the amount being cancelled for the printer call.
     */
    private void cancelaDesconto() {
        DetalheItem item = ItemUtil.getInstance().getItem(itemSelecionado.getId(), false);
        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(itemSelecionado.getValorDesconto(), true, 0, item);

        Item iv = item.getItem();
        iv.setDescontoItem(itemSelecionado.getValorDesconto());

        // Only after the printer accepts are the discount fields zeroed, the row updated, the item
        // persisted and the form reset.
        if (getPC().getImpressoraFiscal().cancelaDescontoItem(item)) {
            iv.setDescontoItem(BigDecimal.ZERO);
            iv.setPercentualDescontoItem(BigDecimal.ZERO);
            iv.setMotivoDescontoItem(0);
            iv.setUsuarioDescontoItem("");
            item.setUsuarioDesconto(null);

            itemSelecionado.setValorDesconto(BigDecimal.ZERO);
            getPC().getPainelVenda().escreveItem(item, 3);
            new AlteraItem(iv).alterar();
            getPC().getMonitoramento().descontoItem(item);
            getFormPanel().getTable().repaint();
            limparCampos();
        } else {
            getPC().erroFatal(UsuarioPdv.decodeString(""), getPC().getImpressoraFiscal().getMensagemErro());
        }
    }

    /**
     * Mirror of cancelaDesconto for surcharges, with the subtotal moved in the opposite direction
     * to lancarAcrescimo.
     */
    private void cancelaAcrescimo() {
        DetalheItem item = ItemUtil.getInstance().getItem(itemSelecionado.getId(), false);
        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(itemSelecionado.getValorAcrescimo(), false, 0, item);

        item.getItem().setAcrescimoItem(itemSelecionado.getValorAcrescimo());

        if (getPC().getImpressoraFiscal().cancelaAcrescimoItem(item)) {
            item.getItem().setAcrescimoItem(BigDecimal.ZERO);
            new AlteraItem(item.getItem()).alterar();
            itemSelecionado.setValorAcrescimo(BigDecimal.ZERO);
            getPC().getMonitoramento().acrescimoItem(item);
            getPC().getPainelVenda().escreveItem(item, 5);
            getFormPanel().getTable().repaint();
            limparCampos();
        } else {
            getPC().erroFatal(ControladorReducaoZPdv.decodeString(""), getPC().getImpressoraFiscal().getMensagemErro());
        }
    }

    /**
     * Runs on the Swing event thread after pending events, so podeExecutar becomes false only when
     * the task runs and not at the time of the call.
     */
    private void limparCampos() {
        SwingUtilities.invokeLater(() -> {
            getFormPanel().getTxtPercentual().setText("");
            getFormPanel().getTxtValorDescontoAcrescimo().setText("");
            getFormPanel().getTxtValorLiquido().setText("");
            getFormPanel().getTxtValorItem().setText("");
            getFormPanel().getTxtPercentual().setEnabled(false);
            getFormPanel().getTxtValorDescontoAcrescimo().setEnabled(false);
            getFormPanel().getTxtValorLiquido().setEnabled(false);
            getFormPanel().getCmbMotivoDesconto().setEnabled(false);
            getFormPanel().getCmbFuncao().setEnabled(false);
            getFormPanel().getCmbTodosProdutos().setEnabled(false);
            getFormPanel().getTable().setEnabled(true);
            getFormPanel().getTable().requestFocus();
            getFormPanel().getTxtPrecoMinimo().setVisible(false);
            getFormPanel().getLabel(getFormPanel().getTxtPrecoMinimo()).setVisible(false);
            podeExecutar = false;
        });
    }

    /**
     * Fills the view's list and sets existeItens; cancelled items, items with a promotion discount
     * and kit items are skipped.
     */
    private void carregaListaItensVenda() {
        existeItens = false;
        boolean permiteDescontoVariosItens = getPC().getImpressoraFiscal().permiteDescontoVariosItens();

        List<DetalheItem> itensOperacao = ItemUtil.getInstance()
                .getItensOperacao(contexto.getOperacao().getId(), false);

        for (DetalheItem item : itensOperacao) {

            // sem desconto em varios itens, apenas o ultimo item pode ser usado
            if (!permiteDescontoVariosItens && itensOperacao.size() > 1) {
                // Every iteration examines the last item, so at most that item is added, and if it
                // is filtered out the list stays empty.
                item = itensOperacao.get(itensOperacao.size() - 1);
            }
            Item iv = item.getItem();

            if (iv.isCancelado() || iv.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                continue;
            }

            if (iv.getKit() != TipoKit.SEM_KIT) {
                continue;
            }

            ProdutoPdv produtoIv = item.getProduto();
            if (produtoIv.getTipoProduto().equals("") && !getPC().isDescontoISSHabilitado()) {
                continue;
            }

            ItemVenda venda = new ItemVenda();
            venda.setId(iv.getId());
            venda.setProduto(iv.getProduto());
            venda.setNome(produtoIv.getDescricao());
            venda.setPrecoBruto(iv.getPrecoBruto());
            venda.setValorDesconto(iv.getDescontoItem());
            venda.setValorAcrescimo(iv.getAcrescimoItem());
            venda.setEstaEmPromocao(!Util.stringNullOrEmpty(iv.getPromocao()));
            venda.setNumeroDav(iv.getNumeroDav());
            getFormPanel().getItensVenda().add(venda);
            existeItens = true;

            // Without multi-item support the loop stops after the first item that is added.
            if (!permiteDescontoVariosItens) {
                break;
            }
        }
    }

    /**
     * Uses the shared percentual field; inside grava itemVenda and itemSelecionado are the same
     * row, so both prices agree.
     */
    private void ajustarVariavelPorPercentual(ItemVenda itemVenda) {

        valorDescontoAcrescimo = Util.valorDesconto(itemVenda.getPrecoBruto(), percentual, 2);
        if (getFormPanel().getCmbFuncao().getSelectedIndex() == DESCONTO) {
            valorLiquido = itemSelecionado.getPrecoBruto().subtract(valorDescontoAcrescimo);
        } else {
            valorLiquido = itemSelecionado.getPrecoBruto().add(valorDescontoAcrescimo);
        }
    }

    /**
     * Unit price after the amount is applied: price 10.00 with quantity 2 and factor 1 gives
     * 20.00, less 3.00 gives 17.00, divided by 2 gives 8.50 at the product's price scale.
     */
    private BigDecimal getValor(ProdutoPdv produto, Item iv) {
        return produto.getPreco().multiply(iv.getQuantidade().multiply(iv.getFatorConversao())).setScale(2, BigDecimal.ROUND_HALF_EVEN)
                .subtract(valorDescontoAcrescimo)
                .divide(iv.getQuantidade(), produto.getCasasDecimaisPreco(), BigDecimal.ROUND_HALF_EVEN);
    }
}
