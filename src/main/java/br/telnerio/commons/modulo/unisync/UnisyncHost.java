/*
 * Holds where a UniSync server is reached over RMI and builds the URL passed to Naming.lookup. The
 * ports and the name are fixed at construction. Only the host can change: traduz replaces it with
 * its resolved IP, and lookupString then embeds that IP.
 */
package br.telnerio.commons.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import unnamed.XorStringDecoderB;

/**
 * Endereco RMI de um servidor do UniSync: host, porta do registro (escuta), porta de entrada dos objetos exportados e
 * nome publicado.
 */
public class UnisyncHost {

    /**
     * Not final, because traduz overwrites it with the resolved address.
     */
    private String host;
    private final int portaEscuta;
    private final int portaEntrada;
    private final String nome;

    public UnisyncHost(String host, int portaEscuta, int portaEntrada, String nome) {
        this.host = host;
        this.portaEscuta = portaEscuta;
        this.portaEntrada = portaEntrada;
        this.nome = nome;
    }

    /** Host remoto: so o registro importa, a porta de entrada e a mesma. */
    public UnisyncHost(String host, int portaEscuta, String nome) {
        // Reuses portaEscuta as portaEntrada, so both getters return the same port for hosts built
        // this way.
        this(host, portaEscuta, portaEscuta, nome);
    }

    /**
     * Troca o nome do host pelo endereco IP, para o lookup nao depender do DNS a cada chamada; host que nao resolve
     * interrompe o envio (o chamador registra a falha).
     */
    public void traduz() throws UnicoMensagemUsuarioException {
        try {
            // For a name this asks the resolver once; for an IP literal InetAddress only checks
            // the format, so repeating traduz changes nothing. If resolution fails, host keeps its
            // previous value.
            host = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
    }

    /** URL do objeto remoto para o Naming.lookup. */
    public String lookupString() {
        // Built on every call from the current host, so traduz must run first if the URL should
        // carry the IP.
        return XorStringDecoderB.decode("") + host + XorStringDecoderB.decode("") + portaEscuta + XorStringDecoderB.decode("") + nome;
    }

    public String getHost() {
        return host;
    }

    public int getPortaEscuta() {
        return portaEscuta;
    }

    public int getPortaEntrada() {
        return portaEntrada;
    }

    public String getNome() {
        return nome;
    }
}
