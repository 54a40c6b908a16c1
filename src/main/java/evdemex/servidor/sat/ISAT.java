/*
 * Abstract contract for the CF-e issuing device, SAT or MF-e. Most operations take the caller's
 * session number and activation code and return the device's reply parsed as a RetornoCFE. The
 * static INSTANCE is shared by all callers and stays null until some code assigns a concrete
 * implementation.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

// Equipamento emissor do CF-e (SAT ou MF-e); INSTANCE é o equipamento em uso pelo PDV ou pelo servidor
public abstract class ISAT {

    /**
     * Public and mutable: every caller reads whatever implementation was assigned last.
     */
    public static ISAT INSTANCE;

    public abstract String getNomeEmissor();

    public abstract RetornoCFE getStatusOperacional(int numeroSessao, String codigoAtivacao);

    public abstract void verificarStatusOperacional(RetornoCFE retorno) throws UnicoMensagemUsuarioException;

    public abstract RetornoCFE enviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda);

    public abstract RetornoCFE cancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento);

    public abstract RetornoCFE consultarNumeroSessao(int numeroSessao, String codigoAtivacao, int numeroSessaoConsultada);

    public abstract RetornoCFE consultarSat(int numeroSessao);
}
