/*
 * Lets the customer pick an item of the current sale to cancel, either by scanning or typing a
 * product code or by choosing a line in the operator sale panel. A typed code goes through
 * trataEntradaDados, which resolves the product, then getItem, which finds a matching item of the
 * current operation, then cancelarItem, which asks for confirmation and starts the cancellation. A
 * configuration value decides whether the cancellation is wrapped in a supervisor authorisation. A
 * panel selection instead loads the item and hands it to SelfCheckoutConfirmaCancelamentoItemAcao.
 * Both paths fill the shared detalheItem and produto fields that cancelarItem reads.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.PromocaoCondicional;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.View.PainelVenda;
import Sistema.View.SelfCheckout.PosteAjudaView;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;

public class SelfCheckoutSelecaoCancelaItemAcao extends AbstractSelfCheckoutAcao implements TimeoutAcao {

    /**
     * Function codes for the menu options; trataRequisicaoFuncao matches incoming requests against
     * them.
     */
    private static final int AJUDA = 1;
    private static final int PARA_BAIXO = 2;
    private static final int PARA_CIMA = 3;
    private static final int VOLTAR = 4;
    private static final int CANCELAR_ITEM = 5;
    private DetalheItem detalheItem;
    /**
     * Captured when the action is constructed, so the scrolling and selection calls all act on
     * that one panel instance.
     */
    private PainelVenda painelOperador = getPC().getPainelVenda().getPainelOperador();
    private ProdutoPdv produto;

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcao(AJUDA,
                PromocaoCondicional.xorDecodeString(""), PosteSinalizador.getInstance().isInicializado());
        getPC().getPainelMenu().habilitaOpcao(PARA_BAIXO, ByteToImageIcon.decodeXor(""));
        getPC().getPainelMenu().habilitaOpcao(PARA_CIMA, PromocaoCondicional.xorDecodeString(""));
        getPC().getPainelMenu().habilitaOpcao(VOLTAR, ByteToImageIcon.decodeXor(""));
        getPC().getPainelMenu().habilitaOpcaoEspecial(CANCELAR_ITEM, PromocaoCondicional.xorDecodeString(""));
        getPC().setaAreaDisplay(painelOperador);
        setupPainelCodigoBarrasProduto();
        painelOperador.posicionaSelecao();
        leitura();
    }

    /**
     * Needs produto and detalheItem to be set beforehand; both callers fill them first. The
     * description joins the sellable code, a separator and the item's product name.
     */
    private void cancelarItem() {
        String descricao = String.join("", produto.getCodigoVendavel(getPC()),
                PromocaoCondicional.xorDecodeString(""), detalheItem.getItem().getNomeProduto());
        if (getPC().confirma(ByteToImageIcon.decodeXor(""), PromocaoCondicional.xorDecodeString(""),
                String.join("", ByteToImageIcon.decodeXor(""),
                descricao, PromocaoCondicional.xorDecodeString("")))) {
            // A configuration value of exactly 1 requires supervisor authorisation. The supervisor
            // action is given the cancel action and a new instance of this selection action. Any
            // other value cancels directly.
            if (getPC().getConfiguracao().getInt(ByteToImageIcon.decodeXor("")) == 1) {
                String autorizacao = String.join("", PromocaoCondicional.xorDecodeString(""), descricao);
                getPC().executaAcao(new SelfCheckoutSupervisorAcao(autorizacao,
                        new SelfCheckoutCancelaItemAcao(detalheItem), new SelfCheckoutSelecaoCancelaItemAcao()));
            } else {
                getPC().executaAcao(new SelfCheckoutCancelaItemAcao(detalheItem));
            }
        }
    }

    private void cancelarItemSelecionado() {
        Long idItemSelecinado;
        // A null id means no line is selected, and the request is then ignored.
        if ((idItemSelecinado = painelOperador.getIdItemSelecinado()) != null) {
            this.detalheItem = ItemUtil.getInstance().getItem(idItemSelecinado, false);
            this.produto = detalheItem.getProduto();
            getPC().executaAcao(new SelfCheckoutConfirmaCancelamentoItemAcao(this, detalheItem));
        }
    }

    /**
     * Builds a one-row query for an item whose code equals the given product code, belongs to the
     * current operation and has a third column equal to 0. The row is mapped through ItemUtil to a
     * DetalheItem, and the result is null when nothing matches. The statement is closed after the
     * query.
     */
    private DetalheItem getItem(String codigo) {
        USelect select = new USelect(ByteToImageIcon.decodeXor(""));
        select.add(new ColunaSQL(PromocaoCondicional.xorDecodeString("")));
        select.add(new Referencia(ByteToImageIcon.decodeXor("")));
        select.add(new Referencia(PromocaoCondicional.xorDecodeString("")));
        select.add(new Referencia(ByteToImageIcon.decodeXor("")));
        select.add(new Condicao(PromocaoCondicional.xorDecodeString(""), Operador.IGUAL, codigo));
        select.add(new Condicao(ByteToImageIcon.decodeXor(""),
                Operador.IGUAL, getPC().getOperacaoContexto().getOperacao().getId()));
        select.add(new Condicao(PromocaoCondicional.xorDecodeString(""), Operador.IGUAL, 0));
        select.add(new Ordem(ByteToImageIcon.decodeXor("")));
        select.setLimit(1);
        Sql sql = new Sql(select);
        DetalheItem item = sql.executaValorQuery(resultado -> ItemUtil.getInstance()
                .getItem(resultado.getLong(ByteToImageIcon.decodeXor("")), false));
        sql.close();
        return item;
    }

    /**
     * Called again after each failed lookup, so the customer can retry without leaving the action.
     */
    private void leitura() {
        getPC().getPainelEntradaSaida().leituraAlfanumerica("", 30);
    }

    @Override
    public void trataEntradaDados(String codigoDigitado) {
        produto = ProdutoPdv.getProduto(codigoDigitado, getPC());
        if (produto == null) {
            getPC().exibeMensagem(ByteToImageIcon.decodeXor(""),
                    PromocaoCondicional.xorDecodeString(""));
            leitura();
        } else {
            // Searches by the resolved product's own code, not by the text typed, so any code that
            // resolves to the product finds its item.
            this.detalheItem = getItem(produto.getCodigo());
            if (detalheItem == null) {
                getPC().exibeMensagem(ByteToImageIcon.decodeXor(""),
                        PromocaoCondicional.xorDecodeString(""));
                leitura();
            } else {
                cancelarItem();
            }
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == AJUDA) {
            // Help only opens the pole help window; the action stays active afterwards.
            new PosteAjudaView().setVisible(true);
        } else if (funcao == PARA_CIMA) {
            painelOperador.moveCupomParaCima();
        } else if (funcao == PARA_BAIXO) {
            painelOperador.moveCupomParaBaixo();
        } else if (funcao == CANCELAR_ITEM) {
            cancelarItemSelecionado();
        } else if (funcao == VOLTAR) {
            getPC().executaAcao(new SelfCheckoutVendaAcao());
        }
    }

    @Override
    public void interromperAcao() {
        // Não possui implementação para interromper o fluxo da ação
    }
}
