/*
 * Holds the state of one SEDIF-SN generation run. The caller sets the period, file name, purpose,
 * branch and session; the run adds the built records of blocks 0, G and 9 and the line counters.
 * contarRegistros must be called once per written record, in file order, because it counts per
 * code and also resets the block-9 count whenever a block-closing record passes. Problems found
 * along the way are gathered in excecoesArquivo instead of being thrown at once.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0000;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0002;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0005;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0030;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0100;
import br.telnerio.commons.sped.sedifsn.bloco9.Registro9020;
import br.telnerio.commons.sped.sedifsn.blocog.RegistroG020;
import br.telnerio.commons.sped.sef.SefException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeradorSedifSnModel {

	private Registro0000 registro0000;
	/**
	 * lista9020, linhasRegistros and excecoesArquivo have no setter. They start empty and are
	 * filled in place through their getters.
	 */
	private List<Registro0002> lista0002 = new ArrayList<>();
	private Registro0005 registro0005;
	private Registro0030 registro0030;
	private Registro0100 registro0100;
	/**
	 * Lines counted since the last x990 record. Because it restarts after G990, it holds the block
	 * 9 total while block 9 is being written.
	 */
	private int linhasBloco9;
	private RegistroG020 registroG020;
	private List<Registro9020> lista9020 = new ArrayList<>();
	/**
	 * Line count per record code, keyed by getRegistro of each counted record.
	 */
	private Map<String, Integer> linhasRegistros = new HashMap<>();
	private int linhasArquivo;
	private List<UnicoException> excecoesArquivo = new ArrayList<>();
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String nomeArquivo;
	private FinalidadeArquivo finalidadeArquivo;
	private Filial filial;
	private Sessao sessao;

	public Registro0000 getRegistro0000() {
		return registro0000;
	}

	public void setRegistro0000(Registro0000 registro0000) {
		this.registro0000 = registro0000;
	}

	public List<Registro0002> getLista0002() {
		return lista0002;
	}

	public void setLista0002(List<Registro0002> lista0002) {
		this.lista0002 = lista0002;
	}

	public Registro0005 getRegistro0005() {
		return registro0005;
	}

	public void setRegistro0005(Registro0005 registro0005) {
		this.registro0005 = registro0005;
	}

	public Registro0030 getRegistro0030() {
		return registro0030;
	}

	public void setRegistro0030(Registro0030 registro0030) {
		this.registro0030 = registro0030;
	}

	public Registro0100 getRegistro0100() {
		return registro0100;
	}

	public void setRegistro0100(Registro0100 registro0100) {
		this.registro0100 = registro0100;
	}

	public int getLinhasBloco9() {
		return linhasBloco9;
	}

	public RegistroG020 getRegistroG020() {
		return registroG020;
	}

	public void setRegistroG020(RegistroG020 registroG020) {
		this.registroG020 = registroG020;
	}

	public List<Registro9020> getLista9020() {
		return lista9020;
	}

	public Map<String, Integer> getLinhasRegistros() {
		return linhasRegistros;
	}

	public int getLinhasArquivo() {
		return linhasArquivo;
	}

	public List<UnicoException> getExcecoesArquivo() {
		return excecoesArquivo;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public FinalidadeArquivo getFinalidadeArquivo() {
		return finalidadeArquivo;
	}

	public void setFinalidadeArquivo(FinalidadeArquivo finalidadeArquivo) {
		this.finalidadeArquivo = finalidadeArquivo;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public Sessao getSessao() {
		return sessao;
	}

	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}

	/** Conta a linha no total do arquivo, no total do registro e no bloco corrente; o registro de encerramento (x990) fecha o bloco. */
	public void contarRegistros(RegistroSedifSn registro) {
		// Every call adds one to the record's code count, to the file total and to linhasBloco9. A
		// missing code starts at 1.
		String codigo = registro.getRegistro();
		Integer quantidade = linhasRegistros.get(codigo);
		linhasRegistros.put(codigo, quantidade == null ? 1 : quantidade + 1);
		linhasArquivo++;
		linhasBloco9++;
		// Any four-character code ending in 990 matches, 9990 included. Counting 9990 therefore
		// sets linhasBloco9 back to 0, so the block 9 total must be read before 9990 is counted.
		// For G990, the counter restarts at 1; for 0990, it restarts at 0.
		if (codigo.length() == 4 && codigo.charAt(1) == '9' && codigo.charAt(2) == '9' && codigo.charAt(3) == '0') {
			// depois do G990 vem o bloco 9, cuja contagem inclui o 9999 escrito depois do 9990
			linhasBloco9 = codigo.charAt(0) == 'G' ? 1 : 0;
		}
	}
}
