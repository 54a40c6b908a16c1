/*
 * Models a database function as a special Tabela. Subclasses supply the parameters, the return
 * type and the body as text. executaCriacao passes those three, with the name, to the SGBDManager
 * singleton so that the function is created or replaced.
 */
package br.telnerio.commons.core.sql.model;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

/**
 * Função do banco mantida pelo dicionário: parâmetros, retorno e corpo.
 */
public abstract class FuncaoObjeto extends Tabela {

    public FuncaoObjeto(String nome, String comentario) {
        // The table type is always NAO_UTILIZADO_NO_CONCENTRADOR and the function flag is always
        // set, so subclasses cannot choose either.
        super(nome, comentario, TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR);
        setFuncaoObjeto(true);
    }

    public abstract String getParametros();

    public abstract String getRetorno();

    public abstract String getCorpo();

    public void executaCriacao() {
        SGBDManager.getInstance().createOrReplaceFunction(getNome(), getParametros(), getRetorno(), getCorpo());
    }
}
