/*
 * Holds per-table replication settings: table name, chosen options text, a TipoTabela, a comment
 * and the direction flags gravaModificacoesMatrizFilial and gravaModificacoesFilialMatriz. Each
 * flag has a primitive and a boxed setter.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;


public class ConcentradorConfiguracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeTabela;
    /**
     * Free text stored as given; nothing here checks it against the options
     * ConcentradorConfiguracaoOpcoesTabelas offers for the table.
     */
    private String opcoes;
    private boolean gravaModificacoesMatrizFilial;
    private boolean gravaModificacoesFilialMatriz;
    private TipoTabela tipoTabela;
    private String comentarioTabela;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeTabela() {
        return nomeTabela;
    }

    public void setNomeTabela(String valor) {
        nomeTabela = valor;
    }

    public String getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(String valor) {
        opcoes = valor;
    }

    public boolean isGravaModificacoesMatrizFilial() {
        return gravaModificacoesMatrizFilial;
    }

    /**
     * Boxed overload: null and FALSE both store false, so a missing value never throws on
     * unboxing. The primitive overload below stores its value unchanged.
     */
    public void setGravaModificacoesMatrizFilial(Boolean valor) {
        gravaModificacoesMatrizFilial = Boolean.TRUE.equals(valor);
    }

    public void setGravaModificacoesMatrizFilial(boolean valor) {
        gravaModificacoesMatrizFilial = valor;
    }

    public boolean isGravaModificacoesFilialMatriz() {
        return gravaModificacoesFilialMatriz;
    }

    /**
     * Same null-to-false rule as the boxed setter for the other direction.
     */
    public void setGravaModificacoesFilialMatriz(Boolean valor) {
        gravaModificacoesFilialMatriz = Boolean.TRUE.equals(valor);
    }

    public void setGravaModificacoesFilialMatriz(boolean valor) {
        gravaModificacoesFilialMatriz = valor;
    }

    public TipoTabela getTipoTabela() {
        return tipoTabela;
    }

    public void setTipoTabela(TipoTabela valor) {
        tipoTabela = valor;
    }

    public String getComentarioTabela() {
        return comentarioTabela;
    }

    public void setComentarioTabela(String valor) {
        comentarioTabela = valor;
    }
}
