/*
 * Turns a licensed feature, a filial property or an explicit set of values into one configuration
 * item for the app. The feature constructors fill id, name and active state. The filial
 * constructor also reads the property's description and type, and takes its stored value through
 * PropriedadeRN. The five-argument constructor takes origin and all text from the caller, while
 * the feature and filial paths always tag the item PREFERENCIA.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Propriedade;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Filial;

/**
 * Configuracao enviada ao aplicativo: uma funcionalidade, uma propriedade da filial, uma preferencia ou uma permissao do
 * usuario, com o seu estado (ativa) e o seu valor.
 */
public class PropriedadeREST {

    private Long id;
    private OrigemPropriedade origem;
    private String nome;
    private String descricao;
    private String tipo;
    private boolean ativa;
    private String valor;

    public PropriedadeREST() {
    }

    public PropriedadeREST(Funcionalidade funcionalidade) {
        // Asks FuncionalidadeManager whether the feature is active and delegates to the
        // two-argument constructor, so the state is a snapshot taken at construction.
        this(funcionalidade, FuncionalidadeManager.getInstance().isAtiva(funcionalidade));
    }

    public PropriedadeREST(Funcionalidade funcionalidade, boolean ativa) {
        // On the feature path descricao, tipo and valor stay null.
        this.id = (long) funcionalidade.getId();
        this.origem = OrigemPropriedade.PREFERENCIA;
        this.nome = funcionalidade.getDescricao();
        this.ativa = ativa;
    }

    /** Propriedade da filial: o valor gravado na filial, e ativa quando a propriedade e booleana e esta ligada. */
    public PropriedadeREST(Propriedade propriedade, Filial filial) {
        this.id = (long) propriedade.getId();
        this.origem = OrigemPropriedade.PREFERENCIA;
        this.nome = propriedade.getNome();
        this.descricao = propriedade.getDescricao();
        // Stores the simple class name of the property type, for example Boolean for
        // Boolean.class, or an empty string when the type is null.
        this.tipo = propriedade.getTipo() == null ? "" : propriedade.getTipo().getSimpleName();
        // ativa is read only for Boolean or boolean properties; for any other type it stays false,
        // while valor below is read for every type.
        if (propriedade.getTipo() == Boolean.class || propriedade.getTipo() == boolean.class) {
            this.ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, propriedade.getId());
        }
        this.valor = PropriedadeRN.getInstance().getPropriedadeString(filial, propriedade.getId());
    }

    public PropriedadeREST(OrigemPropriedade origem, Long id, String nome, String descricao, boolean ativa) {
        this.origem = origem;
        this.id = id;
        this.nome = nome;
        this.descricao = descricao;
        this.ativa = ativa;
    }

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive long, so this setter can never store a null id even though the field and
     * getter are boxed.
     */
    public void setId(long id) {
        this.id = id;
    }

    public OrigemPropriedade getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemPropriedade origem) {
        this.origem = origem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isAtiva() {
        return ativa;
    }

    public void setAtiva(boolean ativa) {
        this.ativa = ativa;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
