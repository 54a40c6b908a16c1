/*
 * Configuration for the manual export screen: it supplies the title and a lazily created view.
 * exportarArquivos stores the chosen directory in property 658 and reads the date range from the
 * view. It then asks IntegracaoAcceraRN to generate the files for the session's filial. An empty
 * criticism map only shows a message; otherwise a criticism report is built and opened when one is
 * returned.
 */
package br.telnerio.desktop.modulo.integracao.integracaoaccera;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.integracaoaccera.regranegocio.IntegracaoAcceraRN;
import br.telnerio.desktop.modulo.integracao.IntegracaoConfiguracao;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDate;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class IntegracaoAccera implements IntegracaoConfiguracao {

	private IntegracaoAcceraView view;
	/**
	 * Both dates default to the day before today and are overwritten from the view on each export.
	 */
	private LocalDate dataInicial;
	private LocalDate dataFinal;

	public IntegracaoAccera() {
		dataInicial = DataHoraFactory.getData().minusDays(1);
		dataFinal = DataHoraFactory.getData().minusDays(1);
	}

	@Override
	public String getTitulo() {
		return XorStringDecoderA.decode("");
	}

	@Override
	public IntegracaoView getView() {
		if (this.view == null)
			this.view = new IntegracaoAcceraView();

		return this.view;
	}

	/**
	 * No pre-generation check; this step always passes.
	 */
	@Override
	public void verificaGeracaoIntegracao() throws UnicoMensagemUsuarioException {
	}

	@Override
	public void exportarArquivos(String diretorio) throws UnicoMensagemUsuarioException {

		// Saved before generation, so the view's next prefill uses this directory even if
		// generation later fails.
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(),
				658, diretorio, true);

		Filial filial = Contexto.getInstance().getSessao().getFilial();
		
		// Relies on getView having been called already, since this.view is only assigned there.
		dataInicial = this.view.getDataInicial();
		dataFinal = this.view.getDataFinal();

		Map criticas;
		criticas = IntegracaoAcceraRN.getInstance().gerarIntegracao(diretorio, filial, dataInicial, dataFinal);

		if (criticas.isEmpty()) {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		} else {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));

			Remessa remessa = IntegracaoAcceraRN.getInstance().gerarRelatorioCriticas(criticas, "");

			// A null report means nothing is opened, even though criticisms were found.
			if (remessa != null) {
				JanelaRelatorio2.visualizar(remessa);
			}

		}

	}

}
