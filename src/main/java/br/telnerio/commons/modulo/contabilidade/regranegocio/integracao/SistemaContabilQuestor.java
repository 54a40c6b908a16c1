/*
 * Imports and exports accounting data as plain text held in Malote bundles. leArquivo reads every
 * file in a Remessa and keeps only lines whose leading code is numeric, in either a tab-separated
 * or a fixed-width layout. The two chart-of-accounts readers parse that same pair of layouts: one
 * measures the width of each code level, and the other builds one ContaContabil per line.
 * importarPlanoContasGerencial reads hierarchy records straight from the bundle. exportarDados
 * writes the opposite direction, one text line per posting, into a new single-file bundle.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * InputStreamReader and PrintStream below use the platform default charset, so files are read and
 * written in whatever encoding the running JVM defaults to.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SistemaContabilQuestor implements SistemaContabil {

	@Override
	public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> conteudo) throws UnicoMensagemUsuarioException {
		ConfiguracaoContabilidade contabilidade = new ConfiguracaoContabilidade();

		// Maps a 1-based level position to the widest segment seen at that level across all lines.
		Map<Integer, Integer> niveis = new HashMap<>();
		for (String linha : conteudo) {
			String[] codigos;
			// Tab-separated lines carry the code in the third column, and fixed-width lines carry
			// it in characters 19 to 80. A line shorter than 81 characters, or with fewer than
			// three tab columns, throws an index exception here.
			if (linha.contains("\t")) {
				codigos = linha.split("\t")[2].trim().split(XorStringDecoderB.decode(""));
			} else {			
				codigos = linha.substring(19, 81).trim().split(XorStringDecoderB.decode(""));
			}
			
			String codigo = codigos[0];
			
			String[] partes;
			if (codigo.contains(XorStringDecoderB.decode(""))) {
				partes = codigo.split(XorStringDecoderB.decode(""));
			} else {
				partes = new String[]{codigo};
			}
			
			// Each line fills keys 1 through its segment count, so the keys always form a
			// contiguous run from 1. For example, codes with segment widths 1,2,3 and 1,1 give
			// {1=1, 2=2, 3=3}.
			for (int i = 1; i <= partes.length; i++) {				
				String parte = partes[i - 1];
				int tamanho = parte.length();
				if (tamanho > niveis.getOrDefault(i, 0)) {
					niveis.put(i, tamanho);					
				}
			}			
		}
		
		// Because the keys are contiguous, the map size equals the deepest level found. Empty
		// input yields zero levels.
		contabilidade.setNumeroNiveisPlano(niveis.size());

		for (Map.Entry<Integer, Integer> entry : niveis.entrySet()) {
			// Sets one bean property per level, named by a fixed prefix plus the level number, to
			// that level's maximum width.
			BeanUtil.set(contabilidade, XorStringDecoderB.decode("") + entry.getKey(), entry.getValue());    
		}

		return contabilidade;
	}

	@Override
	public List<ContaContabil> importarPlanoContasContabil(List<String> conteudo) throws UnicoMensagemUsuarioException {
		List<ContaContabil> contas = new ArrayList<>();
		
		for (String linha : conteudo) {
			String reduzido;
			String codigo;
			String tipo;
			String[] partes;
			if(linha.contains("\t")) {
				String[] colunas = linha.split("\t");
				if (colunas[2].contains("\t")) {
					partes = colunas[2].trim().split(XorStringDecoderB.decode(""));
				} else {
					// In the tab layout, the code comes from the third column and the description
					// from the fourth.
					partes = new String[]{colunas[2], colunas[3]};
				}
				reduzido = colunas[0].trim();
				codigo = partes[0];
				tipo = colunas[1].trim().substring(0, 1);
			} else {			
				// In the fixed-width layout, characters 19 to 99 hold the code followed by the
				// description, characters 0 to 13 hold the reduced code, and character 16 holds
				// the type.
				partes = linha.substring(19, 100).trim().split(XorStringDecoderB.decode(""));
				reduzido = linha.substring(0, 14).trim();
				codigo = partes[0];
				tipo = linha.substring(16, 17);
			}
			
			String[] codigos;
			if (codigo.contains(XorStringDecoderB.decode(""))) {
				codigos = codigo.split(XorStringDecoderB.decode(""));
			} else {
				codigos = new String[]{codigo};
			}
			
			// A line with no description after the code is skipped and produces no account.
			if(partes.length <= 1) {
				continue;
			}
			
			ContaContabil conta = new ContaContabil();
		    //Codigo Reduzido
			conta.setCodigoReduzido(Util.apenasNumeros(reduzido));
		    //Codigo Extenso
			conta.setCodigoExtenso(Util.apenasNumeros(codigo));
		    //Codigo Extenso Pai
			conta.setCodigoExtensoContaPaiImportacao(this.getCodigoContaPai(codigos));  
		    //Data cadastro
			conta.setDataCadastro(DataHoraFactory.getData());
		    //Data ultima alteracao
			conta.setDataUltimaAlteracao(conta.getDataCadastro());
		    //Descricao
			conta.setDescricao(partes[1]);
		    //Flag para indicar a conta que encerra o exercicio
			conta.setGrupoEncerraExercicio(Boolean.FALSE);
		    //Flag para indicar se a conta possui centro de custo
			conta.setGrupoTemCentroCusto(Boolean.FALSE);
		    //Flag para marcar se a conta esta inativa no sistema
			conta.setInativa(Boolean.FALSE);
		    //Definindo natureza da conta
			conta.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(codigos[0],2)) );
		    //Classificacao da conta
			for (int i = 1; i <= codigos.length; i++) {
				// Copies each code segment into the numbered classification property for its
				// level, so a three-segment code fills levels 1 to 3.
				BeanUtil.set(conta, XorStringDecoderB.decode("") + i, codigos[i - 1]);    
			}
		    //Tipo da conta (Sintetica ou Analitica)
				conta.setTipoContaContabil(Util.stringNullOrEmpty(tipo) ? TipoContaContabil.ANALITICA : TipoContaContabil.getById(tipo) );
		    //Define o nivel da conta no plano
			conta.setNivelConta(codigos.length);
			
			contas.add(conta);
		}
		
		return contas;
	}
	
	/**
	 * Joins every segment except the last, with no separator, to form the parent's extended code.
	 * For example, segments 1, 01 and 001 give 101. A single-segment code yields an empty string.
	 */
	private String getCodigoContaPai(String[] codigos) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < codigos.length - 1; i++) {
			builder.append(codigos[i]);
		}
		return builder.toString();
	}

	@Override
	public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa remessa) throws UnicoMensagemUsuarioException  {
		List<HierarquiaPlanoContas> planosContas = new ArrayList<>();
		
		Malote malote = remessa.getMalote();
		for (String arquivo : malote.getConteudo()) {
			ByteArrayInputStream bais = new ByteArrayInputStream(malote.extrai(arquivo));
			BufferedReader br = new BufferedReader(new InputStreamReader(bais));
			String linha = null;
			
			try {
				while ((linha = br.readLine()) != null) {
					// Each record needs at least four fields: code, name, movement-type id and
					// integration account id. Long.valueOf throws NumberFormatException if the
					// fourth field is not numeric.
					String[] split = linha.split("");
					
					HierarquiaPlanoContas partida = new HierarquiaPlanoContas();
					partida.setCodigo(split[0]);
					partida.setNome(split[1]);
					partida.setTipoMovimento((TipoMovimentoPlanoContas) EnumUtils.getPorId(TipoMovimentoPlanoContas.class,split[2]));
					partida.setIdContaContabilIntegracao(Long.valueOf(split[3]));
					
					planosContas.add(partida);
				}
			} catch (IOException e) {
				// A read failure on any file aborts the whole import and discards records already
				// parsed from earlier files.
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
		
		return planosContas;
	}	
	
	@Override
	public Remessa exportarDados(String nomeArquivo, List<IntegracaoContabilLancamento> lancamentos, String tabulacao) throws UnicoMensagemUsuarioException {
		Malote malote = new Malote();
		Remessa remessa = new Remessa(malote);

		try {
			ByteArrayOutputStream baosContas = new ByteArrayOutputStream();
			PrintStream outputContas = new PrintStream(baosContas);

			// A null list still produces an empty file in the bundle.
			if (lancamentos != null) {
				for (IntegracaoContabilLancamento integracaoContabilLancamento : lancamentos) {

					outputContas.append(XorStringDecoderB.decode(""));
					// The posting's filial must be present, since its CNPJ is read without a null
					// check. A missing date, account or value is written as empty text so the
					// field count per line stays fixed.
					outputContas.append(integracaoContabilLancamento.getFilial().getCnpj());
					outputContas.append("");
					outputContas.append(integracaoContabilLancamento.getData() != null ? Util.formataDataHora(integracaoContabilLancamento.getData(), "") : "");
					outputContas.append("");
					outputContas.append(integracaoContabilLancamento.getNumeroDocumento());
					outputContas.append("");
					outputContas.append(integracaoContabilLancamento.getContaDebito() != null ? integracaoContabilLancamento.getContaDebito().getCodigoReduzido() : "");
					outputContas.append("");
					outputContas.append(integracaoContabilLancamento.getContaCredito() != null ? integracaoContabilLancamento.getContaCredito().getCodigoReduzido() : "");
					outputContas.append("");
					outputContas.append(integracaoContabilLancamento.getValor() != null ? integracaoContabilLancamento.getValor().toString() : "");
					outputContas.append("");
					outputContas.append(XorStringDecoderB.decode(""));
					outputContas.append("" + integracaoContabilLancamento.getHistorico() + "");
					outputContas.append("");
					outputContas.append(Util.lineSeparator);// Quebra de linha
				}
			}

			// The stream is flushed and closed before the buffer is handed to the bundle, so every
			// appended byte is included.
			outputContas.flush();
			outputContas.close();
			baosContas.close();

			malote.inclui(nomeArquivo, baosContas);

		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),e);
		}

		return remessa;
	}

	@Override
	public List<String> leArquivo(Remessa remessa) throws UnicoMensagemUsuarioException {
		List<String> linhas = new ArrayList<>();
		Malote malote = remessa.getMalote();
		try {
			List<String> arquivos = malote.getConteudo();
			for (String arquivo : arquivos) {
				BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(malote.extrai(arquivo))));
				String linha = null;
				while ((linha = br.readLine()) != null) {
					// Lines under 10 characters are dropped before any substring is taken.
					if (linha.length() < 10) {
						continue;
					}

					String codigo;
					if (!linha.contains("\t")) {
						codigo = linha.substring(0, 14).trim();
					} else {
						codigo = linha.split("\t")[0];
					}
					// Lines whose leading code is not purely numeric, such as headers and totals,
					// are discarded, so callers receive only account lines.
					if (!Util.isApenasNumeros(codigo)) {
						continue;
					}
					
					linhas.add(linha);
				}
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		return linhas;
	}
	
	@Override
	public String getNomeArquivoExportacao(String codigoFilial, LocalDate data) {
		StringBuilder nome = new StringBuilder();
		
		// Uniqueness comes only from the current epoch milliseconds placed between a fixed prefix
		// and suffix, so two calls within the same millisecond return the same name.
		nome.insert(0, XorStringDecoderB.decode("")).append(System.currentTimeMillis()).append(XorStringDecoderB.decode(""));
		
		return nome.toString();
	}
}
