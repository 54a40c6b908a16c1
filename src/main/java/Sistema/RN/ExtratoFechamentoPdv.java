/*
 * Holds the header data of a terminal closing statement and the ordered list of its entry records.
 * Apart from the list, all fields start unset and are filled through the setters. The offline flag
 * starts as false.
 */
package Sistema.RN;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ExtratoFechamentoPdv {

    private String titulo;
    private String codigoFechamento;
    private String numeroPdv;
    private String codigoUsuario;
    private String nomeUsuario;
    private LocalDateTime dataHora;
    private boolean offline;
    /**
     * Starts empty rather than null, so callers can add to it without a check.
     */
    private List<RegistroExtratoFechamentoPdv> registros = new ArrayList<>();

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCodigoFechamento() {
        return codigoFechamento;
    }

    public void setCodigoFechamento(String codigoFechamento) {
        this.codigoFechamento = codigoFechamento;
    }

    public String getNumeroPdv() {
        return numeroPdv;
    }

    public void setNumeroPdv(String numeroPdv) {
        this.numeroPdv = numeroPdv;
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

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Returns the list held by this object, so changes made through it are seen by later callers.
     */
    public List<RegistroExtratoFechamentoPdv> getRegistros() {
        return registros;
    }

    /**
     * Appends at the end, keeping insertion order, and accepts any value passed, including
     * repeats.
     */
    public void addRegistro(RegistroExtratoFechamentoPdv registro) {
        registros.add(registro);
    }
}
