/*
 * Static helpers that build text lines for management reports and print them through
 * imprimeRelatorioGerencial. Each report reads its own report code from a configuration key. Lines
 * come from fixed constants and file hashes, from the server client, or from local account data,
 * depending on the PDV's role. Each method returns the printer call's result. The open-accounts
 * report instead returns true without printing when it has no lines.
 */
package Requisitos.RN;

import Requisitos.DadosPafEcf;

import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientPafFactory;
import Sistema.Util.ArquivoPafEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import evlarix.regranegocio.ContaClienteRN;

import evdemex.PerfilPafEcf;
import evdemex.dto.pdv.paf.RelatorioGourmetRequest;

public class RelatoriosGerenciaisPafEcf {

	/**
	 * Private constructor; the class is used only through its static methods.
	 */
	private RelatoriosGerenciaisPafEcf() {
		
	}

	public static boolean parametrosConfiguracao(PdvControl pdvControl) {

		List<String> relatorio = new ArrayList<>();

		relatorio.add("      Parametros de configuracao        ");
		relatorio.add("----------------------------------------");
		// The configured requirements profile is taken from the current session.
		relatorio.add("Perfil de requisitos configurado: "+PerfilPafEcf.getPerfilConfigurado(pdvControl.getSessao())); 

		String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialConfiguracaoPafEcf");
		return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
	}

	public static boolean identificacaoPafEcf(PdvControl pdvControl) {

		List<String> relatorio = new ArrayList<>();

		relatorio.add("Identificacao do PAF-ECF");
		relatorio.add(".");
		relatorio.add("Identificacao da empresa desenvolvedora");
		relatorio.add(".");
		relatorio.add("CNPJ        : "+Util.formatarString(DadosPafEcf.CNPJ_DESENVOLVEDOR,"##.###.###/####-##"));
		relatorio.add("Razao Social: "+DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR);
		relatorio.add("Endereco    : "+DadosPafEcf.ENDERECO_L1_DESENVOLVEDOR);
		relatorio.add("              "+DadosPafEcf.ENDERECO_L2_DESENVOLVEDOR);
		relatorio.add("Telefone    : "+DadosPafEcf.TELEFONE_DESENVOLVEDOR);
		relatorio.add("Contato     : "+DadosPafEcf.NOME_RESPONSAVEl);
		relatorio.add(".");
		relatorio.add("Identificacao do PAF-ECF");
		relatorio.add(".");
		relatorio.add("Nome comercial : "+DadosPafEcf.NOME_SISTEMA);
		relatorio.add("Versao         : "+DadosPafEcf.VERSAO);
		relatorio.add("Numero do laudo: "+DadosPafEcf.LAUDO);
		relatorio.add("Versao da ER-PAF-ECF : "+DadosPafEcf.VERSAO_ER_PAFECF);
		relatorio.add(".");
		relatorio.add("Nome do principal executavel: evdemex.jar");
		// The hash is computed from the executable file found by that relative name.
		relatorio.add("MD-5 do principal executavel: "+Util.getMd5String("evdemex.jar"));
		relatorio.add(".");
		relatorio.add("Nome dos demais arquivos que executam funcoes");
		relatorio.add("a que se refere a alinea \"a\" do item 1 do");
		relatorio.add("Requisito XI e o seu respectivos codigos MD-5:");
		relatorio.add(".");

		List<ArquivoPafEcf> arquivos = ArquivoPafEcf.getLista();

		// The longest name is found first and passed to padl as the width, so hash columns line
		// up; with names of 5 and 9 characters, both are sized to 9.
		int maiorTamanho = 0;
		
		for ( ArquivoPafEcf arquivo: arquivos) {
			if ( arquivo.getNome().length() > maiorTamanho ) {
				maiorTamanho = arquivo.getNome().length();
			}
		}
		
		for (int i = 0 ; i < arquivos.size(); i++ ) {
			relatorio.add(Util.padl(arquivos.get(i).getNome(), maiorTamanho)+" MD-5: "+Util.getMd5String(arquivos.get(i).getPath()));
		}

		relatorio.add(".");
		relatorio.add("Nome do arquivo texto que contem a lista de");
		relatorio.add("arquivos autenticados, a que se refere a");
		relatorio.add("alinea \"b\" do item 1 do Requisito XI e");
		relatorio.add("o seu respectivo codigo MD-5 gravado no");
		relatorio.add("arquivo auxiliar criptografado conforme a");
		relatorio.add("alinea \"c\" do item 1 do Requsito XI:");
		relatorio.add(".");
		// This hash comes from PdvControl and is not computed here like the ones above.
		relatorio.add("md5.txt   MD-5: "+pdvControl.getMd5());
		

		// Only ECFs registered under the branch's CNPJ are listed.
		List<Ecf> ecfs = EcfRN.getInstance().buscarListaEcfPorFilial(pdvControl.getSessao().getFilial().getCnpj());

		
		
		ecfs.sort((o1, o2) -> Util.compararObjetos(o1.getNumeroSerie(), o2.getNumeroSerie()));

		// A TreeSet keeps serials in natural string order and drops repeats, so the current ECF
		// appears once even when it is also registered for the branch.
		Set<String> numerosSeriesAutorizados = new TreeSet<>();

		// adiciona o número de série da ecf atual 
		numerosSeriesAutorizados.add(pdvControl.getEcfNumeroSerie());
		// adiciona os numeros de série das ecfs da filial
		for (Ecf ecf : ecfs) {
			numerosSeriesAutorizados.add(ecf.getNumeroSerie());
		}

		relatorio.add(".");
		relatorio.add("Data de emissao do Laudo de Analise");
		relatorio.add("Funcional do PAF-ECF pelo Orgao");
		relatorio.add("Tecnico Credenciado");
		relatorio.add(DadosPafEcf.DATA);
		relatorio.add(".");
		relatorio.add("ECFs autorizados:");
		relatorio.addAll(numerosSeriesAutorizados);

		String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialIdentificacaoPafEcf");
		return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
	}

	public static List<String> getRelatorioContasEmAberta(PdvControl pdvControl, boolean naoGerarSemContasEmAberto) throws UnicoMensagemUsuarioException {

		// A replicator cash desk builds the report from local account data; any other PDV asks the
		// server, passing the same flag in the request.
		if (pdvControl.isCaixaReplicador()) {
			return ContaClienteRN.getInstance().relatorioContasEmAberta(naoGerarSemContasEmAberto);
		}

		RelatorioGourmetRequest request = new RelatorioGourmetRequest();
		
		request.setNaoGerarSemContasEmAberto(naoGerarSemContasEmAberto);
		
		return ClientPafFactory.getIt(pdvControl).relatorioContasEmAberta(request);
	}
	
	public static boolean relatorioContasEmAberta(PdvControl pdvControl, boolean naoGerarSemContasEmAberto) throws UnicoMensagemUsuarioException {

		List<String> relatorio = getRelatorioContasEmAberta(pdvControl, naoGerarSemContasEmAberto);

		// A null or empty report means nothing to print and counts as success.
		if (Util.collectionNullOrEmpty(relatorio)) {
			return true;
		}

		String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialContasAbertas");
		return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
	}

	public static boolean transferenciasContas(PdvControl pdvControl) throws UnicoMensagemUsuarioException{
		String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialTransferenciaConta");
		// The lines come from the server; a UnicoMensagemUsuarioException reaches the caller
		// before anything is printed.
		List<String> relatorio = ClientPafFactory.getIt(pdvControl).relatorioTransferenciaMesas();
		return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
	}
	
}
