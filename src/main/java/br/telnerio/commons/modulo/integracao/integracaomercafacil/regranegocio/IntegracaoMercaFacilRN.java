/*
 * Exports the BI integration files of one company. It checks the target directory and builds one
 * IntegracaoArquivo per file type for the company's branches and period. Each one goes to
 * IntegracaoArquivo.exportaArquivo in a folder named after the company code. Sales and returns are
 * fetched up front through VendasMercaFacilRN and DevolucaoRN, while the other file types are
 * built from the branches and dates. Critiques from any file are logged and make the result false,
 * but one file with critiques does not stop the others.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilCompras;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilComprasItens;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilDevolucao;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilFilial;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilFonecedor;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilGrupoProduto;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilProduto;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilProfissional;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilVendas;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilVendasCanceladas;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos.IntegracaoMercaFacilVendasItens;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Exportação dos arquivos da integração de BI: cadastros (filiais, fornecedores, grupos, produtos, profissionais) e
 * movimento do período (vendas, itens, cancelamentos, compras e devoluções) das filiais de uma empresa, numa pasta
 * da empresa dentro do diretório da integração.
 */
public class IntegracaoMercaFacilRN extends AbstractRegraNegocioSimplificada {

	private static IntegracaoMercaFacilRN instance;

	public static IntegracaoMercaFacilRN getInstance() {
		if (instance == null) {
			instance = new IntegracaoMercaFacilRN();
		}
		return instance;
	}

	/**
	 * Gera os arquivos da empresa.
	 *
	 * @return true quando todos os arquivos foram gravados sem críticas; as críticas vão para o log do sistema
	 */
	public boolean gerarIntegracao(String diretorio, Empresa empresa, List<Filial> filiais, LocalDate dataInicial,
			LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		// A missing directory is a user-facing error and throws, while a missing company or branch
		// list only returns false.
		if (Util.stringNullOrEmpty(diretorio)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (empresa == null || Util.listNullOrEmpty(filiais)) {
			return false;
		}

		// Files go into a subfolder named by the company code; for example a base directory and
		// code 12 give the base, the platform separator and 12.
		String diretorioEmpresa = diretorio + File.separator + empresa.getCodigo();

		// The order of this list is the order in which files are written and critiques are logged:
		// registers first, then the period's movement.
		List<IntegracaoArquivo> integracoes = new ArrayList<>();
		integracoes.add(new IntegracaoMercaFacilFilial(filiais));
		integracoes.add(new IntegracaoMercaFacilFonecedor(filiais));
		integracoes.add(new IntegracaoMercaFacilGrupoProduto(filiais));
		integracoes.add(new IntegracaoMercaFacilProduto(filiais, empresa.getId()));
		integracoes.add(new IntegracaoMercaFacilProfissional(filiais));
		// Sales are queried while the list is built, before any file is written, so an exception
		// from this lookup or the returns lookup stops the method before the first export.
		integracoes.add(new IntegracaoMercaFacilVendas(VendasMercaFacilRN.getInstance().buscaVendas(filiais, dataInicial, dataFinal)));
		integracoes.add(new IntegracaoMercaFacilVendasItens(filiais, dataInicial, dataFinal));
		integracoes.add(new IntegracaoMercaFacilVendasCanceladas(filiais, dataInicial, dataFinal));
		integracoes.add(new IntegracaoMercaFacilCompras(filiais, dataInicial, dataFinal));
		integracoes.add(new IntegracaoMercaFacilComprasItens(filiais, dataInicial, dataFinal));
		// Returns get a new empty HashMap as second argument, so each run starts without entries
		// in it.
		integracoes.add(new IntegracaoMercaFacilDevolucao(DevolucaoRN.getInstance().buscaDevolucoesMercaFacil(filiais, dataInicial, dataFinal),
				new HashMap<>()));

		// Starts true and only ever switches to false, so one file with critiques decides the
		// result.
		boolean semCriticas = true;
		for (IntegracaoArquivo integracao : integracoes) {
			// exportaArquivo returns the critique texts for the file; null or an empty list means
			// it had none.
			List<String> criticas = IntegracaoArquivo.exportaArquivo(diretorioEmpresa, integracao);
			if (!Util.listNullOrEmpty(criticas)) {
				semCriticas = false;
				for (String critica : criticas) {
					// Each critique is logged with the file name and a decoded separator in front,
					// using a decoded first argument.
					LogSistema.escreve(XorStringDecoderB.decode(""), integracao.getNomeArquivo() + XorStringDecoderB.decode("") + critica);
				}
			}
		}
		// True only when every file exported without critiques; for example ten clean files and
		// one with two critiques give false and two log lines.
		return semCriticas;
	}
}
