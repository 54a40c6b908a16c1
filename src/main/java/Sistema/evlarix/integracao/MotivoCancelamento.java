/*
 * Holds a cancellation reason as a code plus a description. It is used as an entry in the
 * cancellation dialog's combo box.
 */
package Sistema.evlarix.integracao;

import Sistema.Componentes.InformacoesCliente;

import br.telnerio.commons.core.util.Util;

public class MotivoCancelamento {

    private String codigo;
    private String descricao;

    public MotivoCancelamento() {
    }

    public MotivoCancelamento(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public String toString() {
        // Joins the code and description with a separator, skipping empty parts.
        return Util.joinSemVazios(InformacoesCliente.IIiIiiiIIIII(""), codigo, descricao);
    }

}
