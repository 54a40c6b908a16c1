/*
 * Shows a stored sales-point operation in a form and, when the window is in mode 2, records its
 * cancellation. setIdBinding loads the operation through the superclass, fills the item and
 * payment tables sorted by their counters, picks a seller from the items and enables tabs from
 * what it found. verificaGravar is the save entry point: in that mode a sale must first pass a
 * financial-event check and a confirmation. Then grava runs inside UnicoTransacao.persistir with
 * the context session, followed by depoisGravar and sairDepoisGravar.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderA;

public class AbstractOperacaoTransacao<V extends AbstractOperacaoView> extends JanelaTransacao<V> {

    AbstractOperacaoTransacao(String titulo, String tituloAba) {
        super(titulo, tituloAba);
        // Registers OperacaoRN as the rule object for this window; grava also calls OperacaoRN
        // directly.
        setRegraNegocio(OperacaoRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The superclass binding runs first, and getObjetoOriginal further down is read after it;
        // the id is then cast to Long for the item and payment queries, so it must be a Long.
        super.setIdBinding(id);

        // modifica texto do botão gravar
        getBtnGravar().setText(XorStringDecoderA.decode(""));
        getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));

        // atualiza fonte dados dos itens na tabela
        List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao((Long) id);
        // Sorting by contador shows items in counter order, and the seller search below depends on
        // this order to find the last one.
        itens.sort(Comparator.comparing(Item::getContador));
        getFormPanel().getTableItens().setFonteDados(itens);
        getFormPanel().getTableItens().fireTableDataChanged();

        // atualiza fonte dados dos pagamentos na tabela
        List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao((Long) id);
        pagamentos.sort(Comparator.comparing(Pagamento::getContador));
        getFormPanel().getTablePagamentos().setFonteDados(pagamentos);
        getFormPanel().getTablePagamentos().fireTableDataChanged();

        // With no items the tab is disabled and the seller field is left untouched.
        if (Util.collectionNullOrEmpty(itens)) {
            // verifica se a lista de itens está nula ou vazia
            getFormPanel().setTabEnabled(XorStringDecoderA.decode(""), false);
        } else {
            // seta no campo vendedor o vendedor do último item que possui vendedor
            String codVendedor = "";
            // The reduce keeps the last element that passes the filter: for items with counters 1
            // (seller A), 2 (no seller) and 3 (seller B) it yields item 3, so the code becomes B.
            Optional<Item> itemComVendedor = itens.stream().filter((Item item) -> !Util.stringNullOrEmpty(item.getVendedor()))
                    .reduce((i, prox) -> prox);
            if (itemComVendedor.isPresent()) {
                codVendedor = itemComVendedor.get().getVendedor();
            }

            // If no item had a seller the lookup still runs with the initial code, and the field
            // is set only when an entity comes back.
            Entidade vendedor = EntidadeRN.getInstance().buscarPorCodigo(codVendedor);
            if (vendedor != null) {
                getFormPanel().getTxtVendedor().setValor(vendedor.getId());
            }
        }

        // habilita aba se houverem pagamentos
        getFormPanel().setTabEnabled(XorStringDecoderA.decode(""), !Util.collectionNullOrEmpty(pagamentos));

        Operacao operacao = getFormPanel().getObjetoOriginal();
        // This tab is enabled when either cancellation flag of the original operation is set.
        getFormPanel().setTabEnabled(XorStringDecoderA.decode(""), operacao.isCancelado() || operacao.isCanceladoRetaguarda());

        // exibe os dados da alteração de meio de pagamento, se houver
        getFormPanel().getFormAlteracaoMP().setVisivel( ! Util.longNullOuZero(operacao.getIdUsuarioAlteracaoMP()));

        // In this mode the history field is enabled, made the default component and focused across
        // tabs, because grava reads the cancellation text from it.
        if (isModoExclusao()) {
            getFormPanel().setTabEnabled(XorStringDecoderA.decode(""), true);
            getFormPanel().getTextHistorico().setEnabled(true);
            setComponenteDefault(getFormPanel().getTextHistorico());
            UtilDesktop.setFocoNoComponenteEmOutraAba(getFormPanel().getTextHistorico());
        }
        // These calls run in every mode, after the mode-specific settings above.
        getFormPanel().getChkDestacarClienteDocFiscal().setVisible(true);
        UtilDesktop.setEnableComponente(getFormPanel().getTableItens(), true);
        UtilDesktop.setEnableComponente(getFormPanel().getTablePagamentos(), true);
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Only a sale in this mode gets the extra checks; other types and modes go straight to
        // persistence.
        if (isModoExclusao()) {
            Operacao operacaoOriginal = getFormPanel().getObjetoOriginal();
            if (operacaoOriginal.getTipo().equals(TipoOperacao.VENDA)) {
                // A sale counts as received when a financial event is found with its id as origin;
                // without one the save stops after an error message.
                boolean recebido = (EventoFinanceiroRN.getInstance().buscarPorIdOrigem(operacaoOriginal.getId(), 1) != null);
                if (!recebido) {
                    MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                } else {
                    int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});
                    // Only the first of the two options lets the save continue; any other result
                    // returns without persisting.
                    if (opcao != 0) {
                        return;
                    }
                }
            }
        }
        // grava runs inside the transaction with the context session; depoisGravar and
        // sairDepoisGravar run only if persistir returns without throwing.
        UnicoTransacao.persistir(() -> grava(Contexto.getInstance().getSessao()));
        depoisGravar();
        sairDepoisGravar();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // A complete copy is reloaded by the id of the form's original object, so the cancel works
        // on what the rule layer returns rather than on the form's object; it is loaded in every
        // mode but written only in mode 2.
        Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(getFormPanel().getObjetoOriginal().getId());
        if (isModoExclusao()) {
            String historicoCancelamento = getFormPanel().getTextHistorico().getText();
            OperacaoRN.getInstance().gravarCancelamentoOperacao(operacao, historicoCancelamento, sessao);
        }
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        if (isModoExclusao()) {
            // The message appears only after a cancellation, since other modes write nothing.
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    private boolean isModoExclusao() {
        // Mode 2 is the only value treated as exclusion; every cancel branch in this class depends
        // on this check.
        return (getModo() == 2);
    }

}
