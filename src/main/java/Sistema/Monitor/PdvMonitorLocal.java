/*
 * Local monitor that only validates the PDV every 5 seconds and runs the inconsistency task every
 * 600 seconds.
 */
package Sistema.Monitor;

public class PdvMonitorLocal extends PdvMonitor {
	public PdvMonitorLocal() {
		addTarefa(new ValidaPdvTarefa(5));
		addTarefa(new InconsistenciasTarefa(600));
	}
}
