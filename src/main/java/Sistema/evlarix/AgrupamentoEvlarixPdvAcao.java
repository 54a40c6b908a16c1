/*
 * Builds a point-of-sale screen where the operator keys in several customer account numbers, of
 * the comanda or mesa type given by tipoConta, and sees each account's items in one table with a
 * checkbox per item. Each accepted number is checked against the server's list of accounts, then
 * its items and a total row are added to the shared tabelaContas, and labelTotal shows the sum of
 * all loaded accounts. On the conclude key, every other loaded account is transferred into the one
 * in row 0, unchecked items are cancelled in a local transaction, and that account goes to retorno
 * for closing if its subtotal is positive. ESC leaves the screen through retornoAoCancelar.
 * executa must run first, because it creates the table and the flags the other handlers use.
 */
package Sistema.evlarix;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Control.VendaAcao;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.Remoto.Model.Conveniado;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.AparenciaEvdeMex;
import evdemex.pdvconf.AcaoCancelarItemGourmet;

public class AgrupamentoEvlarixPdvAcao implements Acao {
    /**
     * Shared control singleton, taken once when the class loads; setaPdvControl ignores its
     * argument, so every method works through this reference.
     */
    private static final PdvControl PC = PdvControl.getPdvControl();
    private static final int TECLA_CONCLUIR = 1;

    private final TipoPedidoEvlarix tipoConta;
    private final VendaAcao retorno;
    private final Acao retornoAoCancelar;
    private Label labelTotal;
    private boolean supervisorCancelarItem;
    private UnicoTableTwo<ContaItem> tabelaContas;

    /**
     * retorno receives the number and type of the account to close on conclude; retornoAoCancelar
     * is run when the operator presses ESC.
     */
    public AgrupamentoEvlarixPdvAcao(final TipoPedidoEvlarix tipoConta, final VendaAcao retorno, final Acao retornoAoCancelar) {
        this.tipoConta = tipoConta;
        this.retorno = retorno;
        this.retornoAoCancelar = retornoAoCancelar;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        // Não utilizado
    }

    @Override
    public void executa() {
        // The configured cancel mode defaults to 0 when unset; only the two supervisor modes make
        // the conclude step ask SupervisorEvlarix before each item is cancelled.
        final AcaoCancelarItemGourmet acaoCancelarItem = AcaoCancelarItemGourmet.fromId(PC.getConfiguracao().getInt(Conveniado.decodeString(""), 0));
        this.supervisorCancelarItem = acaoCancelarItem == AcaoCancelarItemGourmet.SUPERVISOR_SE_CONFIRMADO //
            || acaoCancelarItem == AcaoCancelarItemGourmet.SUPERVISOR_SEMPRE;

        PC.getLog().escreve("", TrataSaldoEmCaixa.decodeString(""));
        PC.setaAreaAuxiliar1Default();
        PC.getPainelMenu().iniciaMenu();
        // Function key TECLA_CONCLUIR and ESC are the only menu options; they arrive in
        // trataRequisicaoFuncao and trataRequisicaoControle.
        PC.getPainelMenu().habilitaOpcao(TECLA_CONCLUIR, Conveniado.decodeString(""));
        PC.getPainelMenu().habilitaESC(TrataSaldoEmCaixa.decodeString(""));

        final RoundedPanelEvlarix painelContas = new RoundedPanelEvlarix();
        painelContas.setComBorda(true);
        painelContas.setOpaque(false);
        painelContas.setLayout(new BorderLayout());

        final DefaultTableCellRenderer numeroContaRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
        numeroContaRenderer.setHorizontalAlignment(SwingConstants.LEFT);

        // Reads rows through the outer tabelaContas field, which is assigned further down; cells
        // are only rendered after the table exists, so the field is set by then.
        EvlarixCheckBoxRenderer checkRenderer = new EvlarixCheckBoxRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // a linha totalizadora (indice -1) não exibe a caixa de marcação
                if (column == 1 //
                    && AgrupamentoEvlarixPdvAcao.this.tabelaContas.getModelo().getFonteDados().get(row).getIndice() == -1) {
                    return numeroContaRenderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
                } else {
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            }
        };

        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 1, numeroContaRenderer));
        colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 2, checkRenderer, new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 10));
        colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 220));
        colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 60, new BigDecimalCellRenderer(false)));
        colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 1));
        // The value column and labelTotal exist only when isExibirValoresContas is on; otherwise
        // labelTotal stays null and carregarTabelas skips updating it.
        if (PdvControl.isExibirValoresContas()) {
            colunas.add(new UnicoTableModelTwoColuna(Conveniado.decodeString(""), TrataSaldoEmCaixa.decodeString(""), 60, new BigDecimalCellRenderer(false)));
        }

        // Only column 1 of item rows (indice 0 or more) can be toggled, and never for a cancelled
        // item, so a cancelled item's checkbox stays unchecked as loaded.
        final UnicoTableModelTwo<ContaItem> modeloTabela = new UnicoTableModelTwo<ContaItem>(colunas) {
            @Override
            public boolean isCellEditable(int row, int column) {
                boolean colunaMarcacao = column == 1 //
                    && AgrupamentoEvlarixPdvAcao.this.tabelaContas.getModelo().getFonteDados().get(row).getIndice() >= 0;

                if (!colunaMarcacao) {
                    return false;
                }

                if (AgrupamentoEvlarixPdvAcao.this.tabelaContas.getModelo().getFonteDados().get(row).isCancelado()) {
                    return false;
                }

                return true;
            }
        };

        tabelaContas = new UnicoTableTwo<ContaItem>(modeloTabela);
        tabelaContas.setRowHeight(25);
        tabelaContas.setFocusable(false);
        tabelaContas.setBackground(AparenciaEvdeMex.getTema().getCorTabelaFundo());
        tabelaContas.setForeground(AparenciaEvdeMex.getTema().getCorTabelaFrente());
        tabelaContas.setGridColor(AparenciaEvdeMex.getTema().getCorTabelaFrente());
        tabelaContas.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer(false));
        tabelaContas.setBorder(BorderFactory.createEmptyBorder());
        painelContas.add(new EvlarixScroll(tabelaContas), Conveniado.decodeString(""));
        if (PdvControl.isExibirValoresContas()) {
            labelTotal = new Label(TrataSaldoEmCaixa.decodeString(""));
            labelTotal.setFont(FontePdv.NEGRITO_24);
            final JPanel painelTotal = new JPanel();
            painelTotal.setOpaque(false);
            painelTotal.setLayout(new FlowLayout(FlowLayout.RIGHT));
            painelTotal.add(labelTotal);
            painelContas.add(painelTotal, Conveniado.decodeString(""));
        }

        PC.setaAreaDisplay(painelContas);

        // Opens the first account-number prompt; each number typed comes back through
        // trataEntradaDados.
        leituraConta();
    }

    /**
     * Prompts for a number according to the account type; any type other than COMANDA or MESA gets
     * no prompt, so no further input arrives.
     */
    private void leituraConta() {
        switch (tipoConta) {
        case COMANDA:
            PC.getPainelEntradaSaida().leituraContaEvlarix(TrataSaldoEmCaixa.decodeString(""));
            return;
        case MESA:
            PC.getPainelEntradaSaida().leituraContaEvlarix(Conveniado.decodeString(""));
            return;
        default:
            return;
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // Only TECLA_CONCLUIR is handled; other keys are ignored.
        switch (tecla) {
        case TECLA_CONCLUIR:
            // With nothing loaded there is no account to close, so the operator is warned and
            // asked for a number again.
            if (tabelaContas.getModelo().getFonteDados().size() == 0) {
                PC.exibeMensagem(TrataSaldoEmCaixa.decodeString(""), Conveniado.decodeString(""));
                leituraConta();
                return;
            }

            try {
                // transfere as demais contas para a primeira da lista
                if (tabelaContas.getModelo().getFonteDados().size() > 1) {
                    // Row 0 is always the total row of the last account read, since
                    // carregarTabelas inserts at the top. Reading 5 (items a, b) then 7 (item c)
                    // gives rows [T7, c, T5, a, b], so 7 is the destination.
                    final Long numeroDestino = tabelaContas.getModelo().getFonteDados().get(0).getNumeroConta();

                    if (numeroDestino != null) {
                        for (int i = 1; i < tabelaContas.getModelo().getFonteDados().size(); i++) {
                            final Long numeroOrigem = tabelaContas.getModelo().getFonteDados().get(i).getNumeroConta();

                            // Item rows never get a number, so only total rows of the other
                            // accounts are transferred; in the example only T5 moves 5 into 7.
                            if (numeroOrigem != null) {
                                try {
                                    // Each transfer is its own server call outside the local
                                    // transaction below; on a failure the message is shown, the
                                    // prompt reopens and the remaining accounts are not
                                    // transferred.
                                    SincronizadorEvlarix.get().transferirNoServidor(numeroOrigem, numeroDestino, tipoConta, tipoConta, 0);
                                } catch (UnicoMensagemUsuarioException e) {
                                    PC.exibeMensagem(e);
                                    leituraConta();
                                    return;
                                }
                            }
                        }
                    }
                }

                final Long numeroContaFechar = tabelaContas.getModelo().getFonteDados().get(0).getNumeroConta();

                // Runs after every transfer and before the local lookup of the destination account
                // below.
                SincronizadorEvlarix.get().mergeContaNoCliente(numeroContaFechar, tipoConta);

                final ContaCliente contaParaFechar = ContaClienteRN.getInstance().buscarContaEmAberto(numeroContaFechar, tipoConta, PC.getSessao().getIdFilial());
                try {
                    // The item cancellations below run in one local transaction: all commit
                    // together, or the first UnicoMensagemUsuarioException rolls them back and is
                    // rethrown to the outer catch.
                    ConnectionSql.inicioTransacao();

                    for (final UUID uuid : getHashesItensDesmarcados()) {
                        final ContaClienteItem item = ContaClienteItemRN.getInstance().buscarPorHash(uuid);

                        // A hash with no local item is skipped rather than aborting the batch.
                        if (item == null) {
                            continue;
                        }

                        final ContaCliente contaItem = ContaClienteRN.getInstance().buscarPorId(item.getIdContaCliente());

                        // Items loaded as already cancelled are unchecked too, so they reach this
                        // loop; they skip the supervisor step but still go through
                        // cancelarItemDaConta.
                        if (supervisorCancelarItem && !item.isCancelado()) {
                            SupervisorEvlarix.cancelarItem(contaItem, item);
                        }
                        ContaClienteRN.getInstance().cancelarItemDaConta(PC.getSessao(), contaItem, item);
                    }

                    ConnectionSql.commit();
                } catch (UnicoMensagemUsuarioException e) {
                    ConnectionSql.rollback();
                    throw e;
                }

                // If the destination account is not found open locally, nothing further happens
                // and no message is shown.
                if (contaParaFechar != null) {
                    final BigDecimal subTotal = ContaClienteRN.getInstance().calcularSubtotal(contaParaFechar.getId(), null);

                    // A subtotal of zero or less, for example when every item was unchecked, is
                    // rejected with a message instead of opening the closing action.
                    if (subTotal.compareTo(BigDecimal.ZERO) > 0) {
                        retorno.setNumeroContaParaFechar(numeroContaFechar);
                        retorno.setTipoContaParaFechar(contaParaFechar.getTipoPedido());
                        PC.executaAcao(retorno);
                    } else {
                        throw new UnicoMensagemUsuarioException(TrataSaldoEmCaixa.decodeString(""), Conveniado.decodeString(""));
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                // Every UnicoMensagemUsuarioException from the conclude steps ends here as a
                // message; the screen stays open with its rows unchanged.
                PC.exibeMensagem(e);
            }
        }

    }

    @Override
    public void trataEntradaDados(String dados) {
        try {
            // The typed text is parsed to the account number used by every check below.
            final Long numeroConta = Util.string2long(dados);
            // The server's list of accounts for this type; if it comes back null nothing is loaded
            // and only the prompt reopens.
            final ContainerConta container = PC.getClientEvlarix().buscarContas(tipoConta, 0, 0);
            // The shared prefix names the account type and number; each failed check appends its
            // own reason and throws, so only one reason is ever appended.
            final StringBuilder mensagemErro = new StringBuilder(String.format(TrataSaldoEmCaixa.decodeString(""), tipoConta.getDescricao(), numeroConta));

            if (container != null) {
                if (!isContaAberta(container, numeroConta)) {
                    throw new UnicoMensagemUsuarioException(Conveniado.decodeString(""), mensagemErro.append(TrataSaldoEmCaixa.decodeString("")).toString());
                }

                if (isContaBloqueada(container, numeroConta)) {
                    throw new UnicoMensagemUsuarioException(Conveniado.decodeString(""), mensagemErro.append(TrataSaldoEmCaixa.decodeString("")).toString());
                }

                if (SincronizadorEvlarix.get().isContaSendoProcessada(numeroConta, tipoConta)) {
                    throw new UnicoMensagemUsuarioException(Conveniado.decodeString(""), mensagemErro.append(TrataSaldoEmCaixa.decodeString("")).toString());
                }

                // Can throw like the checks above, which stops the account from being loaded.
                TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numeroConta, tipoConta);
                carregarTabelas(numeroConta, tipoConta, tabelaContas);
            }
        } catch (UnicoMensagemUsuarioException e) {
            PC.exibeMensagem(e);
        }

        // Always reopens the prompt, after a load or after an error, so the operator can keep
        // adding accounts.
        leituraConta();
    }

    /**
     * Open accounts are a map keyed by account number, so only the key is checked.
     */
    private static boolean isContaAberta(final ContainerConta container, final Long numeroConta) {
        return container.getContasAbertas().containsKey(numeroConta);
    }

    private static boolean isContaBloqueada(final ContainerConta container, final Long numeroConta) {
        return container.getContasBloqueadas().contains(numeroConta);
    }

    /**
     * Loads one open account into the table: its item rows first, then a total row on top, then
     * recomputes labelTotal over all accounts. Nothing happens when the server returns no account,
     * no account data or no item list.
     */
    private void carregarTabelas(Long idContaCliente, TipoPedidoEvlarix tipo, UnicoTableTwo<ContaItem> tabelaContaCliente) {
        final ContaClienteTO contaClienteTO = PC.getClientEvlarix().buscarContaAberta(idContaCliente, tipo);

        if (contaClienteTO != null //
            && contaClienteTO.getConta() != null //
            && contaClienteTO.getItens() != null //
            ) {
            // An account already on screen has a total row with its number, so typing it again
            // adds nothing.
            for (final ContaItem item : tabelaContaCliente.getModelo().getFonteDados()) {
                if (idContaCliente.equals(item.getNumeroConta())) {
                    return;
                }
            }

            // Positions items from the top; each account's items get indice 0, 1, 2 and so on, so
            // indice is only unique within one account.
            int indice = 0;

            for (final ContaClienteItem item : contaClienteTO.getItens()) {
                // Cover charge and service fee items get no row, so they cannot be unchecked; the
                // fee still counts in the total row's acrescimo.
                if (item.isCouvertArtistico() || item.isTaxaServico()) {
                    continue;
                }
                final ContaItem nodeItemConta = new ContaItem();
                nodeItemConta.setUuid(item.getHash());
                nodeItemConta.setCodigoProduto(item.getCodigoProduto());
                nodeItemConta.setPrecoUnitario(item.getPrecoUnitario());
                nodeItemConta.setQuantidade(item.getQuantidade());
                nodeItemConta.setUn(item.getUnidadeMedida());
                nodeItemConta.setDesconto(item.getDescontoPromocao());
                nodeItemConta.setAcrescimo(BigDecimal.ZERO);
                nodeItemConta.setTotal(item.getValorLiquido());
                nodeItemConta.setCancelado(item.isCancelado());

                // Cancelled items start unchecked, with a prefix on the name, and the model keeps
                // them locked that way.
                nodeItemConta.setMarcado(!item.isCancelado());
                if (item.isCancelado()) {
                    nodeItemConta.setNomeProduto(Conveniado.decodeString("") + item.getNomeProduto());
                } else {
                    nodeItemConta.setNomeProduto(item.getNomeProduto());
                }
                nodeItemConta.setIndice(indice);
                // Without a local product the server's scales are kept; with one, values are cut,
                // not rounded, to the product's decimal places, e.g. quantity 1.2345 with 3 places
                // becomes 1.234.
                final ProdutoPdv produto = ProdutoPdv.getProdutoPeloCodigo(item.getCodigoProduto());
                if (produto != null) {
                    nodeItemConta.setQuantidade(nodeItemConta.getQuantidade().setScale(produto.getCasasDecimaisUnidade(), RoundingMode.DOWN));
                    nodeItemConta.setPrecoUnitario(nodeItemConta.getPrecoUnitario().setScale(produto.getCasasDecimaisPreco(), RoundingMode.DOWN));

                    nodeItemConta.setDesconto(nodeItemConta.getDesconto().setScale(produto.getCasasDecimaisPreco(), RoundingMode.DOWN));
                    nodeItemConta.setAcrescimo(nodeItemConta.getAcrescimo().setScale(produto.getCasasDecimaisPreco(), RoundingMode.DOWN));
                    // The line total always keeps 2 places, cut down, so 10.999 shows as 10.99.
                    nodeItemConta.setTotal(nodeItemConta.getTotal().setScale(2, RoundingMode.DOWN));
                }
                tabelaContaCliente.getModelo().add(indice++, nodeItemConta);
            }

            // linha totalizadora da conta, identificada pelo indice -1
            final ContaItem nodeTotalizador = new ContaItem();
            nodeTotalizador.setNumeroConta(contaClienteTO.getConta().getNumeroConta());
            // The total row's acrescimo adds service fee, delivery, surcharge and price-table
            // surcharge, e.g. 5 + 0 + 2 + 0 = 7; discount likewise adds the account and
            // price-table discounts.
            nodeTotalizador.setAcrescimo(contaClienteTO.getConta().getValorTaxaServico().add(contaClienteTO.getConta().getValorEntrega()).add(contaClienteTO.getConta().getValorAcrescimo()).add(contaClienteTO.getConta().getAcrescimoPautaPrecos()));
            nodeTotalizador.setDesconto(contaClienteTO.getConta().getDesconto().add(contaClienteTO.getConta().getDescontoPautaPrecos()));
            nodeTotalizador.setTotal(contaClienteTO.getConta().getValorTotal());
            nodeTotalizador.setIndice(-1);
            // Inserted at index 0 after the items so it sits directly above them and becomes row
            // 0, which conclude treats as the destination.
            tabelaContaCliente.getModelo().add(0, nodeTotalizador);
            tabelaContaCliente.fireTableDataChanged();
            tabelaContaCliente.setRowSelectionInterval(0, 0);

            BigDecimal valorTotal = BigDecimal.ZERO;

            // Only total rows are summed, so label total is the sum of all loaded accounts, e.g.
            // T7 of 30 and T5 of 50 give 80.
            for (final ContaItem nodeItem : tabelaContaCliente.getModelo().getFonteDados()) {
                if (nodeItem.getIndice() == -1) {
                    valorTotal = valorTotal.add(nodeItem.getTotal());
                }
            }

            if (labelTotal != null) {
                // Formatted with 2 decimal places after a fixed text prefix.
                labelTotal.setText(new StringBuilder(TrataSaldoEmCaixa.decodeString("")).append(Util.formataNumero(valorTotal, Conveniado.decodeString(""), 2)).toString());
                labelTotal.repaint();
            }
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        switch (tecla) {
        // Key code 27 is ESC, the only control key handled here.
        case 27:
            // cancela o faturamento caso tenha algum item no grid
            if (tabelaContas.getModelo().getFonteDados().size() > 0) {
                // The supervisor cancel of the billing runs only when something was loaded and the
                // configured value equals 1.
                if (PC.getConfiguracao().getInt(TrataSaldoEmCaixa.decodeString("")) == 1) {
                    SupervisorEvlarix.cancelarFaturamentoNoPdv();
                }
            }

            // Leaves the Evlarix mode and resets the auxiliary area before handing control to
            // retornoAoCancelar.
            PC.getPdv().setModoEvlarix(false);
            PC.setaAreaAuxiliar1Default();

            PC.executaAcao(retornoAoCancelar);
            break;
        }
    }

    /**
     * Collects hashes of unchecked rows; total rows have no hash, so only item rows are returned,
     * from every loaded account.
     */
    private List<UUID> getHashesItensDesmarcados() {
        final List<UUID> hashes = new ArrayList<UUID>();

        for (final ContaItem item : tabelaContas.getModelo().getFonteDados()) {
            if (item.getUuid() != null && !item.isMarcado()) {
                hashes.add(item.getUuid());
            }
        }

        return hashes;
    }

    /**
     * One table row, used both for an item and for an account's total row; indice -1 marks a total
     * row, which is also the only kind carrying numeroConta, while only item rows carry uuid.
     */
    public static class ContaItem {
        private Long numeroConta;
        private String codigoProduto;
        private String nomeProduto;
        private BigDecimal precoUnitario;
        private BigDecimal quantidade;
        private String un;
        private BigDecimal desconto;
        private BigDecimal acrescimo;
        private BigDecimal total;
        /**
         * 0 or more for item rows, -1 for total rows; the renderer, the editor check and the total
         * sum all branch on this.
         */
        private int indice;
        private UUID uuid;
        /**
         * Bound to the checkbox column; false at conclude means the item will be cancelled.
         */
        private boolean marcado;
        private boolean cancelado;

        public Long getNumeroConta() {
            return numeroConta;
        }

        public void setNumeroConta(final Long numeroConta) {
            this.numeroConta = numeroConta;
        }

        public String getCodigoProduto() {
            return codigoProduto;
        }

        public void setCodigoProduto(String codigoProduto) {
            this.codigoProduto = codigoProduto;
        }

        public String getNomeProduto() {
            return nomeProduto;
        }

        public void setNomeProduto(String nomeProduto) {
            this.nomeProduto = nomeProduto;
        }

        public BigDecimal getPrecoUnitario() {
            return precoUnitario;
        }

        public void setPrecoUnitario(BigDecimal precoUnitario) {
            this.precoUnitario = precoUnitario;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }

        public String getUn() {
            return un;
        }

        public void setUn(String un) {
            this.un = un;
        }

        public BigDecimal getDesconto() {
            return desconto;
        }

        public void setDesconto(BigDecimal desconto) {
            this.desconto = desconto;
        }

        public BigDecimal getAcrescimo() {
            return acrescimo;
        }

        public void setAcrescimo(BigDecimal acrescimo) {
            this.acrescimo = acrescimo;
        }

        public BigDecimal getTotal() {
            return total;
        }

        public void setTotal(BigDecimal total) {
            this.total = total;
        }

        public void setIndice(final int indice) {
            this.indice = indice;
        }

        public int getIndice() {
            return indice;
        }

        public UUID getUuid() {
            return uuid;
        }

        public void setUuid(final UUID uuid) {
            this.uuid = uuid;
        }

        public boolean isMarcado() {
            return marcado;
        }

        public void setMarcado(boolean marcado) {
            this.marcado = marcado;
        }

        public boolean isCancelado() {
            return cancelado;
        }

        public void setCancelado(boolean cancelado) {
            this.cancelado = cancelado;
        }

    }
}
