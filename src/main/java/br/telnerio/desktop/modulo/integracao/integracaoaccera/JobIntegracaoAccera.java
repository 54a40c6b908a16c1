/*
 * Job used by the immediate run and the schedule. It reads the output directory from property 677
 * for the current filial. It fails with a user message when that directory is empty or missing on
 * disk. Otherwise it generates the integration for the range from 30 days ago up to today.
 */
package br.telnerio.desktop.modulo.integracao.integracaoaccera;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.JobIntegracao;
import br.telnerio.commons.modulo.integracao.integracaoaccera.regranegocio.IntegracaoAcceraRN;

import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.XorStringDecoderA;

public class JobIntegracaoAccera extends JobIntegracao {

	@Override
	public void executar() throws UnicoMensagemUsuarioException {

		String diretorio = PropriedadeRN.getInstance().getPropriedadeString(
				Contexto.getInstance().getFilial(), 677
		);

		// Covers both a property that was never saved and one saved as an empty string.
		if (Util.stringNullOrEmpty(diretorio)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// Files.exists also returns false when the path's existence cannot be determined, so an
		// unreadable location is rejected here too.
		if (!Files.exists(Paths.get(diretorio))) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + diretorio + XorStringDecoderA.decode(""));
		}

		// Unlike the manual export, the range is fixed and not user-chosen: it runs from the
		// current date minus 30 days to the current date.
		IntegracaoAcceraRN.getInstance().gerarIntegracaoJob(
				Contexto.getInstance().getSessao(),
				diretorio,
				Contexto.getInstance().getFilial(),
				DataHoraFactory.getData().minusDays(30),
				DataHoraFactory.getData());
	}

}
