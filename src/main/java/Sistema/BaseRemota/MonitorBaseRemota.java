package Sistema.BaseRemota;

/**
 * Rotina para executar threads que devem ser executadas monitorando uma base de dados remota.
 * O mesmo trata a situação caso não consiga conectar com o servidor.
 * 
 *
 */
public abstract class MonitorBaseRemota {

	public static final String NAO_CONECTOU_SERVIDOR = "N\u00e3o conectou com o servidor";
}
