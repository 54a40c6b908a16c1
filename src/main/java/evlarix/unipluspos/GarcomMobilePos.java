/*
 * Holds one waiter's user data for the POS: identifier, code and name plus three permission flags,
 * all plain fields with getters and setters.
 */
package evlarix.unipluspos;

// Garçom (usuário) enviado aos terminais POS
public class GarcomMobilePos {

    /**
     * idUsuario is a boxed Long and may be null until set.
     */
    private Long idUsuario;
    private String codigoUsuario;
    private String nomeUsuario;
    /**
     * The flags default to false, so a waiter built without setters has neither supervisor, mesa
     * nor comanda permission.
     */
    private boolean supervisor;
    private boolean permiteMesa;
    private boolean permiteComanda;

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public boolean isSupervisor() {
        return supervisor;
    }

    public void setSupervisor(boolean supervisor) {
        this.supervisor = supervisor;
    }

    public boolean isPermiteMesa() {
        return permiteMesa;
    }

    public void setPermiteMesa(boolean permiteMesa) {
        this.permiteMesa = permiteMesa;
    }

    public boolean isPermiteComanda() {
        return permiteComanda;
    }

    public void setPermiteComanda(boolean permiteComanda) {
        this.permiteComanda = permiteComanda;
    }
}
