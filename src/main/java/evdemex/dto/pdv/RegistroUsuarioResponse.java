/*
 * Response to registering the user logged in at a PDV. It echoes the user, PDV number, IP and
 * login time, carries the session UUID, and has three conflict flags. The flags default to false,
 * so a response built without setting them reports no conflict.
 */
package evdemex.dto.pdv;

import java.time.LocalDateTime;
import java.util.UUID;

// Resposta do servidor ao registro do usuário logado no PDV
public class RegistroUsuarioResponse {

    private String usuario;
    /**
     * Primitive int, so it is 0 when not set.
     */
    private int pdv;
    private String ip;
    private LocalDateTime dataHoraLogin;
    /**
     * Session id of the same kind that StatusPdvRequest sends back in its own uuidSessao field.
     */
    private UUID uuidSessao;
    /**
     * The three flags are independent booleans; nothing here stops more than one of them being
     * true at once.
     */
    private boolean conectadoOutroPdv;
    private boolean usuarioDesconectado;
    private boolean pdvDuplicado;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public LocalDateTime getDataHoraLogin() {
        return dataHoraLogin;
    }

    public void setDataHoraLogin(LocalDateTime dataHoraLogin) {
        this.dataHoraLogin = dataHoraLogin;
    }

    public UUID getUuidSessao() {
        return uuidSessao;
    }

    public void setUuidSessao(UUID uuidSessao) {
        this.uuidSessao = uuidSessao;
    }

    public boolean isConectadoOutroPdv() {
        return conectadoOutroPdv;
    }

    public void setConectadoOutroPdv(boolean conectadoOutroPdv) {
        this.conectadoOutroPdv = conectadoOutroPdv;
    }

    public boolean isUsuarioDesconectado() {
        return usuarioDesconectado;
    }

    public void setUsuarioDesconectado(boolean usuarioDesconectado) {
        this.usuarioDesconectado = usuarioDesconectado;
    }

    public boolean isPdvDuplicado() {
        return pdvDuplicado;
    }

    public void setPdvDuplicado(boolean pdvDuplicado) {
        this.pdvDuplicado = pdvDuplicado;
    }
}
