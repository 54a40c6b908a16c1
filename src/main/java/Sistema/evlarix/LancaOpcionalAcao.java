/*
 * Base screen action for choosing "with" and "without" optionals shown as two lists inside the
 * account terminal. executa clears both list models and lets the subclass fill them. If both end
 * up empty, it shows a message and returns to the terminal at once. Otherwise it sets up a menu
 * with ESC and a confirm option and shows the optional panel. Confirm asks the subclass to save
 * and returns only if saving succeeds; ESC returns without saving, and returning always hides the
 * panel and runs the terminal action again.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.OpcionalEntry;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lançamento de opcionais (com / sem) num item da conta, nas listas do terminal: as subclasses carregam os opcionais
 * do produto com as quantidades já lançadas e gravam a escolha; confirmar grava e volta ao terminal, ESC volta sem gravar.
 */
abstract class LancaOpcionalAcao extends AbstractAcao {

    protected static final PdvControl PC = PdvControl.getPdvControl();

    /**
     * The same number is registered as a menu option in executa and checked in
     * trataRequisicaoFuncao, so both must use this constant.
     */
    private static final int FUNCAO_CONFIRMAR = 1;

    /**
     * These models belong to the terminal view and are shared with it; this action only clears and
     * fills them.
     */
    protected final EvlarixOpcionalList.OpcionalListModel comListModel;
    protected final EvlarixOpcionalList.OpcionalListModel semListModel;
    protected final TerminalContaCliente terminal;

    protected LancaOpcionalAcao(EvlarixOpcionalList.OpcionalListModel comListModel, EvlarixOpcionalList.OpcionalListModel semListModel, TerminalContaCliente terminal) {
        this.comListModel = comListModel;
        this.semListModel = semListModel;
        this.terminal = terminal;
    }

    /**
     * Runs after both lists are cleared and must add blocks to comListModel and semListModel;
     * whether the panel opens depends on what it adds.
     */
    protected abstract void carregarOpcionais();

    protected abstract void gravarOpcionais() throws UnicoMensagemUsuarioException;

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        PC.getLog().escreve("", getClass().getSimpleName());
        // The models are reused across items, so blocks left from an earlier item are removed
        // before loading.
        comListModel.clear();
        semListModel.clear();
        carregarOpcionais();
        // When there is nothing to choose, the menu is never built and control goes straight back
        // to the terminal.
        if (comListModel.isEmpty() && semListModel.isEmpty()) {
            PC.exibeMensagem(BlocoOpcionalModel.decodificar(""), BlocoOpcionalModel.decodificar(""));
            voltar();
            return;
        }
        PC.getPainelMenu().iniciaMenu();
        PC.getPainelMenu().habilitaESC(BlocoOpcionalModel.decodificar(""));
        PC.getPainelMenu().habilitaOpcao(FUNCAO_CONFIRMAR, BlocoOpcionalModel.decodificar(""), TipoBotaoPdv.POSITIVO);
        terminal.view.exibirOpcionais(true);
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        if (funcao == FUNCAO_CONFIRMAR) {
            try {
                gravarOpcionais();
            } catch (UnicoMensagemUsuarioException e) {
                PC.exibeMensagem(e);
                return;
            }
            voltar();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            voltar();
        }
    }

    /**
     * Hides the optional lists before handing control back; the terminal's executa then rebuilds
     * its own menu and views.
     */
    private void voltar() {
        terminal.view.exibirOpcionais(false);
        PC.executaAcao(terminal);
    }

    // um bloco por opcional do tipo pedido (com / sem), com o preço adicional e a porção do opcional
    protected List<BlocoOpcionalModel> getModels(Produto produto, List opcionais, EnumComSem tipo) {
        List<BlocoOpcionalModel> models = new ArrayList<>();
        // A null list yields an empty result instead of failing.
        if (opcionais == null) {
            return models;
        }
        for (Object objeto : opcionais) {
            // The raw list is cast element by element, so every element must be an OpcionalEntry,
            // or a ClassCastException is thrown.
            OpcionalEntry entrada = (OpcionalEntry) objeto;
            // Entries with no com/sem type go into both lists; typed entries go only into the list
            // of their own type.
            if (entrada.getComSem() != null && entrada.getComSem() != tipo) {
                continue;
            }
            // The optional's product is looked up only for its code, portion and fallback name; if
            // it is not found, the block keeps the entry's description and has no code.
            Produto opcional = ProdutoRN.getInstance().buscarPorId(entrada.getIdOpcional());
            BlocoOpcionalModel model = new BlocoOpcionalModel();
            model.setId(entrada.getIdOpcional());
            model.setTipo(tipo);
            model.setNome(entrada.getDescricaoOpcional());
            // Every block starts at quantity zero, that is, not chosen.
            model.setQuantidade(0);
            // "Without" optionals never add a price, and a missing additional value counts as
            // zero; for example, an entry with 2.50 keeps 2.50 in the "with" list but gets 0 in
            // the "without" list.
            model.setPrecoUnitario(tipo == EnumComSem.SEM || entrada.getValorAdicional() == null ? BigDecimal.ZERO : entrada.getValorAdicional());
            if (opcional != null) {
                model.setCodigo(opcional.getCodigo());
                model.setPorcao(opcional.getPorcaoOpcional());
                // The product name is used only when the entry has no description of its own.
                if (model.getNome() == null) {
                    model.setNome(opcional.getNome());
                }
            }
            models.add(model);
        }
        return models;
    }

    /**
     * Wraps each model in its own BlocoOpcional and appends the blocks in the order given, after
     * whatever the list already holds.
     */
    protected void popularList(EvlarixOpcionalList.OpcionalListModel listModel, List<BlocoOpcionalModel> models) {
        for (BlocoOpcionalModel model : models) {
            BlocoOpcional bloco = new BlocoOpcional();
            bloco.setModel(model);
            listModel.addElement(bloco);
        }
    }
}
