package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contabil.IndicadorFormaEscrituracao;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.SpedContabilException;
import br.telnerio.commons.sped.contabil.bloco0.Registro0000;
import br.telnerio.commons.sped.contabil.bloco0.Registro0001;
import br.telnerio.commons.sped.contabil.bloco0.Registro0007;
import br.telnerio.commons.sped.contabil.bloco0.Registro0020;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI010;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ005;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ900;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco0;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco9;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;
import br.telnerio.desktop.util.JanelaProgresso;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressFBWarnings(value = "DLS_DEAD_LOCAL_STORE", justification = "Falso positivo")
public class GeradorSpedContabilModel extends AbstractRemota {
    
    /**
     * Start and end of the reporting period; nothing here checks that the start precedes the end.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    private String nomeArquivo;
    private Filial empresa;
    private ExercicioContabil exercicio;
    private IndicadorFormaEscrituracao indicadorFormaEscrituracao;
    private boolean usaDataInicialPadrao;
    private String numeroOrdemLivroDiario;
    /**
     * Progress window passed along for the generation run; this class only stores it.
     */
    private JanelaProgresso progress;
    private TipoContabilizacaoSped tipoContabilizacaoSped;
    
    /**
     * Errors collected while building the file; the getter returns this same list, so callers add
     * to it directly.
     */
    private List<SpedContabilException> excecoesArquivo;
    /**
     * Record code mapped to how many lines of that code were counted. The TreeMap keeps the codes
     * in natural String order, so "0000" comes before "I010", which comes before "J005", because
     * digits sort ahead of uppercase letters.
     */
    private Map<String, Integer> linhasRegistros;
    
    private Registro0000 registro0000;
    private Registro0001 registro0001;
    /**
     * Blocks 0007 and 0020 may occur several times, so they are held as lists while the other
     * records are single instances.
     */
    private List<Registro0007> registros0007;
    private List<Registro0020> registros0020;
    
    private RegistroI010 registroI010;
    
    private RegistroJ005 registroJ005;
    private RegistroJ900 registroJ900;
    
    //Totalizadores
    private int linhasBloco0;
    private int linhasBlocoI;
    private int linhasBlocoJ;
    private int linhasBloco9;
    /**
     * Counts every record passed to contarRegistros, including those that match none of the four
     * block interfaces, so it can exceed the sum of the block totals.
     */
    private int linhasArquivo;

    /**
     * Creates the collections up front so that counting and list additions need no null checks;
     * dates, records and counters stay null or zero until set.
     */
    public GeradorSpedContabilModel() {
        excecoesArquivo = new ArrayList<>();
        linhasRegistros = new TreeMap<>();
        registros0007 = new ArrayList<>();
        registros0020 = new ArrayList<>();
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

    public Filial getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Filial empresa) {
        this.empresa = empresa;
    }
    
    public Registro0000 getRegistro0000() {
        return registro0000;
    }

    public void setRegistro0000(Registro0000 registro) {
        this.registro0000 = registro;
    }

    public Registro0001 getRegistro0001() {
        return registro0001;
    }

    public void setRegistro0001(Registro0001 registro0001) {
        this.registro0001 = registro0001;
    }    
    

    public RegistroI010 getRegistroI010() {
        return registroI010;
    }

    public void setRegistroI010(RegistroI010 registroI010) {
        this.registroI010 = registroI010;
    }

    public RegistroJ005 getRegistroJ005() {
        return registroJ005;
    }

    public void setRegistroJ005(RegistroJ005 registroJ005) {
        this.registroJ005 = registroJ005;
    }

    public RegistroJ900 getRegistroJ900() {
        return registroJ900;
    }

    public void setRegistroJ900(RegistroJ900 registroJ900) {
        this.registroJ900 = registroJ900;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public List<SpedContabilException> getExcecoesArquivo() {
        return excecoesArquivo;
    }

    /**
     * Replaces the shared list; code still holding the old reference will no longer see new
     * errors.
     */
    public void setExcecoesArquivo(List<SpedContabilException> excecoes) {
        this.excecoesArquivo = excecoes;
    }

    public int getLinhasBloco0() {
        return linhasBloco0;
    }

    public void setLinhasBloco0(int linhasBloco0) {
        this.linhasBloco0 = linhasBloco0;
    }

    public int getLinhasBlocoI() {
        return linhasBlocoI;
    }

    public void setLinhasBlocoI(int linhasBlocoI) {
        this.linhasBlocoI = linhasBlocoI;
    }

    public int getLinhasBlocoJ() {
        return linhasBlocoJ;
    }

    public void setLinhasBlocoJ(int linhasBlocoJ) {
        this.linhasBlocoJ = linhasBlocoJ;
    }

    public int getLinhasBloco9() {
        return linhasBloco9;
    }

    public void setLinhasBloco9(int linhasBloco9) {
        this.linhasBloco9 = linhasBloco9;
    }

    public Map<String, Integer> getLinhasRegistros() {
        return linhasRegistros;
    }

    /**
     * The map must be non-null before contarRegistros runs. A map without sorted keys would lose
     * the code ordering that the TreeMap default provides.
     */
    public void setLinhasRegistros(Map<String, Integer> linhasRegistros) {
        this.linhasRegistros = linhasRegistros;
    }

    public int getLinhasArquivo() {
        return linhasArquivo;
    }

    public void setLinhasArquivo(int linhasArquivo) {
        this.linhasArquivo = linhasArquivo;
    }

    public List<Registro0007> getRegistros0007() {
        return registros0007;
    }

    public void setRegistros0007(List<Registro0007> registros0007) {
        this.registros0007 = registros0007;
    }

    public List<Registro0020> getRegistros0020() {
        return registros0020;
    }

    public void setRegistros0020(List<Registro0020> registros0020) {
        this.registros0020 = registros0020;
    }

    public ExercicioContabil getExercicio() {
        return exercicio;
    }

    public void setExercicio(ExercicioContabil exercicio) {
        this.exercicio = exercicio;
    }

    /**
     * Lazily defaults to LIVRO_DIARIO and stores it, so a null set later falls back to the same
     * default on the next read.
     */
    public IndicadorFormaEscrituracao getIndicadorFormaEscrituracao() {
        if (indicadorFormaEscrituracao == null) {
            indicadorFormaEscrituracao = IndicadorFormaEscrituracao.LIVRO_DIARIO;
        }
        return indicadorFormaEscrituracao;
    }

    public void setIndicadorFormaEscrituracao(IndicadorFormaEscrituracao indicadorFormaEscrituracao) {
        this.indicadorFormaEscrituracao = indicadorFormaEscrituracao;
    }

    public boolean isUsaDataInicialPadrao() {
        return usaDataInicialPadrao;
    }

    public void setUsaDataInicialPadrao(boolean usaDataInicialPadrao) {
        this.usaDataInicialPadrao = usaDataInicialPadrao;
    }

    public String getNumeroOrdemLivroDiario() {
        return numeroOrdemLivroDiario;
    }

    public void setNumeroOrdemLivroDiario(String numeroOrdemLivroDiario) {
        this.numeroOrdemLivroDiario = numeroOrdemLivroDiario;
    }    

    /**
     * Call once per record written to the file, so the block totals, the file total and the
     * per-code counts stay consistent with each other.
     */
    public void contarRegistros(RegistroSpedContabil registroSped) {
        contarLinhasBloco(registroSped);
        contarLinhasRegistros(registroSped);
    }

    /**
     * The first occurrence of a code stores 1 and later ones add 1: three records with code "I200"
     * leave "I200"=3. A null code would fail, since TreeMap with natural ordering rejects null
     * keys.
     */
    private void contarLinhasRegistros(RegistroSpedContabil registroSped) {
        String registro = registroSped.getRegistro();
        Integer contagem;
        // Reads and assigns in one step; the null result distinguishes a code that has not been
        // seen yet from one that has.
        if ((contagem = getLinhasRegistros().get(registro)) == null) {
            contagem = 1;
        } else {
            contagem++;
        }
        getLinhasRegistros().put(registro, contagem);
    }

    /**
     * The checks run in the order 0, I, J, 9 and stop at the first interface the record
     * implements. A record implementing more than one counts only toward the earliest block, and a
     * record implementing none adds to no block total.
     */
    private void contarLinhasBloco(RegistroSpedContabil registroSped) {
        if (registroSped instanceof RegistroSpedContabilBloco0) {
            linhasBloco0++;
        } else if (registroSped instanceof RegistroSpedContabilBlocoI) {
            linhasBlocoI++;
        } else if (registroSped instanceof RegistroSpedContabilBlocoJ) {
            linhasBlocoJ++;
        } else if (registroSped instanceof RegistroSpedContabilBloco9) {
            linhasBloco9++;
        }
        // Incremented for every record regardless of which branch matched.
        linhasArquivo++;
    }

    public JanelaProgresso getProgress() {
        return progress;
    }

    public void setProgress(JanelaProgresso progress) {
        this.progress = progress;
    }

    public TipoContabilizacaoSped getTipoContabilizacaoSped() {
        return tipoContabilizacaoSped;
    }

    public void setTipoContabilizacaoSped(TipoContabilizacaoSped tipoContabilizacaoSped) {
        this.tipoContabilizacaoSped = tipoContabilizacaoSped;
    }
    
}
