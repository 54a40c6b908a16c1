/*
 * Generic business rules for coded hierarchies, where each level appends a 6-character segment to
 * its parent's code. Flat lists from the DAO are turned into trees by taking the 6-character roots
 * and recursively attaching the records whose code extends them by one segment; other methods
 * flatten such trees back to leaves, collect ancestors from code prefixes, or compute the next
 * free code. Subclasses supply the DAO and may override the tree controllers and the move check,
 * which here return null or do nothing.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoComboboxControllerCargaAbstractPojo;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.HierarquiaDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Hierarquia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class HierarquiaRN<E extends Hierarquia, DAO extends HierarquiaDAO<E>> extends AbstractRegraNegocio<E, DAO> {

    public HierarquiaRN(DAO dao) {
        super(dao);
    }

    /**
     * Validation types 0 and 1 both demand a non-empty nome; any other type passes without checks.
     */
    @Override
    public void validarObjeto(int tipoValidacao, E pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (tipoValidacao == 0 || tipoValidacao == 1) {
            if (pojo.getNome() == null || pojo.getNome().isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Deletes, through the inherited excluir, each record the DAO returns for pojo's id; a null
     * list deletes nothing, and pojo itself goes only if that list contains it.
     */
    @Override
    public void excluir(E pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        Iterator<Hierarquia> iterator;
        List<E> filhas = null;

        if ((filhas = buscarHierarquiasFilhas(pojo.getId())) != null) {
            for (iterator = (Iterator<Hierarquia>) filhas.iterator(); iterator.hasNext(); ) {
                Hierarquia h = (Hierarquia) iterator.next();
                super.excluir((E) h, sessao);
            }
        }
    }

    public E buscarPorNome(String nome) {
        return (E) getDao().buscarPorNome(nome);
    }

    public E buscarPorNomeCodigoPai(String nome, String codigoPai) {
        return (E) getDao().buscarPorNomeCodigoPai(nome, codigoPai);
    }

    public List<E> buscarTodos() {
        return getDao().buscarTodos();
    }

    public List<E> buscarTodos(Condicao condicao) {
        return getDao().buscarTodos(condicao);
    }

    /**
     * Shortcut that includes inactive records and applies no extra conditions.
     */
    public UnicoComboboxControler getComboSemFilhos() {
        return getComboSemFilhos(false, null);
    }

    /**
     * The list is not loaded here: getLista runs the query each time the combo controller asks,
     * using the captured flags.
     */
    public UnicoComboboxControler getComboSemFilhos(final boolean apenasAtivos, final List<Condicao> listaCondicao) {
        UnicoComboboxControllerCargaAbstractPojo controller = new UnicoComboboxControllerCargaAbstractPojo() {

            @Override
            public List<AbstractPojo> getLista() {
                List<E> lista = buscarListaHierarquiaSemFilhos(apenasAtivos, listaCondicao);
                return new ArrayList<AbstractPojo>(lista);
            }
        };
        return new UnicoComboboxControler(controller);
    }

    public List<E> buscarListaHierarquiaSemFilhos(boolean apenasAtivos, List<Condicao> listaCondicao) {
        List<E> todos = buscarListaHierarquia(apenasAtivos, listaCondicao);
        return buscarListaHierarquiaSemFilhos(todos, apenasAtivos);
    }

    /**
     * Flattens trees to their leaves, depth-first: for root A with child B, and B with children C
     * and D, the result is [C, D]. Records without children are kept as they are.
     */
    private List<E> buscarListaHierarquiaSemFilhos(List<E> qtd, boolean apenasAtivos) {
        List<E> filtered = new ArrayList<E>();
        for (Hierarquia filho : qtd) {
            if (filho.isTemFilhos()) {
                filtered.addAll(buscarListaHierarquiaSemFilhos((List<E>) filho.getFilhos(), apenasAtivos));
            } else {
                filtered.add((E) filho);
            }
        }
        return filtered;
    }

    public boolean isApenasRegistrosAtivos() {
        return false;
    }

    /**
     * Fetches every record once, then keeps only the 6-character roots, each with its descendants
     * attached by buscaFilhos; deeper records appear only inside their roots' child lists.
     */
    public List<E> buscarListaHierarquia(boolean apenasAtivos, List<Condicao> listaCondicao) {
        List<E> result = new ArrayList<E>();
        List<E> todos = getDao().buscarTodosCombo(apenasAtivos, listaCondicao);
        for (Hierarquia qtd : todos) {
            if (qtd.getCodigo().length() == 6) {
                buscaFilhos((E) qtd, todos);
                result.add((E) qtd);
            }
        }
        return result;
    }

    public List<E> buscarTodosCombo(boolean apenasAtivos, List<Condicao> listaCondicao) {
        return getDao().buscarTodosCombo(apenasAtivos, listaCondicao);
    }

    public E buscarNome(Long id) {
        return (E) getDao().buscarNome(id);
    }

    // Each hierarchy level adds a 6-character segment to the parent's code
    protected void buscaFilhos(E pai, List<E> todos) {
        // Each recursive call scans the whole list again, so building the tree costs about one
        // full scan per attached record.
        for (Hierarquia filho : todos) {
            if (filho.getCodigo().startsWith(pai.getCodigo()) && !filho.getCodigo().equals(pai.getCodigo()) && filho.getCodigo().length() == pai.getCodigo().length() + 6) {
                pai.addFilho(filho);
                buscaFilhos((E) filho, todos);
            }
        }
    }

    public List<E> buscarHierarquiasFilhas(Long pai) {
        return (List<E>) getDao().buscarHierarquiasFilhas(pai);
    }

    public boolean isHierarquiaPossuiFilhos(String codigo) {
        return getDao().isHierarquiaPossuiFilhos(codigo);
    }

    public List<E> buscarHierarquiasFilhas(String pai) {
        return (List<E>) getDao().buscarHierarquiasFilhas(pai);
    }

    /**
     * Parses the trimmed last code as an int and adds one, so a last code of "41" yields 42 padded
     * to 6 by Util.padr; a non-numeric code makes parseInt throw.
     */
    public String incrementaCodigo() {
        String maisAlto = getDao().getUltimoCodigo().trim();
        int codigoInt = Integer.parseInt(maisAlto);
        codigoInt++;
        return Util.padr(String.valueOf(codigoInt), 6);
    }

    /**
     * Finds the largest numeric segment under codigoPai and appends the next value: if the
     * children's segments are 3 and 7, the result is codigoPai plus 8 padded to 6.
     */
    public String incrementaCodigo(String codigoPai) {
        Sql codigos = getDao().getCodigosHierarquiaPai(codigoPai);
        int maisAlto = 0;
        while (codigos.next()) {
            String codigoStr = codigos.getString("");
            int codigoInt = Util.string2int(codigoStr.substring(codigoPai.length()).trim());
            if (codigoInt > maisAlto) {
                maisAlto = codigoInt;
            }
        }
        String out = null;
        // A maximum of 0 means no child segment above zero was found, so a fixed first segment is
        // appended instead.
        if (maisAlto == 0) {
            out = codigoPai + XorStringDecoderB.decryptWithFixedKey("");
        } else {
            out = codigoPai + Util.padr(String.valueOf(maisAlto + 1), 6);
        }
        codigos.close();
        return out;
    }

    /**
     * Looks up each prefix of codigoFilho in 6-character steps, so "000001000002" queries "000001"
     * and then "000001000002". Characters past the last whole segment are ignored, and prefixes
     * with no record are skipped.
     */
    public List<E> buscaHierarquiasPais(String codigoFilho) {
        List<E> ret = new ArrayList<E>();
        StringBuilder codigos = new StringBuilder("");
        int posAnterior = 0;
        int totalSubstrings = codigoFilho.length() / 6;
        Hierarquia phis = null;
        for (int i = 0; i < totalSubstrings; i++) {
            codigos.append(codigoFilho.substring(posAnterior, posAnterior + 6));
            if ((phis = getDao().buscarPorCodigo(codigos.toString())) != null) {
                ret.add((E) phis);
            }
            posAnterior += 6;
        }
        // Sorts by code descending, so the longest code, i.e. the deepest level, comes first.
        Collections.sort(ret, new Comparator<Hierarquia>() {

            @Override
            public int compare(Hierarquia o1, Hierarquia o2) {
                return Util.compararObjetos(o2.getCodigo(), o1.getCodigo());
            }
        });
        return ret;
    }

    /**
     * Keeps only the records whose trimmed code contains no space.
     */
    public List<E> buscaHierarquiasPais() {
        List<E> ret = new ArrayList<E>();
        List<E> hierarquia = null;

        if ((hierarquia = buscarLista()) != null) {
            for (Hierarquia h : hierarquia) {
                if (!h.getCodigo().trim().contains(" ")) {
                    E e = (E) h;
                    ret.add(e);
                }
            }
        }
        return ret;
    }

    /**
     * Loads the DAO's list for idPai and uses the entry with that id, if present, as the parent
     * reference.
     */
    public List<E> buscarFilhas(Long idPai, boolean apenasFilhosDiretos) {
        List<E> filhas = buscarHierarquiasFilhas(idPai);
        List<E> todos = new ArrayList<>();

        Hierarquia pai = filhas.stream()
                .filter(f -> f.getId().equals(idPai))
                .findFirst()
                .orElse(null);

        for (int i = 0; i < filhas.size(); i++) {
            Hierarquia h = filhas.get(i);

            // An entry is kept when it is not the parent, its code starts with the parent's code
            // followed by a space (or no parent entry was found), and one more test holds:
            // apenasFilhosDiretos is true, or the entry is last, or the next entry's code does not
            // start with its own. With list order [X, X1, X2], X is dropped unless
            // apenasFilhosDiretos is set.
            if (!h.getId().equals(idPai) &&
                    (pai == null || h.getCodigo().startsWith(pai.getCodigo() + " "))
                    &&
                    (filhas.size() <= i + 1 || apenasFilhosDiretos ||
                            !filhas.get(i + 1).getCodigo().startsWith(h.getCodigo()))) {

                todos.add((E) h);
            }

        }

        return todos;
    }

    /**
     * Finds the column in the data dictionary by table name and the lower-cased column name.
     */
    public Coluna buscarColuna(String tabela, String coluna) {
        return DicionarioDados.getInstance().getTabela(tabela).getColuna(coluna.toLowerCase());
    }

    /**
     * Same root-and-descendants assembly as buscarListaHierarquia, fed by the DAO's grid query.
     */
    public List<E> buscarTodosGrid(boolean apenasAtivos) {
        List<E> result = new ArrayList<E>();
        List<E> todos = getDao().buscarTodosGrid(apenasAtivos);
        for (Hierarquia qtd : todos) {
            if (qtd.getCodigo().length() == 6) {
                buscaFilhos((E) qtd, todos);
                result.add((E) qtd);
            }
        }
        return result;
    }

    /**
     * Base versions return null; HierarquiaGrupoServicoCommonRN overrides both.
     */
    public TreeControler getTreeController(Sessao sessao) {
        return null;
    }

    public TreeComboBoxControler getTreeComboBoxController(Sessao sessao) {
        return null;
    }

    /**
     * The base version throws nothing, so every move passes unless a subclass overrides it.
     */
    public void permiteMoverGrupo(Hierarquia hierarquiaSelecionada) throws UnicoMensagemUsuarioException {

    }

    /**
     * Same space filter as buscaHierarquiasPais(), applied to one page of the DAO's list.
     */
    public List<E> buscaHierarquiasPaisPaginada(Integer ini, Integer quantidade) {
        List<E> ret = new ArrayList<E>();
        List<E> hierarquia = null;
        if ((hierarquia = getDao().buscarListaPaginada(ini, quantidade)) != null) {
            for (Hierarquia h : hierarquia) {
                if (!h.getCodigo().trim().contains(" ")) {
                    E e = (E) h;
                    ret.add(e);
                }
            }
        }
        return ret;
    }

    /**
     * Maps the code length to a level: 12 gives 2, 18 gives 3, up to 30 giving 5. Any other
     * length, including 6, gives 1, and null gives -1.
     */
    public int getNivel(String codigo) {
        if (codigo != null) {
            switch (codigo.length()) {
                case 12:
                    return 2;
                case 18:
                    return 3;
                case 24:
                    return 4;
                case 30:
                    return 5;
                default:
                    return 1;
            }
        }
        return -1;
    }

    public boolean isExisteGrupoCadastrado() {
        return getDao().isExisteGrupoCadastrado();
    }
}
