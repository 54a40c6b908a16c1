/*
 * Models a node of a coded tree: id, codigo, nome and an optional list of children of any
 * Hierarquia subtype. Child presence and level come from either a stored flag or the data itself,
 * and toString shows the nome.
 */
package br.telnerio.commons.domain.pojo;

import java.util.ArrayList;
import java.util.List;

public class Hierarquia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    public Long id;
    private String codigo;
    private boolean temFilhos;
    private List<? extends Hierarquia> filhos;
    public String nome;
    private boolean quintoNivel;
    private boolean segundoNivel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public boolean isTemFilhos() {
        // True if the flag is set or the list holds a child: flag false with one child gives true,
        // and an empty or null list gives false unless the flag is set.
        return temFilhos || (filhos != null && !filhos.isEmpty());
    }

    public void setTemFilhos(boolean valor) {
        temFilhos = valor;
    }

    public List<? extends Hierarquia> getFilhos() {
        return filhos;
    }

    public String getNome() {
        return nome;
    }

    /** Nivel pelo tamanho do codigo, como em HierarquiaRN.getNivel. */
    public boolean isQuintoNivel() {
        return quintoNivel || codigo != null && codigo.length() == 30;
    }

    public boolean isSegundoNivel() {
        // E.g. a 12-character codigo gives true here even with segundoNivel false, and a
        // 30-character one gives false here but true in isQuintoNivel.
        return segundoNivel || codigo != null && codigo.length() == 12;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setFilhos(List<? extends Hierarquia> valor) {
        filhos = valor;
    }

    /** Acrescenta um nivel filho a esta hierarquia. */
    public void addFilho(Hierarquia filho) {
        // Builds a new list because the wildcard type of filhos forbids adding to it; the previous
        // list object, including one passed to setFilhos, is left unchanged.
        List<Hierarquia> lista = new ArrayList<>();
        if (filhos != null) {
            lista.addAll(filhos);
        }
        lista.add(filho);
        filhos = lista;
    }

    @Override
    public String toString() {
        return nome;
    }
}
