/*
 * Runs one export run for a branch and reports which files failed. gerarIntegracao looks up the
 * supplier IDs, builds five file exporters and passes each to IntegracaoArquivo.exportaArquivo,
 * collecting any returned error lists under that file's name. gerarIntegracaoJob wraps that run
 * and records one system event whose flag shows whether any file failed. On failure it also builds
 * a PDF of the errors through gerarRelatorioCriticas. That method can be called on its own to keep
 * the report in memory when no directory is given.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos.IntegracaoAcceraClientes;
import br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos.IntegracaoAcceraFiliais;
import br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos.IntegracaoAcceraProdutos;
import br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos.IntegracaoAcceraSaldoEstoque;
import br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos.IntegracaoAcceraVendas;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.XorStringDecoderB;

public class IntegracaoAcceraRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static IntegracaoAcceraRN instance;

	public static IntegracaoAcceraRN getInstance() {
		if (instance == null) {
			instance = new IntegracaoAcceraRN();
		}
		return instance;
	}

	/**
	 * Returns an empty map when every file exported without errors. Otherwise each key is a name
	 * from getNomeArquivo and its value is the error list returned for that file.
	 */
	public Map<String, List<String>> gerarIntegracao(String diretorio, Filial filial, LocalDate periodoInicial, LocalDate periodoFinal) throws UnicoMensagemUsuarioException {
		List idsFornecedores;
		// The supplier ID list feeds the products, stock and sales exporters, so a null or empty
		// result stops the whole run with a user message before any file is written.
		if (Util.listNullOrEmpty(idsFornecedores = EntidadeRN.getInstance().buscarIDsFornecedoresACCERA()))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		// Files are exported in this list order, and an error list returned for one file does not
		// stop the files after it.
		List<IntegracaoArquivo> integracoes = new ArrayList<>();
		integracoes.add(new IntegracaoAcceraProdutos(filial, idsFornecedores, periodoFinal));
		integracoes.add(new IntegracaoAcceraFiliais(filial));
		integracoes.add(new IntegracaoAcceraSaldoEstoque(filial, idsFornecedores, periodoInicial, periodoFinal));
		integracoes.add(new IntegracaoAcceraClientes(filial, periodoFinal));
		integracoes.add(new IntegracaoAcceraVendas(filial, idsFornecedores, periodoInicial, periodoFinal));

		Map<String, List<String>> criticas = new HashMap<>();
		List<String> erros;
		for (IntegracaoArquivo integracao : integracoes) {
			// A null or empty error list counts as success and adds no entry. A later file with
			// the same name would replace the earlier entry in the map.
			if (!Util.listNullOrEmpty(erros = IntegracaoArquivo.exportaArquivo(diretorio, integracao)))
				criticas.put(integracao.getNomeArquivo(), erros);
		}
		return criticas;
	}

	public void gerarIntegracaoJob(Sessao sessao, String diretorio, Filial filial, LocalDate periodoInicial, LocalDate periodoFinal) throws UnicoMensagemUsuarioException {
		Map<String, List<String>> criticas = gerarIntegracao(diretorio, filial, periodoInicial, periodoFinal);

		// With no errors, a success event is logged with status false and no report is built.
		if (criticas.isEmpty()) {
			gravaEventoSistema(sessao, XorStringDecoderB.decode(""), false);
			return;
		}

		// The failure event is flagged true and names the directory. With a non-empty directory,
		// the report produced by the next call is saved as a file there.
		gravaEventoSistema(sessao, XorStringDecoderB.decode("") + diretorio, true);
		gerarRelatorioCriticas(criticas, diretorio);
	}

	private void gravaEventoSistema(Sessao sessao, String mensagem, boolean status) throws UnicoMensagemUsuarioException {
		EventoSistemaCommonRN
			.getInstance()
			.gravaEvento(sessao, status, CategoriaEventoSistema.INFORMACAO, mensagem);
	}

	/**
	 * Writes a PDF with a title, then for each file a heading line, one line per error and a blank
	 * line. Files appear in HashMap iteration order, not export order. With a directory the PDF is
	 * saved there under a timestamped name and null is returned. With a null or empty directory
	 * the report stays in memory and its Remessa is returned.
	 */
	public Remessa gerarRelatorioCriticas(Map<String, List<String>> criticas, String diretorio) throws UnicoMensagemUsuarioException {
		UViewer imp = new UViewer(SaidaRelatorio.PDF, XorStringDecoderB.decode(""), 100);

		if (!Util.stringNullOrEmpty(diretorio)) {
			imp.setNomeArquivo(diretorio
					+ Util.fileSeparator + XorStringDecoderB.decode("")
					+ Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode(""))
					+ XorStringDecoderB.decode(""));
		}

		imp.inicioRelatorio();
		imp.inicioTitulo();
		imp.escreveTitulo(XorStringDecoderB.decode(""), false);
		imp.fimTitulo();

		for (Entry<String, List<String>> arquivo : criticas.entrySet()) {
			imp.inicioLinha();
			imp.escreveTexto(XorStringDecoderB.decode("") + arquivo.getKey());
			imp.fimLinha();

			for (String critica : arquivo.getValue()) {
				imp.inicioLinha();
				imp.escreveColuna(critica);
				imp.fimLinha();
			}
			imp.saltaLinha();
		}

		imp.fimRelatorio();
		if (Util.stringNullOrEmpty(diretorio))
			return imp.getRemessa();

		return null;
	}
}
