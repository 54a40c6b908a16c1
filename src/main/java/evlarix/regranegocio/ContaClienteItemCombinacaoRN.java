/*
 * Loads and saves the flavors (combinations) of an account item, each with its with/without
 * optionals and its notes. buscaPorItem reads the combinations through the DAO and fills their
 * optional and note lists from ContaClienteItemCombinacaoOpcionalRN and ContaClienteItemObsRN. The
 * static helpers count fractions over such a list. On writing, incluir saves a combination and
 * deletes the stored notes its list no longer holds, and gravaOpcionais replaces its optionals,
 * which needs the combination's id to be set already. excluirPorItem removes combinations and
 * their optionals but leaves the notes.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import evlarix.dao.ContaClienteItemCombinacaoDAO;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.pojo.ContaClienteItemObs;

// Sabores (combinações) de um item de conta do gourmet, com seus opcionais e observações
public class ContaClienteItemCombinacaoRN extends AbstractRegraNegocio<ContaClienteItemCombinacao, ContaClienteItemCombinacaoDAO> {

    public ContaClienteItemCombinacaoRN() {
        super(new ContaClienteItemCombinacaoDAO());
    }

    public static ContaClienteItemCombinacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaClienteItemCombinacaoRN.class);
    }

    /**
     * Each combination costs three more lookups (COM optionals, SEM optionals, notes), so the work
     * grows with the number of flavors. The results are wrapped in new ArrayLists, so callers can
     * add to or remove from them.
     */
    public List<ContaClienteItemCombinacao> buscaPorItem(Long idItem) {
        List<ContaClienteItemCombinacao> lista = getDao().buscaPorItem(idItem);
        for (ContaClienteItemCombinacao combinacao : lista) {
            combinacao.setOpcionaisTipoCom(new ArrayList<>(ContaClienteItemCombinacaoOpcionalRN.getInstance().buscaPorCombinacao(combinacao.getId(), EnumComSem.COM)));
            combinacao.setOpcionaisTipoSem(new ArrayList<>(ContaClienteItemCombinacaoOpcionalRN.getInstance().buscaPorCombinacao(combinacao.getId(), EnumComSem.SEM)));
            combinacao.setObservacoes(new ArrayList<>(ContaClienteItemObsRN.getInstance().buscarPorItemCombinacao(combinacao.getId())));
        }
        return lista;
    }

    // soma das frações dos sabores gravados do item
    public long getQuantidadeTotal(Long idItem) {
        // Reads the stored combinations again instead of using any list in memory, and widens the
        // int sum to long.
        return getQuantidadeTotal(getDao().buscaPorItem(idItem));
    }

    // soma das frações dos sabores que contam na fração do item
    public static int getQuantidadeTotal(List<ContaClienteItemCombinacao> combinacoes) {
        int total = 0;
        if (combinacoes != null) {
            for (ContaClienteItemCombinacao combinacao : combinacoes) {
                // Flavors flagged isNaoContarNaFracao add nothing. With flavors of qtd 1, 1 and a
                // flagged 1, the total is 2; a null list gives 0.
                if (!combinacao.isNaoContarNaFracao()) {
                    total += combinacao.getQtd();
                }
            }
        }
        return total;
    }

    // fração do sabor no item (ex.: 1/2), vazia quando o sabor não conta na fração ou é o único
    public static String formatarFracao(ContaClienteItemCombinacao combinacao, List<ContaClienteItemCombinacao> combinacoes) {
        int total = getQuantidadeTotal(combinacoes);
        // Example: two counted flavors of qtd 1 give total 2 and the text "1/2 ", whose trailing
        // space separates it from what follows. A single flavor of qtd 1 gives total 1 and an
        // empty string, as does a flavor with qtd 0 or less.
        if (combinacao.isNaoContarNaFracao() || total <= 1 || combinacao.getQtd() <= 0) {
            return "";
        }
        return new StringBuilder().append(combinacao.getQtd()).append('/').append(total).append(' ').toString();
    }

    // regrava o sabor com o seu id; das observações guardadas dele saem as que a lista do sabor não tem mais
    @Override
    public Long incluir(ContaClienteItemCombinacao combinacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The base class saves first, so the returned id can select the stored notes. A null notes
        // list counts as empty, so every stored note of the combination is then deleted. Notes are
        // matched by id only.
        Long id = super.incluir(combinacao, sessao);
        List<ContaClienteItemObs> observacoes = combinacao.getObservacoes() != null ? combinacao.getObservacoes() : new ArrayList<>();
        for (ContaClienteItemObs guardada : ContaClienteItemObsRN.getInstance().buscarPorItemCombinacao(id)) {
            if (observacoes.stream().noneMatch(obs -> guardada.getId().equals(obs.getId()))) {
                ContaClienteItemObsRN.getInstance().excluir(guardada, sessao);
            }
        }
        return id;
    }

    public void gravaOpcionais(Sessao sessao, ContaClienteItemCombinacao combinacao) throws UnicoMensagemUsuarioException {
        // Every stored optional of the combination is deleted before inserting, so calling this
        // twice leaves one copy of the current lists, not two.
        ContaClienteItemCombinacaoOpcionalRN.getInstance().excluirPorCombinacao(sessao, combinacao.getId());
        List<ContaClienteItemCombinacaoOpcional> opcionais = new ArrayList<>(combinacao.getOpcionaisTipoCom());
        opcionais.addAll(combinacao.getOpcionaisTipoSem());
        for (ContaClienteItemCombinacaoOpcional opcional : opcionais) {
            // Clearing the id makes incluir insert each optional as a new row tied to this
            // combination, even one loaded with an old id that the deletion above has just
            // removed.
            opcional.setId(null);
            opcional.setIdContaClienteItemCombinacao(combinacao.getId());
            ContaClienteItemCombinacaoOpcionalRN.getInstance().incluir(opcional, sessao);
        }
    }

    // exclui os sabores do item com seus opcionais; as observações ficam para o ContaClienteItemRN alterá-las ao regravar os sabores
    public void excluirPorItem(Sessao sessao, Long idItem) {
        for (ContaClienteItemCombinacao combinacao : getDao().buscaPorItem(idItem)) {
            // Optionals are deleted before their combination, so none is left pointing at a
            // deleted one.
            ContaClienteItemCombinacaoOpcionalRN.getInstance().excluirPorCombinacao(sessao, combinacao.getId());
            getDao().excluir(sessao, combinacao);
        }
    }
}
