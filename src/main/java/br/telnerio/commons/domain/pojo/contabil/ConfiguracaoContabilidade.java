/*
 * Holds the accounting setup of one company and exercicio. It records a length for each of up to
 * nine plan levels, the number of levels in use, the prejuizo, lucro and resultado account ids,
 * and whether the codigo extenso carries formatting. Each getter returns its field and each setter
 * stores its argument, so the object derives nothing itself.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoContabilidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The nine lengths are primitive ints, so an unset level reads 0 rather than null. The setters
     * store any int, including zero and negative ones, and nothing ties these lengths to
     * numeroNiveisPlano.
     */
    private int tamanhoNivel1;
    private int tamanhoNivel2;
    private int tamanhoNivel3;
    private int tamanhoNivel4;
    private int tamanhoNivel5;
    private int tamanhoNivel6;
    private int tamanhoNivel7;
    private int tamanhoNivel8;
    private int tamanhoNivel9;
    /**
     * idEmpresa and idExercicioContabil are independent Longs, null until set.
     */
    private Long idEmpresa;
    private Long idExercicioContabil;
    /**
     * Independent of the nine lengths. Setting it to 3 leaves tamanhoNivel4 through tamanhoNivel9
     * as they were, and a value above 9 or below 1 is stored as given.
     */
    private int numeroNiveisPlano;
    /**
     * The three account ids are Longs that start null. Nothing here checks that they differ from
     * one another.
     */
    private Long idContaPrejuizo;
    private Long idContaLucro;
    private Long idContaResultado;
    /**
     * A primitive boolean, so it reads false on a new object until
     * setCodigoExtensoPossuiFormatacao is called.
     */
    private boolean codigoExtensoPossuiFormatacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getTamanhoNivel1() {
        return tamanhoNivel1;
    }

    public void setTamanhoNivel1(int valor) {
        tamanhoNivel1 = valor;
    }

    public int getTamanhoNivel2() {
        return tamanhoNivel2;
    }

    public void setTamanhoNivel2(int valor) {
        tamanhoNivel2 = valor;
    }

    public int getTamanhoNivel3() {
        return tamanhoNivel3;
    }

    public void setTamanhoNivel3(int valor) {
        tamanhoNivel3 = valor;
    }

    public int getTamanhoNivel4() {
        return tamanhoNivel4;
    }

    public void setTamanhoNivel4(int valor) {
        tamanhoNivel4 = valor;
    }

    public int getTamanhoNivel5() {
        return tamanhoNivel5;
    }

    public void setTamanhoNivel5(int valor) {
        tamanhoNivel5 = valor;
    }

    public int getTamanhoNivel6() {
        return tamanhoNivel6;
    }

    public void setTamanhoNivel6(int valor) {
        tamanhoNivel6 = valor;
    }

    public int getTamanhoNivel7() {
        return tamanhoNivel7;
    }

    public void setTamanhoNivel7(int valor) {
        tamanhoNivel7 = valor;
    }

    public int getTamanhoNivel8() {
        return tamanhoNivel8;
    }

    public void setTamanhoNivel8(int valor) {
        tamanhoNivel8 = valor;
    }

    public int getTamanhoNivel9() {
        return tamanhoNivel9;
    }

    public void setTamanhoNivel9(int valor) {
        tamanhoNivel9 = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Long getIdExercicioContabil() {
        return idExercicioContabil;
    }

    public void setIdExercicioContabil(Long valor) {
        idExercicioContabil = valor;
    }

    public int getNumeroNiveisPlano() {
        return numeroNiveisPlano;
    }

    public void setNumeroNiveisPlano(int valor) {
        numeroNiveisPlano = valor;
    }

    public Long getIdContaPrejuizo() {
        return idContaPrejuizo;
    }

    public Long getIdContaLucro() {
        return idContaLucro;
    }

    public Long getIdContaResultado() {
        return idContaResultado;
    }

    public boolean isCodigoExtensoPossuiFormatacao() {
        return codigoExtensoPossuiFormatacao;
    }

    public void setCodigoExtensoPossuiFormatacao(boolean valor) {
        codigoExtensoPossuiFormatacao = valor;
    }

    public void setIdContaPrejuizo(Long valor) {
        idContaPrejuizo = valor;
    }

    public void setIdContaLucro(Long valor) {
        idContaLucro = valor;
    }

    public void setIdContaResultado(Long valor) {
        idContaResultado = valor;
    }
}
