/*
 * One client's entry in a notification batch: identification, the chosen destination address or
 * phone, extra addresses keyed by e-mail type, and the invoices to send as NotaFiscalEmail
 * objects. The invoice list is final and grows through addNotaFiscal. The extra-address map can be
 * replaced, but setEmailsAdicionais never leaves it null.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As notas fiscais de um cliente a notificar, com o e-mail ou telefone de envio escolhidos.
 */
public class NotificacaoNotaFiscalCliente {

    private String codigoCliente;
    private String nomeCliente;
    private String emailEnvio;
    private String emailCC;
    private String foneEnvio;
    private TipoEmailEntidade tipoEmailEscolhido;
    /**
     * Created empty and never set to null by the setter, so getEmailsAdicionais always returns a
     * usable map.
     */
    private HashMap<TipoEmailEntidade, String> emailsAdicionais = new HashMap<>();
    /**
     * No duplicate check: the same NotaFiscalEmail added twice appears twice.
     */
    private final List<NotaFiscalEmail> notasFiscais = new ArrayList<>();

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getEmailEnvio() {
        return emailEnvio;
    }

    public void setEmailEnvio(String emailEnvio) {
        this.emailEnvio = emailEnvio;
    }

    public String getEmailCC() {
        return emailCC;
    }

    public void setEmailCC(String emailCC) {
        this.emailCC = emailCC;
    }

    public String getFoneEnvio() {
        return foneEnvio;
    }

    public void setFoneEnvio(String foneEnvio) {
        this.foneEnvio = foneEnvio;
    }

    public TipoEmailEntidade getTipoEmailEscolhido() {
        return tipoEmailEscolhido;
    }

    public void setTipoEmailEscolhido(TipoEmailEntidade tipoEmailEscolhido) {
        this.tipoEmailEscolhido = tipoEmailEscolhido;
    }

    /**
     * Returns the live map, not a copy, so callers can add entries directly.
     */
    public HashMap<TipoEmailEntidade, String> getEmailsAdicionais() {
        return emailsAdicionais;
    }

    /**
     * A null argument resets the map to a new empty one. A HashMap argument is kept as the same
     * instance, so the caller's later changes show through here. Any other Map is copied into a
     * new HashMap; a TreeMap with two entries, for example, is stored as a HashMap copy of those
     * two entries.
     */
    public void setEmailsAdicionais(Map<TipoEmailEntidade, String> emailsAdicionais) {
        if (emailsAdicionais == null) {
            this.emailsAdicionais = new HashMap<>();
        } else if (emailsAdicionais instanceof HashMap) {
            this.emailsAdicionais = (HashMap<TipoEmailEntidade, String>) emailsAdicionais;
        } else {
            this.emailsAdicionais = new HashMap<>(emailsAdicionais);
        }
    }

    /**
     * Returns the live list. Adding through it has the same effect as addNotaFiscal.
     */
    public List<NotaFiscalEmail> getNotasFiscais() {
        return notasFiscais;
    }

    public void addNotaFiscal(NotaFiscalEmail notaFiscalEmail) {
        notasFiscais.add(notaFiscalEmail);
    }
}
