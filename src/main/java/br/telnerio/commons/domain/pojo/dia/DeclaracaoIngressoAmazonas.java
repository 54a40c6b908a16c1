/*
 * Records one generated declaration: two file contents as byte arrays, the reference month and
 * year, the id of the user and the time of generation. Values go in one by one through setters.
 * arquivoNotasADeclarar, idUsuario and dataHoraGeracao have setters only in this class.
 */
package br.telnerio.commons.domain.pojo.dia;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class DeclaracaoIngressoAmazonas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both arrays are stored and returned by reference, without copying. A caller that changes an
     * array after setting it changes the stored contents too.
     */
    private byte[] arquivoDeclaracaoMensal;
    /**
     * Both ints are 0 until set, and nothing here checks the month's range.
     */
    private int anoReferencia;
    private int mesReferencia;
    private byte[] arquivoNotasADeclarar;
    private Long idUsuario;
    private LocalDateTime dataHoraGeracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivoDeclaracaoMensal() {
        return arquivoDeclaracaoMensal;
    }

    public void setArquivoDeclaracaoMensal(byte[] valor) {
        arquivoDeclaracaoMensal = valor;
    }

    public int getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(int valor) {
        anoReferencia = valor;
    }

    public int getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(int valor) {
        mesReferencia = valor;
    }

    public void setArquivoNotasADeclarar(byte[] valor) {
        arquivoNotasADeclarar = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataHoraGeracao(LocalDateTime valor) {
        dataHoraGeracao = valor;
    }
}
