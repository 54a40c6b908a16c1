/*
 * Four connection states, with no behaviour or data attached to them.
 */
package Sistema.BaseRemota;

// Situação da ligação do PDV com a base remota, mostrada no painel de informações
public enum StatusMonitorBaseRemota {
	LOCAL,
	ONLINE,
	OFFLINE,
	REPLICACAO_FALHOU
}
