package br.telnerio.commons.core.leitorbiometrico;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Usuario;

/**
 * Leitor de impressões digitais: cada modelo de leitor implementa a captura e a comparação pelo SDK do fabricante.
 */
public abstract class LeitorBiometrico {

    /** Abre o dispositivo para a leitura. */
    public abstract void iniciar() throws UnicoMensagemUsuarioException;

    /** Captura uma digital (o modelo, em bytes); espera o dedo no leitor. */
    public abstract byte[] lerDigital() throws UnicoMensagemUsuarioException;

    /** Confere a digital com as cadastradas do usuário; sem correspondência, a exceção informa o operador. */
    public abstract void verificaUsuario(String codigoUsuario, byte[] digital) throws UnicoMensagemUsuarioException;

    /** Usuário dono da digital, entre os cadastrados; sem correspondência, a exceção informa o operador. */
    public abstract Usuario identificaUsuario(byte[] digital) throws UnicoMensagemUsuarioException;

    /** Se a digital lida corresponde ao modelo gravado (o texto guardado no cadastro). */
    public abstract boolean isIguais(byte[] digital, String modeloGravado) throws UnicoMensagemUsuarioException;

    /** Libera o dispositivo. */
    public abstract void finalizar();
}
