/*
 * Status report that a PDV sends. It includes the branch, PDV number, logged user, session UUID
 * and location. It also gives the NFC-e series, the last load time, the last document, the last
 * replicator id and a version string. Fields left unset are null, or 0 for the primitive pdv.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDateTime;
import java.util.UUID;

// Situação de um PDV enviada ao servidor (sessão, última carga e último documento)
public class StatusPdvRequest extends StatelessRequest {

    private String filial;
    private int pdv;
    private String usuario;
    /**
     * Same kind of session UUID that RegistroUsuarioResponse returns in its uuidSessao.
     */
    private UUID uuidSessao;
    /**
     * The accessors are getLocacaoPDV and setLocacaoPDV, spelled differently from locacaoPdv in
     * ReplicadorLogRequest.
     */
    private String locacaoPDV;
    private String serieNfce;
    private LocalDateTime ultimaCarga;
    private String ultimoDoc;
    /**
     * Boxed, so it is null when not set.
     */
    private Long ultimoIdReplicador;
    private String versao;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public UUID getUuidSessao() {
        return uuidSessao;
    }

    public void setUuidSessao(UUID uuidSessao) {
        this.uuidSessao = uuidSessao;
    }

    public String getLocacaoPDV() {
        return locacaoPDV;
    }

    public void setLocacaoPDV(String locacaoPDV) {
        this.locacaoPDV = locacaoPDV;
    }

    public String getSerieNfce() {
        return serieNfce;
    }

    public void setSerieNfce(String serieNfce) {
        this.serieNfce = serieNfce;
    }

    public LocalDateTime getUltimaCarga() {
        return ultimaCarga;
    }

    public void setUltimaCarga(LocalDateTime ultimaCarga) {
        this.ultimaCarga = ultimaCarga;
    }

    public String getUltimoDoc() {
        return ultimoDoc;
    }

    public void setUltimoDoc(String ultimoDoc) {
        this.ultimoDoc = ultimoDoc;
    }

    public Long getUltimoIdReplicador() {
        return ultimoIdReplicador;
    }

    public void setUltimoIdReplicador(Long ultimoIdReplicador) {
        this.ultimoIdReplicador = ultimoIdReplicador;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }
}
