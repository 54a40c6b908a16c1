/*
 * Carries a CPF or CNPJ string and the TipoEntidade to search for, with no formatting or
 * check-digit validation done here.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;

// Busca de cliente por CPF/CNPJ
public class BuscarEntidadeCpfRequest extends StatelessRequest {

    /**
     * The value is kept exactly as given, whether digits only or with punctuation.
     */
    private String cpf;
    private TipoEntidade tipo;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public TipoEntidade getTipo() {
        return tipo;
    }

    public void setTipo(TipoEntidade tipo) {
        this.tipo = tipo;
    }
}
