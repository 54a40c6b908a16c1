package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;

import java.time.LocalDate;

/**
 * Gera o arquivo do SEDIF-SN (DeSTDA) da filial da sessao para o periodo informado.
 */
public class SedifSnRN {

	private static SedifSnRN instance;

	public static SedifSnRN getInstance() {
		if (instance == null) {
			instance = new SedifSnRN();
		}
		return instance;
	}

	public Remessa gerarSedifSn(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo, FinalidadeArquivo finalidadeArquivo, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		GeradorSedifSnModel model = new GeradorSedifSnModel();
		model.setSessao(sessao);
		model.setFilial(sessao.getFilial());
		model.setDataInicial(dataInicial);
		model.setDataFinal(dataFinal);
		model.setNomeArquivo(nomeArquivo);
		model.setFinalidadeArquivo(finalidadeArquivo);

		ArquivoSedifSn arquivo = new ArquivoSedifSn(model);
		arquivo.gerarArquivo();

		Malote malote = new Malote();
		malote.inclui(nomeArquivo, arquivo.getBaos());
		malote.fecha();
		return new Remessa(malote);
	}
}
