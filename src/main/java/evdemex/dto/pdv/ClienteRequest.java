/*
 * Carries alternative keys for looking up one client from the PDV (phone, code or internal id)
 * plus the critica flag. The keys are independent fields, and nothing here decides which one is
 * used when several are set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Busca de um cliente pelo PDV (por id, código ou telefone)
public class ClienteRequest extends StatelessRequest {

    private String telefone;
    private String codigo;
    private Long id;
    /**
     * This is a primitive, so it reads false unless set.
     */
    private boolean critica;

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isCritica() {
        return critica;
    }

    public void setCritica(boolean critica) {
        this.critica = critica;
    }
}
