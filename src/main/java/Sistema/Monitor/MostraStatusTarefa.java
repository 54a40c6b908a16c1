package Sistema.Monitor;

import Sistema.BaseRemota.StatusMonitorBaseRemota;
import Sistema.Control.PdvControl;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.NFCE.NfceLocalUtil;
import Sistema.NFCE.NfceServidorUtil;
import Sistema.Remoto.AbstractClient;
import Sistema.View.JanelaConsultaGradePdv;

import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.servidor.StatusServidor;

/**
 * Mostra o status do PDV e servidor no painel
 */
public class MostraStatusTarefa extends PdvTarefa
{
	private final PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Set once a URL is found, so the tooltip is written at most once per task instance. While the
	 * URL is null it stays false and the next run tries again.
	 */
	private boolean atualizouUrl;

	public MostraStatusTarefa(int segundosExecutar)
	{
		super(segundosExecutar);
	}

	@Override
	public void executar()
	{
		// The status may be null; getOutrasInformacoes checks for that before using it.
		StatusServidor statusServidor = pc.getPdvMonitorRede().getStatusServidor();

		// The same count both chooses the status and is shown on the panel.
		int numReplicacoesPendentes = OperacaoRN.getInstance().getNumeroReplicacoesPendentes();

		StatusMonitorBaseRemota statusMonitorBaseRemota = getStatusMonitor(numReplicacoesPendentes);

		String outrasInformacoes = getOutrasInformacoes(statusServidor);

		pc.getPainelInfo().setaStatusLink(statusMonitorBaseRemota, numReplicacoesPendentes, statusServidor, outrasInformacoes);

		atualizarUrl();
	}

	private String getOutrasInformacoes(StatusServidor statusServidor)
	{
		// The local NFC-e variant needs no server status. The server variant needs a non-null
		// status for its emission form, environment and certificate validity. Any other fiscal
		// util yields an empty string.
		if (pc.getImpressoraFiscalUtil() instanceof NfceLocalUtil)
			return pc.getNfceUtil().getInformacaoNfce();
		else if (statusServidor != null && pc.getImpressoraFiscalUtil() instanceof NfceServidorUtil)
		{
			return pc.getNfceUtil().getInformacaoNfce(statusServidor.getFormEmiss(), statusServidor.getTpAmb(),
					statusServidor.getValidadeCertificado());
		}

		return "";
	}

	private StatusMonitorBaseRemota getStatusMonitor(int numReplicacoesPendentes)
	{
		// Pending replications take precedence over connectivity: three pending while online still
		// gives REPLICACAO_FALHOU.
		if (numReplicacoesPendentes > 0)
		{
			return StatusMonitorBaseRemota.REPLICACAO_FALHOU;
		}

		if (pc.isModoOnline())
		{
			return StatusMonitorBaseRemota.ONLINE;
		}

		return StatusMonitorBaseRemota.OFFLINE;
	}

	private void atualizarUrl()
	{
		// Clients that are not AbstractClient never get a tooltip, and the flag stays false for
		// them.
		if (pc.getRemotoClient() instanceof AbstractClient)
		{

			if (!atualizouUrl)
			{
				AbstractClient client = (AbstractClient) pc.getRemotoClient();
				String url = client.getUrlServidor();
				if (url != null)
				{
					atualizouUrl = true;

					// insert at index 0 on an empty builder has the same effect as append, so the
					// text is prefix, URL and suffix, in that order.
					pc.getPainelInfo().getLabelLink().setToolTipText(new StringBuilder().insert(0, JanelaConsultaGradePdv.decodeString("")).append(url).append(ComponenteFichaTecnica.decodeString("")).toString());
				}
			}
		}
	}

}
