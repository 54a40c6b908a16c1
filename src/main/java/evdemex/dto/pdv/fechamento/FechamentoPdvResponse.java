/*
 * Result of a cash closing: the FechamentoPdv, a RegistroUsuarioResponse holding the user session
 * state, and two sangria flags. Both flags default to false, so a response built without setting
 * them signals nothing pending.
 */
package evdemex.dto.pdv.fechamento;

import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import evdemex.dto.pdv.RegistroUsuarioResponse;

// Resultado do fechamento de caixa do PDV
public class FechamentoPdvResponse {

    private FechamentoPdv fechamento;
    /**
     * Reuses the type that user registration returns, so its session UUID and conflict flags are
     * available here as well.
     */
    private RegistroUsuarioResponse registroUsuario;
    private boolean sangriaNaoReplicada;
    private boolean faltaProcessarSangria;

    public FechamentoPdv getFechamento() {
        return fechamento;
    }

    public void setFechamento(FechamentoPdv fechamento) {
        this.fechamento = fechamento;
    }

    public RegistroUsuarioResponse getRegistroUsuario() {
        return registroUsuario;
    }

    public void setRegistroUsuario(RegistroUsuarioResponse registroUsuario) {
        this.registroUsuario = registroUsuario;
    }

    public boolean isSangriaNaoReplicada() {
        return sangriaNaoReplicada;
    }

    public void setSangriaNaoReplicada(boolean sangriaNaoReplicada) {
        this.sangriaNaoReplicada = sangriaNaoReplicada;
    }

    public boolean isFaltaProcessarSangria() {
        return faltaProcessarSangria;
    }

    public void setFaltaProcessarSangria(boolean faltaProcessarSangria) {
        this.faltaProcessarSangria = faltaProcessarSangria;
    }
}
