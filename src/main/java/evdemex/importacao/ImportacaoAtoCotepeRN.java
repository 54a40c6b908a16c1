/*
 * Imports a file into the shared model, which every step reads from and writes to. The ReducaoZ
 * reader always reads the remessa's malote first, and the Operacoes reader reads it when needed.
 * ImportacaoAtoCotepeAnalise then checks the loaded data, and the results are either saved,
 * reported or corrected. Reading must finish before the analysis runs, because the analysis uses
 * the errors and initial period that the readers store on the model.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.util.ArrayList;
import java.util.List;

import evdemex.importacao.erroanalises.ErroAnalise;

import unnamed.XorStringDecoderB;

public class ImportacaoAtoCotepeRN extends AbstractRegraNegocioSimplificada {

	/**
	 * A single eagerly created instance is returned to every caller; this class declares no
	 * fields, so each call's state lives in the model passed in.
	 */
	private static final ImportacaoAtoCotepeRN instance = new ImportacaoAtoCotepeRN();

	public static ImportacaoAtoCotepeRN getInstance() {
		return instance;
	}

	public Remessa importa(Remessa remessa, ImportacaoAtoCotepeModel model, boolean comOperacoes, String arquivo) throws UnicoMensagemUsuarioException {
		// isNota defaults to true, so both readers get setFile(true).
		return this.importa(remessa, model, comOperacoes, arquivo, true);
	}

	public Remessa importa(Remessa remessa, ImportacaoAtoCotepeModel model, boolean comOperacoes, String arquivo, boolean isNota) throws UnicoMensagemUsuarioException {
		Malote malote = remessa.getMalote();
		ImportacaoAtoCotepeReducaoZ importacaoAtoCotepeReducaoZ = 
			new ImportacaoAtoCotepeReducaoZ(model);
		importacaoAtoCotepeReducaoZ.setFile(isNota);
		// Which decoded argument the reader gets depends on comOperacoes.
		importacaoAtoCotepeReducaoZ.leArquivo(malote, comOperacoes ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
								
		if(comOperacoes) {
			ImportacaoAtoCotepeOperacoes importacaoCotepeOperacoes =
				new ImportacaoAtoCotepeOperacoes(model, true, arquivo);
			importacaoCotepeOperacoes.setFile(isNota);
			// The operations reader runs after the ReducaoZ reader and fills the same model.
			importacaoCotepeOperacoes.leArquivo(malote, XorStringDecoderB.decode(""));
		}
		
		// The analysis runs here whenever the flag is set, even if reading recorded errors.
		if(model.isAtualizarCupomDivergente()) {
			model.getProgresso().atualizaTitulo(XorStringDecoderB.decode(""));
			model.getProgresso().atualizaLabelAcao(XorStringDecoderB.decode(""));
			(new ImportacaoAtoCotepeAnalise(model)).analisar();
		}

		if (model.getErros().isEmpty()) {
			(new GravarImportacaoAtoCotepe(model)).gravar();
		}

		model.getErrosAnalise().forEach(e -> model.addAdvertencia(e.getDescricao()));
		return this.imprimirErrosAdvertenciasSeExistirem(model.getErros(), model.getAdvertencias());
	}

	public Remessa analisa(Remessa remessa, ImportacaoAtoCotepeModel model, String arquivo) throws UnicoMensagemUsuarioException {
		Malote malote = remessa.getMalote();
		ImportacaoAtoCotepeReducaoZ importacaoCotepeReducaoZ = 
			new ImportacaoAtoCotepeReducaoZ(model);
		importacaoCotepeReducaoZ.leArquivo(malote, XorStringDecoderB.decode(""));
		ImportacaoAtoCotepeOperacoes importacaoCotepeOperacoes = 
			new ImportacaoAtoCotepeOperacoes(model, false, arquivo);
		importacaoCotepeOperacoes.leArquivo(malote, XorStringDecoderB.decode(""));
		// Copies the list so that adding analysis descriptions below leaves the model's own error
		// list unchanged.
		List<String> erros = new ArrayList<>(model.getErros());
		// The analysis runs only when reading recorded no errors and produced an initial period.
		if (model.getErros().isEmpty() && model.getPeriodoInicial() != null) {
			ImportacaoAtoCotepeAnalise importacaoCotepeAnalise =
				new ImportacaoAtoCotepeAnalise(model);
			importacaoCotepeAnalise.analisar();
			for(ErroAnalise erro : importacaoCotepeAnalise.getErrosAnalise()) {
				erros.add(erro.getDescricao());
			}
		}
		// Warnings are passed as null, so a report is printed only when erros is non-empty.
		return this.imprimirErrosAdvertenciasSeExistirem(erros, null);
	}

	public List<String> corrigir(Remessa remessa, ImportacaoAtoCotepeModel model, String arquivo, boolean corrigir) throws UnicoMensagemUsuarioException {
		return this.corrigir(remessa, model, arquivo, corrigir, true);
	}

	public List<String> corrigir(Remessa remessa, ImportacaoAtoCotepeModel model, String arquivo, boolean emitirErrosAtoCotep
			, boolean percorrerNotas) throws UnicoMensagemUsuarioException {
		List<ErroAnalise> erros = null;
		// When the flag is false, the file is read again and analysed fresh; when it is true, the
		// analysis errors already stored on the model are reused.
		if (!emitirErrosAtoCotep) {
			Malote malote = remessa.getMalote();
			
			ImportacaoAtoCotepeReducaoZ importacaoAtoCotepeReducaoZ = 
				new ImportacaoAtoCotepeReducaoZ(model);
			importacaoAtoCotepeReducaoZ.setFile(percorrerNotas);
			importacaoAtoCotepeReducaoZ.leArquivo(malote, XorStringDecoderB.decode(""));
			
			ImportacaoAtoCotepeOperacoes importacaoAtoCotepeOperacoes = 
				new ImportacaoAtoCotepeOperacoes(model, false, arquivo);
			importacaoAtoCotepeOperacoes.setFile(percorrerNotas);										   			
			importacaoAtoCotepeOperacoes.leArquivo(malote, XorStringDecoderB.decode(""));

			if (model.getPeriodoInicial() != null) {
				ImportacaoAtoCotepeAnalise importacaoAtoCotepeAnalise = new ImportacaoAtoCotepeAnalise(model);
				importacaoAtoCotepeAnalise.analisar();
				erros = importacaoAtoCotepeAnalise.getErrosAnalise();
			}
		} else {
			erros = model.getErrosAnalise();
		}

		// This runs in both branches, and its messages come first in the returned list.
		List<String> erroRecomposicaoGT = (new GravarImportacaoAtoCotepe(model)).importarReducaoComRecomposicaoGT();
		List<String> listErros = new ArrayList<>(erroRecomposicaoGT);
		// erros stays null when no initial period was read; the result then holds only the GT
		// messages.
		if (erros != null) {
			for(ErroAnalise erro : erros) {
				// Each error is corrected using the model's session before its description is
				// collected.
				erro.corrigir(model.getSessao());
				listErros.add(erro.getDescricao());
			}
		}
		return listErros;
	}

	protected Remessa imprimirErrosAdvertenciasSeExistirem(List<String> erros, List<String> advertencias) throws UnicoMensagemUsuarioException {
		// Returns null when both lists are null or empty; for example, empty erros with null
		// advertencias gives null and no report.
		return Util.collectionNullOrEmpty(erros) && Util.collectionNullOrEmpty(advertencias) ? 
				null 
					: (new ImportacaoAtoCotepeRelatorio(erros, advertencias)).imprimir();
	}
}
